/*
 * Declares a class implementing Marker that carries an empty, unnamed companion object.
 */
package com.bi.minivideo.utils

class CompanionHolder : Marker {

    companion object
}
