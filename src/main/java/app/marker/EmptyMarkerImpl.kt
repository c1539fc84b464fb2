package app.marker

/**
 * Implements Marker with no members of its own; subclasses add behaviour.
 */
open class EmptyMarkerImpl : Marker {

}
