/*
 * Pairs an identifier string with whether it was granted.
 */
package com.zenvoto.permissions

/**
 * Case class equality compares both id and granted.
 */
case class PermissionStatus(id: String, granted: Boolean)
