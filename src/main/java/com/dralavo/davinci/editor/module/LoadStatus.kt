/*
 * Holds one load outcome for observers: a status constant, plus error details on failure or the
 * total page count on success.
 */
package com.dralavo.davinci.editor.module

data class LoadStatus(
    val status: Int,
    val code: Int = 0,
    val message: String? = null,
    val totalPage: Int = 0
) {

    companion object {

        const val STATUS_LOAD_SUCCESS = 0
        const val STATUS_LOAD_FAILED = 1

    }
}
