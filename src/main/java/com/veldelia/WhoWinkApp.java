package com.veldelia;

import android.app.Application;
import android.content.Context;

public class WhoWinkApp extends Application {

    private static WhoWinkApp instance;

    public static WhoWinkApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }
}
