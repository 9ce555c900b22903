/*
 * Loads an administrator's permission list from a DynamoDB table keyed by customerId and adminId,
 * behind an interface generic in its effect type. getAll fetches the permissionStates attribute
 * inside a Future and maps each entry to a PermissionStatus. isAuthorized reuses getAll and looks
 * for a granted entry with the requested id. The companion builds the client from Config.
 */
package com.zenvoto.permissions

import com.amazonaws.auth.{AWSStaticCredentialsProvider, BasicAWSCredentials}
import com.amazonaws.services.dynamodbv2.document.DynamoDB
import com.amazonaws.services.dynamodbv2.document.spec.GetItemSpec
import com.amazonaws.services.dynamodbv2.{AmazonDynamoDB, AmazonDynamoDBClientBuilder}

import scala.concurrent.{ExecutionContext, Future}
import scala.jdk.CollectionConverters._

trait PermissionsRepo[F[_]] {
  def isAuthorized(customerId: Int, adminId: Int, permissionId: String): F[Boolean]

  def getAll(customerId: Int, adminId: Int): F[List[PermissionStatus]]
}

class AsyncPermissionsRepo(client: AmazonDynamoDB, permissionsTableName: String)(
    implicit ec: ExecutionContext)
    extends PermissionsRepo[Future] {

  /**
   * Lazy, so the DynamoDB wrapper and table are created on the first query, not at construction.
   */
  private lazy val dynamoDB = new DynamoDB(client)
  private lazy val table = dynamoDB.getTable(permissionsTableName)
  private val customerIdFieldName = "customerId"
  private val adminIdFieldName = "adminId"
  private val permissionStatesFieldName = "permissionStates"
  private val idFieldName = "id"
  private val grantedFieldName = "granted"

  override def isAuthorized(customerId: Int,
                            adminId: Int,
                            permissionId: String): Future[Boolean] = {
    // An absent id, an entry with granted false, or a failed read all give false; if any entry
    // with the id is granted, duplicates still give true.
    getAll(customerId, adminId).map(_.exists(permissionStatus =>
      permissionStatus.id == permissionId && permissionStatus.granted))
  }

  override def getAll(customerId: Int,
                      adminId: Int): Future[List[PermissionStatus]] = {
    val itemSpec = new GetItemSpec()
      .withPrimaryKey(customerIdFieldName, customerId, adminIdFieldName, adminId)

    Future {
      val rawResult = table.getItem(itemSpec).get(permissionStatesFieldName)
      castObjectToScala(rawResult)
    }.recover {
      // any failure, including a missing item, yields no permissions
      case _ => Nil
    }
  }

  /**
   * Expects a list of maps, each holding a String id and a Boolean granted; a missing key or
   * another shape throws, and getAll's recover turns that into Nil.
   */
  private def castObjectToScala(getAllResult: AnyRef): List[PermissionStatus] = {
    getAllResult
      .asInstanceOf[java.util.List[java.util.Map[String, Any]]]
      .asScala
      .toList
      .map(_.asScala.toMap)
      .map(permission =>
        PermissionStatus(
          id = permission(idFieldName).asInstanceOf[String],
          granted = permission(grantedFieldName).asInstanceOf[Boolean]))
  }
}

object AsyncPermissionsRepo {

  /**
   * Lazy, so credentials and client are built on the first create call and then shared by every
   * repo it returns.
   */
  lazy val credentialsProvider = new AWSStaticCredentialsProvider(
    new BasicAWSCredentials(Config.aws.accessKeyId, Config.aws.secretAccessKey))

  lazy val client: AmazonDynamoDB = AmazonDynamoDBClientBuilder
    .standard()
    .withCredentials(credentialsProvider)
    .withRegion(Config.aws.region)
    .build()

  def create(implicit ec: ExecutionContext) =
    new AsyncPermissionsRepo(client, Config.aws.tableName)
}
