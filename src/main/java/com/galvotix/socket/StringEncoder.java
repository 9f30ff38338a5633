/*
 * Converts socket messages to and from strings. A String passes through unchanged, and a String[]
 * becomes "st_" plus the Base64 of each element's UTF-8 bytes, joined by ':'. A JsonMessage
 * becomes "js_" plus its flexjson JSON. decode() reverses this by prefix and returns a String[]
 * for "st_" lines and for any unprefixed line. The serializer and deserializer are static and
 * shared by every caller.
 */
package com.galvotix.socket;

import com.galvotix.lib.codec.Base64Codec;
import com.galvotix.darts.util.AppLogger;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class StringEncoder {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final char SEPARATOR = ":".charAt(0);
    private static final JSONSerializer serializer = new JSONSerializer();
    /**
     * Built by TelriViaHandler.newDeserializer, so a "js_" line naming a class outside its message
     * list fails instead of creating that object.
     */
    private static final JSONDeserializer<Object> deserializer = TelriViaHandler.newDeserializer();

    /**
     * Decode a string received off the socket.
     */
    public static Object decode(String raw) {
        if (raw.startsWith("js_")) {
            // raw starts with "js_", so replaceFirst strips exactly that prefix and leaves the
            // JSON body.
            return deserializer.deserialize(raw.replaceFirst("js_", ""));
        }
        if (raw.startsWith("st_")) {
            return StringEncoder.splitDecoded(raw.replaceFirst("st_", ""));
        }
        // Unprefixed text becomes a one-element array: decode("hello") returns {"hello"}, so a
        // plain String from encode comes back as a String[].
        String[] ret = { raw };
        return ret;
    }

    public static String encode(Object obj) {
        String encoded;

        if (obj instanceof String[]) {
            encoded = StringEncoder.encodeArray((String[]) obj);
        } else if (obj instanceof String) {
            encoded = (String) obj;
        } else if (obj instanceof JsonMessage) {
            encoded = "js_" + serializer.serialize(obj);
        } else {
            // null also lands here, since instanceof is false for null.
            throw new RuntimeException("StringEncoder: trying to encode unssuported object type, " + obj);
        }
        return encoded;
    }

    private static String encodeArray(String[] obj) {
        try {
            // A null first element encodes as an empty string; later null elements are overwritten
            // with "" in the caller's own array before encoding.
            String encoded = StringEncoder.encodeBase64(obj[0] == null ? "" : obj[0]);
            for (int x = 1; x < obj.length; x++) {
                if (obj[x] == null) {
                    obj[x] = "";
                }
                encoded += SEPARATOR + StringEncoder.encodeBase64(obj[x]);

            }
            return "st_" + encoded;
        } catch (UnsupportedEncodingException ignored) {
            ignored.printStackTrace();
            throw new RuntimeException();
        }
    }

    private static String[] splitDecoded(String raw) {
        // The part count is the ':' count plus one: "aa:bb:cc" has two separators and so three
        // slots, and a trailing ':' yields an empty last part.
        int split = 1; // there is always at least 1 string
        for (int x = 0; x < raw.length(); x++) {
            if (raw.charAt(x) == SEPARATOR) {
                split++;
            }
        }
        String[] decoded = new String[split];

        int previndex = 0;
        for (int x = 0; x < decoded.length - 1; x++) {
            int index = raw.indexOf(SEPARATOR + "", previndex);
            if (index == -1) {
                break;
            }
            decoded[x] = StringEncoder.decodeBase64(raw.substring(previndex, index));

            previndex = index + 1; // skip the next ':'
        }
        // The text after the last ':', or the whole string if there is none, fills the last slot.
        decoded[decoded.length - 1] = StringEncoder.decodeBase64(raw.substring(previndex, raw.length()));
        return decoded;
    }

    // **************************************************************************
    // ***** HELPERS
    // **************************************************************************

    /**
     * Base64-encodes the UTF-8 bytes of a string.
     */
    public static String encodeBase64(String unencoded) throws UnsupportedEncodingException {
        return Base64Codec.encode(unencoded.getBytes("UTF-8"));
    }

    /** Decodes a Base64 string as UTF-8; returns an empty string on error. */
    public static String decodeBase64(String encoded) {
        // Starting empty means a codec or charset failure is logged and returns "".
        String s = "";
        try {
            s = new String(Base64Codec.decode(encoded), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.error("StringEncoder: error toString(): \"" + encoded + "\"");
        } catch (IOException e) {
            AppLogger.error("StringEncoder: error toString(): \"" + encoded + "\" ");
        }
        return s;
    }

    public static String stripNewlines(String str) {
        // Removes every '\n' and '\r', so "a\r\nb" becomes "ab".
        return str.replace("\n", "").replace("\r", "").replace("\r\n", "");
    }
}
