/*
 * Wraps an action and its data in a QueueTask and puts it on MyApplication.mQueue for DBQueueTask
 * to run. The action has to be one that DBQueueTask handles, such as "loadIdeaType".
 */
package com.dk.qingdaobus.task;

import android.content.Context;

import com.dk.qingdaobus.bean.QueueTask;
import com.dk.qingdaobus.global.MyApplication;

/**
 * 把一个数据库任务放入任务队列，由 DBQueueTask 取出执行
 */
public class PutDBQueueTask implements Runnable {
    private String mAction;
    private String mData;

    public PutDBQueueTask(Context context, String action, String data) {
        mAction = action;
        mData = data;
    }

    @Override
    public void run() {
        try {
            // 队列满时等待
            MyApplication.getInstance().mQueue.put(new QueueTask(mAction, mData));
        } catch (InterruptedException e) {
            // If the thread is interrupted while waiting for space, the task is dropped after the
            // stack trace is printed.
            e.printStackTrace();
        }
    }
}
