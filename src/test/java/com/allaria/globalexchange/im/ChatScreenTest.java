/*
 * These tests drive MessageChatActivity through every way a message is sent, received, shown,
 * resent, copied or deleted. Each test signs in and starts the main screen before it opens the
 * store chat. Pickers, the camera and the map never run: their results are passed straight to the
 * chat under the intent the more menu started. EMChatManager's test hooks stand in for the network
 * side. They deliver incoming messages, delivery and read receipts, and cut or restore the
 * connection, and the tests then check message status and row visibility.
 */
package com.allaria.globalexchange.im;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.stubserver.StoreData;
import com.allaria.globalexchange.ui.im.MessageChatActivity;
import com.allaria.globalexchange.ui.im.map.ChatMapMainActivity;
import com.allaria.globalexchange.ui.im.widget.IMChatInputControl;
import com.allaria.globalexchange.ui.im.widget.menu.MenuEntity;
import com.allaria.globalexchange.ui.store.StoreBean;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen: each kind of message, states, resend, copy/delete, time labels and read receipts. */
public class ChatScreenTest extends ImRobolectric {

    /**
     * The result the location picker would return. The coordinates are fixed and only the address
     * varies, and it is the address that shows in the row.
     */
    private static Intent location(String address) {
        return new Intent().putExtra("address", address).putExtra("latitude", 39.915).putExtra("longitude", 116.4175);
    }

    @Test
    public void storeDetailOpensTheChatWhichSendsTextWithEmojiAndShowsTheReply() {
        signInAndStartMain();
        // Store 2001 from the stub data goes through JSON into a StoreBean and is passed under the
        // key the detail screen reads, its class's simple name.
        StoreBean store = JSON.parseObject(StoreData.store(server, 2001).toJSONString(), StoreBean.class);
        StoreDetailActivity detail = start(StoreDetailActivity.class,
                new Intent(app, StoreDetailActivity.class).putExtra(StoreBean.class.getSimpleName(), store));
        detail.findViewById(R.id.store_detail_im).performClick();
        MessageChatActivity chat = startNext(detail, MessageChatActivity.class);
        assertTrue(texts(chat.getWindow().getDecorView()).contains(STORE_NAME));

        EditText input = (EditText) chat.findViewById(R.id.chat_menu_input_edittext);
        input.setText("你好");
        chat.findViewById(R.id.chat_menu_input_emoji).performClick();
        ((GridView) chat.findViewById(R.id.im_emoji_grid)).performItemClick(null, 0, 0);
        assertEquals("你好[):]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        chat.findViewById(R.id.chat_menu_send_btn).performClick();
        assertEquals("", input.getText().toString());
        // While the send is still in progress, the new row shows its progress bar. After awaitSent
        // both the bar and the failure status icon are gone.
        assertEquals(View.VISIBLE, visibility(layoutRows(chat).get(0), R.id.chat_message_progress_bar));
        EMMessage sent = awaitSent(chat);
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        View row = rows(chat).get(0);
        assertTrue(texts(row).contains("你好[):]"));
        assertEquals(View.GONE, visibility(row, R.id.chat_message_progress_bar));
        assertEquals(View.GONE, visibility(row, R.id.chat_message_status));

        // the store's reply is shown and read at once
        EMMessage reply = receiveText(STORE_IM, "您好，请问需要什么？", System.currentTimeMillis());
        List<View> rows = rows(chat);
        assertEquals(2, rows.size());
        assertTrue(texts(rows.get(1)).contains("您好，请问需要什么？"));
        assertEquals(0, conversation().getUnreadMsgCount());
        assertTrue(reply.isAcked);

        // the store's receipts: delivered, then read
        EMChatManager.getInstance().receiveAckForStandIn(sent.getMsgId(), false);
        assertEquals(View.VISIBLE, visibility(rows(chat).get(0), R.id.chat_message_delivered));
        assertEquals(View.INVISIBLE, visibility(rows(chat).get(0), R.id.chat_message_ack));
        EMChatManager.getInstance().receiveAckForStandIn(sent.getMsgId(), true);
        assertEquals(View.INVISIBLE, visibility(rows(chat).get(0), R.id.chat_message_delivered));
        assertEquals(View.VISIBLE, visibility(rows(chat).get(0), R.id.chat_message_ack));
    }

    @Test
    public void voiceAndTheMoreMenuSendVoiceImageFileAndLocation() throws Exception {
        signInAndStartMain();
        MessageChatActivity chat = openStoreChat();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        // hold to talk for 3 seconds
        chat.findViewById(R.id.chat_menu_voice_btn).performClick();
        View talk = chat.findViewById(R.id.chat_menu_voice_recording);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. Pressing
        // the hold-to-talk area shows the recorder.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.im_chat_voice_recorder).getVisibility());
        // Advancing the main looper's clock by 3200 ms makes the recording last 3.2 s. It is
        // stored as 3 whole seconds and shown as 3" in row 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        awaitSent(chat);
        assertEquals(3, ((VoiceMessageBody) conversation().getLastMessage().getBody()).getLength());

        // a photo from the gallery, a file, a location and a camera shot
        File photo = new File(app.getCacheDir(), "shop.png");
        File file = new File(app.getCacheDir(), "报价单.txt");
        try (FileOutputStream out = new FileOutputStream(photo); FileOutputStream f = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            f.write("price".getBytes());
        }
        Intent pick = menu(chat, R.string.chat_menu_photo);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Each menu result is passed back under the intent the menu started, and awaitSent waits
        // for that message before the next one is sent.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        awaitSent(chat);
        shadowOf(chat).receiveResult(menu(chat, R.string.chat_menu_file), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        awaitSent(chat);
        pick = menu(chat, R.string.chat_menu_location);
        assertEquals(ChatMapMainActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, location("北京市东城区王府井大街88号"));
        awaitSent(chat);
        shadowOf(chat).receiveResult(menu(chat, R.string.chat_menu_camera), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        awaitSent(chat);

        List<EMMessage> messages = conversation().getAllMessages();
        // Messages keep the order they were sent in: voice, gallery image, file, location, camera
        // image. Row 2 is therefore the file and row 3 the location.
        EMMessage.Type[] kinds = {EMMessage.Type.VOICE, EMMessage.Type.IMAGE, EMMessage.Type.FILE,
                EMMessage.Type.LOCATION, EMMessage.Type.IMAGE};
        assertEquals(kinds.length, messages.size());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], messages.get(i).getType());
            assertEquals(EMMessage.Status.SUCCESS, messages.get(i).status);
        }
        List<View> rows = rows(chat);
        assertTrue(texts(rows.get(0)).contains("3\""));
        assertTrue(texts(rows.get(2)).contains(file.getName()));
        assertTrue(texts(rows.get(3)).contains("北京市东城区王府井大街88号"));
    }

    @Test
    public void theMoreMenuShowsANewListOfEntries() {
        signInAndStartMain();
        MessageChatActivity chat = openStoreChat();
        chat.findViewById(R.id.chat_menu_more_btn).performClick();
        View more = layout(chat.getWindow().getDecorView(), 1920).findViewById(R.id.chat_menu_more_layout);
        // By default the more menu lists 5 entries. setExtendedMenuItems replaces them, so after a
        // new layout only the two given labels remain, in the order given.
        assertEquals(5, texts(more).size());
        ((IMChatInputControl) chat.findViewById(R.id.im_chat_input_control)).setExtendedMenuItems(Arrays.asList(
                new MenuEntity(chat.getString(R.string.chat_menu_file), R.drawable.chat_menu_file_selector),
                new MenuEntity(chat.getString(R.string.chat_menu_location), R.drawable.chat_menu_location_selector)));
        layout(chat.getWindow().getDecorView(), 1920);
        assertEquals(Arrays.asList(chat.getString(R.string.chat_menu_file), chat.getString(R.string.chat_menu_location)),
                texts(more));
    }

    @Test
    public void failedMessageResendsFromItsIcon() {
        signInAndStartMain();
        MessageChatActivity chat = openStoreChat();
        // With the connection cut, the send fails, a toast gives the reason and the row shows its
        // status icon. Clicking the icon offers the resend.
        EMChatManager.getInstance().setConnectedForStandIn(false);
        EMMessage failed = send(chat, "还在营业吗");
        assertEquals(EMMessage.Status.FAIL, failed.status);
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("发送失败：连接服务器失败", ShadowToast.getTextOfLatestToast());
        View row = rows(chat).get(0);
        assertEquals(View.VISIBLE, visibility(row, R.id.chat_message_status));

        EMChatManager.getInstance().setConnectedForStandIn(true);
        row.findViewById(R.id.chat_message_status).performClick();
        clickText(dialogView(), "重发");
        awaitSent(chat);
        assertEquals(EMMessage.Status.SUCCESS, failed.status);
        // Resending reuses the failed message instead of adding a new one, so the conversation
        // still holds exactly one.
        assertEquals(1, conversation().getAllMsgCount());
        assertEquals(View.GONE, visibility(rows(chat).get(0), R.id.chat_message_status));
    }

    @Test
    public void longPressCopiesTextAndDeletesMessages() {
        signInAndStartMain();
        MessageChatActivity chat = openStoreChat();
        send(chat, "王府井大街88号");
        rows(chat).get(0).findViewById(R.id.chat_message_bubble_layout).performLongClick();
        clickText(dialogView(), "复制");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("王府井大街88号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.common_copy_suc), ShadowToast.getTextOfLatestToast());

        // a location has nothing to copy
        shadowOf(chat).receiveResult(menu(chat, R.string.chat_menu_location), Activity.RESULT_OK, location("国贸商城"));
        awaitSent(chat);
        // Row 1 is the location message. Its long-press dialog has no copy entry but can still
        // delete it. Row 0, the text message, is deleted next, which leaves the conversation and
        // the list empty.
        rows(chat).get(1).findViewById(R.id.chat_message_bubble_layout).performLongClick();
        assertNull(findText(dialogView(), "复制"));
        clickText(dialogView(), "删除");
        rows(chat).get(0).findViewById(R.id.chat_message_bubble_layout).performLongClick();
        clickText(dialogView(), "删除");
        assertEquals(0, conversation().getAllMsgCount());
        assertEquals(0, rows(chat).size());
    }

    @Test
    public void timeLabelIsHiddenForMessagesCloseToThePreviousOne() {
        signInAndStartMain();
        // t0 is ten minutes back. The second message comes 10 s after the first and hides its time
        // label; the third comes 5 minutes after the second and shows its label again.
        long t0 = System.currentTimeMillis() - 600000;
        receiveText(STORE_IM, "第一条", t0);
        receiveText(STORE_IM, "十秒后", t0 + 10000);
        receiveText(STORE_IM, "五分钟后", t0 + 300000);
        List<View> rows = rows(openStoreChat());
        assertEquals(View.VISIBLE, visibility(rows.get(0), R.id.chat_message_time));
        assertEquals(View.GONE, visibility(rows.get(1), R.id.chat_message_time));
        assertEquals(View.VISIBLE, visibility(rows.get(2), R.id.chat_message_time));
    }

    @Test
    public void readReceiptsGoOnlyToReceivedChatMessages() {
        signInAndStartMain();
        MessageChatActivity chat = openStoreChat();
        EMMessage received = receiveText(STORE_IM, "您好", System.currentTimeMillis());
        EMMessage mine = send(chat, "你好");
        // A group message addressed to the store's user is also received, so three rows appear in
        // total.
        EMMessage group = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        group.addBody(new TextMessageBody("群消息"));
        group.setFrom("u1002");
        group.setChatType(EMMessage.ChatType.GroupChat);
        group.setReceipt(STORE_IM);
        EMChatManager.getInstance().receiveMessageForStandIn(group);

        List<View> rows = rows(chat);
        assertEquals(3, rows.size());
        assertTrue(received.isAcked);
        assertFalse(mine.isAcked);
        // Row 1 is the user's own message. No read receipt has come for it, so its ack mark stays
        // invisible, and neither it nor the group message was acked.
        assertEquals(View.INVISIBLE, visibility(rows.get(1), R.id.chat_message_ack));
        assertFalse(group.isAcked);
    }
}
