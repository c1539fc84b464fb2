package com.yy.mobile.http;

import java.util.List;
import java.util.Map;

/**
 * Parameters of a request: sent as the query string of a GET or as the fields of a POST body.
 */
public interface RequestParam {

    void put(String key, String value);

    Map<String, String> getUrlParams();

    Map<String, List<String>> getUrlParamsWithArray();

    /**
     * The parameters url-encoded as "a=1&b=2".
     */
    String getParamString();

    CacheController getCacheController();

    void setCacheController(CacheController cacheController);
}
