/*
 * Serializable lessee record: x and y positions as doubles, plus a URL.
 */
package com.letv.sdk.data;

import java.io.Serializable;

public class Lessee implements Serializable {

    private static final long serialVersionUID = -7650625784806788144L;
    public double position_x;
    public double position_y;
    public String lessee_url;

}
