// Stand-in for the statistics client: a default bit-rate entry of the status document.
package com.letv.datastatistics.entity;

public class Defaultbr {
    private final String low;
    private final String normal;
    private final String low_zh;

    public Defaultbr(String low, String normal, String low_zh) {
        this.low = low;
        this.normal = normal;
        this.low_zh = low_zh;
    }

    public String getLow() {
        return low;
    }

    public String getNormal() {
        return normal;
    }

    public String getLow_zh() {
        return low_zh;
    }
}
