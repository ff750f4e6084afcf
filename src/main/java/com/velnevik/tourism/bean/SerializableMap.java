package com.velnevik.tourism.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 让 Map 能作为 Intent extra 传递。The values must themselves be Serializable.
 */
public class SerializableMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
