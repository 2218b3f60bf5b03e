package com.dralavo.commonutil.fileloader;

import android.os.Handler;
import android.os.Looper;

public enum FileLoader
{

    INSTANCE;

    private Handler handler;

    FileLoader()
    {
        // Handler on the main looper, so anything posted through it runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        new TaskScheduler(handler);
    }

}
