/*
 * System section of the init data: an address string and the server time.
 */
package com.letv.sdk.data;

public class System_info {
    public String avops_addr;
    public long server_time;
}
