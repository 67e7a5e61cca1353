// Stands in for mobile-ffmpeg's AsyncExecuteTask (not served): runs a command off the main thread and reports to the callback.
package com.arthenica.mobileffmpeg.util;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Config;

public class AsyncExecuteTask extends AsyncTask<String, Integer, Integer> {
    private final ExecuteCallback executeCallback;

    public AsyncExecuteTask(ExecuteCallback executeCallback) {
        this.executeCallback = executeCallback;
    }

    @Override
    protected Integer doInBackground(String... arguments) {
        return Config.execute(arguments);
    }

    @Override
    protected void onPostExecute(Integer returnCode) {
        if (executeCallback != null) {
            // The output is always empty here; the library passes the run's collected output.
            executeCallback.apply(returnCode, "");
        }
    }
}
