/*
 * Wraps a server reply's string array and reads typed values from it by index; a bad index or
 * number throws.
 */
package com.zallevia.mpclient.cache;

import com.zallevia.mpclient.log.ClientLog;

public class ResponseParser {

    public ResponseParser(String[] values) {
        this.values = values;
    }
    private String[] values;

    public long getLong(int index) {
        return Long.valueOf(values[index]);
    }

    public int getInt(int index) {
        return Integer.valueOf(values[index]);
    }

    public boolean getBoolean(int index) {
        // Only "1" or "true" give true; anything else, including "True", gives false.
        return values[index].equals("1") || values[index].equals("true");
    }

    public int[] getIntRange(int start, int end) {
        // Both ends are inclusive: start 2 and end 4 read values 2, 3 and 4 into an array of
        // three.
        int count = end - start + 1;
        int[] data = new int[count];
        int i = start;
        try {
            for (; i <= end; i++) {
                data[i - start] = Integer.valueOf(values[i]);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // The failing index is logged and the exception is rethrown to the caller.
            ClientLog.debug("SD: index out of bounds " + i);
            e.printStackTrace();
            throw e;
        }
        return data;
    }

    public String getString(int index) {
        String value = values[index];
        // The literal text "null" becomes a Java null.
        if (value.equals("null")) {
            return null;
        }
        return value;
    }
}
