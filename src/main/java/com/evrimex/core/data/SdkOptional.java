/*
 * Eager singleton whose config starts as an OptionalConfig with a null URL, until setConfig
 * replaces it.
 */
package com.evrimex.core.data;

/**
 * Optional settings of the app, such as the privacy policy's URL.
 */
public final class SdkOptional {
    private static final SdkOptional INSTANCE = new SdkOptional();

    /**
     * The placeholder lets callers chain get().getConfig().getUserPrivacy() before setConfig and
     * get null instead of an exception.
     */
    private OptionalConfig config = new OptionalConfig(null);

    public static SdkOptional get() {
        return INSTANCE;
    }

    public OptionalConfig getConfig() {
        return config;
    }

    public void setConfig(OptionalConfig config) {
        this.config = config;
    }

    public static final class OptionalConfig {
        /**
         * Final and set only in the constructor, so changing the URL means passing a new
         * OptionalConfig.
         */
        private final String userPrivacy;

        public OptionalConfig(String userPrivacy) {
            this.userPrivacy = userPrivacy;
        }

        /**
         * @return 隐私政策地址，为空时不弹隐私弹窗
         */
        public String getUserPrivacy() {
            return userPrivacy;
        }
    }
}
