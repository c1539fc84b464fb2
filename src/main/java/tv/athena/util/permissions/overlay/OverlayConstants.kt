package tv.athena.util.permissions.overlay

/**
 * Object with no members declared here.
 */
object OverlayConstants
