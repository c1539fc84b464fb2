/*
 * BindingMarker implementation with no state and an empty public constructor.
 */
package com.bi.minivideo.databinding.binding;

/**
 * 视频列表展示binding
 */
class VideoListBinding implements BindingContracts.BindingMarker {
    public VideoListBinding() {
    }
}
