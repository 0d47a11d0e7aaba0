/*
 * An empty class with no fields or methods; Route.getStats returns it.
 */
package com.tencent.mna;

public class StatsInfo {
}
