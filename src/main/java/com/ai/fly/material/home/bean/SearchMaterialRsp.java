/*
 * Search result page holding matching materials plus total item and page counts; @Keep stops
 * shrinking from renaming its fields.
 */
package com.ai.fly.material.home.bean;

import androidx.annotation.Keep;

import com.bi.basesdk.pojo.MaterialItem;

import java.util.List;

@Keep
public class SearchMaterialRsp {
    public int totalCount ;
    public List<MaterialItem> list;
    public int totalPageCount ;
}
