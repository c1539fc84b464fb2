package config;

import com.bi.basesdk.http.HttpConfig;

/**
 * Addresses of the face-sticker (expression) service.
 */
public class ExpressionUrls {

    /**
     * The expression types and their stickers for an app version (%s: version name without the
     * snapshot suffix). Answers {"code": 0, "data": [{"id", "name", ...}]}.
     */
    public static final String EXPRESSION_LIST_URL = HttpConfig.commonBase + "/expression/list?version=%s";
}
