package com.raldator.app;

import android.app.Application;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;

/**
 * The host's part: the preferences must have a Context before any activity is constructed, since
 * GetNameListActivity reads them in a field initialiser.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity of the process is created, which is what
        // makes this early enough.
        PreferenceUtil.init(this);
    }
}
