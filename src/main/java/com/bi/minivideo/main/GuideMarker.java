/*
 * Class with no members.
 */
package com.bi.minivideo.main;

public class GuideMarker {
}
