/*
 * Starts an AsyncTask on AsyncTask.SERIAL_EXECUTOR, so tasks queued through it run one after
 * another.
 */
package com.sollavex.multimedia.image.utils;

import android.os.AsyncTask;

public class SDK11 {

    public static <P> void executeOnThreadPool(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }
}
