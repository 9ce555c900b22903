/*
 * Checks through JUnit that a repo built by AsyncPermissionsRepo.create reads back the permission
 * states that PermissionsTable writes. Each test writes its own customerId and adminId pair, so
 * tests sharing the one table do not read each other's items.
 */
package com.zenvoto.permissions

import com.zenvoto.permissions.Permissions._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.concurrent.duration._
import scala.concurrent.{Await, ExecutionContext, Future}

class PermissionsRepoTest {
  private val repo = AsyncPermissionsRepo.create(ExecutionContext.global)

  /**
   * Await.result rethrows a failed future's exception and throws a TimeoutException after 30
   * seconds, and either one fails the test.
   */
  private def await[T](future: Future[T]): T = Await.result(future, 30.seconds)

  @Test def createdRepoListsStoredStatesInOrder(): Unit = {
    PermissionsTable.put(1, 1, Map("id" -> SEGMENTS_EDIT, "granted" -> false),
      Map("id" -> SEGMENTS, "granted" -> true))
    // The comparison is on lists, so getAll must keep the stored order: edit first, then the plain
    // permission.
    assertEquals(List(PermissionStatus(SEGMENTS_EDIT, false), PermissionStatus(SEGMENTS, true)),
      await(repo.getAll(1, 1)))
  }

  @Test def isAuthorizedForGrantedPermission(): Unit = {
    PermissionsTable.put(1, 2, Map("id" -> SEGMENTS_DELETE, "granted" -> true))
    assertTrue(await(repo.isAuthorized(1, 2, SEGMENTS_DELETE)))
  }

  /**
   * A match needs the exact id and at least one granted entry, so the denied duplicate of
   * SEGMENTS_DISTRIBUTE does not cancel its granted copy.
   */
  @Test def isAuthorizedNeedsExactIdAndAGrantedCopy(): Unit = {
    PermissionsTable.put(1, 3, Map("id" -> SEGMENTS_EDIT, "granted" -> true),
      Map("id" -> SEGMENTS_DELETE, "granted" -> false),
      Map("id" -> SEGMENTS_DISTRIBUTE, "granted" -> false),
      Map("id" -> SEGMENTS_DISTRIBUTE, "granted" -> true))
    assertFalse(await(repo.isAuthorized(1, 3, "Segments/edit")))
    assertFalse(await(repo.isAuthorized(1, 3, SEGMENTS)))
    assertFalse(await(repo.isAuthorized(1, 3, SEGMENTS_DELETE)))
    assertTrue(await(repo.isAuthorized(1, 3, SEGMENTS_DISTRIBUTE)))
  }

  /**
   * The item is written for admin 98 but read for admin 99, so a missing item gives an empty list
   * and a false check.
   */
  @Test def missingItemGivesNoPermissions(): Unit = {
    PermissionsTable.put(2, 98, Map("id" -> SEGMENTS, "granted" -> true))
    assertEquals(Nil, await(repo.getAll(2, 99)))
    assertFalse(await(repo.isAuthorized(2, 99, SEGMENTS)))
  }

  /**
   * One entry without a granted flag, or with a string in place of a boolean, makes getAll return
   * Nil instead of only the valid entries.
   */
  @Test def malformedEntryDropsTheWholeList(): Unit = {
    PermissionsTable.put(1, 4, Map("id" -> SEGMENTS, "granted" -> true), Map("id" -> SEGMENTS_EDIT))
    assertEquals(Nil, await(repo.getAll(1, 4)))
    PermissionsTable.put(1, 5, Map("id" -> SEGMENTS, "granted" -> "true"))
    assertEquals(Nil, await(repo.getAll(1, 5)))
  }
}
