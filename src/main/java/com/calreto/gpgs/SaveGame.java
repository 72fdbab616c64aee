/*
 * Converts one cloud save record (an opaque save string, a device id and a save time in seconds)
 * to and from a versioned JSON object, whose bytes form the snapshot contents. Constructors taking
 * bytes or a JSON string parse; the device-id-and-data constructor stamps the current time.
 * toBytes and toString produce the JSON form read back by loadFromJson.
 */
package com.calreto.gpgs;

import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveGame {

    private static final String TAG = "SoulTakaer";
    /**
     * Written into every JSON record; loadFromJson rejects any record whose version differs
     * exactly.
     */
    private static final String SERIAL_VERSION = "1.0";
    
    public String mSaveData = "";
    public String mDeviceId = "";
    public int mSavedTime = 0;

    public SaveGame() {
    	mSaveData = "";
    	mDeviceId = "";
    	mSavedTime = 0;
    }
    
    public SaveGame(byte[] data) {
        if (data == null) return;
        // Decodes with the platform default charset, the same one toBytes uses to encode.
        String str = new String(data);
        loadFromJson(str);
    }

    public SaveGame(String json_string) {
        if (json_string == null) return;
        loadFromJson(json_string);
    }
    
    public SaveGame(String device_id, String data) {
    	mSaveData = data;
    	mDeviceId = device_id;
    	// Seconds since the epoch, truncated to int.
    	mSavedTime = (int)(System.currentTimeMillis()/1000);
    }

    /**
     * zero() clears only mSaveData, so a malformed record leaves the device id and time as they
     * were. An empty input yields an empty record. A syntax error or missing key is logged, while
     * a version mismatch throws a RuntimeException to the caller.
     */
    public void loadFromJson(String json_string) {
        try {
            zero();
            if (json_string == null || json_string.trim().equals("")) {
                return; // Zero loot.
            }
            
            JSONObject json = new JSONObject(json_string);

            // check the format version.
            String version = json.getString("version");
            if (!version.equals(SERIAL_VERSION))
                throw new RuntimeException("Unexpected loot format " + version);
            
            String savedata = json.getString("savedata"); 
            String deviceid = json.getString("deviceid"); 
            int savedtime =  json.getInt("savetime"); 
            mSaveData = savedata;
            mSavedTime = savedtime;
            mDeviceId = deviceid;
        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Save data has a syntax error: " + json_string, ex);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new RuntimeException("Save data has an invalid number in it: " +
                    json_string, e);
        }
    }

    public byte[] toBytes() {
        String str = this.toString();

        return str.getBytes();
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("version", SERIAL_VERSION);
            json.put("deviceid", this.mDeviceId);
            json.put("savetime", this.mSavedTime);
            json.put("savedata", this.mSaveData);
            return json.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
            throw new RuntimeException("Error converting save data to JSON.", ex);
        }
    }

    public SaveGame unionWith(SaveGame other) {
        SaveGame result = clone();
        return result;
    }

    @Override
    public SaveGame clone() {
    	SaveGame other = new SaveGame();
    	other.mSaveData = mSaveData;
    	other.mDeviceId = mDeviceId;
    	other.mSavedTime = mSavedTime;
        return other;
    }

    public void zero() {
    	mSaveData = "";
    }

    public boolean isZero() {
        return mSaveData.equals("");
    }

    /**
     * commit() writes synchronously, so the record is persisted when this returns.
     */
    public void save(SharedPreferences sp, String key) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, toString());
        ed.commit();
    }
    
    public boolean isSameDevice(String deviceid){
    	return mDeviceId.equals(deviceid);
    }
    
    /**
     * Requires both non-empty save data and a non-empty device id. A default or empty-parsed
     * record fails.
     */
    public boolean isValid(){
    	return !isZero() && !mDeviceId.equals("");
    }
}
