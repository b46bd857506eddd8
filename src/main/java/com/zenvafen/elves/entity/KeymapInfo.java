/*
 * Pairs a String key with any Serializable value, so the whole pair stays serializable.
 */
package com.zenvafen.elves.entity;

import java.io.Serializable;

/**
 * 哈希表数据
 */
public class KeymapInfo extends BaseInfo {
    public String key;
    public Serializable value;

    public KeymapInfo(String key, Serializable value) {
        this.key = key;
        this.value = value;
    }
}
