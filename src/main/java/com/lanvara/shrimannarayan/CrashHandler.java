package com.lanvara.shrimannarayan;

import android.content.Context;
import android.os.Process;
import android.util.Log;

/**
 * Process-wide handler for uncaught exceptions: logs the exception with its stack trace, then ends
 * the app's process, as the platform's default handler would.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private final String packageName;

    public CrashHandler(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in " + packageName + " on thread " + thread.getName(),
                throwable);
        Process.killProcess(Process.myPid());
    }
}
