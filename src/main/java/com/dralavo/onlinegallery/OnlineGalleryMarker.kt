/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.dralavo.onlinegallery

class OnlineGalleryMarker
