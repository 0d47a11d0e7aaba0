/*
 * Serialises lists of unsigned 64-bit numbers as JSON arrays, handing each element to one shared
 * ULongJsonAdapter.
 */
package com.zalsabex.sdk.networking;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A JSON array of unsigned 64-bit numbers kept as strings. */
public class ULongListJsonAdapter extends TypeAdapter<List<String>> {
    private final ULongJsonAdapter item = new ULongJsonAdapter();

    @Override
    public void write(JsonWriter out, List<String> values) throws IOException {
        out.beginArray();
        // Expects a non-null list; a null or empty element is written as null inside the array.
        for (String value : values) {
            item.write(out, value);
        }
        out.endArray();
    }

    @Override
    public List<String> read(JsonReader in) throws IOException {
        List<String> values = new ArrayList<>();
        // A JSON null reads as an empty list, not null, so callers can iterate without a check.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return values;
        }
        in.beginArray();
        while (in.hasNext()) {
            // Each null element comes back as "", so [1,null] reads as ["1",""].
            values.add(item.read(in));
        }
        in.endArray();
        return values;
    }
}
