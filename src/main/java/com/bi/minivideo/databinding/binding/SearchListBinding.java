/*
 * Empty BindingMarker class with only a public no-argument constructor.
 */
package com.bi.minivideo.databinding.binding;

/**
 * 搜索列表展示binding
 */
class SearchListBinding implements BindingContracts.BindingMarker{
    public SearchListBinding() {
    }
}
