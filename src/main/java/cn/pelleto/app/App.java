package cn.pelleto.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context and the settings that MainActivity hands to the device utils.
 */
public class App extends Application {

    private static Context mContext;

    public static String sleepDeviceName = "";
    public static String mTempDeviceName = "";
    public static int year;
    public static int month;
    public static int day;
    public static int endTime;
    public static int sex;
    public static int mUserId;
    public static int mDstOffset;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }
}
