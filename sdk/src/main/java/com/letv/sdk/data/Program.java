/*
 * Raw guide entry: id, title, long start and end times, column, channel, replay, is_cfm flag and
 * description.
 */
package com.letv.sdk.data;

public class Program {

    public String id;
    public String title;
    public long start_time;
    public long end_time;
    public String column;
    public String channel;

    public String replay;
    public int is_cfm;
    public String describe;
}
