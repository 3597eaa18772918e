/*
 * Defines the SQLite schema for the channel and program tables, and creates or resets it through
 * SQLiteOpenHelper. Column names are public constants shared with DBAdapter. Both tables have
 * columns named _id and date, and program rows carry english_name to link them to a channel. Any
 * version upgrade drops both tables and rebuilds them, so cached data is lost.
 */
package com.letv.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * 数据库名称
     */
    public static final String DATABASE_NAME = "letv_sdk_db";

    /**
     * 数据库版本
     */
    public static final int DATABASE_VERSION = 4;

    /**
     * 表操作
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    /**
     * With IF NOT EXISTS, running onCreate against a database whose tables already exist does not
     * fail.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";

    /**
     * 频道列表table
     */
    public static final String CHANNEL_TABLE = "channel";
    /**
     * 频道主键标识
     */
    public static final String CHANNEL_KEY = "_id";
    /**
     * 频道英文名称
     */
    public static final String CHANNEL_ENGLISH_NAME = "english_name";
    /**
     * 频道中文名称
     */
    public static final String CHANNEL_CHINESE_NAME = "chinese_name";
    /**
     * 频道icon
     */
    public static final String CHANNEL_ICON = "icon";
    /**
     * 直播播发地址
     */
    public static final String CHANNEL_LIVE_URL = "live_url";
    /**
     * 直点播地址
     */
    public static final String CHANNEL_VOD_URL = "vod_url";
    /**
     * epg地址
     */
    public static final String CHANNEL_EPG_URL = "epg_url";
    /**
     * 频道二维码地址
     */
    public static final String CHANNEL_PICTURE_URL = "picture_url";
    /**
     * 频道封面
     */
    public static final String CHANNEL_PICSHOT_URL = "picshot_url";
    /**
     * 频道图片地址
     */
    public static final String CHANNEL_PIC_LIVE_URL = "picture";

    /**
     * 频道排序序号，用以排序row
     */
    public static final String CHANNEL_DATE = "date";
    /**
     * 频道二维码tag标示
     */
    public static final String CHANNEL_TAG = "tag";

    /**
     * Favourite flag column. createChannel declares it text, so SQLite's text affinity stores the
     * integers that DBAdapter puts here as text.
     */
    public static final String CHANNEL_FAVORTIE = "isFavortie";

    /**
     * 节目单table
     */
    public static final String PROGRAM_TABLE = "program";
    /**
     * 节目单主键标示
     */
    public static final String PROGRAM_KEY = "_id";
    /**
     * 节目单单日标示
     */
    public static final String PROGRAM_DATE = "date";
    /**
     * 节目单标题
     */
    public static final String PROGRAM_TITLE = "title";
    /**
     * 节目单开始时间
     */
    public static final String PROGRAM_START = "start";
    /**
     * 节目单结束时间
     */
    public static final String PROGRAM_END = "end";
    /**
     * 是否是栏目表示
     */
    public static final String PROGRAM_COLUMN = "column";

    /**
     * With DATABASE_VERSION given, SQLiteOpenHelper calls onCreate when the database file is new,
     * and onUpgrade when the stored version is lower, both on first open.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createChannel());
        db.execSQL(createProgram());
    }

    private String createChannel() {
        StringBuilder sb = new StringBuilder();
        sb.append(CREATE_TABLE);
        sb.append(CHANNEL_TABLE);
        sb.append("(");
        // _id is text and receives the list index, so keys are strings such as "0" and "1".
        // Because insertChannel empties the table first, keys never collide.
        sb.append(CHANNEL_KEY).append(" text primary key ,");
        sb.append(CHANNEL_ENGLISH_NAME).append(" text ,");
        sb.append(CHANNEL_CHINESE_NAME).append(" text ,");
        sb.append(CHANNEL_ICON).append(" text ,");
        sb.append(CHANNEL_LIVE_URL).append(" text ,");
        sb.append(CHANNEL_VOD_URL).append(" text ,");
        sb.append(CHANNEL_EPG_URL).append(" text ,");
        sb.append(CHANNEL_PICTURE_URL).append(" text ,");
        sb.append(CHANNEL_PICSHOT_URL).append(" text ,");
        sb.append(CHANNEL_PIC_LIVE_URL).append(" text ,");
        sb.append(CHANNEL_TAG).append(" text ,");
        sb.append(CHANNEL_FAVORTIE).append(" text ,");

        // date is an integer, so order by sorts numerically: position 10 comes after 9, whereas a
        // text column would place it right after 1.
        sb.append(CHANNEL_DATE).append(" integer");
        sb.append(")");

        return sb.toString();
    }

    private String createProgram() {
        StringBuilder sb = new StringBuilder();
        sb.append(CREATE_TABLE);
        sb.append(PROGRAM_TABLE);
        sb.append("(");
        // An autoincrement integer _id gives each inserted program its own id, which
        // getDayEpg(String) looks up.
        sb.append(PROGRAM_KEY).append(" integer primary key autoincrement,");
        sb.append(PROGRAM_TITLE).append(" text ,");
        sb.append(PROGRAM_START).append(" integer ,");
        // date is text, and deleteOutEpg compares it as a string against a formatted cutoff, so
        // stored dates must use that same format.
        sb.append(PROGRAM_DATE).append(" text ,");
        sb.append(PROGRAM_COLUMN).append(" text ,");
        sb.append(PROGRAM_END).append(" integer ,");

        // english_name ties a program to its channel by name; the channel _id changes whenever the
        // channel list is reinserted.
        sb.append(CHANNEL_ENGLISH_NAME).append(" text");
        sb.append(")");

        return sb.toString();
    }


    /**
     * Drops both tables and recreates them, discarding cached channels and guide data. oldVersion
     * and newVersion are not consulted, so every upgrade step behaves the same way.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_TABLE + CHANNEL_TABLE);
        db.execSQL(DROP_TABLE + PROGRAM_TABLE);
        onCreate(db);
    }


}
