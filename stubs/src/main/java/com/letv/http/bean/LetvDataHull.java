// Stand-in for the maker's HTTP library: the result of one request (data type, server error code, raw body, parsed entity).
package com.letv.http.bean;

public class LetvDataHull<T> {

    public static final int NETWORK_ERROR = 257;
    public static final int DATA_NULL = 258;
    public static final int DATA_IS_INTEGRITY = 259;
    public static final int DATA_PARSE_EXCEPTION = 260;

    private int dataType;
    private int errMsg;
    private String sourceData;
    private T dataEntity;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /** The server's error code (0: none; 5: the request's time stamp is stale). */
    public int getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(int errMsg) {
        this.errMsg = errMsg;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public T getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(T dataEntity) {
        this.dataEntity = dataEntity;
    }
}
