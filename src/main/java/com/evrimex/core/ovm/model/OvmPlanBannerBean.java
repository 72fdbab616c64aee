/*
 * Builds one banner ad plan from a JSON object. create copies matching top-level keys into this
 * bean's fields through ServerAdConfig.generateObj. buildAdInfo then reads two fixed key groups,
 * banner_* and o_banner_*, into OvmAdInfo entries, keeping an entry only when its state is 1 and
 * its id is non-empty. The kept entries either stay in slot order with allSameSort set, or are
 * sorted ascending by their sort value.
 */
package com.evrimex.core.ovm.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.ListHelper;
import util.process.TextHelper;

public class OvmPlanBannerBean {
    /**
     * Each field name is also its JSON key: generateObj copies values by matching declared field
     * names against the plan object's keys, so renaming a field stops it from being filled.
     */
    private int refresh_time;
    private int trigger_cooldown;
    private boolean allSameSort;
    /**
     * Assigned only in buildAdInfo, so it stays null when create gets empty or unparsable JSON.
     */
    private List<OvmAdInfo> ovmAdInfoList;

    @Override
    public String toString() {
        return "OvmPlanBannerBean{" +
                "fakeX=" + fakeX +
                ", trigger_chance=" + trigger_chance +
                ", trigger_limit=" + trigger_limit +
                ", plan_name='" + plan_name + '\'' +
                ", refresh_time=" + refresh_time +
                ", trigger_cooldown=" + trigger_cooldown +
                ", should_bigger=" + should_bigger +
                ", plan_state=" + plan_state +
                ", ovmAdInfoList=" + ovmAdInfoList +
                '}';
    }

    /**
     * Parses jsonStr again rather than reusing the JSONObject that create built; each of the two
     * key groups adds at most one entry, so the list holds zero to two.
     */
    private static void buildAdInfo(OvmPlanBannerBean bannerBean, String jsonStr) throws JSONException {
        List<OvmAdInfo> ovmAdInfoList = new ArrayList<>();
        List<Integer> sortList = new ArrayList<>();
        JSONObject sourceObj = new JSONObject(jsonStr);
        //Banner_Normal
        String banner_id = sourceObj.optString("banner_id");
        // optInt gives 0 for a missing or non-numeric key, so an absent banner_state skips the
        // entry and an absent banner_sort sorts as 0.
        int banner_sort = sourceObj.optInt("banner_sort");
        int banner_state = sourceObj.optInt("banner_state");

        // Both tests must pass, so state 2 with an id adds nothing, and neither does state 1 with
        // banner_id missing, because optString then gives an empty string.
        if (banner_state == 1 && TextHelper.isNotEmpty(banner_id)) {
            OvmAdInfo bannerN = new OvmAdInfo(OvmAdInfo.AdType.Banner_Normal, banner_state, banner_sort, banner_id);
            ovmAdInfoList.add(bannerN);

            sortList.add(banner_sort);
        }

        //Banner_NativeExpress
        String o_banner_id = sourceObj.optString("o_banner_id");
        int o_banner_sort = sourceObj.optInt("o_banner_sort");
        int o_banner_state = sourceObj.optInt("o_banner_state");
        if (o_banner_state == 1 && TextHelper.isNotEmpty(o_banner_id)) {
            OvmAdInfo bannerNE = new OvmAdInfo(OvmAdInfo.AdType.Banner_NativeExpress, o_banner_state, o_banner_sort, o_banner_id);
            ovmAdInfoList.add(bannerNE);

            sortList.add(o_banner_sort);
        }

        // Equal sorts keep slot order and are flagged instead of sorted: banner_sort 3 and
        // o_banner_sort 3 give [Banner_Normal, Banner_NativeExpress] with allSameSort true.
        if (ListHelper.isAllSame(sortList)) {
            bannerBean.setAllSameSort(true);
        } else {
            // Ascending by sort: banner_sort 5 and o_banner_sort 2 give [Banner_NativeExpress,
            // Banner_Normal].
            Collections.sort(ovmAdInfoList, new Comparator<OvmAdInfo>() {
                @Override
                public int compare(OvmAdInfo o1, OvmAdInfo o2) {
                    return o1.getSort() - o2.getSort();
                }
            });
        }

        bannerBean.setOvmAdInfoList(ovmAdInfoList);

    }

    /**
     * Returns a bean on each shown path: empty input gives default values, and a JSONException
     * gives the bean as filled so far; other exceptions are not caught here.
     */
    public static OvmPlanBannerBean create(String jsonStr) {
        OvmPlanBannerBean bannerBean = new OvmPlanBannerBean();
        if (TextHelper.isEmpty(jsonStr)) return bannerBean;

        try {
            // Fills scalar fields such as refresh_time and plan_name before buildAdInfo runs; if
            // jsonStr does not parse, building this argument throws and neither call runs.
            ServerAdConfig.generateObj(bannerBean, new JSONObject(jsonStr));
            buildAdInfo(bannerBean, jsonStr);
        } catch (JSONException e) {
            return bannerBean;
        }
        return bannerBean;
    }

    private int trigger_chance;
    private int trigger_limit;
    private int should_bigger;
    private int plan_state;
    private String plan_name;
    private int fakeX;

    public int getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(int refresh_time) {
        this.refresh_time = refresh_time;
    }

    public int getTrigger_cooldown() {
        return trigger_cooldown;
    }

    public void setTrigger_cooldown(int trigger_cooldown) {
        this.trigger_cooldown = trigger_cooldown;
    }

    public int getTrigger_chance() {
        return trigger_chance;
    }

    public void setTrigger_chance(int trigger_chance) {
        this.trigger_chance = trigger_chance;
    }

    public int getTrigger_limit() {
        return trigger_limit;
    }

    public void setTrigger_limit(int trigger_limit) {
        this.trigger_limit = trigger_limit;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int getShould_bigger() {
        return should_bigger;
    }

    public void setShould_bigger(int should_bigger) {
        this.should_bigger = should_bigger;
    }

    public int getPlan_state() {
        return plan_state;
    }

    public void setPlan_state(int plan_state) {
        this.plan_state = plan_state;
    }

    public int getFakeX() {
        return fakeX;
    }

    public void setFakeX(int fakeX) {
        this.fakeX = fakeX;
    }

    public List<OvmAdInfo> getOvmAdInfoList() {
        return ovmAdInfoList;
    }

    public boolean isAllSameSort() {
        return allSameSort;
    }

    public void setAllSameSort(boolean allSameSort) {
        this.allSameSort = allSameSort;
    }

    public void setOvmAdInfoList(List<OvmAdInfo> ovmAdInfoList) {
        this.ovmAdInfoList = ovmAdInfoList;
    }

}
