/*
 * Declares an empty interface with no members; CompanionHolder implements it.
 */
package com.bi.minivideo.utils

interface Marker
