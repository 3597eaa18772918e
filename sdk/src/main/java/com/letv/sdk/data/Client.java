/*
 * Client software section of the init data: an update value and a URL.
 */
package com.letv.sdk.data;

public class Client {

    public String update;
    public String url;
}
