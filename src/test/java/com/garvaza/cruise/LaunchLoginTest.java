/*
 * Robolectric tests drive the launch and login flow: where the splash routes, the three-day login
 * rule, asking for and checking a verification code, chat account creation and switching the main
 * tabs. Each test starts activities with the inherited start helper and checks where they lead
 * through next, which returns the next started Intent. The codes the test server issued are read
 * from its "codes" map by reflection. The local user that UserDao stores and the EMChatManager
 * singleton carry state from one step of a test to the next, and login() is the precondition for
 * any step that needs a logged-in user.
 */
package com.garvaza.cruise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.UserNew;
import com.easemob.exceptions.EaseMobException;
import com.garvaza.cruise.fragment.*;
import com.garvaza.mercheat.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LaunchLoginTest extends AppTest {
    /**
     * A new UserDao over the Robolectric application on each call, so every read sees what the app
     * last saved.
     */
    private static UserDao dao() {
        return new UserDao(RuntimeEnvironment.getApplication());
    }

    private static EditText edit(LoginIn l, int id) {
        return (EditText) view(l, id);
    }

    /**
     * Starts SplashActivity and returns the class name of the activity it launches, so a test can
     * check the splash's routing for the user currently stored.
     */
    private static String splash() throws Exception {
        return next(start(SplashActivity.class, null)).getComponent().getClassName();
    }

    @Test // J1: version, scan result emptied; no login -> LoginIn after the wait; after a login -> MainActivity, and LoginIn hands on and closes
    public void launch() throws Exception {
        // Seeds a leftover scan result so the test can check that the splash resets it to "".
        SharedPreferences sc = RuntimeEnvironment.getApplication().getSharedPreferences("scanCode", 0);
        // commit writes synchronously, so the value is stored before SplashActivity starts and
        // reads it.
        sc.edit().putString("result", "100000000003").commit();
        SplashActivity s = start(SplashActivity.class, null);
        assertEquals("1.0.0", ((TextView) view(s, R.id.tv_version)).getText().toString());
        assertEquals("", sc.getString("result", null));
        // The splash launches nothing at once; the LoginIn Intent only shows up when next(s)
        // fetches the following started activity.
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals(LoginIn.class.getName(), next(s).getComponent().getClassName());
        // A successful login stores a user, so the same splash now routes to MainActivity instead.
        login();
        assertEquals(MainActivity.class.getName(), splash());
        // LoginIn also forwards a user who is already logged in straight to MainActivity and
        // finishes itself.
        LoginIn l = start(LoginIn.class, null);
        assertEquals(MainActivity.class.getName(), next(l).getComponent().getClassName());
        assertTrue(l.isFinishing());
    }

    @Test // J1 3-day rule at an afternoon hour (issue 7): LoginIn's time is real, 71 h -> Main, 72 h or no chat login -> LoginIn
    public void threeDayRule() throws Exception {
        // The default zone is changed for the whole JVM, so the original is kept and restored in
        // the finally block.
        TimeZone old = TimeZone.getDefault();
        long h = 3600000L, now = System.currentTimeMillis();
        // x is the UTC offset in hours that puts the instant 71 hours ago at 15:xx local time.
        // (now - 71 h) / h % 24 is that instant's UTC hour; if it is 9, x = (15 - 9 + 24) % 24 =
        // 6, and 09:xx UTC shows as 15:xx in GMT+6.
        int x = (int) ((15 - (now - 71 * h) / h % 24 + 24) % 24);
        // Offsets above 12 wrap to negative, so x = 20 becomes GMT-4; %+d always prints the sign,
        // which gives a zone ID such as GMT+6 or GMT-4.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", x > 12 ? x - 24 : x)));
        try {
            UserNew u = new UserNew();
            u.setUserName("1001");
            // The stamp carries a weekday name (EE) after the time, and the same formatter both
            // writes and parses it below.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss EE");
            u.setDateTime(df.format(new Date(now - 71 * h)));
            // Confirms the zone shift worked: the stored stamp shows the afternoon hour 15.
            assertTrue(u.getDateTime().contains(" 15:"));
            // A user saved 71 h ago without a chat login still routes to LoginIn.
            dao().saveUserData(u);
            assertEquals(LoginIn.class.getName(), splash());
            login();
            u = dao().getLocalUser();
            // login() must overwrite the stored stamp with the real current time; the one-minute
            // tolerance covers test run time.
            assertTrue(Math.abs(df.parse(u.getDateTime()).getTime() - System.currentTimeMillis()) < 60000);
            u.setDateTime(df.format(new Date(now - 71 * h)));
            dao().saveUserData(u);
            // With a chat login, a stamp 71 h old is still inside the window, so the splash goes
            // to MainActivity.
            assertEquals(MainActivity.class.getName(), splash());
            u.setDateTime(df.format(new Date(now - 72 * h)));
            dao().saveUserData(u);
            // At 72 h the splash sends the user back to LoginIn and deletes the stored local user
            // as well.
            assertEquals(LoginIn.class.getName(), splash());
            assertNull(dao().getLocalUser());
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test // J2: the server's code for the phone fills the field, phone saved, 60 s countdown
    public void getCode() throws Exception {
        LoginIn l = start(LoginIn.class, null);
        edit(l, R.id.username).setText("13800138000");
        Button b = (Button) view(l, R.id.btnGetCode);
        b.performClick();
        EditText code = edit(l, R.id.txCode);
        // The code comes back from the server asynchronously, so the test waits until the field is
        // filled.
        waitFor(() -> code.length() > 0);
        // The server's map of issued codes, keyed by phone, lets the test compare the filled code
        // with the one actually issued.
        Map<String, String> codes = ReflectionHelpers.getField(server, "codes");
        assertEquals(codes.get("13800138000"), code.getText().toString());
        assertEquals("13800138000", l.getSharedPreferences("Phone", 0).getString("strPhone", null));
        String re = l.getString(R.string.recode);
        // The countdown label is seconds plus "s " plus the recode text; [56]\d accepts 50 to 69,
        // so both "60s" and "59s" match if a tick has already passed.
        assertTrue(b.getText().toString().matches("[56]\\ds " + re));
        assertFalse(b.isEnabled());
        // Advancing the main looper 61 s of simulated time runs the whole 60 s countdown, after
        // which the label returns to the plain text and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(re, b.getText().toString());
        assertTrue(b.isEnabled());
    }

    @Test // J2/J3: short phone for a code, empty phone, empty code (IME done): hint toasts, nothing sent
    public void hints() throws Exception {
        LoginIn l = start(LoginIn.class, null);
        // Login with an empty phone is refused with the phone hint.
        click(l, R.id.btnLogin);
        assertEquals(l.getString(R.string.username_hint), toast());
        // Clears the toasts recorded so far, so the next check can only see a toast from the
        // short-phone request.
        ShadowToast.reset();
        // A seven-digit number counts as too short for a code request.
        edit(l, R.id.username).setText("1380013");
        click(l, R.id.btnGetCode);
        assertEquals(l.getString(R.string.username_hint), toast());
        assertNull(l.getSharedPreferences("Phone", 0).getString("strPhone", null));
        edit(l, R.id.username).setText("13800138000");
        // IME "done" on the empty code field triggers login, which is refused with the code hint.
        edit(l, R.id.txCode).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(l.getString(R.string.password_hint), toast());
        // An empty codes map on the server proves that no request for a code was sent.
        assertTrue(((Map<?, ?>) ReflectionHelpers.getField(server, "codes")).isEmpty());
        assertNull(shadowOf(l).getNextStartedActivity());
    }

    @Test // J3: a wrong code shows the server's error; no user saved, nothing opens
    public void wrongCode() throws Exception {
        LoginIn l = start(LoginIn.class, null);
        edit(l, R.id.username).setText("13800138000");
        click(l, R.id.btnGetCode);
        EditText code = edit(l, R.id.txCode);
        waitFor(() -> code.length() > 0);
        // Appending a digit makes the code wrong but keeps the field non-empty, so the request
        // reaches the server.
        code.setText(code.getText() + "1");
        click(l, R.id.btnLogin);
        // The error text in the toast comes from the server's reply.
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(dao().getLocalUser());
        assertNull(shadowOf(l).getNextStartedActivity());
    }

    @Test // J3: right code saves the local user, creates and logs in the unknown chat account, opens Main
    public void rightCode() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getField(EMChatManager.getInstance(), "passwords")).remove("1001");
        EMChatManager.getInstance().logout();
        // login() returns the Intent started after a successful login.
        assertEquals(MainActivity.class.getName(), login().getComponent().getClassName());
        UserNew u = dao().getLocalUser();
        assertEquals("1001", u.getUserName());
        // The stored user data holds two entries, and the selection id and value, school id and
        // trainer id are all copied from the login reply.
        assertEquals(2, new JSONArray(u.getUserData()).length());
        assertEquals("11", u.getSelectID());
        assertEquals("佳华驾校东门店", u.getSelectValue());
        assertEquals(21, u.getSchoolID());
        assertEquals(31, u.getTrainerID());
        assertEquals("1001", EMChatManager.getInstance().getCurrentUser());
        assertTrue(DemoHXSDKHelper.getInstance().isLogined());
        // Creating the same account a second time must throw, which proves that login created it
        // on the chat server; the asserted error code is -1015.
        try {
            EMChatManager.getInstance().createAccountOnServer("1001", "CHAT_PASSWORD_PLACEHOLDER");
            fail();
        } catch (EaseMobException e) {
            assertEquals(-1015, e.getErrorCode());
        }
    }

    @Test // J4: each tab shows its own fragment alone
    public void tabs() throws Exception {
        MainActivity m = start(MainActivity.class, login());
        int[] tabs = { R.id.main_order, R.id.main_person, R.id.main_home };
        // Four rounds: the initial home tab without a click, then order, person and back to home,
        // so that the return to a fragment already created is checked too.
        for (int i = 0; i < 4; i++) {
            int t = i == 0 ? R.id.main_home : tabs[i - 1];
            if (i > 0)
                click(m, t);
            waitFor(() -> true);
            ViewGroup c = (ViewGroup) view(m, R.id.main_container);
            View shown = null;
            // At most one child of the container may be visible, because assertNull fails on a
            // second visible child.
            for (int k = 0; k < c.getChildCount(); k++)
                if (c.getChildAt(k).getVisibility() == View.VISIBLE) {
                    assertNull(shown);
                    shown = c.getChildAt(k);
                }
            // Marker views identify the fragment: imgOk is present only on home, imgTop only on
            // person, and listview1 on both order and person.
            assertEquals(t == R.id.main_home, shown.findViewById(R.id.imgOk) != null);
            assertEquals(t == R.id.main_person, shown.findViewById(R.id.imgTop) != null);
            assertEquals(t != R.id.main_home, shown.findViewById(R.id.listview1) != null);
        }
    }
}
