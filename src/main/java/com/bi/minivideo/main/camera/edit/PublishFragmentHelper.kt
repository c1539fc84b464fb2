/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.bi.minivideo.main.camera.edit

class PublishFragmentHelper {
}
