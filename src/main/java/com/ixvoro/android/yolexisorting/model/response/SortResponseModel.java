/*
 * Top-level sort response that SortService builds with Gson only after it has seen status 1.
 */
package com.ixvoro.android.yolexisorting.model.response;

public class SortResponseModel {

    /**
     * 1表示成功
     */
    public int status;

    /**
     * 结果
     */
    public SortResponseDetailModel result;
}
