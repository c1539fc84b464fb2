/*
 * Declares Holder, an empty singleton object with no members.
 */
package com.app.utils

object Holder
