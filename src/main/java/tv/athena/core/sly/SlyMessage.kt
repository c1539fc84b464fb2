package tv.athena.core.sly

/**
 * Marker for the messages that Sly.postMessage delivers to @MessageBinding methods.
 */
interface SlyMessage
