package com.zenvoto.permissions

import scala.concurrent.duration._
import scala.concurrent.{Await, ExecutionContext}

/**
 * Stores one admin's permission states on the stand-in table and prints what the repo reads back.
 */
object Example {
  def main(args: Array[String]): Unit = {
    PermissionsTable.put(7, 42, Map("id" -> Permissions.SEGMENTS, "granted" -> true),
      Map("id" -> Permissions.SEGMENTS_EDIT, "granted" -> false))
    val repo = AsyncPermissionsRepo.create(ExecutionContext.global)
    println("getAll: " + Await.result(repo.getAll(7, 42), 30.seconds))
    for (id <- List(Permissions.SEGMENTS, Permissions.SEGMENTS_EDIT))
      println(s"isAuthorized($id): " + Await.result(repo.isAuthorized(7, 42, id), 30.seconds))
  }
}
