/*
 * Pairs a request method name with the JSON payload to submit for it; both are plain strings and
 * neither is checked.
 */
package com.dk.qingdaobus.bean;

public class QueueTask {
    private String Action;// 提交请求的方法
    private String Data;// 提交给服务器的json数据

    /**
     * Leaves both fields null until the setters are called.
     */
    public QueueTask() {
    }

    public QueueTask(String action, String data) {
        super();
        Action = action;
        Data = data;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
