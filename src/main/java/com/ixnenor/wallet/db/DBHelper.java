/*
 * SQLiteOpenHelper for serviceinfo.db at schema version 6. On a fresh install the helper calls
 * onCreate, which runs createSql to build every table at once. On an older file it calls
 * onUpgrade, which runs updateDB to apply the steps chosen by oldVersion. Both paths add columns
 * with ALTER TABLE after the CREATE of the same table, so that order must be kept. A schema change
 * has to be added to both methods.
 */
package com.ixnenor.wallet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes the next open call onUpgrade with the stored version as oldVersion; the
     * new steps must go in both createSql and updateDB.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String DATABASE_NAME = "serviceinfo.db";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void createSql(SQLiteDatabase db) {
        // _id is the local autoincrement key; the separate id column is a plain integer with no
        // uniqueness rule.
        String sql = "CREATE TABLE IF NOT EXISTS yktnews(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER, title VARCHAR,text_abstract TEXT,image_url TEXT,tag VARCHAR,text_url TEXT,create_time VARCHAR," +
                "school_id VARCHAR)";
        db.execSQL(sql);
        String sql2 = "CREATE TABLE IF NOT EXISTS xfnews(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER, title VARCHAR,text_abstract TEXT,image_url TEXT,tag VARCHAR,text_url TEXT,create_time VARCHAR," +
                "school_id VARCHAR)";
        db.execSQL(sql2);

        // username is the primary key, so each username has at most one row; a plain insert of a
        // duplicate username fails.
        String sql_xiha = "CREATE TABLE IF NOT EXISTS xihapaystatus(username TEXT NOT NULL PRIMARY KEY, isIntro TEXT," +
                "isTreaty TEXT,isCertify TEXT,isIntroWd TEXT,other3 TEXT)";
        db.execSQL(sql_xiha);

        String sql_xfnews_new = "CREATE TABLE IF NOT EXISTS xfnews_new(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "push_message_time TEXT," +
                "push_type TEXT," +
                "message_type TEXT," +
                "busi_type TEXT,sub_busi_type TEXT," +
                "full_text_url TEXT," +
                "message_title TEXT," +
                "message_description TEXT," +
                "message_icon TEXT," +
                "message_content TEXT," +
                "other1 TEXT,other2 TEXT,other3 TEXT)";
        db.execSQL(sql_xfnews_new);
        // SQLite's ADD COLUMN throws if the column already exists. This is fine here because
        // onCreate runs only on a new file, where the table has just been created.
        String alter_xihapaystatus = "alter table xihapaystatus add column serviceReadCount INTEGER";
        db.execSQL(alter_xihapaystatus);
        String alter_xihapaystatus2 = "alter table xihapaystatus add column yktReadCount INTEGER";
        db.execSQL(alter_xihapaystatus2);


        // The CREATE must stay before any insert into banner_msg.
        String banner_msg = "CREATE TABLE IF NOT EXISTS banner_msg(" +
                "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "img_id TEXT," +
                "ad_img_url TEXT," +
                "ad_redirect_url TEXT," +
                "other1 TEXT,other2 TEXT)";

        db.execSQL(banner_msg);

        String alter_xihapaystatus_2 = "alter table xihapaystatus add column netAccount TEXT";
        db.execSQL(alter_xihapaystatus_2);
        String alter_xihapaystatus_4 = "alter table xihapaystatus add column other4 TEXT";
        db.execSQL(alter_xihapaystatus_4);
        String alter_xihapaystatus_5 = "alter table xihapaystatus add column other5 TEXT";
        db.execSQL(alter_xihapaystatus_5);
        String alter_xihapaystatus_6 = "alter table xihapaystatus add column other6 TEXT";
        db.execSQL(alter_xihapaystatus_6);


        // This runs after the yktnews CREATE, which must come first or the ALTER fails.
        String alter_yktnews_full_text_url = "alter table yktnews add column full_text_url TEXT";
        db.execSQL(alter_yktnews_full_text_url);
    }

    /**
     * The guards are cumulative, not else-if. For example, oldVersion 3 passes both guards and
     * runs both blocks, oldVersion 4 runs only the second block, and oldVersion 5 runs neither.
     */
    private void updateDB(SQLiteDatabase db, int oldVersion) {
        // This runs on every upgrade, whatever oldVersion is. SQLiteOpenHelper wraps onUpgrade in
        // a transaction, so if any statement throws, all of it rolls back and the stored version
        // stays old.
        String alter_yktnews_full_text_url = "alter table yktnews add column full_text_url TEXT";
        db.execSQL(alter_yktnews_full_text_url);
        // This block builds xihapaystatus before altering it; the ALTER statements depend on that
        // order.
        if (oldVersion <= 3) {
            String sql_xiha = "CREATE TABLE IF NOT EXISTS xihapaystatus(username TEXT NOT NULL PRIMARY KEY, isIntro TEXT," +
                    "isTreaty TEXT,isCertify TEXT,isIntroWd TEXT,other3 TEXT)";
            db.execSQL(sql_xiha);

            String sql_xfnews_new = "CREATE TABLE IF NOT EXISTS xfnews_new(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "push_message_time TEXT," +
                    "push_type TEXT," +
                    "message_type TEXT," +
                    "busi_type TEXT,sub_busi_type TEXT," +
                    "full_text_url TEXT," +
                    "message_title TEXT," +
                    "message_description TEXT," +
                    "message_icon TEXT," +
                    "message_content TEXT," +
                    "other1 TEXT,other2 TEXT,other3 TEXT)";
            db.execSQL(sql_xfnews_new);
            String alter_xihapaystatus = "alter table xihapaystatus add column serviceReadCount INTEGER";
            db.execSQL(alter_xihapaystatus);
            String alter_xihapaystatus2 = "alter table xihapaystatus add column yktReadCount INTEGER";
            db.execSQL(alter_xihapaystatus2);
        }
        if (oldVersion <= 4){
            String banner_msg = "CREATE TABLE IF NOT EXISTS banner_msg(" +
                    "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "ad_img_url TEXT," +
                    "ad_redirect_url TEXT," +
                    "redirect_url TEXT," +
                    "other1 TEXT,other2 TEXT)";

            db.execSQL(banner_msg);
            String alter_xihapaystatus_2 = "alter table xihapaystatus add column netAccount TEXT";
            db.execSQL(alter_xihapaystatus_2);
            String alter_xihapaystatus_4 = "alter table xihapaystatus add column other4 TEXT";
            db.execSQL(alter_xihapaystatus_4);
            String alter_xihapaystatus_5 = "alter table xihapaystatus add column other5 TEXT";
            db.execSQL(alter_xihapaystatus_5);
            String alter_xihapaystatus_6 = "alter table xihapaystatus add column other6 TEXT";
            db.execSQL(alter_xihapaystatus_6);
        }
    }

    /**
     * Called only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createSql(db);
    }

    /**
     * Called when the stored version is below DATABASE_VERSION; the steps to run are chosen from
     * oldVersion alone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateDB(db, oldVersion);
    }
}
