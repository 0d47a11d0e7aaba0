/*
 * Defines how to encode, decode and normalize text strings.
 */
package com.tencent.gsdk;

interface TextCodec
{
    public String     encode(final String input);
    public String     decode(final String encInput);
    public String     normalize(final String rawInput);
}
