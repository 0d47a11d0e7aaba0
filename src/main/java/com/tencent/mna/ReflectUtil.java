/*
 * Looks up a declared field or method by name, starting at the object's own class and walking up
 * each superclass, and makes the match accessible. expandFieldArray builds on findField to replace
 * an array-valued field with a longer copy.
 */
package com.tencent.mna;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Finds fields and methods along an object's class hierarchy and makes them accessible.
 */
public class ReflectUtil {
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        // getDeclaredField sees only one class's own fields, private ones included, so the loop
        // climbs the hierarchy and the most derived match wins.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        // Reached when the loop passes Object and finds no match.
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // Parameter types must match exactly; a subclass of a declared parameter type does
                // not match.
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + " not found in " + instance.getClass());
    }

    /**
     * Puts extraElements in front of the array held in the field fieldName of instance.
     */
    public static void expandFieldArray(Object instance, String fieldName, Object[] extraElements)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(instance, fieldName);
        Object[] original = (Object[]) field.get(instance);
        // The new array takes the original's component type, so extra elements must be instances
        // of it or arraycopy throws ArrayStoreException; for original [A, B] and extras [X] the
        // field ends as [X, A, B].
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(),
                original.length + extraElements.length);
        System.arraycopy(extraElements, 0, combined, 0, extraElements.length);
        System.arraycopy(original, 0, combined, extraElements.length, original.length);
        // The field now refers to a new array; the original array object is not changed.
        field.set(instance, combined);
    }
}
