/*
 * Paged material list response. The view model overwrites page with the requested number, and the
 * fragment compares it with totalCount.
 */
package com.ai.fly.material.home.bean;

import com.ai.fly.base.bean.BasicRestResponse;
import com.bi.basesdk.pojo.MaterialItem;

import java.util.List;

public class GetMaterialListRsp extends BasicRestResponse {

    public Data data;

    public static class Data {
        public int totalCount;
        public int page;
        public List<MaterialItem> list;
        public int totalPageCount;
    }

}
