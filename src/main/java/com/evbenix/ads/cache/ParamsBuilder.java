package com.evbenix.ads.cache;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Func : ParamsBuilder.java
 * Desc : 事件参数构建类
 */

public final class ParamsBuilder {

    private HashMap<String, Object> params = new HashMap<>();

    /**
     * 放入key和value。
     * @param key Key
     * @param value Value
     * @return 参数生成器
     */
    public final ParamsBuilder put(String key, Object value) {
        // Empty keys and null values are skipped silently.
        if (!TextUtils.isEmpty(key) && value != null) {
            this.params.put(key, value);
        }
        return this;
    }

    /**
     * 放入所有Map中的键值对。
     * @param map Map类型的数据
     * @return ParamsBuilder
     */
    public final ParamsBuilder putAll(Map<String, ?> map) {
        // Copies entries as given, including null values and empty keys.
        if (map != null) {
            this.params.putAll(map);
        }
        return this;
    }

    /**
     * 创建Map。
     * @return Map
     */
    public final Map<String, Object> toMap() {
        // Returns a copy, so later puts do not change maps already handed out.
        return new HashMap<>(params);
    }

    /**
     * 创建JSONObject。
     * @return JSONObject
     */
    public final JSONObject toJson() {
        return new JSONObject(params);
    }
}
