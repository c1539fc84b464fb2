/*
 * Declares StaticHolder. Its constructor is private, so only its empty companion object is
 * reachable.
 */
package com.app.utils

class StaticHolder private constructor() {
    companion object
}
