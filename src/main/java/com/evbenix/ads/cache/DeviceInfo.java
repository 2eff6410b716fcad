/*
 * Holds one device's identity, model, OS, locale and screen facts, filled one field at a time
 * through setters. It turns them into the flat JSON object that ConfigRequest and
 * PolicyRequestBody nest under their "deviceInfo" key.
 */
package com.evbenix.ads.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "deviceInfo" part of request bodies and uploaded events. Not the same type as
 * com.evbenix.ads.internal.utils.DeviceInfo.
 */
public final class DeviceInfo {
    private String androidId;
    private String model;
    private String brand;
    private String osVersion;
    private int sdkInt;
    private String language;
    private String country;
    private int screenWidth;
    private int screenHeight;

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Unset text fields are left out, since org.json drops a key put with null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("androidId", androidId);
            json.put("model", model);
            json.put("brand", brand);
            json.put("osVersion", osVersion);
            // put with an int never drops the key, so sdkInt, screenWidth and screenHeight always
            // appear in the output, as 0 when their setter was never called, unlike the text
            // fields.
            json.put("sdkInt", sdkInt);
            json.put("language", language);
            json.put("country", country);
            json.put("screenWidth", screenWidth);
            json.put("screenHeight", screenHeight);
        } catch (JSONException e) {
            // A JSONException skips the puts after the failing one, and the partly filled object
            // is still returned, never null.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset text field as the word null, while toJson leaves
        // that key out.
        return "DeviceInfo{" +
                "androidId='" + androidId + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", sdkInt=" + sdkInt +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                '}';
    }
}
