/*
 * Declares DialogHolder, an empty class with no members.
 */
package com.bi.baseui.dialog

class DialogHolder
