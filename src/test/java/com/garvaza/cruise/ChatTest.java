/*
 * Exercises the chat screens against the chat SDK's managers and the local API server, after
 * logging in through AppTest. Each test builds what it needs, such as a private group with a
 * unique name or a user id made from System.nanoTime, so that tests do not see each other's state.
 * It then drives the screens and checks both the views and the managers. Lists are read through
 * their adapters, which are set only after data loads, so list waits for one first.
 */
package com.garvaza.cruise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.garvaza.cruise.fragment.ChatUserInfo;
import com.garvaza.cruise.fragment.GroupCreate;
import com.garvaza.cruise.fragment.GroupsActivity;
import com.garvaza.mercheat.R;

import java.util.Arrays;

import org.junit.Test;

public class ChatTest extends AppTest {
    private static EMGroup group(String... members) throws Exception {
        return EMGroupManager.getInstance().createPrivateGroup("g" + System.nanoTime(), "", members, true, 200);
    }

    /**
     * chatType 2 with a groupId opens ChatActivity on that group, as groupChat confirms through
     * the title.
     */
    private static Intent chat(EMGroup g) {
        return new Intent().putExtra("chatType", 2).putExtra("groupId", g.getId());
    }

    private static ListView list(Activity a) throws Exception {
        ListView l = (ListView) view(a, R.id.listview);
        waitFor(() -> l.getAdapter() != null);
        return l;
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so the row reflects the adapter's
     * current state.
     */
    private static View row(ListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    private static CheckBox box(View row) {
        return (CheckBox) row.findViewById(R.id.checkbox);
    }

    @Test // J19: blacklist both ways, report, invite to a group, clear history
    public void chatUserInfo() throws Exception {
        login();
        String u = "u" + System.nanoTime();
        Intent in = new Intent().putExtra("UserName", "赵六").putExtra("UserID", u);
        ChatUserInfo a = start(ChatUserInfo.class, in);
        assertEquals("赵六", ((TextView) view(a, R.id.tvName)).getText().toString());
        View on = view(a, R.id.iv_switch_block_groupmsg);
        click(a, R.id.rl_switch_block_groupmsg);
        waitFor(() -> on.getVisibility() == View.VISIBLE);
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains(u));
        // A second ChatUserInfo for the same user shows the switch on, so the state is read back
        // from the blacklist rather than kept in the first screen.
        assertEquals(View.VISIBLE, view(start(ChatUserInfo.class, in), R.id.iv_switch_block_groupmsg).getVisibility());
        click(a, R.id.rl_switch_block_groupmsg);
        waitFor(() -> on.getVisibility() != View.VISIBLE);
        assertFalse(EMContactManager.getInstance().getBlackListUsernames().contains(u));
        click(a, R.id.btnReport);
        assertEquals(a.getString(R.string.report_success), toast());
        EMGroup g = group();
        click(a, R.id.btnInvitation);
        Intent gi = next(a);
        assertEquals(GroupsActivity.class.getName(), gi.getComponent().getClassName());
        ListView l = list(start(GroupsActivity.class, gi));
        // Finds the new group's row by name, since groups from earlier tests may be listed before
        // it.
        int p = 0;
        while (!g.getGroupName().equals(l.getItemAtPosition(p))) p++;
        l.performItemClick(row(l, p), p, p);
        assertTrue(g.getMembers().contains(u));
        assertEquals(a.getString(R.string.invite_success), toast());
        EMChatManager.getInstance().sendTextMessage(u, "你好");
        // With a message in the conversation, clearing history must empty it, finish the screen
        // and return RESULT_OK.
        click(a, R.id.clear_all_history);
        waitFor(a::isFinishing);
        assertTrue(EMChatManager.getInstance().getConversation(u).getAllMessages().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test // J20: follows listed, btnOk makes a group of the checked ones and opens its chat; with no follows loaded, of the owner alone
    public void createGroup() throws Exception {
        login();
        GroupCreate a = start(GroupCreate.class, null);
        ListView l = list(a);
        String[] names = {"王小明", "李娜", "张伟"};
        assertEquals(3, l.getCount());
        View[] r = new View[3];
        for (int i = 0; i < 3; i++) {
            r[i] = row(l, i);
            assertEquals(names[i], ((TextView) r[i].findViewById(R.id.name)).getText().toString());
        }
        l.performItemClick(r[0], 0, 0);
        l.performItemClick(r[2], 2, 2);
        click(a, R.id.btnOk);
        Intent c = next(a);
        assertEquals(ChatActivity.class.getName(), c.getComponent().getClassName());
        assertEquals(2, c.getIntExtra("chatType", 0));
        EMGroup g = EMGroupManager.getInstance().getGroup(c.getStringExtra("groupId"));
        // The owner, 1001 after login, is in the group, and the checked rows 0 and 2 add 2001 and
        // 2003 in list order.
        assertEquals(Arrays.asList("1001", "2001", "2003"), g.getMembers());
        // Port 1 has nothing listening, so the follows request fails. The sleep lets it fail in
        // the background, and waitFor(() -> true) then idles the looper once to deliver the empty
        // result, leaving only the owner for the new group.
        System.setProperty("garvaza.host", "http://127.0.0.1:1/");
        GroupCreate none = start(GroupCreate.class, null);
        Thread.sleep(300);
        waitFor(() -> true);
        click(none, R.id.btnOk);
        g = EMGroupManager.getInstance().getGroup(next(none).getStringExtra("groupId"));
        assertEquals(Arrays.asList("1001"), g.getMembers());
    }

    @Test // J21 + rule: members stay checked, only the new ones come back and join
    public void addMembers() throws Exception {
        login();
        EMGroup g = group("2001");
        ChatActivity c = start(ChatActivity.class, chat(g));
        click(c, R.id.btnAddMember);
        Intent i = next(c);
        assertEquals(g.getId(), i.getStringExtra("groupId"));
        GroupCreate a = start(GroupCreate.class, i);
        ListView l = list(a);
        View r0 = row(l, 0), r2 = row(l, 2);
        // Row 0 is 2001, already in the group, so it starts checked and stays checked when
        // clicked; row 1 starts unchecked.
        assertTrue(box(r0).isChecked());
        assertFalse(box(row(l, 1)).isChecked());
        l.performItemClick(r0, 0, 0);
        assertTrue(box(r0).isChecked());
        l.performItemClick(r2, 2, 2);
        click(a, R.id.btnOk);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent res = shadowOf(a).getResultIntent();
        // Of the checked 2001 and 2003, 2001 was already a member, so newmembers holds 2003 alone.
        // receiveResult then delivers it to ChatActivity, which adds 2003 to the group.
        assertArrayEquals(new String[] {"2003"}, res.getStringArrayExtra("newmembers"));
        shadowOf(c).receiveResult(i, Activity.RESULT_OK, res);
        assertEquals(Arrays.asList("1001", "2001", "2003"), g.getMembers());
    }

    @Test // J22: group name, its messages, a typed one sent and listed; blank ignored
    public void groupChat() throws Exception {
        login();
        EMGroup g = group("2002");
        EMChatManager.getInstance().sendTextMessage(g.getId(), "你好");
        ChatActivity c = start(ChatActivity.class, chat(g));
        assertEquals(g.getGroupName(), ((TextView) view(c, R.id.tvTitle)).getText().toString());
        ListView l = list(c);
        assertEquals(1, l.getCount());
        assertTrue(l.getItemAtPosition(0).toString().contains("你好"));
        EditText et = (EditText) view(c, R.id.etMessage);
        et.setText("在吗");
        click(c, R.id.btnSend);
        assertEquals(2, l.getCount());
        assertTrue(l.getItemAtPosition(1).toString().contains("在吗"));
        // A sent message is appended to the list and the input is cleared.
        assertEquals("", et.getText().toString());
        // Whitespace-only text is not sent, so the conversation holds just the first message and
        // the typed one, 2 in all.
        et.setText("  ");
        click(c, R.id.btnSend);
        assertEquals(2, EMChatManager.getInstance().getConversation(g.getId()).getAllMessages().size());
    }
}
