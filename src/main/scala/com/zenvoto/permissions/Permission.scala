/*
 * Defines permission identifiers as slash-separated path strings: a top-level segments id and its
 * sub-actions.
 */
package com.zenvoto.permissions

object Permissions {
  val SEGMENTS            = "segments"
  val SEGMENTS_EDIT       = "segments/edit"
  val SEGMENTS_DELETE     = "segments/delete"
  val SEGMENTS_DISTRIBUTE = "segments/distribute-segment"
}
