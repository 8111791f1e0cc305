/*
 * Robolectric tests cover the paged lists on the order and person tabs, searching trade records,
 * the rows of the student list and aborting teaching. Tests change data on the server with
 * HostService.CommonMethod through call, then make the UI reload by a pull gesture, a tab switch
 * or a load-more, and check row counts and text. Load-more is started by selecting the last row,
 * and its state is read from the "loading" and "canLoad" fields on the list's parent through
 * reflection. The main field caches MainActivity so that tab() logs in only once per test.
 */
package com.garvaza.cruise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvaza.cruise.fragment.BaseFragment;
import com.garvaza.cruise.fragment.MainActivity;
import com.garvaza.cruise.fragment.TradeList;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.mercheat.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ListsTest extends AppTest {
    /**
     * JUnit makes a new instance for each test, so this is null at the start of every test until
     * tab() or the test itself sets it.
     */
    private MainActivity main;

    private View tab(int id) throws Exception {
        // The first tab() call logs in and starts MainActivity, and later calls reuse that
        // activity.
        if (main == null) main = start(MainActivity.class, login());
        click(main, id);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup c = (ViewGroup) view(main, R.id.main_container);
        // Takes the last child of the container, the fragment view added most recently, as the
        // view of the tab just clicked.
        return c.getChildAt(c.getChildCount() - 1);
    }

    private static ListView list(View root, int id, int n) throws Exception {
        ListView l = (ListView) root.findViewById(id);
        // Waits for an adapter and exactly n rows; n = 0 checks that a list was emptied.
        waitFor(() -> l.getAdapter() != null && l.getCount() == n);
        return l;
    }

    private static ListView more(ListView l, int n) throws Exception {
        // Selecting the last row scrolls to the end, and that is what asks for the next page.
        l.setSelection(l.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // It also waits for "loading" to turn false, so a load that adds no rows, where the count
        // is already n, is still seen to have finished.
        waitFor(() -> l.getCount() == n && !(Boolean) ReflectionHelpers.getField(l.getParent(), "loading"));
        return l;
    }

    private static boolean canLoad(ListView l) {
        // The parent's flag for whether another page may still be requested.
        return ReflectionHelpers.getField(l.getParent(), "canLoad");
    }

    private static void pull(View swipe) {
        // A downward drag at x = 10: down at y = 10, then move and up at y = 400 (a == 0 is
        // ACTION_DOWN), i.e. a pull of 390 px that starts a refresh.
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10, a == 0 ? 10 : 400, 0));
    }

    /**
     * kv alternates key, value; an odd count would index past the end at kv[i + 1].
     */
    private static boolean call(String method, Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return HostService.CommonMethod(m, method).Success();
    }

    private static void consume(int ident) {
        // Uses one count of trade ident in store 11 on the server and requires the call to
        // succeed.
        assertTrue(call("storeTradeMaster_StoreTradeConsumeProgress", "ident_store", "11", "ident_trade", ident, "trade_count", 1));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView l, int i) {
        // Builds the row with no view to recycle, so every call inflates a fresh one.
        return l.getAdapter().getView(i, null, l);
    }

    // J9: pending tab with load more, used tab, pull to refresh; a refresh to no rows empties the list
    @Test
    public void j9StoreTrades() throws Exception {
        View v = tab(R.id.main_order);
        // The first page brings 16 rows, and load-more takes the list to 18.
        ListView l1 = more(list(v, R.id.listview1, 16), 18);
        assertEquals("消费码：100000000001", text(row(l1, 0), R.id.tvCode));
        assertEquals("剩余3次", text(row(l1, 17), R.id.tvCount));
        v.findViewById(R.id.radio2).performClick();
        ListView l2 = list(v, R.id.listview2, 16);
        assertEquals("消费码：100000000019", text(row(l2, 0), R.id.tvCode));
        // Consuming the one use left on trade 1 moves it to the used list, where after a pull it
        // shows first with 0 left.
        consume(1);
        pull(v.findViewById(R.id.swipe_layout2));
        waitFor(() -> text(row(l2, 0), R.id.tvCode).endsWith("001"));
        assertEquals("剩余0次", text(row(l2, 0), R.id.tvCount));
        BaseFragment.ident_store = "12"; // as a store pick (J6) sets it; store 12 has one pending trade
        // Consumes 4 counts of trade 25 in store 12, the only pending trade there.
        assertTrue(call("storeTradeMaster_StoreTradeConsumeProgress", "ident_store", "12", "ident_trade", 25, "trade_count", 4));
        v.findViewById(R.id.radio1).performClick();
        // Scrolls back to the top before pulling, so the gesture refreshes the list; the refreshed
        // list for store 12 must then be empty.
        l1.setSelection(0);
        waitFor(() -> true);
        pull(v.findViewById(R.id.swipe_layout1));
        list(v, R.id.listview1, 0);
    }

    // Paging rule: full page keeps load on, empty next page steps back and stops, short page stops
    @Test
    public void pagingRule() throws Exception {
        // Using up trades 1 and 11 leaves 16 pending rows, exactly one full page, so the second
        // page comes back empty.
        consume(1);
        consume(11);
        View v = tab(R.id.main_order);
        ListView l1 = list(v, R.id.listview1, 16);
        // After a full page of 16 rows, loading stays possible.
        assertTrue(canLoad(l1));
        more(l1, 16);
        assertFalse(canLoad(l1));
        // After the empty page, loading stops and page1 on fragment index 1 steps back to 1
        // instead of staying on the empty page.
        assertEquals(1, (int) ReflectionHelpers.getField(((Object[]) ReflectionHelpers.getField(main, "fragments"))[1], "page1"));
        v.findViewById(R.id.radio2).performClick();
        ListView l2 = list(v, R.id.listview2, 16);
        assertTrue(canLoad(l2));
        // The used list goes from 16 to 25 rows; a short page of 9 rows also stops loading.
        more(l2, 25);
        assertFalse(canLoad(l2));
    }

    // J10: records from lvRecord, IME search shows matches and their total
    @Test
    public void j10TradeRecords() throws Exception {
        main = start(MainActivity.class, login());
        click(main, R.id.lvRecord);
        Intent it = next(main);
        // lvRecord opens the records with an empty search string.
        assertEquals("", it.getStringExtra("trade_search"));
        TradeList t = start(TradeList.class, it);
        // The activity's content root, so rows and the total are searched across the whole screen.
        View root = view(t, android.R.id.content);
        list(root, R.id.listview, 16);
        EditText search = (EditText) view(t, R.id.txSearch);
        search.setText("王小明");
        // IME search runs the query, which narrows the list to 3 matching rows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        list(root, R.id.listview, 3);
        // The bottom bar with the sum of the matching rows is shown only for a search.
        assertEquals(View.VISIBLE, view(t, R.id.lvBottom).getVisibility());
        assertEquals("650.5", text(root, R.id.tvTotal));
    }

    // TradeList total over pages: page 2 adds to page 1's sum
    @Test
    public void totalOverPages() throws Exception {
        login();
        TradeList t = start(TradeList.class, new Intent().putExtra("trade_search", "孙强"));
        View root = view(t, android.R.id.content);
        ListView l = list(root, R.id.listview, 16);
        // 8500.0 is the sum over the first 16 rows; page 2 adds one row worth 500.0, giving
        // 9000.0, so the total adds up across pages rather than being replaced.
        assertEquals("8500.0", text(root, R.id.tvTotal));
        more(l, 17);
        assertEquals("9000.0", text(root, R.id.tvTotal));
    }

    // J11: three status tabs, btnMore opens the trainee's records, load more, pull to refresh; a reload to no rows empties the tab
    @Test
    public void j11Trainees() throws Exception {
        View v = tab(R.id.main_person);
        ListView l1 = list(v, R.id.listview1, 3);
        assertEquals("张伟", text(row(l1, 2), R.id.tvName));
        // btnMore on row 0 opens TradeList with that trainee's name as the search text.
        row(l1, 0).findViewById(R.id.btnMore).performClick();
        Intent it = next(main);
        assertEquals(TradeList.class.getName(), it.getComponent().getClassName());
        assertEquals("王小明", it.getStringExtra("trade_search"));
        v.findViewById(R.id.radio2).performClick();
        assertEquals("杨帆", text(row(list(v, R.id.listview2, 2), 1), R.id.tvName));
        v.findViewById(R.id.radio3).performClick();
        // The third tab has a full page of 16 rows, and load-more adds a 17th.
        ListView l3 = list(v, R.id.listview3, 16);
        assertEquals("赵磊", text(row(l3, 0), R.id.tvName));
        assertEquals("尤佳", text(row(more(l3, 17), 16), R.id.tvName));
        // Accepting teach code T20001 on the server adds a trainee, who appears as the fourth and
        // last row of the first tab after a pull.
        assertTrue(call("trainerTeachMaster_AcceptTrainerTeaching", "teach_code", "T20001", "ident_school", 21, "ident_trainer", 31));
        v.findViewById(R.id.radio1).performClick();
        pull(v.findViewById(R.id.swipe_layout1));
        assertEquals("陈静", text(row(list(v, R.id.listview1, 4), 3), R.id.tvName));
        // After accepting T20002, switching to the second tab reloads it, and it must come back
        // with no rows.
        assertTrue(call("trainerTeachMaster_AcceptTrainerTeaching", "teach_code", "T20002", "ident_school", 21, "ident_trainer", 31));
        v.findViewById(R.id.radio2).performClick();
        list(v, R.id.listview2, 0);
    }

    // StudentAdapter rows: finish button, stage colours and sections, gender icon, recycled row
    @Test
    public void studentRows() throws Exception {
        ListView l = list(tab(R.id.main_person), R.id.listview1, 3);
        View r0 = row(l, 0), r1 = row(l, 1);
        // Opaque ARGB values, compared with getCurrentTextColor.
        int blue = 0xFF00B7F4, gray = 0xFF666666;
        assertEquals(View.VISIBLE, r0.findViewById(R.id.btnFinish).getVisibility());
        assertEquals(blue, ((TextView) r0.findViewById(R.id.tvKm2)).getCurrentTextColor());
        assertEquals(View.VISIBLE, r0.findViewById(R.id.rlKm2).getVisibility());
        assertEquals(View.GONE, r0.findViewById(R.id.rlKm3).getVisibility());
        assertEquals(R.drawable.nan, gender(r0));
        assertEquals(blue, ((TextView) r1.findViewById(R.id.tvKm3)).getCurrentTextColor());
        assertEquals(View.VISIBLE, r1.findViewById(R.id.rlKm3).getVisibility());
        assertEquals(View.GONE, r1.findViewById(R.id.rlKm2).getVisibility());
        assertEquals(R.drawable.nv, gender(r1));
        // Passing r0 as the view to recycle means row 2 must reset the finish button, the section
        // and the colour rather than keep row 0's state.
        View r2 = l.getAdapter().getView(2, r0, l);
        assertEquals(View.GONE, r2.findViewById(R.id.btnFinish).getVisibility());
        assertEquals(View.GONE, r2.findViewById(R.id.rlKm2).getVisibility());
        assertEquals(gray, ((TextView) r2.findViewById(R.id.tvKm2)).getCurrentTextColor());
    }

    private static int gender(View row) {
        // Reads which drawable resource the shadow recorded for the image, i.e. the gender icon.
        return shadowOf(((ImageView) row.findViewById(R.id.imgGender)).getDrawable()).getCreatedFromResId();
    }

    // J12: abort asks, the server aborts and the row goes; a refused abort toasts
    @Test
    public void j12Abort() throws Exception {
        View v = tab(R.id.main_person);
        ListView l1 = list(v, R.id.listview1, 3);
        // Finish asks first through a dialog; its positive button confirms, and the server abort
        // removes the row, leaving 2.
        row(l1, 0).findViewById(R.id.btnFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> l1.getCount() == 2);
        assertEquals("李娜", text(row(l1, 0), R.id.tvName));
        v.findViewById(R.id.radio2).performClick();
        list(v, R.id.listview2, 3);
        // Aborting T10002 directly on the server makes a later abort from the list fail.
        assertTrue(call("trainerTeachMaster_AbortTrainerTeaching", "teach_code", "T10002", "ident_school", 21, "ident_trainer", 31));
        v.findViewById(R.id.radio1).performClick();
        row(l1, 0).findViewById(R.id.btnFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> "操作失败！".equals(toast()));
        // A refused abort only toasts; the list keeps its rows.
        assertEquals(2, l1.getCount());
    }
}
