/*
 * Hot search keyword with id, type, keyword and url, where EType names three integer type codes.
 */
package com.ai.fly.material.home.bean;

public class SearchHotWords {

    public interface EType {
        int Search = 0;
        int Action = 1;
        int ExpandHandle = 2;
    }

    public int id;
    public int type;
    public String keyword;
    public String url;
}
