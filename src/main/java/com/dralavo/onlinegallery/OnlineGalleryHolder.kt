/*
 * Declares an empty class with no members or behaviour.
 */
package com.dralavo.onlinegallery

class OnlineGalleryHolder
