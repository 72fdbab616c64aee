package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GCM instance id. The id is made once per install and kept in preferences; a
 * token names the id together with the sender and scope it was asked for.
 */
public class InstanceID {
    private static final String PREFS = "gcm_instance_id";
    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getId() {
        String id = mPrefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString("id", id).commit();
        }
        return id;
    }

    /**
     * Builds the token locally from the id, scope and sender, with no network call and no
     * IOException. The real InstanceID fetches the token from the GCM servers and can throw
     * IOException.
     */
    public String getToken(String authorizedEntity, String scope) {
        return getId() + ":" + scope + ":" + authorizedEntity;
    }
}
