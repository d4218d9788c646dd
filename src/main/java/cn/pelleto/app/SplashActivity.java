/*
 * Shows the splash image and decides where the user goes next. The flat build flavor jumps
 * straight to MainActivity; otherwise a first launch reveals a four-page guide after one second,
 * and later launches continue after two seconds. The guide pages are ImageViews held in list and
 * fed to a ViewPager through pagerAdapter. tv_open, shown only on the last page, leads on to
 * MainActivity. mIsDestroy keeps the delayed runnables from switching views or navigating after
 * the activity is gone.
 */
package cn.pelleto.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelleto.app.utils.SPUtils;
import cn.pelleto.app.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private ImageView iv_splash;
    private FrameLayout fl_welcome;
    private ViewPager vp_welcome;
    private List<ImageView> list = new ArrayList<ImageView>();
    private TextView tv_open;
    /**
     * Set in onDestroy(); the delayed runnables posted by open() check it because they can fire
     * after the activity has finished.
     */
    private boolean mIsDestroy;
    private StatusBarCompat statusBarCompat;

    /**
     * The pages are the views themselves: instantiateItem adds list[position] and returns it as
     * the key, which is why isViewFromObject compares by identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }
    };
    /**
     * True once the guide is on screen; until then the back key is swallowed.
     */
    private boolean isGuide;


    @Override
    public void onBackPressed() {
        // While only the splash image shows, back does nothing, and the timed jump goes ahead.
        if(isGuide) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        statusBarCompat = new StatusBarCompat(this);
        statusBarCompat.setImmersionBar();
        iv_splash = this.findViewById(R.id.iv_splash);
        fl_welcome = this.findViewById(R.id.welcome_fl);
        vp_welcome = this.findViewById(R.id.welcome_vp);
        tv_open = this.findViewById(R.id.tv_open);
        if (BuildConfig.FLAVOR.equals("flat")) { //flat 渠道包跳过引导页
            gotoNextView();
        } else {
            initGuideView();
            open();
        }

        // Registered after the branch, so in the flat flavor it is set on an activity that is
        // already finishing.
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextView();
            }
        });
    }

    public void open() {
        // Defaults to true, so a fresh install counts as a first launch.
        boolean isFirst = SPUtils.getInstance().getBoolean("isFirst", true);

        if (isFirst) {
            iv_splash.postDelayed(new Runnable() {
                public void run() {
                    initGuide();
                    isGuide = true;
                    // Written after the delay together with isGuide, even when initGuide() skipped
                    // the view switch because the activity was destroyed.
                    SPUtils.getInstance().put("isFirst", false);
                }
            }, 1 * 1000);
        } else {
            iv_splash.postDelayed(new Runnable() {
                public void run() {
                    if (!mIsDestroy) {
                        gotoNextView();
                    }
                }
            }, 2 * 1000);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP plus finish() replaces this screen with MainActivity; synchronized
     * serialises the button click and the timed call.
     */
    private synchronized void gotoNextView() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    public void initGuide() {
        if (!mIsDestroy) {
            iv_splash.setVisibility(View.GONE);
            fl_welcome.setVisibility(View.VISIBLE);
        }
    }

    private void initGuideView() {

        for (int i = 0; i < 4; i++) {
            ImageView im = new ImageView(this);
            // Relies on guide_0 to guide_3 having consecutive resource ids, since each page adds i
            // to the first id.
            im.setImageResource(R.mipmap.guide_0 + i);
            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
            im.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            list.add(im);

        }
        vp_welcome.setAdapter(pagerAdapter);
        vp_welcome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Index 3 is the last of the four pages, so the open button shows only there.
                if (position == 3) {
                    tv_open.setVisibility(View.VISIBLE);
                } else {
                    tv_open.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDestroy = true;
    }

}
