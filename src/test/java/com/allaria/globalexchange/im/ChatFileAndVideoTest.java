/*
 * Two chat flows are tested against files and media created on the spot: received file messages
 * opened through ChatFileShowActivity, and a video picked in VideoGridSelectActivity and sent.
 * Each test signs in, starts the main screen and builds its inputs first: files in the cache dir,
 * or rows in the device media store. Only then does it open the store chat and read its rows.
 * Robolectric does not pass results between activities, so the test hands the picker's result
 * intent to the chat itself.
 */
package com.allaria.globalexchange.im;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.MessageChatActivity;
import com.allaria.globalexchange.ui.im.file.ChatFileShowActivity;
import com.allaria.globalexchange.ui.im.video.VideoGridSelectActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.VideoMessageBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A received file opens through the download screen; a video picked from the device is sent. */
public class ChatFileAndVideoTest extends ImRobolectric {

    /**
     * Writes the UTF-8 bytes of content to a file of that name in the app's cache dir. It replaces
     * any file already there, so repeated runs start from the same bytes.
     */
    private File write(String name, String content) throws IOException {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    /**
     * Builds an incoming FILE message from the store's IM user whose body wraps the given file,
     * and hands it to EMChatManager as a received message. The body is returned so the test can
     * read its remote and local URLs.
     */
    private NormalFileMessageBody receiveFile(File file) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.FILE);
        m.addBody(new NormalFileMessageBody(file));
        m.setFrom(STORE_IM);
        EMChatManager.getInstance().receiveMessageForStandIn(m);
        return (NormalFileMessageBody) m.getBody();
    }

    @Test
    public void receivedFileDownloadsAndOpensAndAFailedDownloadSaysSo() throws Exception {
        signInAndStartMain();
        // The first file received becomes row 0 of the chat and the second becomes row 1; the
        // clicks below rely on this order.
        NormalFileMessageBody menu = receiveFile(write("价目表.pdf", "PDF-1.4"));
        NormalFileMessageBody gone = receiveFile(write("旧价目表.pdf", "PDF-1.3"));
        // The body was built from this file, so its remote URL points at it; deleting it makes the
        // later download of that message fail.
        new File(gone.getRemoteUrl()).delete();
        MessageChatActivity chat = openStoreChat();
        View row = rows(chat).get(0);
        // Before any click the row shows the file name together with the not-downloaded label.
        assertTrue(texts(row).containsAll(Arrays.asList("价目表.pdf", "未下载")));

        row.findViewById(R.id.chat_message_bubble_layout).performClick();
        ChatFileShowActivity show = startNext(chat, ChatFileShowActivity.class);
        Intent viewer = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer intent must point at the local copy, and that copy must hold the sender's
        // bytes, so the download really copied the content.
        assertEquals(menu.getLocalUrl(), viewer.getData().getPath());
        assertEquals("PDF-1.4", new String(Files.readAllBytes(new File(menu.getLocalUrl()).toPath()), "UTF-8"));
        assertTrue(show.isFinishing());

        // the sender's copy is gone: the download fails, leaves no file and says so
        File local = new File(gone.getLocalUrl());
        rows(chat).get(1).findViewById(R.id.chat_message_bubble_layout).performClick();
        show = startNext(chat, ChatFileShowActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.Failed_to_download_file)));
        assertFalse(local.exists());
        assertTrue(show.isFinishing());
    }

    /** A video saved in the device's media store; returns its file. */
    private File insertVideo(String name, int duration, byte[] content) throws IOException {
        // The title is the display name up to its first dot, so "店内环境.mp4" is listed as "店内环境".
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Video.Media.TITLE, name.substring(0, name.indexOf('.')));
        v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        v.put(MediaStore.Video.Media.DURATION, duration);
        v.put(MediaStore.Video.Media.SIZE, content.length);
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(content);
        }
        // The DATA column gives the file path the media store chose for the inserted row; the test
        // later compares it with the sent message's local URL.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(0));
        }
    }

    private static void clickVideo(GridView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (texts(cell).contains(title)) {
                // The adapter position, not the child index, is what the grid's item click
                // expects, and it is also passed as the id.
                int position = grid.getPositionForView(cell);
                grid.performItemClick(cell, position, position);
                idle();
                return;
            }
        }
        throw new AssertionError("no video " + title);
    }

    @Test
    public void videoPickedFromTheDeviceIsSent() throws Exception {
        signInAndStartMain();
        // 10 * 1024 * 1024 + 1 bytes is one byte over 10 MiB, so this clip must be refused; 95000
        // ms is listed as "1:35".
        insertVideo("开业典礼.mp4", 95000, new byte[10 * 1024 * 1024 + 1]);
        File clip = insertVideo("店内环境.mp4", 5000, "mp4-data".getBytes("UTF-8"));
        // Both the media-video permission and the older external-storage one are granted, so the
        // grid can read the media store whichever of them the screen asks for.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VIDEO", Manifest.permission.READ_EXTERNAL_STORAGE);

        MessageChatActivity chat = openStoreChat();
        Intent pick = menu(chat, R.string.chat_menu_video);
        assertEquals(VideoGridSelectActivity.class.getName(), pick.getComponent().getClassName());
        VideoGridSelectActivity select = start(VideoGridSelectActivity.class, pick);
        // The grid creates its cells only during layout; without this pass texts and clickVideo
        // would find no children.
        GridView grid = layout((GridView) select.findViewById(R.id.im_video_grid), 1920);
        assertTrue(texts(grid).containsAll(Arrays.asList("开业典礼", "1:35", "店内环境", "0:05")));

        // over 10M is refused
        clickVideo(grid, "开业典礼");
        assertEquals(app.getString(R.string.im_video_too_large), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        clickVideo(grid, "店内环境");
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The picker's result is delivered by hand under the original pick intent, as the chat
        // would receive it when the picker closes.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        EMMessage sent = awaitSent(chat);
        assertEquals(EMMessage.Type.VIDEO, sent.getType());
        assertEquals(clip.getPath(), ((VideoMessageBody) sent.getBody()).getLocalUrl());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        // 5000 ms is shown as "0:05" in the sent video's row.
        assertTrue(texts(rows(chat).get(0)).contains("0:05"));
    }
}
