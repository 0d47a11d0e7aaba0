/*
 * Gson adapter that keeps unsigned 64-bit numbers as decimal strings in Java while writing them as
 * JSON numbers.
 */
package com.zalsabex.sdk.networking;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigInteger;

/** An unsigned 64-bit JSON number kept as its decimal string (a long would overflow). */
public class ULongJsonAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        // Null or "" is written as JSON null; any other text must parse as an integer, or
        // BigInteger throws NumberFormatException.
        if (value == null || value.isEmpty()) {
            out.nullValue();
        } else {
            out.value(new BigInteger(value));
        }
    }

    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            // JSON null reads back as "", mirroring write, which turns "" into null.
            return "";
        }
        // nextString also accepts a number token, so 18446744073709551615 is returned as that text
        // without overflowing.
        return in.nextString();
    }
}
