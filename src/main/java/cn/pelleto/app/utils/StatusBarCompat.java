/*
 * Lets the given activity's content extend under a transparent status bar.
 */
package cn.pelleto.app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays an activity out behind a transparent status bar.
 */
public class StatusBarCompat {

    private Activity mActivity;

    public StatusBarCompat(Activity activity) {
        mActivity = activity;
    }

    public void setImmersionBar() {
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN draws content beneath the status bar, and LAYOUT_STABLE keeps the
        // insets fixed. setStatusBarColor only takes effect together with the flag added above.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
