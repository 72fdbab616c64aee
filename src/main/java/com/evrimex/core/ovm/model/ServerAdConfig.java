/*
 * Fetches the ad plan configuration over HTTP and holds it in one process-wide instance. request
 * builds a GET url from the ZY_DOMAIN manifest meta-data, a fixed path and the package name. Its
 * callback hands the body to create, which parses four arrays and passes each element to the
 * matching plan bean's create. Those bean methods call generateObj to fill their scalar fields by
 * reflection. A successful parse, a parse error and an HTTP failure all end with the four lists
 * replaced by new ones, filled or empty.
 */
package com.evrimex.core.ovm.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evrimex.core.util.common.ZyLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.jalvovia.HttpCallback;
import net.jalvovia.HttpClient;

import util.process.TextHelper;

public final class ServerAdConfig {

    /**
     * Holder class: the JVM creates config when SingleTon is first initialized, which happens on
     * the first getConfig call, and class initialization runs once even across threads.
     */
    public static final class SingleTon {
        private static final ServerAdConfig config = new ServerAdConfig();

        private SingleTon() {
        }
    }

    /**
     * Only called from request's callback; null or empty data resets all four lists through
     * defaultData.
     */
    private static void create(String jsonStr) {
        if (TextHelper.isEmpty(jsonStr)) {
            defaultData();
            return;
        }
        ServerAdConfig config = getConfig();

        // Turns every '=' into ':' before parsing, so a body written as {a=1} parses like {a:1};
        // an '=' inside a string value, such as an id a=b, becomes a:b too.
        jsonStr = jsonStr.replace("=", ":");
        try {
            JSONObject allobj = new JSONObject(jsonStr);

            JSONArray interArray = allobj.optJSONArray("OvmPlanInter");
            JSONArray splashArray = allobj.optJSONArray("OvmPlanSplash");
            JSONArray bannerArray = allobj.optJSONArray("OvmPlanBanner");
            JSONArray rewardArray = allobj.optJSONArray("OvmPlanReward");

            // Each generator swaps a new list into the singleton; a missing array key gives null
            // from optJSONArray, which becomes an empty list.
            generateInterList(interArray);
            generateBannerList(bannerArray);
            generateRewardList(rewardArray);
            generateSplashList(splashArray);

            ZyLog.showLog(Arrays.toString(config.getOvmPlanInter().toArray()));
            ZyLog.showLog(Arrays.toString(config.getOvmPlanBanner().toArray()));
            ZyLog.showLog(Arrays.toString(config.getOvmPlanReward().toArray()));
            ZyLog.showLog(Arrays.toString(config.getOvmPlanSplash().toArray()));


        } catch (JSONException e) {
            // Only parsing the outer object throws JSONException here, since each bean's create
            // catches its own; every list then becomes empty.
            ZyLog.showException("server json exception:", e);
            defaultData();
        }
    }

    /**
     * Swaps in four new empty lists instead of clearing the old ones, so code still holding an
     * earlier list keeps its entries.
     */
    private static ServerAdConfig defaultData() {
        ServerAdConfig config = getConfig();
        config.setOvmPlanInter(new ArrayList<OvmPlanInterBean>());
        config.setOvmPlanBanner(new ArrayList<OvmPlanBannerBean>());
        config.setOvmPlanReward(new ArrayList<OvmPlanRewardBean>());
        config.setOvmPlanSplash(new ArrayList<OvmPlanSplashBean>());
        return config;
    }

    private static void generateBannerList(JSONArray bannerArray) {
        ServerAdConfig config = getConfig();
        List<OvmPlanBannerBean> ovmPlanBanner = new ArrayList<>();
        if (bannerArray == null || bannerArray.length() == 0) {
            config.setOvmPlanBanner(ovmPlanBanner);
            return;
        }
        for (int i = 0; i < bannerArray.length(); i++) {
            // optJSONObject returns null for an element that is not a JSON object, and
            // o.toString() then throws NullPointerException; in request's onSuccess that lands in
            // the catch, and create(null) empties every list.
            JSONObject o = bannerArray.optJSONObject(i);
            OvmPlanBannerBean bannerBean = OvmPlanBannerBean.create(o.toString());
            ovmPlanBanner.add(bannerBean);
        }
        config.setOvmPlanBanner(ovmPlanBanner);
    }

    private static void generateInterList(JSONArray interArray) {
        ServerAdConfig config = getConfig();
        List<OvmPlanInterBean> ovmPlanInter = new ArrayList<>();
        if (interArray == null || interArray.length() == 0) {
            config.setOvmPlanInter(ovmPlanInter);
            return;
        }
        for (int i = 0; i < interArray.length(); i++) {
            JSONObject o = interArray.optJSONObject(i);
            OvmPlanInterBean interBean = OvmPlanInterBean.create(o.toString());
            ovmPlanInter.add(interBean);
        }
        config.setOvmPlanInter(ovmPlanInter);
    }

    /**
     * Fills obj by reflection: each declared field whose name is a key in jobj receives that key's
     * value, and fields with no matching key keep their current values, so a missing plan_name
     * stays null.
     */
    public static <T> void generateObj(T obj, JSONObject jobj) {
        try {
            Class<?> aClass = Class.forName(obj.getClass().getName());
            // getDeclaredFields covers the private fields of the runtime class but not inherited
            // ones, which is why setAccessible is needed below.
            Field[] declaredFields = aClass.getDeclaredFields();
            for (Field field : declaredFields) {
                String fieldName = field.getName();
                if (jobj.has(fieldName)) {
                    field.setAccessible(true);
                    // int fields read as optInt does: a quoted number counts, null reads as 0
                    field.set(obj, field.getType() == int.class ? jobj.optInt(fieldName)
                            : jobj.isNull(fieldName) ? null : jobj.opt(fieldName));
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            ZyLog.showException("ServerAdConfig#create", e);
        }
    }

    private static void generateRewardList(JSONArray rewardArray) {
        ServerAdConfig config = getConfig();
        List<OvmPlanRewardBean> ovmPlanReward = new ArrayList<>();
        if (rewardArray == null || rewardArray.length() == 0) {
            config.setOvmPlanReward(ovmPlanReward);
            return;
        }
        for (int i = 0; i < rewardArray.length(); i++) {
            JSONObject o = rewardArray.optJSONObject(i);
            OvmPlanRewardBean rewardBean = OvmPlanRewardBean.create(o.toString());
            ovmPlanReward.add(rewardBean);
        }
        config.setOvmPlanReward(ovmPlanReward);
    }

    private static void generateSplashList(JSONArray splashArray) {
        ServerAdConfig config = getConfig();
        List<OvmPlanSplashBean> ovmPlanSplash = new ArrayList<>();
        if (splashArray == null || splashArray.length() == 0) {
            config.setOvmPlanSplash(ovmPlanSplash);
            return;
        }
        for (int i = 0; i < splashArray.length(); i++) {
            JSONObject o = splashArray.optJSONObject(i);
            OvmPlanSplashBean splashBean = OvmPlanSplashBean.create(o.toString());
            ovmPlanSplash.add(splashBean);
        }
        config.setOvmPlanSplash(ovmPlanSplash);
    }

    public static ServerAdConfig getConfig() {
        return SingleTon.config;
    }

    /**
     * These start as empty lists, so getters return a non-null list before any response arrives;
     * the shown paths only ever replace them with fresh non-null lists.
     */
    private List<OvmPlanInterBean> OvmPlanInter = new ArrayList<>();
    private List<OvmPlanSplashBean> OvmPlanSplash = new ArrayList<>();
    private List<OvmPlanBannerBean> OvmPlanBanner = new ArrayList<>();
    private List<OvmPlanRewardBean> OvmPlanReward = new ArrayList<>();

    public List<OvmPlanBannerBean> getOvmPlanBanner() {
        return OvmPlanBanner;
    }

    public List<OvmPlanInterBean> getOvmPlanInter() {
        return OvmPlanInter;
    }

    public List<OvmPlanRewardBean> getOvmPlanReward() {
        return OvmPlanReward;
    }

    public List<OvmPlanSplashBean> getOvmPlanSplash() {
        return OvmPlanSplash;
    }

    public void setOvmPlanBanner(List<OvmPlanBannerBean> ovmPlanBanner) {
        OvmPlanBanner = ovmPlanBanner;
    }

    public void setOvmPlanInter(List<OvmPlanInterBean> ovmPlanInter) {
        OvmPlanInter = ovmPlanInter;
    }

    public void setOvmPlanReward(List<OvmPlanRewardBean> ovmPlanReward) {
        OvmPlanReward = ovmPlanReward;
    }

    public void setOvmPlanSplash(List<OvmPlanSplashBean> ovmPlanSplash) {
        OvmPlanSplash = ovmPlanSplash;
    }

    /**
     * Sends one GET for the config; the response reaches create only through the callback, so the
     * lists keep their previous contents until it runs.
     */
    public static void request(Context context) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();

        String url = "";
        Bundle bundle = null;
        try {
            // GET_META_DATA is needed for metaData to be filled; the bundle can be null when the
            // manifest declares no meta-data, and url then stays empty.
            bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            ZyLog.showLog("ManifestUtil#getApplicationMetaInfo is null");
        }
        if (bundle != null) {
            url = bundle.getString("ZY_DOMAIN", url);
        }
        params.put("p", context.getPackageName());

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Any exception, not just JSONException, falls back to create(null) and so to
                    // empty lists.
                    create(data);
                } catch (Exception e) {
                    ZyLog.showException("获取服务器广告配置失败 JSONException", e);
                    create(null);
                }
            }

            @Override
            public void onFailed(int code, String error) {
                // A failed request also empties all four lists, so no plans from an earlier
                // response survive it.
                create(null);
                ZyLog.showError("获取服务器广告配置失败 code=" + code + ";msg=" + error);
            }
        };

        // Both branches trim one trailing slash; with the path appended, 'base/' and 'base' both
        // become 'base/patch_cp_ovm/', and an empty url becomes '/patch_cp_ovm/'.
        if (TextHelper.isEmpty("patch_cp_ovm/")) {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
        } else {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            url += "/" + "patch_cp_ovm/";
        }

        if (!params.isEmpty()) {
            StringBuilder paramsBuilder = new StringBuilder();
            paramsBuilder.append(url).append("?");
            StringBuilder param = new StringBuilder();
            try {
                for (Map.Entry<String, String> en : params.entrySet()) {
                    param.append(en.getKey()).append("=").append(URLEncoder.encode(String.valueOf(en.getValue()), "UTF-8")).append("&");
                }
                // Drops the final '&'; with only p in the map, the query is 'p=' plus the UTF-8
                // encoded package name.
                param.deleteCharAt(param.length() - 1);
            } catch (UnsupportedEncodingException e) {
                ZyLog.showLog("generate http param exception:" + e.getMessage());
            }
            paramsBuilder.append(param.toString());
            url = paramsBuilder.toString();
        }
        // For url 'base' and package com.a.b, the request goes to 'base/patch_cp_ovm/?p=com.a.b'.
        HttpClient.HttpClientHolder.instance.get(url, headers, callback);
    }
}
