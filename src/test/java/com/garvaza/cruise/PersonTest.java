/*
 * Robolectric tests cover accepting teaching by scan, the settings hub, editing the profile, the
 * notice switch, the about and update screens, and logout. Several tests point the app at another
 * server by setting the "garvaza.host" system property, either to a port where the connection
 * fails or to a socket that accepts but never answers. They then point it back to the test
 * server's port. Results are checked in the UI and also read back from HostService, the chat
 * manager and DemoApplication's contact list.
 */
package com.garvaza.cruise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.byl.imageselector.MultiImageSelectorActivity;
import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.NotificationUpdateActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.garvaza.cruise.fragment.*;
import com.garvaza.cruise.model.UserModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.mercheat.R;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PersonTest extends AppTest {
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static View pop(android.app.Activity a) {
        // The content view of the most recent popup window shown in the application.
        return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test // J13 scan a teach code from FragmentPerson (an unknown one toasts, scanning goes on), accept it; again is refused
    public void acceptTeachByScan() throws Exception {
        MainActivity m = start(MainActivity.class, login());
        click(m, R.id.main_person);
        ViewGroup box = (ViewGroup) view(m, R.id.main_container);
        // The person fragment is added as the container's second child, and index 1 is read right
        // after this.
        waitFor(() -> box.getChildCount() > 1);
        box.getChildAt(1).findViewById(R.id.imgTop).performClick();
        Intent it = next(m);
        assertEquals(1, it.getIntExtra("type", 0));
        CaptureActivity c = start(CaptureActivity.class, it);
        // An unknown code only toasts; CaptureActivity stays open, so scanning goes on.
        scan(c, "T99999");
        waitFor(() -> "无效的教学码".equals(toast()));
        assertFalse(c.isFinishing());
        scan(c, "T20001");
        // A valid code forwards its code, school and trainer to ScanStudentInfo as extras.
        it = next(c);
        assertEquals("T20001", it.getStringExtra("teach_code"));
        assertEquals(21, it.getIntExtra("ident_school", 0));
        assertEquals(31, it.getIntExtra("ident_trainer", 0));
        ScanStudentInfo s = start(ScanStudentInfo.class, it);
        assertEquals("陈静", text(view(s, R.id.tvName)));
        // (?s) lets . match line breaks, because the info text spans several lines.
        assertTrue(text(view(s, R.id.tvInfo)).matches("(?s).*科目二.*时长2小时"));
        click(s, R.id.btnOk);
        waitFor(s::isFinishing);
        assertEquals("开始计时", toast());
        // The same Intent a second time is refused by the server, and the screen stays open.
        ScanStudentInfo s2 = start(ScanStudentInfo.class, it);
        click(s2, R.id.btnOk);
        waitFor(() -> "请求失败！".equals(toast()));
        assertFalse(s2.isFinishing());
    }

    @Test // J14 settings hub: profile shown, chat nick and contact updated (kept when the load fails), sub-screens open
    public void settingsHub() throws Exception {
        login();
        // A known nick is set first, so a failed profile load shows up as the nick left unchanged.
        EMChatManager.getInstance().updateCurrentUserNick("x");
        // Port 1 on loopback makes the profile request fail.
        System.setProperty("garvaza.host", "http://127.0.0.1:1/");
        start(PersonSetting.class, null);
        // Real time for the failed request to return before the assertions run.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("x", EMChatManager.getInstance().getCurrentUserNick());
        assertNull(DemoApplication.getInstance().getContactList().get("1001"));
        // Points back to the test server so the second PersonSetting loads the profile.
        System.setProperty("garvaza.host", "http://127.0.0.1:" + server.getPort() + "/");
        PersonSetting p = start(PersonSetting.class, null);
        waitFor(() -> DemoApplication.getInstance().getContactList().get("1001") != null);
        assertEquals("周店长", text(view(p, R.id.txName)));
        assertEquals("周店长", EMChatManager.getInstance().getCurrentUserNick());
        assertEquals("周店长", DemoApplication.getInstance().getContactList().get("1001").getNick());
        // Parallel arrays: each button must open the screen at the same index.
        int[] ids = {R.id.btnInfo, R.id.btnNotice, R.id.btnAbout};
        Class<?>[] to = {PersonInfo.class, MySetting.class, MyAbout.class};
        for (int i = 0; i < 3; i++) {
            click(p, ids[i]);
            assertEquals(to[i].getName(), next(p).getComponent().getClassName());
        }
    }

    @Test // J15 edit name, gender (popup), picture (picker, upload; a picture gone lets save again); server keeps them; J14 face
    public void editProfile() throws Exception {
        login();
        // The picture goes into the public pictures folder, where the image picker can list it.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File img = new File(dir, "a.jpg"), away = new File(dir, "a.bak");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // BufferedImage type 1 is TYPE_INT_RGB; a plain 40 x 30 image written as JPEG.
            ImageIO.write(new java.awt.image.BufferedImage(40, 30, 1), "jpg", out);
        }
        PersonInfo p = start(PersonInfo.class, null);
        EditText name = (EditText) view(p, R.id.txName);
        waitFor(() -> name.length() > 0);
        assertEquals("周店长", text(name));
        assertEquals("男", text(view(p, R.id.btnGender)));
        click(p, R.id.btnGender);
        ListView lv = (ListView) pop(p).findViewById(R.id.listview);
        // Choosing item 1 in the gender popup sets the button text to female.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertEquals("女", text(view(p, R.id.btnGender)));
        click(p, R.id.btnHead);
        Intent it = next(p);
        MultiImageSelectorActivity pick = start(MultiImageSelectorActivity.class, it);
        // The picker's list is the first child of the first child of its content view; this path
        // depends on the picker's layout.
        lv = (ListView) ((ViewGroup) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Hands the picker's result code and Intent back to PersonInfo for the request it started.
        shadowOf(p).receiveResult(it, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        name.setText("周经理");
        // Renaming the chosen image away makes reading it fail, so saving is refused and the OK
        // button is enabled again.
        img.renameTo(away);
        click(p, R.id.btnOk);
        waitFor(() -> view(p, R.id.btnOk).isEnabled());
        assertEquals("读取图片失败！", toast());
        // With the file restored, the same save succeeds and PersonInfo closes.
        away.renameTo(img);
        click(p, R.id.btnOk);
        waitFor(p::isFinishing);
        assertEquals("保存成功", toast());
        UserModel u = HostService.GetCustomerMasterByOwnerIdent("1001");
        assertEquals("周经理", u.getName());
        assertEquals("女", u.getGender());
        // The server keeps the uploaded picture: its id is positive and its URL serves a readable
        // image.
        assertTrue(u.getUserFaceID() > 0);
        assertNotNull(ImageIO.read(new URL(u.getUserFace())));
        start(PersonSetting.class, null);
        waitFor(() -> DemoApplication.getInstance().getContactList().get("1001") != null);
        // Reopening the settings hub copies the new face URL into the chat contact's avatar.
        assertEquals(u.getUserFace(), DemoApplication.getInstance().getContactList().get("1001").getAvatar());
    }

    private static void back(android.app.Activity a) {
        // A full key press, down then up, as the back handling may react to either event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test // J15 rules: back before the load or with no edits closes; empty name refused; back with unsaved edits asks and stays, OK closes
    public void profileNameAndBack() throws Exception {
        login();
        // A loopback socket with backlog 1 that is never accepted from, so PersonInfo's load
        // hangs, and back before the load must close the screen; the socket closes at the end of
        // the try.
        try (ServerSocket mute = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("garvaza.host", "http://127.0.0.1:" + mute.getLocalPort() + "/");
            PersonInfo early = start(PersonInfo.class, null);
            back(early);
            assertTrue(early.isFinishing());
        }
        System.setProperty("garvaza.host", "http://127.0.0.1:" + server.getPort() + "/");
        PersonInfo same = start(PersonInfo.class, null);
        waitFor(() -> ((EditText) view(same, R.id.txName)).length() > 0);
        // The dialog is recorded first; the same one after back proves no confirmation was asked
        // with no edits.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        back(same);
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(same.isFinishing());
        PersonInfo p = start(PersonInfo.class, null);
        EditText name = (EditText) view(p, R.id.txName);
        waitFor(() -> name.length() > 0);
        // An empty name is refused with a toast before anything is sent.
        name.setText("");
        click(p, R.id.btnOk);
        assertEquals("请输入昵称", toast());
        // The cleared name is an unsaved edit, so back asks and stays; the dialog's positive
        // button closes the screen.
        back(p);
        assertFalse(p.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(p.isFinishing());
    }

    @Test // J16 the notice switch shows the setting and keeps a change
    public void noticeSetting() {
        CheckBox cb = (CheckBox) view(start(MySetting.class, null), R.id.cbNotice);
        // Notification is on by default; a click stores false in HXPreferenceUtils, and a new
        // MySetting shows it unchecked.
        assertTrue(cb.isChecked());
        cb.performClick();
        assertFalse(HXPreferenceUtils.getInstance().getSettingMsgNotification());
        assertFalse(((CheckBox) view(start(MySetting.class, null), R.id.cbNotice)).isChecked());
    }

    @Test // J17 version, call, agreement; update popup downloads the APK and asks to install it; a failed check says up to date
    public void aboutAndUpdate() throws Exception {
        MyAbout a = start(MyAbout.class, null);
        assertTrue(text(view(a, R.id.tvVer)).endsWith("1.0.0"));
        click(a, R.id.btnCall);
        Intent it = next(a);
        assertEquals(Intent.ACTION_CALL, it.getAction());
        assertEquals("tel:4000-000-000", it.getDataString());
        click(a, R.id.btnAgreement);
        assertEquals(Agreement.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.btnCheck);
        // The popup only appears once the update check has returned.
        waitFor(() -> shadowOf(a.getApplication()).getLatestPopupWindow() != null);
        View pop = pop(a);
        assertEquals("最新版本：9.9.9", text(pop.findViewById(R.id.tvVer)));
        assertTrue(text(pop.findViewById(R.id.tvSize)).endsWith("KB"));
        assertEquals("1. 修复已知问题\n2. 优化扫码速度", text(pop.findViewById(R.id.tvContent)));
        // OK starts NotificationUpdateActivity, which saves the APK in its files folder and then
        // starts ACTION_VIEW on that file's Uri; the file must be non-empty.
        pop.findViewById(R.id.btnOk).performClick();
        it = next(a);
        assertEquals(NotificationUpdateActivity.class.getName(), it.getComponent().getClassName());
        NotificationUpdateActivity n = start(NotificationUpdateActivity.class, it);
        it = next(n);
        File apk = new File(n.getFilesDir(), "mercheat_update.apk");
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals(Uri.fromFile(apk), it.getData());
        assertTrue(apk.length() > 0);
        // With the check failing, the screen reports that the version is up to date.
        System.setProperty("garvaza.host", "http://127.0.0.1:1/");
        click(a, R.id.btnCheck);
        waitFor(() -> "当前版本已是最新版本".equals(toast()));
    }

    @Test // J18 logout: chat logged out, stored login cleared, activities finished, exit reached
    public void logout() throws Exception {
        MainActivity m = start(MainActivity.class, login());
        PersonSetting p = start(PersonSetting.class, null);
        waitFor(() -> DemoApplication.getInstance().getContactList().get("1001") != null);
        SecurityManager old = System.getSecurityManager();
        // The replacement manager turns System.exit into a SecurityException so the JVM keeps
        // running, and permits every other check so the old manager can be put back.
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                throw new SecurityException();
            }

            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // Reaching the exit is required; if the click returns normally, the test fails.
            click(p, R.id.btnExit);
            fail();
        } catch (SecurityException e) {
        } finally {
            System.setSecurityManager(old);
        }
        // Logout must clear the chat user, the stored local user and both open activities.
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertFalse(DemoHXSDKHelper.getInstance().isLogined());
        assertNull(new UserDao(p).getLocalUser());
        assertTrue(p.isFinishing() && m.isFinishing());
    }
}
