package com.yy.mobile.util.taskexecutor;

import java.lang.reflect.Field;

/** Reads fields that a class does not expose. */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    /** The value of the named field of the object (searched up its class chain), or null. */
    public static Object getFieldValue(Object target, String fieldName) {
        if (target == null) {
            return null;
        }
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
