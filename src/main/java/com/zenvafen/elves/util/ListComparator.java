package com.zenvafen.elves.util;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * 按指定的boolean字段排序，值为true（如正在使用）的排在前面；没有该字段视为false
 */
public class ListComparator implements Comparator<Object> {

    private final String mFieldName;

    public ListComparator(String fieldName) {
        mFieldName = fieldName;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return Boolean.compare(getValue(o2), getValue(o1));
    }

    private boolean getValue(Object object) {
        for (Class<?> c = object == null ? null : object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(mFieldName);
                field.setAccessible(true);
                return Boolean.TRUE.equals(field.get(object));
            } catch (NoSuchFieldException ignored) {
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
