/*
 * Builds one interstitial ad plan from a JSON object. create fills scalar fields by name through
 * ServerAdConfig.generateObj, then buildAdInfo turns four fixed key groups into OvmAdInfo entries.
 * A group yields an entry only when its state is 1 and its id is non-empty. The kept entries stay
 * in group order with allSameSort set when their sorts match, and are otherwise sorted ascending
 * by sort.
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

public class OvmPlanInterBean {
    /**
     * Filled from the delay_time key by generateObj, which matches field names to JSON keys.
     */
    private int delay_time;
    private boolean allSameSort;
    /**
     * Null until buildAdInfo runs, so empty or unparsable input to create leaves it null.
     */
    private List<OvmAdInfo> ovmAdInfoList;

    @Override
    public String toString() {
        return "OvmPlanInterBean{" +
                "fakeX=" + fakeX +
                ", plan_name='" + plan_name + '\'' +
                ", plan_state=" + plan_state +
                ", delay_time=" + delay_time +
                ", ovmAdInfoList=" + ovmAdInfoList +
                '}';
    }

    /**
     * Reparses jsonStr and checks the groups in a fixed order (inter_com, inter_full,
     * inter_native, o_inter_nt); that order is the final order whenever the sorts are all equal.
     */
    private static void buildAdInfo(OvmPlanInterBean interBean, String jsonStr) throws JSONException {
        List<OvmAdInfo> ovmAdInfoList = new ArrayList<>();
        List<Integer> sortList = new ArrayList<>();

        JSONObject sourceObj = new JSONObject(jsonStr);
        //Inter_Normal
        String inter_com_id = sourceObj.optString("inter_com_id");
        int inter_com_sort = sourceObj.optInt("inter_com_sort");
        // optInt returns 0 for a missing state, which fails the state == 1 test, so a plan without
        // the key has no Inter_Normal entry.
        int inter_com_state = sourceObj.optInt("inter_com_state");
        if (inter_com_state == 1 && TextHelper.isNotEmpty(inter_com_id)) {
            OvmAdInfo interN = new OvmAdInfo(OvmAdInfo.AdType.Inter_Normal, inter_com_state, inter_com_sort, inter_com_id);
            ovmAdInfoList.add(interN);

            sortList.add(inter_com_sort);
        }

        //Inter_Full
        String inter_full_id = sourceObj.optString("inter_full_id");
        int inter_full_sort = sourceObj.optInt("inter_full_sort");
        int inter_full_state = sourceObj.optInt("inter_full_state");
        if (inter_full_state == 1 && TextHelper.isNotEmpty(inter_full_id)) {
            OvmAdInfo interFull = new OvmAdInfo(OvmAdInfo.AdType.Inter_Full, inter_full_state, inter_full_sort, inter_full_id);
            ovmAdInfoList.add(interFull);

            sortList.add(inter_full_sort);
        }

        //Inter_NativeTemplate
        String inter_native_id = sourceObj.optString("inter_native_id");
        int inter_native_sort = sourceObj.optInt("inter_native_sort");
        int inter_native_state = sourceObj.optInt("inter_native_state");
        if (inter_native_state == 1 && TextHelper.isNotEmpty(inter_native_id)) {
            OvmAdInfo interNT = new OvmAdInfo(OvmAdInfo.AdType.Inter_NativeTemplate, inter_native_state, inter_native_sort, inter_native_id);
            ovmAdInfoList.add(interNT);

            sortList.add(inter_native_sort);
        }

        //Inter_NativeExpress
        String o_inter_nt_id = sourceObj.optString("o_inter_nt_id");
        int o_inter_nt_sort = sourceObj.optInt("o_inter_nt_sort");
        int o_inter_nt_state = sourceObj.optInt("o_inter_nt_state");
        if (o_inter_nt_state == 1 && TextHelper.isNotEmpty(o_inter_nt_id)) {
            OvmAdInfo interNt = new OvmAdInfo(OvmAdInfo.AdType.Inter_NativeExpress, o_inter_nt_state, o_inter_nt_sort, o_inter_nt_id);
            ovmAdInfoList.add(interNt);

            sortList.add(o_inter_nt_sort);
        }

        // Worked case: inter_com_sort 2, inter_full_sort 1, inter_native_state 0 and
        // o_inter_nt_sort 3 keep three entries with sorts [2, 1, 3]; these differ, so the list is
        // sorted to [Inter_Full, Inter_Normal, Inter_NativeExpress].
        if (ListHelper.isAllSame(sortList)) {
            interBean.setAllSameSort(true);
        } else {
            //全部广告，按照sort排序
            Collections.sort(ovmAdInfoList, new Comparator<OvmAdInfo>() {
                // Ascending by sort; Collections.sort is stable, so two entries with the same sort
                // keep their group order even in this branch.
                @Override
                public int compare(OvmAdInfo o1, OvmAdInfo o2) {
                    return o1.getSort() - o2.getSort();
                }
            });
        }

        interBean.setOvmAdInfoList(ovmAdInfoList);
    }

    /**
     * Returns a bean for empty or unparsable input: empty input gives defaults, and a
     * JSONException returns the bean before buildAdInfo runs, with ovmAdInfoList still null.
     */
    public static OvmPlanInterBean create(String jsonStr) {
        OvmPlanInterBean interBean = new OvmPlanInterBean();
        if (TextHelper.isEmpty(jsonStr)) return interBean;

        try {
            // Fills delay_time, plan_state, plan_name and fakeX from same-named keys; keys with no
            // matching field, such as inter_com_id, are ignored here and read by buildAdInfo.
            ServerAdConfig.generateObj(interBean, new JSONObject(jsonStr));

            buildAdInfo(interBean, jsonStr);
        } catch (JSONException e) {
            return interBean;
        }
        return interBean;
    }

    private int plan_state;
    private String plan_name;
    private int fakeX;

    public int getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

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

    public int getFakeX() {
        return fakeX;
    }

    public void setFakeX(int fakeX) {
        this.fakeX = fakeX;
    }

    public List<OvmAdInfo> getOvmAdInfoList() {
        return ovmAdInfoList;
    }

    public void setOvmAdInfoList(List<OvmAdInfo> ovmAdInfoList) {
        this.ovmAdInfoList = ovmAdInfoList;
    }

    public boolean isAllSameSort() {
        return allSameSort;
    }

    public void setAllSameSort(boolean allSameSort) {
        this.allSameSort = allSameSort;
    }
}
