/*
 * Builds one reward ad plan from a JSON object: create fills plan_state and plan_name by name
 * through ServerAdConfig.generateObj, then buildAdInfo adds a single Reward entry when
 * reward_state is 1 and reward_id is non-empty.
 */
package com.evrimex.core.ovm.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.process.TextHelper;

public class OvmPlanRewardBean {
    private List<OvmAdInfo> ovmAdInfoList;

    @Override
    public String toString() {
        return "OvmPlanRewardBean{" +
                "plan_state=" + plan_state +
                ", plan_name='" + plan_name + '\'' +
                ", ovmAdInfoList=" + ovmAdInfoList +
                '}';
    }

    /**
     * With only one group there is nothing to order, so there is no sort check and no allSameSort
     * here; reward_sort is still stored on the entry.
     */
    private static void buildAdInfo(OvmPlanRewardBean rewardBean, String jsonStr) throws JSONException {
        List<OvmAdInfo> ovmAdInfoList = new ArrayList<>();

        JSONObject sourceObj = new JSONObject(jsonStr);
        //reward
        String reward_id = sourceObj.optString("reward_id");
        int reward_sort = sourceObj.optInt("reward_sort");
        int reward_state = sourceObj.optInt("reward_state");
        // optInt gives 0 for a missing reward_state, so such a plan ends with an empty list rather
        // than null.
        if (reward_state == 1 && TextHelper.isNotEmpty(reward_id)) {
            OvmAdInfo rewardN = new OvmAdInfo(OvmAdInfo.AdType.Reward, reward_state, reward_sort, reward_id);
            ovmAdInfoList.add(rewardN);
        }

        rewardBean.setOvmAdInfoList(ovmAdInfoList);
    }

    /**
     * Empty or unparsable input returns the bean with ovmAdInfoList null, since buildAdInfo is
     * then never reached.
     */
    public static OvmPlanRewardBean create(String jsonStr) {
        OvmPlanRewardBean rewardBean = new OvmPlanRewardBean();
        if (TextHelper.isEmpty(jsonStr)) return rewardBean;

        try {
            ServerAdConfig.generateObj(rewardBean, new JSONObject(jsonStr));
            buildAdInfo(rewardBean, jsonStr);
        } catch (JSONException e) {
            return rewardBean;
        }
        return rewardBean;
    }

    private int plan_state;
    private String plan_name;

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int getPlan_state() {
        return plan_state;
    }

    public void setPlan_state(int plan_state) {
        this.plan_state = plan_state;
    }

    public List<OvmAdInfo> getOvmAdInfoList() {
        return ovmAdInfoList;
    }

    public void setOvmAdInfoList(List<OvmAdInfo> ovmAdInfoList) {
        this.ovmAdInfoList = ovmAdInfoList;
    }
}
