/*
 * Drives the launcher activity through Robolectric's paused main looper, so timed posts run only
 * when idle advances the clock. A first launch shows a four-page guide after one second, clears
 * the isFirst flag and opens MainActivity from a button on the last page. A later launch opens
 * MainActivity after exactly two seconds, and the flat flavor opens it at once.
 */
package cn.pelleto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.pelleto.app.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Starts the manifest's launcher activity, as the launcher does.
     */
    private SplashActivity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.pelleto.app");
        // asSubclass throws ClassCastException if the manifest's launcher is not SplashActivity or
        // a subclass of it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(SplashActivity.class), intent).setup().get();
    }

    private static void idle(long millis) {
        // Runs every delayed main-thread post that falls due within the given number of
        // milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertOpensMain(SplashActivity splash) {
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows that finish() followed the start of MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchShowsTheGuideThenOpensMain() throws Exception {
        SplashActivity splash = launch();
        View open = splash.findViewById(R.id.tv_open);
        // Pressing back while the splash is showing must not close the activity.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        idle(1000);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.welcome_fl).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.iv_splash).getVisibility());
        // The flag is cleared as soon as the guide appears, so the next launch takes the timed
        // path.
        assertFalse(SPUtils.getInstance().getBoolean("isFirst", true));
        ViewPager pager = splash.findViewById(R.id.welcome_vp);
        assertEquals(4, pager.getAdapter().getCount());
        // Only the last of the four pages, index 3, shows the open button.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, open.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        assertOpensMain(splash);
    }

    @Test
    public void laterLaunchOpensMainAfterTwoSeconds() throws Exception {
        // Stored before launch, so the activity reads false, as it would for a returning user.
        SPUtils.getInstance().put("isFirst", false);
        SplashActivity splash = launch();
        // Waiting 1999 ms and then 1 more pins the delay to exactly 2000 ms.
        idle(1999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1);
        assertEquals(View.GONE, splash.findViewById(R.id.welcome_fl).getVisibility());
        assertOpensMain(splash);
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tv_log).isShown());
    }

    /**
     * The flat build goes on at once (.ci/run runs this with -Dflavor=flat); others wait.
     */
    @Test
    public void flatBuildOpensMainAtOnce() throws Exception {
        SplashActivity splash = launch();
        // The check holds both ways: the flat flavor must already have started an activity, and
        // other flavors must not have. peek leaves the intent in place.
        assertEquals(BuildConfig.FLAVOR.equals("flat"), shadowOf(splash).peekNextStartedActivity() != null);
    }
}
