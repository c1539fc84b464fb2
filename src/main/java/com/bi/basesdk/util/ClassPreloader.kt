/*
 * When the companion object is initialised, its init block builds one ClassPreloader instance and
 * discards it.
 */
package com.bi.basesdk.util

class ClassPreloader {

    companion object {
        init {
            ClassPreloader()
        }
    }
}
