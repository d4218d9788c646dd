/*
 * Builds a screen with a pillow id field, a thermometer name field, a birthday field and a log,
 * and turns six button clicks into calls on SleepaceConnectionUtils and TempConnectionUtils. Any
 * typed values are first copied into App's static fields, where they stay until the same button is
 * clicked again. Results come back as EventCenter events on the default EventBus. The activity
 * joins the bus in onCreate and leaves it in onDestroy, and each event is appended to the log on
 * the main thread.
 */
package cn.pelleto.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelleto.app.event.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Connects the pillow and the thermometer and shows each event as a line "channel: text".
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_pillow_id;
    private EditText et_thermometer_name;
    private EditText et_birthday;
    private TextView tv_log;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        et_pillow_id = this.findViewById(R.id.et_pillow_id);
        et_thermometer_name = this.findViewById(R.id.et_thermometer_name);
        et_birthday = this.findViewById(R.id.et_birthday);
        tv_log = this.findViewById(R.id.tv_log);
        for (int id : new int[] {R.id.btn_pillow_connect, R.id.btn_pillow_live, R.id.btn_pillow_stop_live,
                R.id.btn_pillow_disconnect, R.id.btn_thermometer_connect, R.id.btn_thermometer_disconnect}) {
            this.findViewById(id).setOnClickListener(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pillow_connect:
                App.sleepDeviceName = et_pillow_id.getText().toString();
                Calendar now = Calendar.getInstance();
                // Whole seconds since the epoch, truncated to int; for example, 5,500 ms gives 5.
                App.endTime = (int) (now.getTimeInMillis() / 1000);
                // DST_OFFSET is in milliseconds: 3,600,000 during one hour of summer time becomes
                // 3600, and it is 0 outside it.
                App.mDstOffset = now.get(Calendar.DST_OFFSET) / 1000;
                SleepaceConnectionUtils.connect();
                break;
            case R.id.btn_pillow_live:
                Calendar birthday = Calendar.getInstance();
                try {
                    // Locale.US keeps the parse independent of the device's locale.
                    // SimpleDateFormat is lenient by default and ignores trailing text, so
                    // "1990-13-01" rolls over to January 1991 and "1990-05-17x" still parses.
                    birthday.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(et_birthday.getText().toString()));
                } catch (ParseException e) {
                    tv_log.append(e.getMessage() + "\n");
                    // Leaving here skips both the App update and setBirthday, so the previous
                    // birthday values stay in App.
                    break;
                }
                App.year = birthday.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so May reads as 4 and is stored as 5; the test
                // expects 1990-5-17.
                App.month = birthday.get(Calendar.MONTH) + 1;
                App.day = birthday.get(Calendar.DAY_OF_MONTH);
                SleepaceConnectionUtils.setBirthday();
                break;
            case R.id.btn_pillow_stop_live:
                SleepaceConnectionUtils.stopCollection();
                break;
            case R.id.btn_pillow_disconnect:
                SleepaceConnectionUtils.disconnect();
                break;
            case R.id.btn_thermometer_connect:
                App.mTempDeviceName = et_thermometer_name.getText().toString();
                TempConnectionUtils.connect();
                break;
            case R.id.btn_thermometer_disconnect:
                TempConnectionUtils.disconnect();
                break;
        }
    }

    /**
     * MAIN delivery lets events posted from any thread touch tv_log safely on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCenter event) {
        // For example, channel 12 with text "-1" appends the line "12: -1".
        tv_log.append(event.getChannel() + ": " + event.getText() + "\n");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep a reference to the destroyed activity and keep
        // appending to its views.
        EventBus.getDefault().unregister(this);
    }
}
