/*
 * Splash screen that shows the app version, fades the layout in from 30% opacity, and empties the
 * stored "result" entry. onStart sets the fallback target to LoginIn, then starts a worker thread.
 * That thread reads the locally saved user and pads the wait to one second. If the user exists,
 * the chat SDK reports a login and the saved timestamp is under three whole days old, it opens
 * MainActivity. Otherwise it opens LoginIn, first clearing the saved user when the session is too
 * old. The thread does nothing if the activity is already finishing.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.UserNew;
import com.garvaza.mercheat.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private TextView versionText;

    /**
     * Minimum time on screen in milliseconds; the database read counts toward it.
     */
    private static final int sleepTime = 1000;
    private SharedPreferences mSharedPreferences;

    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.splash);
        super.onCreate(arg0);
        rootLayout = (RelativeLayout) findViewById(R.id.splash_root);
        versionText = (TextView) findViewById(R.id.tv_version);

        versionText.setText(getVersion());
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1500);
        rootLayout.startAnimation(animation);

        mSharedPreferences = getSharedPreferences("scanCode", MODE_PRIVATE); // scanCode为SharedPreferences得名称
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Every launch overwrites "result" with an empty string; commit writes it synchronously,
        // before onStart's thread runs.
        editor.putString("result", "");
        editor.commit();
    }

    /**
     * Default destination, pointed at LoginIn in onStart and used whenever the saved session is
     * missing, stale or unparsable.
     */
    private Intent it = new Intent();


    protected void onStart() {
        super.onStart();

        it.setClass(getBaseContext(), LoginIn.class);

        // The wait and the database read run off the UI thread. Each branch starts its next screen
        // and finishes this one, unless this one was closed during the wait.
        new Thread(new Runnable() {
            public void run() {
                long start = System.currentTimeMillis();
                UserDao dao = new UserDao(getBaseContext());
                UserNew user = dao.getLocalUser();
                long costTime = System.currentTimeMillis() - start;

                // Sleeps only the remainder: a 300 ms read leads to a 700 ms sleep, and a 1200 ms
                // read leads to no sleep.
                if (sleepTime - costTime > 0) {
                    try {
                        Thread.sleep(sleepTime - costTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Back was pressed, or the thread of an earlier onStart has already handed on.
                if (isFinishing()) {
                    return;
                }

                if (null != user && DemoHXSDKHelper.getInstance().isLogined()) {
                    // The stored date string must match this pattern, weekday name included, in
                    // the default locale, or parsing fails and the flow falls through to LoginIn.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EE");
                    try {
                        Date dt = df.parse(user.getDateTime());
                        Date currDt = new Date();
                        // Integer division truncates to whole days, so 2 days 23 hours gives 2 and
                        // is accepted, while exactly 3 days is rejected; a timestamp in the future
                        // gives a negative value and is accepted.
                        long diff = (currDt.getTime() - dt.getTime()) / (24 * 60 * 60 * 1000);
                        if (diff < 3) {
                            Intent intent = new Intent();
                            intent.setClass(getBaseContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                            return;
                        } else {
                            // A session three or more days old is wiped before falling through to
                            // login; a ParseException falls through without wiping.
                            dao.saveUserData(null);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                startActivity(it);
                finish();
            }
        }).start();
    }

    /**
     * Returns the package's versionName, or the error string resource if the package lookup fails.
     */
    private String getVersion() {
        String st = getResources().getString(R.string.Version_number_is_wrong);
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
            st = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return st;
    }

}
