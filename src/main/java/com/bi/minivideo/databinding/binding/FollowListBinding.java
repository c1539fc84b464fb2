package com.bi.minivideo.databinding.binding;

/**
 * 关注列表展示binding
 */
class FollowListBinding implements BindingContracts.BindingMarker{
}
