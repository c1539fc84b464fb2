package com.bi.minivideo.databinding.binding;

/**
 * 我列表展示binging
 */
class MineListBinding implements BindingContracts.BindingMarker {}
