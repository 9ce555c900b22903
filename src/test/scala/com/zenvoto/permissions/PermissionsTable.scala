/*
 * Creates the permissions table lazily through AsyncPermissionsRepo's own client and writes the
 * items that the repo reads. The table's key is a numeric customerId hash and a numeric adminId
 * range. The first put triggers creation and waits for the table, and later puts reuse the same
 * handle.
 */
package com.zenvoto.permissions

import com.amazonaws.services.dynamodbv2.document.{DynamoDB, Item}
import com.amazonaws.services.dynamodbv2.model._
import com.amazonaws.services.dynamodbv2.util.TableUtils

import scala.jdk.CollectionConverters._

/**
 * Creates the permissions table on the stand-in through the shared client, once, and stores items.
 */
object PermissionsTable {
  private lazy val table = {
    val client = AsyncPermissionsRepo.client
    // createTableIfNotExists leaves an existing table alone, so a second run against the same
    // endpoint does not fail.
    TableUtils.createTableIfNotExists(client, new CreateTableRequest()
      .withTableName(Config.aws.tableName)
      .withKeySchema(new KeySchemaElement("customerId", KeyType.HASH),
        new KeySchemaElement("adminId", KeyType.RANGE))
      .withAttributeDefinitions(new AttributeDefinition("customerId", ScalarAttributeType.N),
        new AttributeDefinition("adminId", ScalarAttributeType.N))
      .withProvisionedThroughput(new ProvisionedThroughput(1L, 1L)))
    // Polls every 100 ms for up to 60000 ms, because a put to a table that is not yet active would
    // fail.
    TableUtils.waitUntilActive(client, Config.aws.tableName, 60000, 100)
    new DynamoDB(client).getTable(Config.aws.tableName)
  }

  /**
   * The states are stored in call order as one list under permissionStates. putItem replaces any
   * item with the same key pair.
   */
  def put(customerId: Int, adminId: Int, permissionStates: Map[String, Any]*): Unit =
    table.putItem(new Item()
      .withPrimaryKey("customerId", customerId, "adminId", adminId)
      .withList("permissionStates", permissionStates.map(_.asJava).asJava))
}
