/*
 * Converts between Java strings and US-ASCII bytes. It never throws on null input or an encoding
 * failure: it logs the problem at debug level and returns null.
 */
package com.ixvoro.android.androidlibs.common.serialization;

import android.util.Log;

public class EncodingUtil {
    private static final String mTag = "EncodingUtil";

    public static byte[] getAscIIBytes(String inString) {
        byte[] outBytes = null;
        if (inString == null) {
            Log.d(mTag, "Parameter may not be null");
        } else {
            try {
                outBytes = inString.getBytes("US-ASCII");
            } catch (Exception ex) {
                Log.d(mTag, "getBytes error:", ex);
            }
        }
        return outBytes;
    }

    public static String getAscIIString(byte[] inByte) {
        // A null array passes a count of 0, so the three-argument overload logs and returns null
        // instead of throwing.
        return getAscIIString(inByte, 0, inByte == null ? 0 : inByte.length);
    }

    /**
     * byteStart and byteCount must lie inside the array, for example start 2 and count 3 on a
     * 5-byte array; an out-of-range pair throws inside the try and makes the method return null.
     */
    public static String getAscIIString(byte[] inByte, int byteStart, int byteCount) {
        String outString = null;
        if (inByte == null) {
            Log.d(mTag, "Parameter may not be null");
        } else {
            try {
                outString = new String(inByte, byteStart, byteCount, "US-ASCII");
            } catch (Exception ex) {
                Log.d(mTag, "getAscIIString error:", ex);
            }
        }
        return outString;
    }
}
