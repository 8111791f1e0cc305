/*
 * Tests the home keypad, store choice, code lookup and consumption against the local API server,
 * starting from a logged-in MainActivity. The helpers type digits through the on-screen keys,
 * submit a code and expect Confirm, and read the remaining count from the data extra that Confirm
 * receives. Several steps wait on toasts or started activities because the lookups run in the
 * background and answer on the main looper.
 */
package com.garvaza.cruise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chatuidemo.db.UserDao;
import com.garvaza.cruise.fragment.BaseFragment;
import com.garvaza.cruise.fragment.Confirm;
import com.garvaza.cruise.fragment.MainActivity;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.mercheat.R;
import com.zxing.activity.CaptureActivity;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTest {
    /**
     * Indexed by digit, so KEYS[c - '0'] is the key for character c.
     */
    static final int[] KEYS = { R.id.img0, R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5,
            R.id.img6, R.id.img7, R.id.img8, R.id.img9 };

    static void type(Activity a, String digits) {
        // Clears the field first so each call starts from empty.
        click(a, R.id.lvClear);
        for (char c : digits.toCharArray()) click(a, KEYS[c - '0']);
    }

    static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static Intent lookup(Activity home, String code) throws Exception {
        type(home, code);
        click(home, R.id.imgOk);
        Intent it = next(home);
        assertEquals(Confirm.class.getName(), it.getComponent().getClassName());
        return it;
    }

    static int count(Intent it) throws Exception {
        // data holds the JSON array text of the trade rows, and QrcodeCount of the first row is
        // the remaining count.
        return new JSONArray(it.getStringExtra("data")).getJSONObject(0).getInt("QrcodeCount");
    }

    // J5: short code toasts, a store's code opens Confirm, an unknown code toasts the server's error
    @Test
    public void typedCodeOpensConfirm() throws Exception {
        MainActivity home = start(MainActivity.class, login());
        // Eleven digits are one short of the twelve-digit codes used below, so only the check_next
        // toast shows.
        type(home, "10000000000");
        click(home, R.id.imgOk);
        assertEquals(home.getString(R.string.check_next), toast());
        Intent it = lookup(home, "100000000003");
        assertEquals(3, new JSONArray(it.getStringExtra("data")).getJSONObject(0).getInt("ident"));
        assertEquals("佳华驾校东门店", it.getStringExtra("title"));
        // At the default store, code 200000000001 is refused with the server's text and no
        // activity starts; pickStore shows the same code succeeding at store 12.
        type(home, "200000000001");
        click(home, R.id.imgOk);
        waitFor(() -> "消费码不存在".equals(toast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // keypad: every key, spaces after the 4th and 8th digit, 13th digit ignored
    @Test
    public void keypadSpacingAndCap() throws Exception {
        MainActivity home = start(MainActivity.class, login());
        // The 13th digit is dropped, and the 12 digits kept are grouped 4-4-4 as 1234 5678 9012.
        type(home, "1234567890123");
        assertEquals("1234 5678 9012", text(home, R.id.text));
    }

    // J6: the picked store is shown, kept in ident_store and the local user, and used by lookups
    @Test
    public void pickStore() throws Exception {
        MainActivity home = start(MainActivity.class, login());
        click(home, R.id.title);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView().findViewById(R.id.listview);
        assertEquals(2, list.getCount());
        // Picking row 1 closes the popup and sets the title, the static BaseFragment.ident_store
        // and the local user's SelectID to store 12.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(pop.isShowing());
        assertEquals("佳华驾校西门店", text(home, R.id.title));
        assertEquals("12", BaseFragment.ident_store);
        assertEquals("12", new UserDao(home).getLocalUser().getSelectID());
        assertEquals("佳华驾校西门店", lookup(home, "200000000001").getStringExtra("title"));
    }

    // J7: a scanned code is stored, looked up once on resume, and Confirm opens with its trade; a refused scan leaves a typed code its own
    @Test
    public void scannedCodeOpensConfirmOnce() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, login()).setup();
        MainActivity home = c.get();
        click(home, R.id.lvScan);
        Intent scan = next(home);
        // type 0 makes CaptureActivity store the text in the scanCode preferences and finish.
        assertEquals(0, scan.getIntExtra("type", 0));
        CaptureActivity capture = start(CaptureActivity.class, scan);
        scan(capture, "100000000003");
        assertTrue(capture.isFinishing());
        // The resume reads the stored code, looks it up and opens Confirm, then blanks the
        // preference. The default "x" tells a blank value apart from a missing one.
        c.pause().resume();
        Intent it = next(home);
        assertEquals(3, count(it));
        assertEquals("", home.getSharedPreferences("scanCode", 0).getString("result", "x"));
        // A second resume with the blank preference must start nothing; the sleep and one idle let
        // any lookup finish before the check.
        c.pause().resume();
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(shadowOf(home).getNextStartedActivity());
        click(home, R.id.lvScan);
        scan(start(CaptureActivity.class, next(home)), "200000000001");
        c.pause().resume();
        waitFor(() -> "消费码不存在".equals(toast()));
        assertEquals(3, count(lookup(home, "100000000003")));
    }

    // J8 + count bounds: count within 1..QrcodeCount, consumed on the server; a refusal toasts
    @Test
    public void consumeTrade() throws Exception {
        Intent it = lookup(start(MainActivity.class, login()), "100000000005");
        Confirm confirm = start(Confirm.class, it);
        // The number starts at the remaining count, 5. Plus cannot pass it, and five subs stop at
        // 1.
        assertEquals("5", text(confirm, R.id.tvNumber));
        click(confirm, R.id.imgPlus);
        assertEquals("5", text(confirm, R.id.tvNumber));
        for (int i = 0; i < 5; i++) click(confirm, R.id.imgSub);
        assertEquals("1", text(confirm, R.id.tvNumber));
        click(confirm, R.id.imgPlus);
        click(confirm, R.id.imgPlus);
        // Starting from 1, two plus clicks give 3, so consuming leaves 5 - 3 = 2 on the server,
        // which is read back directly below.
        click(confirm, R.id.btnOk);
        waitFor(confirm::isFinishing);
        assertEquals(confirm.getString(R.string.sure_ok), toast());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ident_store", "11");
        map.put("qrcode_number", "100000000005");
        CommonModel m = HostService.CommonMethod(map, "storeTradeMaster_GetStoreTradeMasterByQrcodeNumber");
        assertEquals(2, new JSONArray(m.getRet()).getJSONObject(0).getInt("QrcodeCount"));
        // A second Confirm from the old intent still starts at 5, more than the 2 left, so the
        // server refuses it and the screen stays open.
        Confirm stale = start(Confirm.class, it);
        click(stale, R.id.btnOk);
        waitFor(() -> "消费次数超过剩余次数".equals(toast()));
        assertFalse(stale.isFinishing());
    }

    // HostService: refusal gives the server's text; no server gives failures and empty results
    @Test
    public void hostServiceFailures() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ident_store", "11");
        map.put("qrcode_number", "200000000001");
        String method = "storeTradeMaster_GetStoreTradeMasterByQrcodeNumber";
        CommonModel m = HostService.CommonMethod(map, method);
        assertFalse(m.Success());
        assertEquals("消费码不存在", m.Error());
        // Binding and then closing a socket yields a local port that was just free, so the next
        // requests are refused and HostService reports a network failure.
        ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        s.close();
        System.setProperty("garvaza.host", "http://127.0.0.1:" + s.getLocalPort() + "/");
        map.put("qrcode_number", "100000000003");
        m = HostService.CommonMethod(map, method);
        assertFalse(m.Success());
        assertEquals("网络连接失败", m.Error());
        assertEquals("", HostService.CommonMethodResult(map, method));
        // Without a server, every helper still returns an empty list or an unsuccessful model
        // rather than null.
        assertTrue(HostService.GetStoreTradeListByPendingStatus("11", true, 1).isEmpty());
        assertTrue(HostService.GetStoreTradeListBySuccessfullStatus("11", "", 1).isEmpty());
        assertTrue(HostService.GetTraineeListByTeachingStatus(31, 1, 1).isEmpty());
        assertFalse(HostService.GetCustomerMasterByOwnerIdent("1001").Success());
    }
}
