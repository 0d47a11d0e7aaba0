/*
 * Holds a JSON string, "{}" by default, that can be loaded from and saved to SharedPreferences
 * under the key "jsonStr". The setters return this cast to T for chaining, and serialize returns
 * "{}" unless a subclass overrides it.
 */
package com.tencent.gsdk;

import android.content.SharedPreferences;

public abstract class JsonStore<T extends JsonStore> {

    public String json = "{}";

    public String serialize() {
        return "{}";
    }

    @SuppressWarnings("unchecked")
    public T loadJson(SharedPreferences sp) {
        this.json = sp.getString("jsonStr", "{}");
        return (T)this;
    }

    @SuppressWarnings("unchecked")
    public T setJson(String jsonIn) {
        json = jsonIn;
        return (T)this;
    }

    public void saveJson(SharedPreferences sp) {
        sp.edit().putString("jsonStr", this.json).apply();
    }
}
