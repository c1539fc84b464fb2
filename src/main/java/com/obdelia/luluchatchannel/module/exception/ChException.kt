/*
 * Throwable that carries an integer code and a content string.
 */
package com.obdelia.luluchatchannel.module.exception

class ChException(val code: Int, val content: String) : Throwable()
