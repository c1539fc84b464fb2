/*
 * Declares SegmentMarkerF, an empty class with no members.
 */
package com.dralavo.davinci.editor.segment

class SegmentMarkerF
