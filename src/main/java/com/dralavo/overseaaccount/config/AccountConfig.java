/*
 * Holds the optional Facebook, Instagram and Google configs read by AccountManager2.configure; a
 * null entry means that provider gets no performer. The nested builder collects the configs and
 * build copies them into a new AccountConfig through the static assign helpers, which call the
 * setters.
 */
package com.dralavo.overseaaccount.config;

/**
 * 海外账号授权相关配置
 * <p>
 * 参考{@link com.dralavo.overseaaccount.AccountManager2}
 */

public class AccountConfig {

    /**
     * Facebook授权配置
     */
    public FacebookConfig facebookConfig;

    /**
     * Instagram授权配置
     */
    public InstagramConfig instagramConfig;

    /**
     * Google授权配置
     */
    public GoogleConfig googleConfig;

    /**
     * The static assign helpers only delegate to the setters and are what build uses to fill a new
     * config.
     */
    public static void assignFacebookConfig(AccountConfig config, FacebookConfig facebookConfig) {
        config.setFacebookConfig(facebookConfig);
    }

    public static void assignInstagramConfig(AccountConfig config, InstagramConfig instagramConfig) {
        config.setInstagramConfig(instagramConfig);
    }

    public static void assignGoogleConfig(AccountConfig config, GoogleConfig googleConfig) {
        config.setGoogleConfig(googleConfig);
    }

    public AccountConfig() {
    }

    /**
     * Facebook授权配置信息
     *
     * @return FacebookConfig
     */
    public FacebookConfig getFacebookConfig() {
        return facebookConfig;
    }

    /**
     * Google授权配置信息
     *
     * @return GoogleConfig
     */
    public GoogleConfig getGoogleConfig() {
        return googleConfig;
    }

    /**
     * Instagram授权配置信息
     *
     * @return InstagramConfig
     */
    public InstagramConfig getInstagramConfig() {
        return instagramConfig;
    }

    public final void setFacebookConfig(FacebookConfig facebookConfig) {
        this.facebookConfig = facebookConfig;
    }

    public final void setInstagramConfig(InstagramConfig instagramConfig) {
        this.instagramConfig = instagramConfig;
    }

    public final void setGoogleConfig(GoogleConfig googleConfig) {
        this.googleConfig = googleConfig;
    }

    /**
     * Builder
     */
    public static final class AccountConfigBuilder {

        /**
         * Builder fields start null. instagramConfig has no with-method and is set only by
         * assigning this public field directly.
         */
        public FacebookConfig facebookConfig;

        public InstagramConfig instagramConfig;

        public GoogleConfig googleConfig;

        /**
         * 创建
         *
         * @return AccountConfigBuilder
         */
        public static AccountConfigBuilder create() {
            return new AccountConfigBuilder();
        }

        /**
         * Facebook授权配置
         *
         * @return AccountConfigBuilder
         */
        public AccountConfigBuilder withFacebookConfig(FacebookConfig facebookConfig) {
            this.facebookConfig = facebookConfig;
            return this;
        }

        /**
         * Google授权配置
         *
         * @return AccountConfigBuilder
         */
        public AccountConfigBuilder withGoogleConfig(GoogleConfig googleConfig) {
            this.googleConfig = googleConfig;
            return this;
        }

        /**
         * build
         *
         * @return AccountConfig
         */
        public AccountConfig build() {
            // Each build returns a new AccountConfig holding the builder's current three
            // references, nulls included.
            AccountConfig config = new AccountConfig();
            assignFacebookConfig(config, this.facebookConfig);
            assignInstagramConfig(config, this.instagramConfig);
            assignGoogleConfig(config, this.googleConfig);
            return config;
        }
    }

}
