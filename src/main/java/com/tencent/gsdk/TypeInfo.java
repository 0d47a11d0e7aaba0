/*
 * Describes something by its Java class and a name.
 */
package com.tencent.gsdk;

public interface TypeInfo {
    public Class<?> getType();
    public String   getName();
}
