/*
 * Stores analytics events in one SQLite table and reads, counts and deletes them, each stored row
 * carrying its JSON payload in the event_data column. A single instance is shared process-wide,
 * and every instance method is synchronized on it, so calls run one at a time. Each method opens
 * the database through DBHelper, does one query or statement and closes the database before
 * returning. Batches are taken oldest first by id, so findEventsByCount followed by
 * delEventByCount with the same count drops the rows that were read, and the age-based methods use
 * a cutoff of dates days before the value from TimeUtils.getZeroTime. tableIsExists is a static
 * helper that works on any open database handle.
 */
package com.ck.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ck.sdk.bean.CkEventBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CkEventDaoDbImpl implements CkEventBeanDao {


    /**
     * Created on the first getInstance call; the context passed on later calls is ignored.
     */
    private static CkEventBeanDao sInstance;
    private static final String TAG = CkEventDaoDbImpl.class.getSimpleName();
    private DBHelper mDbHelper;
    private SQLiteDatabase mSqliteDatabase;
    /**
     * The %s is filled with the table name after any single quotes in it are doubled.
     */
    private static final String TABLE_IS_EXITS_SQL = "select count(*) as c from Sqlite_master  where type ='table' and name ='%s'";

    /**
     * 删除数据时间的周期 单位 天 ，单位天
     */
    public static int dates = 7;


    private CkEventDaoDbImpl(Context context) {
        mDbHelper = DBHelper.getInstance(context);
    }

    public static synchronized CkEventBeanDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CkEventDaoDbImpl(context);
        }
        return sInstance;
    }


    /**
     * 查询所有事件
     *
     * @return
     */
    @Override
    public synchronized JSONArray findAllEvents() {

        // This method, finEventCountByTime and addCkEvent keep the handle in the shared field,
        // while the other methods use a local variable of the same name; synchronization keeps
        // these uses from overlapping.
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
            LogUtil.iT(TAG, "findAllEvents 方法 mSqliteDatabase 为空");
            return null;
        }
        String sql = "select * from " + DBHelper.CK_EVENT_TABLE_NAME;

        Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);

        JSONArray jsonArray = new JSONArray();
        while (mCursor.moveToNext()) {
            // event_data is read here as a JSON string, the same way findEventsByCount reads it.
            String eventData = mCursor.getString(mCursor.getColumnIndex("event_data"));
            try {
                // A row whose payload does not parse is skipped after logging, so the array can
                // hold fewer entries than the table has rows.
                jsonArray.put(new JSONObject(eventData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mCursor.close();

        // The database is closed after every call, so the next method reopens it through the
        // helper.
        mSqliteDatabase.close();

        return jsonArray;
    }


    /**
     * 根据个数查询事件
     *
     * @param count
     */
    @Override
    public synchronized JSONArray findEventsByCount(int count) {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
            LogUtil.iT(TAG, "findEventsByCount 方法 mSqliteDatabase 为空");
            return null;
        }

        // The count is concatenated into the SQL and rows come back in ascending id, so count 50
        // returns at most the 50 lowest ids.
        String sql = "select  * from " + DBHelper.CK_EVENT_TABLE_NAME + " order by id limit  " + count;
        LogUtil.iT("findEventsByCount>>sql==", sql);
        Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);
        JSONArray jsonArray = new JSONArray();
        while (mCursor.moveToNext()) {
            String eventData = mCursor.getString(mCursor.getColumnIndex("event_data"));
            try {
                JSONObject object = new JSONObject(eventData);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mCursor.close();

        mSqliteDatabase.close();


        return jsonArray;
    }


    /**
     * 查询指定时间之前的事件个数
     *
     * @return
     */
    @Override
    public synchronized int finEventCountByTime() {

        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
            LogUtil.iT(TAG, "finEventCountByTime 方法 mSqliteDatabase 为空");
            return 0;
        }
        //获取每天的0点0分0秒
        long timeWeekAgo = TimeUtils.getZeroTime() - dates * 24 * 3600 * 1000;
        // With dates = 7 the product is 604,800,000 ms, about a week, computed in int arithmetic.
        // Only rows whose occur_time is strictly below the cutoff are counted, so occur_time must
        // be stored in the same millisecond scale.
        String sql = "select count(id) from " + DBHelper.CK_EVENT_TABLE_NAME + " where " + "occur_time" + " <" + timeWeekAgo;

        Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);

        int countResult = 0;
        // count always yields one row; the 0 default covers only an empty cursor.
        if (mCursor.moveToFirst()) {
            countResult = mCursor.getInt(0);
        }

        mCursor.close();

        mSqliteDatabase.close();

        return countResult;
    }

    /**
     * 删除所有事件
     */
    @Override
    public synchronized void delAllCkEvent() {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
            LogUtil.iT(TAG, "delAllCkEvent 方法 mSqliteDatabase 为空");
            return;
        }
        String sql = String.format("delete from %s", DBHelper.CK_EVENT_TABLE_NAME);
        mSqliteDatabase.execSQL(sql);

        mSqliteDatabase.close();
    }


    /**
     * 根据具体个数删除事件
     *
     * @param count 删除个数
     */
    @Override
    public synchronized void delEventByCount(int count) {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
            LogUtil.iT(TAG, "delEventByCount 方法 mSqliteDatabase 为空");
            return;
        }
        // Removes the same lowest-id rows that findEventsByCount returns for that count, provided
        // the table did not change between the two calls.
        String sql = "delete  from " + DBHelper.CK_EVENT_TABLE_NAME
                + " where id  in(select  id from " + DBHelper.CK_EVENT_TABLE_NAME + " order by id limit " + count + ")";
        mSqliteDatabase.execSQL(sql);

        mSqliteDatabase.close();
    }


    /**
     * 根据指定时间周期删除事件
     */
    @Override
    public synchronized int delOldEvent() {

        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
            LogUtil.iT(TAG, "delOldEvent 方法 mSqliteDatabase 为空");
            return 0;
        }
        //获取每天的0点0分0秒
        long timeWeekAgo = TimeUtils.getZeroTime() - dates * 24 * 3600 * 1000;
        //下面的两句话是删除所有小于  timeWeekAgo 的数据
        String selectSql = "select sid from " + DBHelper.CK_EVENT_TABLE_NAME + " where " + "occur_time" + " <" + timeWeekAgo;
        // Deletion goes by sid rather than by row: every row sharing a sid with any row older than
        // the cutoff is removed, including rows newer than the cutoff.
        String sql = "delete  from " + DBHelper.CK_EVENT_TABLE_NAME + " where sid  in(" + selectSql + ")";
        LogUtil.iT("delEventBySid  >>  sql===", sql);
        mSqliteDatabase.execSQL(sql);

        mSqliteDatabase.close();
        // 1 means only that the statement ran; it is not the number of deleted rows.
        return 1;
    }

    /**
     * 添加事件
     *
     * @param ckEventBean
     */
    @Override
    public synchronized void addCkEvent(CkEventBean ckEventBean) {

        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase == null || !mSqliteDatabase.isOpen()) {
            LogUtil.iT(TAG, "addCkEvent 方法 mSqliteDatabase 为空");
            return;
        }

        ContentValues values = new ContentValues();
        // The four columns come straight from the bean; the id column is not set here and is left
        // to the table.
        values.put("sid", ckEventBean.sid);
        values.put("sid_index", ckEventBean.sid_index);
        values.put("occur_time", ckEventBean.occur_time);
        values.put("event_data", ckEventBean.event_data);

        LogUtil.iT("插入的event_data", ckEventBean.event_data);

        mSqliteDatabase.insert(DBHelper.CK_EVENT_TABLE_NAME, null, values);

        mSqliteDatabase.close();
    }


    /**
     * 判断表是否存在
     *
     * @param db
     * @param tableName 表名
     * @return true表存在
     */

    public static boolean tableIsExists(SQLiteDatabase db, String tableName) {
        boolean result = false;
        // A null name returns false without touching the database.
        if (tableName == null) {
            return false;
        }

        // 表名中的单引号需转义,防止SQL注入
        String sql = String.format(TABLE_IS_EXITS_SQL, tableName.replace("'", "''"));
        LogUtil.iT("tableIsExists>>sql", sql);
        Cursor cursor = null;

        try {
            // Any exception from the query is swallowed and leaves the result false, so a failed
            // query looks like a missing table.
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
        } finally {
            /**
             * 如果cursor不为空的话,关闭结果集
             */
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 创建事件表
     *
     * @param dbHelper
     * @param db
     * @return
     */
    private SQLiteDatabase createEventTable(DBHelper dbHelper, SQLiteDatabase db) {
        // A closed handle is replaced by a fresh readable one before the create statement runs,
        // and the handle returned is already closed.
        if (!db.isOpen()) {
            db = dbHelper.getReadableDatabase();
        }
        db.execSQL(DBHelper.CREATE_CK_EVENT_TABLE_SQL);
        db.close();
        return db;
    }


}
