/*
 * Serialises objects to JSON strings and back with one lazily built Gson instance that knows the
 * Joda DateTime and java.util.Date adapters. Every public method catches the exception, logs it
 * and returns null instead of throwing. The list methods return an empty list for null or empty
 * input.
 */
package com.ixvoro.android.androidlibs.common.serialization;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class IntentTransUtil {
    private static final String TAG = "GsonUtil";

    private static Gson mGson;
    /**
     * Monitor object guarding the one-time creation of mGson.
     */
    private static final byte[] lock = new byte[1];

    /**
     * Double-checked creation: the outer check skips locking once built, and the inner check stops
     * a second thread from replacing an instance that another thread created while it waited.
     */
    private static Gson getGson() {
        if (mGson == null) {
            synchronized (lock) {
                if (mGson == null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeTypeConverter());
                    gsonBuilder.registerTypeAdapter(Date.class, new DateTypeConverter());

                    mGson = gsonBuilder.create();
                }
            }
        }
        return mGson;
    }

    private IntentTransUtil() {

    }

    public static String toJson(Object ts) {
        String jsonStr = null;
        try {
            jsonStr = getGson().toJson(ts);
        } catch (Exception ex) {
            Log.e(TAG, "toJson:" + ex.toString());
        }
        return jsonStr;
    }

    /**
     * One failing element discards the whole result: with three objects where the second throws,
     * the caller gets null rather than a list of one.
     */
    public static <T> ArrayList<String> listToJson(List<T> objList) {
        ArrayList<String> listStr = new ArrayList<>();
        if (objList == null || objList.size() == 0)
            return listStr;

        try {
            for (T obj : objList) {
                String str = getGson().toJson(obj);
                listStr.add(str);
            }
        } catch (Exception ex) {
            listStr = null;
            Log.e(TAG, "toJson:" + ex.toString());
        }
        return listStr;
    }

    /**
     * Each string is parsed separately into outClass; as in listToJson, any failure turns the
     * whole result into null, not a partial list.
     */
    public static <T> List<T> listFromJson(List<String> listStr, Class<T> outClass) {
        List<T> objList = new ArrayList<>();
        if (listStr == null || listStr.size() == 0)
            return objList;

        try {
            for (String str : listStr) {
                T obj = getGson().fromJson(str, outClass);
                objList.add(obj);
            }
        } catch (Exception ex) {
            objList = null;
            Log.e(TAG, "toJson:" + ex.toString());
        }
        return objList;
    }

    /**
     * Takes a full reflection Type, such as one from Gson's TypeToken, so generic targets like a
     * List of a given class keep their element type.
     */
    public static <T> T fromJson(String jsonStr, Type outType) {
        T ts = null;
        try {
            ts = getGson().fromJson(jsonStr, outType);
        } catch (Exception ex) {
            Log.e(TAG, "fromJson:" + ex.toString());
        }
        return ts;
    }

    public static <T> T fromJson(String jsonStr, Class<T> outClass) {
        T ts = null;
        try {
            ts = getGson().fromJson(jsonStr, outClass);
        } catch (Exception ex) {
            Log.e(TAG, "fromJson:" + ex.toString());
        }
        return ts;
    }
}
