/*
 * Base for the entity classes: it makes them Serializable and sorts them by baseId.
 */
package com.zenvafen.elves.entity;

import java.io.Serializable;

/**
 * 基本信息
 */
public class BaseInfo implements Serializable, Comparable<BaseInfo> {

    public int baseId;

    /**
     * Orders by baseId, smallest first.
     */
    @Override
    public int compareTo(BaseInfo baseInfo) {
        // Integer.compare avoids the overflow that subtraction would give when the ids are far
        // apart.
        return Integer.compare(baseId, baseInfo.baseId);
    }
}
