package com.bi.minivideo.databinding.binding;

/**
 * 临时列表修改视频信息
 */

public class VideoInfoEditBindings {}
