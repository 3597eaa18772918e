/*
 * Turns stored channel data and EPG responses into Le* view objects and serializes them to
 * pretty-printed JSON with Gson. The channel path reads every channel from DBAdapter. The program
 * path copies the programs already attached to the response and looks up the channel id in the
 * database. The two JSON methods only wrap the object builders.
 */
package com.letv.sdk.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.letv.sdk.data.Channel;
import com.letv.sdk.data.EpgResponse;
import com.letv.sdk.data.LeChannel;
import com.letv.sdk.data.LeChannelList;
import com.letv.sdk.data.LeProgram;
import com.letv.sdk.data.LeProgramList;
import com.letv.sdk.data.Program;
import com.letv.sdk.db.DBAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataCast
{

    public static LeChannelList getLeChannelList(Context context)
    {
        List<Channel> listChannel = DBAdapter.instance(context).getChannelList();
        LeChannelList lcl = new LeChannelList();

        List<LeChannel> list = new ArrayList<LeChannel>();

        Channel c = null;
        for (Iterator<Channel> iterator = listChannel.iterator(); iterator.hasNext();)
        {
            c = iterator.next();
            // Fields are passed by position, so their order must match the LeChannel constructor's
            // parameters.
            LeChannel lc = new LeChannel(c.english_name, c.chinese_name, c.icon, c.live_url, c.vod_url, c.epg_url,
                    c.picture_url, c.picshot_url, c.picture, c.id, c.isFavortie, c.tag);
            list.add(lc);
        }
        lcl.channellist = list;
        return lcl;
    }

    public static String getLeChannelListJson(Context context)
    {
        LeChannelList lcl = getLeChannelList(context);
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(lcl);

    }

    public static LeProgramList getLeProgramList(EpgResponse epg, Context context)
    {
        LeProgramList lpl = new LeProgramList();

        List<LeProgram> list = new ArrayList<LeProgram>();

        // The id comes from the stored channels, looked up by the response's channel field, not
        // from the response itself.
        lpl.channelId = DBAdapter.instance(context).getChannelId(epg.channel);

        Program p = null;
        LeProgram lp = null;
        // Iterates epg.epg.program, which Tv replaces with the day's programs read back from the
        // database before calling.
        for (Iterator<Program> iterator = epg.epg.program.iterator(); iterator.hasNext();)
        {
            p = iterator.next();
            lp = new LeProgram(p.id, p.title, p.start_time, p.end_time, p.column, p.replay, p.is_cfm, p.describe);
            list.add(lp);
        }

        lpl.content = list;

        return lpl;
    }

    public static String getLeProgramListJson(EpgResponse epgResponse, Context context)
    {
        LeProgramList lpl = getLeProgramList(epgResponse, context);
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        return gson.toJson(lpl);
    }
}
