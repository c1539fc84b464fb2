/*
 * Declares HttpEvents, a class with only an empty companion object.
 */
package com.bi.basesdk.http.event

class HttpEvents {
    companion object
}
