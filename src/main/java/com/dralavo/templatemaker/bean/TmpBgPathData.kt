/*
 * Serializable pair of a numeric id, defaulting to 0, and a required non-null path.
 */
package com.dralavo.templatemaker.bean

import java.io.Serializable

data class TmpBgPathData(
    val id: Int = 0,
    val path: String
) : Serializable
