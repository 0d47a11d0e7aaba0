/*
 * Declares a public class with no members at all.
 */
package com.tencent.mna;

public class EmptyHolder {
}
