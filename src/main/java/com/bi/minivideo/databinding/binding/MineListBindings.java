package com.bi.minivideo.databinding.binding;

/**
 * 我列表展示binging
 */

public class MineListBindings {}
