/*
 * Describes a media item's pixel size and whether it is valid.
 */
package com.dralavo.templatemaker.utils

interface MediaInfo {

    val width: Int

    val height: Int

    val isValid: Boolean
}
