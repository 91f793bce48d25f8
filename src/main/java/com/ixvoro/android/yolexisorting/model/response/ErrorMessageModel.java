/*
 * Error body parsed by Gson; both services pass errorMessage on to the listener, and SortService
 * also appends description.
 */
package com.ixvoro.android.yolexisorting.model.response;

public class ErrorMessageModel {

    public int status;

    /**
     * 错误代码
     */
    public long errorCode;

    /**
     * 错误消息
     */
    public String errorMessage;

    /**
     * 错误描述
     */
    public String description;
}
