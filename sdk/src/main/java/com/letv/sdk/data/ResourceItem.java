/*
 * Resource server entry; the constructor sets ip and value and leaves label null.
 */
package com.letv.sdk.data;

public class ResourceItem {

    public String ip;
    public String label;
    public String value;

    public ResourceItem(String ip, String value) {
        this.ip = ip;
        this.value = value;
    }
}
