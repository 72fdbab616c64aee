/*
 * Value object for one ad placement whose fields are set only by the constructor. The enum lists
 * the placement kinds, grouped as banner, interstitial, reward and splash.
 */
package com.evrimex.core.ovm.model;

/**
 * One placement of a server plan: its kind, state (1 on, 0 off), sort and id.
 */
public class OvmAdInfo {
    public enum AdType {
        Banner_Normal, Banner_NativeExpress,
        Inter_Normal, Inter_Full, Inter_NativeTemplate, Inter_NativeExpress,
        Reward,
        Splash_Normal, Splash_Native
    }

    private final AdType type;
    /**
     * Any int is accepted; nothing here checks that it is 0 or 1.
     */
    private final int state;
    private final int sort;
    private final String placementId;

    public OvmAdInfo(AdType type, int state, int sort, String placementId) {
        this.type = type;
        this.state = state;
        this.sort = sort;
        this.placementId = placementId;
    }

    public AdType getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getSort() {
        return sort;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Prints every field and quotes the placement id; e.g. OvmAdInfo{type=Reward, state=1, sort=0,
     * placementId='x'}.
     */
    @Override
    public String toString() {
        return "OvmAdInfo{" +
                "type=" + type +
                ", state=" + state +
                ", sort=" + sort +
                ", placementId='" + placementId + '\'' +
                '}';
    }
}
