/*
 * Route path strings for ARouter, grouped into page paths and a provider path. The @Keep
 * annotations ask code shrinkers to keep these types and constants. UriRouter opens WebViewPath as
 * its web fallback.
 */
package com.dralavo.router;

import androidx.annotation.Keep;

/**
 * Describe: 路由定义类
 * 定义各个页面的路由路径
 */
@Keep
public class ARouterKeys {

    /**
     * WebViewPath and ExWebViewPath are also compared as string literals in
     * UriRouter.buildVflyUri, so changing either value means changing those comparisons too.
     */
    @Keep
    public interface PagePath {
        public static final String MainActivity = "/main/main";
        public static final String MessageActivity = "/user/message";
        /**
         * 分类列表页面
         */
        public static final String CategoryActivity = "/home/category";
        public static final String MaterialEditActivity = "/material/edit";
        /**
         * 本地H5页面
         */
        public static final String WebViewPath = "/web/interweb";
        /**
         * 外部H5页面
         */
        public static final String ExWebViewPath = "/web/exweb";
        /**
         * 与内部分享结合的H5
         */
        public static final String WebViewWithShare = "/web/innershare";


    }


    @Keep
    public interface Provider {
        public static final String ActivityLifecycleProvider = "/appProvider/lifecycle/provider";
    }

}
