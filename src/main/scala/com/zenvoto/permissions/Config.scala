/*
 * Reads AWS connection settings through Typesafe Config's default loading and exposes them as
 * strings; a missing section or key throws when Config or aws is first touched.
 */
package com.zenvoto.permissions

import com.typesafe.config.ConfigFactory

object Config {

  private val config        = ConfigFactory.load()
  private val awsConfig     = config.getConfig("permission-system.aws")
  private val codeshipTest  = config.getConfig("codeship-test.aws")

  object aws {
    val accessKeyId: String     = awsConfig.getString("accessKeyId")
    val secretAccessKey: String = awsConfig.getString("secretAccessKey")
    val region: String          = awsConfig.getString("region")
    val tableName: String       = awsConfig.getString("tableName")
    /**
     * Taken from codeship-test.aws, not permission-system.aws.
     */
    val url: String             = codeshipTest.getString("url")
  }

}
