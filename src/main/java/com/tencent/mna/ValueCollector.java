/*
 * Collects up to limit entries as strings, either single ints or "a_b" pairs, in a synchronized
 * Vector. Adds are ignored once the inherited finished flag is set or the cap is reached, and
 * reset clears both the base state and the list.
 */
package com.tencent.mna;

import java.util.List;
import java.util.Vector;

public class ValueCollector extends BaseCollector{
    private List<String> values = new Vector<>();
    private int limit;

    public ValueCollector(int limit) {
        this.limit = limit;
        // finished belongs to BaseCollector; clearing it lets the new collector accept values.
        finished = false;
    }

    public void addValue(int value) {
        if (finished) return;
        // A limit of zero or less means nothing is ever stored.
        if (values.size() < limit) {
            values.add(String.valueOf(value));
        }
    }

    public List<String> getValues() {
        // Returns the live list, so callers see later additions and clears.
        return values;
    }

    public void addPair(int value1, int value2) {
        if (finished) return;
        if (values.size() < limit) {
            // Example: addPair(3, 7) stores "3_7".
            values.add(value1 + "_" + value2);
        }
    }

    @Override
    public void reset() {
        super.reset();
        values.clear();
    }
}
