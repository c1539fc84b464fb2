/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.bi.musicstorewrapper

class EmptyStub {
}
