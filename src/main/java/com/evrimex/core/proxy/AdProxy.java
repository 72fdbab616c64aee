/*
 * Keeps two static registries that implementations are added to and looked up from. It also keeps
 * one collection instance, made lazily by reflection from a fixed class name. Ads keep their
 * registration order, so a lookup by type returns the earliest match. Functions are found only by
 * the exact class they were registered under.
 */
package com.evrimex.core.proxy;

import com.evrimex.core.util.common.ZyLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ad.base.AdBase;

/**
 * Registry of the channel's ad implementations: ads by placement id, functions (init, login and
 * exit) by the type they serve. The channel's collection registers them in its constructor.
 */
public class AdProxy {
    private static final String COLLECTION = "com.evrimex.dev.implement.ADImplementCollection";

    /**
     * Insertion-ordered, so re-adding an id replaces its ad but keeps its first position, which
     * the type lookup below relies on.
     */
    private static final Map<Object, Object> ADS = new LinkedHashMap<>();
    private static final Map<Class<?>, Object> FUNCS = new HashMap<>();
    private static AdProxy collection;

    /**
     * Makes the collection once, by its name. Null when it can't be made.
     */
    public static synchronized AdProxy reflect() {
        // A failed attempt leaves this null, so the next call tries to make the collection again.
        if (collection == null) {
            try {
                collection = (AdProxy) Class.forName(COLLECTION).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                ZyLog.showException("AdProxy#reflect", e);
            }
        }
        return collection;
    }

    public static void addAdImpl(String id, AdBase ad) {
        ADS.put(id, ad);
    }

    public static void addFuncImpl(Class<?> type, Object impl) {
        FUNCS.put(type, impl);
    }

    public static Object getAdImpl(String id) {
        return ADS.get(id);
    }

    /**
     * The first registered ad of this type, or null.
     */
    public static Object getAdImpl(Class<?> type) {
        for (Object ad : ADS.values()) {
            if (type.isInstance(ad)) {
                return ad;
            }
        }
        return null;
    }

    public static Object getFuncImpl(Class<?> type) {
        return FUNCS.get(type);
    }

    /**
     * The live map itself, so callers see later registrations.
     */
    public static Map<Object, Object> allAds() {
        return ADS;
    }
}
