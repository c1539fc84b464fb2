/*
 * Holds static base URLs and EnvHost instances for each backend. Each EnvHostConfig stores
 * product, test and pre-release URLs and resolves the one in use on every getResolvedHost call, so
 * an environment switch takes effect on the next call. Static fields and blocks run in textual
 * order, and each EnvHostConfig copies the URL strings as they are at that moment.
 */
package com.bi.basesdk.http;

public class HttpConfig {

    public static boolean testMode = false;

    /**
     * The metrics listeners sit on the client that NetworkInitializer.configureHttp2 builds with HTTP/2 first.
     */
    public static boolean http2Enabled = true;

    /**
     * 营销api接口域名
     */
    public static String testApiBase = "http://api-test.app.example";
    /**
     * Captures testApiBase when the class loads, so assigning testApiBase later does not change
     * this host; the pre-release URL falls back to the product URL.
     */
    public static final EnvHost apiEnv = new EnvHostConfig(
            "http://api.app.example",
            testApiBase);


    /**
     * 推荐接口域名
     */
    static {
        new EnvHostConfig(
                "http://recommend-api.app.example",
                testApiBase);
    }

    public static String materialBase = "http://material.app.example";
    public static String materialTestBase = "http://material-test.app.example";
    public static String materialPreBase = "http://material-pre.app.example";

    /**
     * 素材模块
     */
    static {
        new EnvHostConfig(
                materialBase, materialTestBase, materialPreBase);
    }

    /**
     * iSoda 接口域名
     */
    public static final EnvHost NOIZZ_ENV = new EnvHostConfig(
            "http://isoda.app.example",
            testApiBase);

    /**
     * configEnv below copies these two values at class load, so later changes to them are not seen
     * by it; configEnv itself is not final and can be replaced.
     */
    public static String configBase = "http://config.service.example/";
    public static String configTestBase = "http://config-test.service.example/";

    /**
     * 配置接口域名
     */
    public static EnvHost configEnv = new EnvHostConfig(
            configBase, configTestBase);


    public static String commonBase = "http://common.app.example";
    public static String commonTestBase = "http://common-test.app.example";

    /**
     * 公共模块
     */
    static {
        new EnvHostConfig(
                commonBase, commonTestBase);
    }


    /**
     * 按环境区分的域名配置, 未指定预发布域名时使用正式域名
     */
    public static class EnvHostConfig implements EnvHost {

        public String productHost;   // 正式
        public String testHost;  // 测试
        public String preHost;   // 预发布


        public EnvHostConfig(String productHost, String testHost) {
            this(productHost, testHost, productHost);
        }

        public EnvHostConfig(String productHost, String testHost,
                             String preHost) {
            this.productHost = productHost;
            this.testHost = testHost;
            this.preHost = preHost;
        }

        @Override
        public String getResolvedHost() {
            // Resolved anew on each call rather than stored.
            return EnvHostResolver.resolveHost(this);
        }

        @Override
        public String getProductHost() {
            return productHost;
        }

        @Override
        public String getPreHost() {
            return preHost;
        }

        @Override
        public String getTestHost() {
            return testHost;
        }

    }

    public static EnvHost getApiEnv() {
        return apiEnv;
    }

}
