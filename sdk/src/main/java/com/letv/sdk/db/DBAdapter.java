/*
 * Singleton access layer over the SQLite channel and program tables that DBHelper defines.
 * instance() builds the adapter and opens a writable database once, and the other methods then
 * share that single db handle. Callers therefore go through instance() rather than the package
 * constructor, and after close() the next instance() opens afresh. Channel lists are replaced
 * wholesale and read back in stored order. Guide rows are appended per channel and date, queried
 * by id or by channel and date, and rows older than six days are pruned by deleteOutEpg.
 */
package com.letv.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.letv.sdk.common.Utils;
import com.letv.sdk.data.Channel;
import com.letv.sdk.data.Epg;
import com.letv.sdk.data.EpgResponse;
import com.letv.sdk.data.Program;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DBAdapter {


    /**
     * adapter 单实例
     */
    private static DBAdapter adapterInstance;

    /**
     * dbHelper creates or upgrades the schema. db is the open handle that every query uses, and it
     * stays null until openWriteable or openReadable runs.
     */
    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;

    /**
     * Opens nothing, so db is null until one of the open methods is called; instance() does that
     * immediately after construction.
     */
    DBAdapter(Context ctx) {
        this.context = ctx;
        dbHelper = new DBHelper(context);

    }

    /**
     * Synchronized so that concurrent first calls create only one adapter. The context from the
     * first call is kept, and later contexts are ignored until close() clears the instance. Throws
     * SQLException if the database cannot be opened.
     */
    public static synchronized DBAdapter instance(Context ctx)
            throws SQLException {
        if (null == adapterInstance) {
            adapterInstance = new DBAdapter(ctx);
            adapterInstance.openWriteable();
        }

        return adapterInstance;
    }

    public void openWriteable() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    public void openReadable() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    /**
     * After this, dbHelper is null, so openWriteable and openReadable can no longer be called on
     * this adapter; the next instance() call opens a new one.
     */
    public void close() {
        // SQLiteOpenHelper.close() closes the database it opened, so the db handle of this adapter
        // must not be used after this.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        // The static reference is cleared even when dbHelper was already null, so a second close()
        // only clears it again.
        adapterInstance = null;
    }

    /**
     * Replaces the whole channel table with the given list. A null list leaves the table as it is,
     * while an empty list leaves it empty.
     */
    public void insertChannel(List<Channel> channels) {
        if (null != channels) {
            // Old rows are removed first so that keys restart at 0 and no channel from a previous
            // list survives.
            db.delete(DBHelper.CHANNEL_TABLE, null, null);

            db.beginTransaction();
            ContentValues values = null;
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                values = new ContentValues();
                // The list index becomes both the text primary key and the integer date sort
                // column. For example, the third channel gets _id "2" and date 2. The incoming
                // channel.id is not stored, so getChannelList reports positions as ids.
                values.put(DBHelper.CHANNEL_KEY, "" + i);
                values.put(DBHelper.CHANNEL_ENGLISH_NAME, channel.english_name);
                values.put(DBHelper.CHANNEL_CHINESE_NAME, channel.chinese_name);
                values.put(DBHelper.CHANNEL_ICON, channel.icon);
                values.put(DBHelper.CHANNEL_FAVORTIE, channel.isFavortie);
                values.put(DBHelper.CHANNEL_LIVE_URL, channel.live_url);
                values.put(DBHelper.CHANNEL_VOD_URL, channel.vod_url);
                values.put(DBHelper.CHANNEL_EPG_URL, channel.epg_url);
                values.put(DBHelper.CHANNEL_PICTURE_URL, channel.picture_url);
                values.put(DBHelper.CHANNEL_PICSHOT_URL, channel.picshot_url);
                values.put(DBHelper.CHANNEL_PIC_LIVE_URL, channel.picture);
                values.put(DBHelper.CHANNEL_TAG, channel.tag);
                values.put(DBHelper.CHANNEL_DATE, i);

                db.insert(DBHelper.CHANNEL_TABLE, null, values);
            }

            // Marking success before endTransaction is what makes it commit; without this call,
            // all inserts in the loop would be rolled back.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Returns all stored channels sorted by the date column, which is the order the last
     * insertChannel received them, or an empty list when the table is empty. id is filled from
     * _id, while isFavortie and position stay 0.
     */
    public ArrayList<Channel> getChannelList() {
        String sql = "select * from " + DBHelper.CHANNEL_TABLE + " order by "
                + DBHelper.CHANNEL_DATE + " asc";
        Cursor rawQuery = db.rawQuery(sql, null);

        ArrayList<Channel> channelList = new ArrayList<Channel>();
        while (rawQuery.moveToNext()) {
            Channel channel = new Channel();
            channel.english_name = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_ENGLISH_NAME));
            channel.chinese_name = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_CHINESE_NAME));
            channel.icon = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_ICON));
            channel.live_url = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_LIVE_URL));
            channel.vod_url = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_VOD_URL));
            channel.epg_url = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_EPG_URL));
            channel.picture_url = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_PICTURE_URL));
            channel.picshot_url = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_PICSHOT_URL));
            channel.picture = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_PIC_LIVE_URL));

            channel.tag = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_TAG));

            channel.id = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_KEY));
            channelList.add(channel);
        }
        rawQuery.close();

        return channelList;
    }

    /**
     * Looks up a channel by English name through a bound parameter. If several rows match, the
     * loop keeps overwriting, so the row with the highest date wins. Returns null when nothing
     * matches.
     */
    public Channel getChannel(String englishName) {
        String sql = "select * from " + DBHelper.CHANNEL_TABLE + " where "
                + DBHelper.CHANNEL_ENGLISH_NAME + " = ? order by "
                + DBHelper.CHANNEL_DATE + " asc";
        // String.valueOf turns a null name into the text "null", so a null argument matches a
        // channel literally named that instead of raising an error.
        Cursor rawQuery = db.rawQuery(sql, new String[]{String.valueOf(englishName)});

        Channel channel = null;
        while (rawQuery.moveToNext()) {
            channel = new Channel();
            channel.english_name = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_ENGLISH_NAME));
            channel.chinese_name = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_CHINESE_NAME));
            channel.icon = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_ICON));
            channel.live_url = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_LIVE_URL));
            channel.vod_url = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_VOD_URL));
            channel.epg_url = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_EPG_URL));
            channel.picture_url = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_PICTURE_URL));
            channel.picshot_url = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_PICSHOT_URL));
            channel.picture = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_PIC_LIVE_URL));
            channel.tag = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_TAG));
            channel.id = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_KEY));
        }
        rawQuery.close();
        return channel;
    }

    /**
     * Returns the _id of the matching channel (the last one in date order when names repeat), or
     * an empty string when none match.
     */
    public String getChannelId(String englishName) {
        String sql = "select " + DBHelper.CHANNEL_KEY + " from "
                + DBHelper.CHANNEL_TABLE + " where "
                + DBHelper.CHANNEL_ENGLISH_NAME + " = ? order by "
                + DBHelper.CHANNEL_DATE + " asc";
        Cursor rawQuery = db.rawQuery(sql, new String[]{String.valueOf(englishName)});

        String id = "";
        while (rawQuery.moveToNext()) {
            id = rawQuery.getString(rawQuery
                    .getColumnIndex(DBHelper.CHANNEL_KEY));
        }
        rawQuery.close();
        return id;
    }

    /**
     * Fetches the program row whose autoincrement _id equals id, filling only channel, title,
     * start and end. Returns null if no such row exists. Because _id is the primary key, at most
     * one row matches.
     */
    public Program getDayEpg(String id) {

        Cursor mCursor = db.query(DBHelper.PROGRAM_TABLE, null,
                DBHelper.PROGRAM_KEY + "=?", new String[]{String.valueOf(id)}, null,
                null, null);
        Program program = null;
        while (mCursor.moveToNext()) {
            program = new Program();
            program.channel = mCursor.getString(mCursor
                    .getColumnIndex(DBHelper.CHANNEL_ENGLISH_NAME));
            program.title = mCursor.getString(mCursor
                    .getColumnIndex(DBHelper.PROGRAM_TITLE));
            program.start_time = mCursor.getLong(mCursor
                    .getColumnIndex(DBHelper.PROGRAM_START));
            program.end_time = mCursor.getLong(mCursor
                    .getColumnIndex(DBHelper.PROGRAM_END));

        }
        mCursor.close();

        return program;

    }

    /**
     * Returns all program rows for one channel English name and date string, or an empty list when
     * none match. No ordering is requested, so the list follows SQLite's row order. replay, is_cfm
     * and describe stay unset.
     */
    public List<Program> getDayEpg(String channel, String date) {


        Cursor mCursor = db.query(DBHelper.PROGRAM_TABLE, null,
                DBHelper.CHANNEL_ENGLISH_NAME + "= ? and "
                        + DBHelper.PROGRAM_DATE + " = ?",
                new String[]{String.valueOf(channel), String.valueOf(date)}, null,
                null, null);
        List<Program> plist = new ArrayList<Program>();
        Program program = null;
        while (mCursor.moveToNext()) {
            program = new Program();
            program.title = mCursor.getString(mCursor
                    .getColumnIndex(DBHelper.PROGRAM_TITLE));
            program.start_time = mCursor.getLong(mCursor
                    .getColumnIndex(DBHelper.PROGRAM_START));
            program.end_time = mCursor.getLong(mCursor
                    .getColumnIndex(DBHelper.PROGRAM_END));
            program.column = mCursor.getString(mCursor
                    .getColumnIndex(DBHelper.PROGRAM_COLUMN));
            program.id = mCursor.getString(mCursor
                    .getColumnIndex(DBHelper.PROGRAM_KEY));
            program.channel = mCursor.getString(mCursor
                    .getColumnIndex(DBHelper.CHANNEL_ENGLISH_NAME));
            plist.add(program);

        }
        mCursor.close();

        return plist;
    }

    /**
     * Deletes program rows whose date string sorts before the day six days ago. For example, on
     * the 10th, rows dated the 3rd and earlier go, and rows from the 4th onward stay. The
     * comparison is on text, so the epg.date values stored by insertEpg must use the same format
     * as Utils.DATE_FORMAT.
     */
    public void deleteOutEpg() {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -6);

        db.delete(DBHelper.PROGRAM_TABLE, DBHelper.PROGRAM_DATE + "<'"
                + Utils.DATE_FORMAT.format(calendar.getTime()) + "'", null);
    }

    /**
     * Appends one day's programs for a channel in a single transaction. Existing rows are kept, so
     * inserting the same day twice stores each program twice. A null response does nothing, but
     * the response's epg must be non-null.
     */
    public void insertEpg(EpgResponse epgResponse) {
        if (null != epgResponse) {
            Epg epg = epgResponse.epg;

            db.beginTransaction();
            ContentValues values = null;

            if (null != epg.program) {
                for (Program program : epg.program) {
                    values = new ContentValues();
                    values.put(DBHelper.CHANNEL_ENGLISH_NAME,
                            epgResponse.channel);
                    // Each row gets the epg's date rather than a per-program date; this is the
                    // value that getDayEpg and deleteOutEpg filter on.
                    values.put(DBHelper.PROGRAM_DATE, epg.date);
                    values.put(DBHelper.PROGRAM_TITLE, program.title);
                    // Program id is not written; the autoincrement _id takes its place, and
                    // getDayEpg(String) looks rows up by that generated id.
                    values.put(DBHelper.PROGRAM_START, program.start_time);
                    values.put(DBHelper.PROGRAM_END, program.end_time);
                    values.put(DBHelper.PROGRAM_COLUMN, program.column);
                    db.insert(DBHelper.PROGRAM_TABLE, null, values);
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
}
