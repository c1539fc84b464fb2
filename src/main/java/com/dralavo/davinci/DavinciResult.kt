/*
 * Serializable so that it can travel as an intent extra, and srcPath may be null.
 */
package com.dralavo.davinci

import java.io.Serializable

data class DavinciResult(val resultPath: String, val srcPath: String?) : Serializable
