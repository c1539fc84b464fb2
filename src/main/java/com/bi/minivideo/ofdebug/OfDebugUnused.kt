/*
 * Declares a class with no members, state or behaviour.
 */
package com.bi.minivideo.ofdebug

class OfDebugUnused {
}
