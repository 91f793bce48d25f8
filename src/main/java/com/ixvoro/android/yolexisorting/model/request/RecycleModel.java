/*
 * Request fields for one recycle call; RecycleService fills them and serializes them to JSON only
 * for its log line.
 */
package com.ixvoro.android.yolexisorting.model.request;

public class RecycleModel {

    /**
     * 筐号
     */
    public String name;

    /**
     * 快件类型
     */
    public int type;
}
