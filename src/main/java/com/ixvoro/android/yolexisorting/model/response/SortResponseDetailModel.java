/*
 * Per-scan result nested under result in a sort response; Gson fills these public fields by
 * matching JSON keys to the field names, and a missing key leaves a field at its default.
 */
package com.ixvoro.android.yolexisorting.model.response;

public class SortResponseDetailModel {

    public long orderGuid;

    /**
     * 单据号
     */
    public String itemCode;

    public String name;

    /**
     * 快递来源
     */
    public String expressFrom;

    /**
     * 快件数量
     */
    public int goodsCount;

    public boolean isInvalidScan;

    /**
     * 筐是否已满
     */
    public boolean isPoolFull;

    /**
     * 所有筐是否已经满了
     */
    public boolean allPoolsFull;

    /**
     * 是否是单件快件
     */
    public boolean isSingle;

}
