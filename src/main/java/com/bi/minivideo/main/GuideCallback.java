/*
 * Empty interface with no members.
 */
package com.bi.minivideo.main;

public interface GuideCallback {
}
