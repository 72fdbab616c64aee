/*
 * Builds one splash ad plan from a JSON object. create fills scalar fields by name through
 * ServerAdConfig.generateObj, then buildAdInfo reads the splash_* and o_splash_* key groups into
 * OvmAdInfo entries, keeping each only when its state is 1 and its id is non-empty. Matching sorts
 * leave the entries in group order with allSameSort set; differing sorts order them ascending.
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

public class OvmPlanSplashBean {
    private boolean allSameSort;
    /**
     * Null until buildAdInfo runs, which create skips for empty or unparsable input.
     */
    private List<OvmAdInfo> ovmAdInfoList;

    @Override
    public String toString() {
        return "OvmPlanSplashBean{" +
                "fakeX=" + fakeX +
                ", plan_state=" + plan_state +
                ", plan_name='" + plan_name + '\'' +
                ", ovmAdInfoList=" + ovmAdInfoList +
                '}';
    }

    /**
     * Reparses jsonStr and yields zero to two entries, the normal splash first, then the native
     * one.
     */
    private static void buildAdInfo(OvmPlanSplashBean splashBean, String jsonStr) throws JSONException {
        List<OvmAdInfo> ovmAdInfoList = new ArrayList<>();
        List<Integer> sortList = new ArrayList<>();

        JSONObject sourceObj = new JSONObject(jsonStr);
        //Splash_Normal
        String splash_id = sourceObj.optString("splash_id");
        int splash_sort = sourceObj.optInt("splash_sort");
        int splash_state = sourceObj.optInt("splash_state");
        // An entry needs state exactly 1 and a non-empty id; a missing splash_state reads as 0
        // through optInt and drops the entry.
        if (splash_state == 1 && TextHelper.isNotEmpty(splash_id)) {
            OvmAdInfo splashN = new OvmAdInfo(OvmAdInfo.AdType.Splash_Normal, splash_state, splash_sort, splash_id);
            ovmAdInfoList.add(splashN);

            sortList.add(splash_sort);
        }

        //Splash_Native
        String o_splash_id = sourceObj.optString("o_splash_id");
        int o_splash_sort = sourceObj.optInt("o_splash_sort");
        int o_splash_state = sourceObj.optInt("o_splash_state");
        if (o_splash_state == 1 && TextHelper.isNotEmpty(o_splash_id)) {
            OvmAdInfo splashNATIVE = new OvmAdInfo(OvmAdInfo.AdType.Splash_Native, o_splash_state, o_splash_sort, o_splash_id);
            ovmAdInfoList.add(splashNATIVE);

            sortList.add(o_splash_sort);
        }

        // splash_sort 4 and o_splash_sort 4 leave [Splash_Normal, Splash_Native] with allSameSort
        // true, while 4 and 1 fall through to the sort below and give [Splash_Native,
        // Splash_Normal].
        if (ListHelper.isAllSame(sortList)) {
            splashBean.setAllSameSort(true);
        } else {
            //全部广告，按照sort排序
            Collections.sort(ovmAdInfoList, new Comparator<OvmAdInfo>() {
                @Override
                public int compare(OvmAdInfo o1, OvmAdInfo o2) {
                    return o1.getSort() - o2.getSort();
                }
            });
        }

        splashBean.setOvmAdInfoList(ovmAdInfoList);
    }

    /**
     * Returns a bean for empty or unparsable input too, with its fields at their defaults.
     */
    public static OvmPlanSplashBean create(String jsonStr) {
        OvmPlanSplashBean splashBean = new OvmPlanSplashBean();
        if (TextHelper.isEmpty(jsonStr)) return splashBean;

        try {
            // Copies fakeX, plan_state and plan_name from same-named keys before buildAdInfo runs;
            // a parse failure throws while building the argument, so neither call runs.
            ServerAdConfig.generateObj(splashBean, new JSONObject(jsonStr));
            buildAdInfo(splashBean, jsonStr);
        } catch (JSONException e) {
            return splashBean;
        }
        return splashBean;
    }

    /**
     * Declared after the methods; generateObj still fills them, since it reads every declared
     * field.
     */
    private int fakeX;
    private int plan_state;
    private String plan_name;

    public int getFakeX() {
        return fakeX;
    }

    public void setFakeX(int fakeX) {
        this.fakeX = fakeX;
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
