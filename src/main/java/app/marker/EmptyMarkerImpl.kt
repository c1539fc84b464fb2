/*
 * Open implementation of Marker that adds no members of its own, for subclasses to extend.
 */
package app.marker

import com.bi.minivideo.utils.Marker

open class EmptyMarkerImpl : Marker {

}
