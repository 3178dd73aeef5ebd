/*
 * The message database: msg_config (one row per push type, seeded on creation from the shipped
 * assets file msgconfig.json) and message (the messages pulled from the app server). Open it,
 * query, then close it.
 */
package com.peldelia.emp.client.core.component.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.uitl.FileUtil;

import java.nio.charset.StandardCharsets;

public class DBAdapter {

    /**
     * SQLiteOpenHelper runs onCreate only when this database file does not exist yet. The seed
     * from msgconfig.json is therefore read once, not on each open.
     */
    private static final String DATABASE_NAME = "emp_msg.db";
    private static final int DATABASE_VERSION = 1;
    private static final String CONFIG_FILE = "msgconfig.json";

    private final Context context;
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new helper. Queries need open first, because db stays null until then.
     */
    public DBAdapter open() {
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper also closes the database that open obtained from it.
     */
    public void close() {
        helper.close();
    }

    /**
     * Returns the row for type, or null when none matches. Type is the primary key, so at most one
     * row can exist.
     */
    public MsgConfig getOneConfig(String type) {
        Cursor c = db.rawQuery("SELECT appId, url, notifyType FROM msg_config WHERE type=? LIMIT 1",
                new String[]{type});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            MsgConfig config = new MsgConfig();
            // The column indexes follow the SELECT list: 0 is appId, 1 is url, 2 is notifyType.
            config.setAppId(c.getString(0));
            config.setUrl(c.getString(1));
            config.setNotifyType(c.getString(2));
            return config;
        } finally {
            c.close();
        }
    }

    /**
     * A stored message is identified by the pair of msgId and tokenId. The same msgId stored for a
     * different tokenId still counts as absent.
     */
    public boolean checkExist(MsgInfo msgInfo) {
        Cursor c = db.rawQuery("SELECT 1 FROM message WHERE msgId=? AND tokenId=? LIMIT 1",
                new String[]{msgInfo.getMsgId(), msgInfo.getTokenId()});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Checks nothing for duplicates, and checkExist is the separate test. Returns the new row id,
     * or -1 when SQLite rejects the insert.
     */
    public long insert(MsgInfo msgInfo) {
        ContentValues values = new ContentValues();
        values.put("msgId", msgInfo.getMsgId());
        values.put("type", msgInfo.getType());
        values.put("alertMsg", msgInfo.getAlertMsg());
        values.put("msg", msgInfo.getMsg());
        values.put("rcvTime", msgInfo.getRcvTime());
        values.put("tokenId", msgInfo.getTokenId());
        return db.insert("message", null, values);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE msg_config (type TEXT PRIMARY KEY, appId TEXT, url TEXT, notifyType TEXT)");
            // _id is AUTOINCREMENT, so ids of deleted rows are not reused.
            db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, type TEXT,"
                    + " alertMsg TEXT, msg TEXT, rcvTime TEXT, tokenId TEXT)");
            // Each array element in the assets file becomes one msg_config row. A repeated type
            // breaks the primary key, so insert returns -1 and that entry is skipped.
            JSONArray configs = JSONArray.parseArray(new String(FileUtil.read(FileUtil.ASSETS + CONFIG_FILE), StandardCharsets.UTF_8));
            for (int i = 0; i < configs.size(); i++) {
                JSONObject config = configs.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("type", config.getString("type"));
                values.put("appId", config.getString("appId"));
                values.put("url", config.getString("url"));
                values.put("notifyType", config.getString("notifyType"));
                db.insert("msg_config", null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
