/*
 * Consumes database tasks in an endless loop. It blocks on MyApplication.mQueue, which
 * PutDBQueueTask fills, and dispatches each QueueTask by its action string. Only "loadIdeaType" is
 * handled: it replaces the Typeentry table with the parsed JSON list. Being interrupted while
 * waiting is the only way out of the loop; an exception from a task is printed and the loop goes
 * on.
 */
package com.dk.qingdaobus.task;

import android.content.Context;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.QueueTask;
import com.dk.qingdaobus.bean.dbmodel.Typeentry;
import com.dk.qingdaobus.global.MyApplication;
import com.dk.qingdaobus.util.DbUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 队列异步执行数据库任务：不断从任务队列取任务，在后台线程写数据库
 */
public class DBQueueTask implements Runnable {
    private Context mContext;

    public DBQueueTask(Context context) {
        // Keeping the application context means the long-running loop does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        while (true) {
            QueueTask task;
            try {
                // take() blocks until a task is available, and its interrupt ends run().
                task = MyApplication.getInstance().mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                // Actions other than "loadIdeaType" are dropped silently. A null action throws on
                // the switch and is caught below.
                switch (task.getAction()) {
                    case "loadIdeaType":
                        saveTypeEntry(task.getData());
                        break;
                }
            } catch (Exception e) {
                // Catching everything keeps one bad task from stopping the consumer for all later
                // tasks.
                e.printStackTrace();
            }
        }
    }

    /**
     * 用 Query_GetTypeEntry 返回的字典替换本地的 Typeentry 表，并把更新日期记为今天
     */
    private void saveTypeEntry(String json) throws Exception {
        // The anonymous TypeToken keeps the List<Typeentry> element type that Gson needs in order
        // to build Typeentry objects.
        List<Typeentry> list = new Gson().fromJson(json, new TypeToken<List<Typeentry>>() {
        }.getType());
        // Gson returns null for empty input or the JSON literal null, and in that case the table
        // is left untouched.
        if (list == null) return;
        // One date string is computed once and stamped on every row in the batch.
        String today = new SimpleDateFormat(mContext.getString(R.string.date_yyyy_MM_dd), Locale.getDefault()).format(new Date());
        for (Typeentry typeentry : list) {
            typeentry.setUpdateTime(today);
        }
        // The whole table is replaced, so any row missing from the new list disappears.
        DbUtil.getInstance().getDbManager().delete(Typeentry.class);
        DbUtil.getInstance().getDbManager().save(list);
    }
}
