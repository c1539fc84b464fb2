/*
 * Empty marker interface with no members; VHRefreshLayout implements it.
 */
package com.bi.minivideo.widget.refreshlayout;


public interface RefreshMarker {
}
