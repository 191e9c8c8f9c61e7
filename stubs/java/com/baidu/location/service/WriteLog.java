// Stand-in for the Baidu location demo's WriteLog (a log-file writer), which no registry serves.
// Logs go to Android's log instead, so init() has nothing to prepare.
package com.baidu.location.service;

public class WriteLog {
    private static final WriteLog INSTANCE = new WriteLog();

    private WriteLog() {
    }

    public static WriteLog getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
