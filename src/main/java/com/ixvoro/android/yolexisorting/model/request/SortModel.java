/*
 * Request fields for one sort call; SortService fills them and serializes them to JSON only for
 * logging, while the server gets a separately built form body.
 */
package com.ixvoro.android.yolexisorting.model.request;

public class SortModel {

    /**
     * SortService treats -1 as absent and then leaves orderGuid out of the form.
     */
    public long orderGuid;

    /**
     * 单据号
     */
    public String itemCode;

    /**
     * 快递来源
     */
    public String expressFrom;

    /**
     * 快件类型
     */
    public int type;
}
