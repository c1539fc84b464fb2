/*
 * Declares an empty interface with no methods, so implementing it only tags a type.
 */
package com.bi.baseui.viewpager;

public interface ViewPagerMarker {

}
