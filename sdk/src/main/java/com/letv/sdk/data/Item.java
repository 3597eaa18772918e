/*
 * Named entry with an out_date string, listed inside Service_info.Product.
 */
package com.letv.sdk.data;

public class Item {

    public String name;
    public String out_date;
}
