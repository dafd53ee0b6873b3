/*
 * Wraps a String-to-Object map so it can be put in a Bundle. Serializing it works only if the map
 * and every value in it are serializable; otherwise NotSerializableException is thrown.
 */
package com.galvalia.c2v.common.dto;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map in a Bundle.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        // Stores the caller's map itself, so later changes to that map show through.
        this.map = map;
    }
}
