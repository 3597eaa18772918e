/*
 * Guide entry in the flat program format, converted from a Program's raw fields. Start and end
 * times are formatted through Utils. duration is end_time minus start_time as a decimal string, so
 * 1000 and 4600 give "3600". The column becomes category, while aid, vid and viewPic are set
 * empty.
 */
package com.letv.sdk.data;

import com.letv.sdk.common.Utils;

public class LeProgram {

    public String id = "";
    public String title;
    public String playTime;
    public String endTime;
    public String duration;

    public String aid;
    public String vid = "";
    public String programType;
    public String viewPic = "";
    public int isRecorder = 0;
    public int branchType = 0;
    public String category;

    public LeProgram(String id, String title, long start_time, long end_time,
                     String column, String replay, int is_cfm, String desc) {
        super();

        this.title = title;
        this.playTime = Utils.getStartTime(start_time);
        this.endTime = Utils.getEndTime(end_time);
        this.duration = (end_time - start_time) + "";

        this.aid = "";
        this.id = id;
        this.vid = "";

        this.programType = "0";
        this.isRecorder = 0;
        this.viewPic = "";
        this.branchType = 0;
        this.category = column;
    }
}
