/*
 * Process-wide singleton created eagerly. Its fields start null and hold whatever the last setter
 * stored, so a getter called before the app sets them returns null.
 */
package com.evrimex.core.data;

import com.evrimex.core.ovm.interf.IOVMConfig;

/**
 * The game's ad parameters, set once by the app before Dayz#appInit.
 */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    /**
     * PoolSplashActivity dereferences this to pick its orientation, so setConfig must run before
     * the splash.
     */
    private IOVMConfig config;
    private String softInformation;

    public static SdkConfig get() {
        return INSTANCE;
    }

    public IOVMConfig getConfig() {
        return config;
    }

    public void setConfig(IOVMConfig config) {
        this.config = config;
    }

    /**
     * The information line the splash shows at its bottom; empty shows none.
     */
    public String getSoftInformation() {
        return softInformation;
    }

    public void setSoftInformation(String softInformation) {
        this.softInformation = softInformation;
    }
}
