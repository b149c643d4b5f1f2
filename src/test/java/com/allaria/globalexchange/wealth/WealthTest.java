/*
 * Exercises the wallet screens under Robolectric against the stub server's account and transfer
 * state. These cover balances, the blue-ticket and EDG bills, receive QR codes, sending by
 * scanning the receiver's code, lock orders and the market chart. The tests also check that bad
 * amounts, codes of the wrong kind, a wrong password and a refused camera move no funds. A send is
 * driven as a user would do it: the receiver's code image is captured first, then the sender signs
 * in and types an amount. The image is fed to the scanner as an NV21 camera frame, the scan result
 * is handed back, and the password dialog is confirmed. `next`, `follow` and `scan` consume each
 * started intent, so later lookups see only new screens. Balances are asserted on the stub's
 * accounts with `compareTo`.
 */
package com.allaria.globalexchange.wealth;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.stubserver.StubState;
import com.allaria.globalexchange.stubserver.WealthEndpoints;
import com.allaria.globalexchange.ui.linechart.LineChartActivity;
import com.allaria.globalexchange.ui.qr.ACT_Capture;
import com.allaria.globalexchange.ui.wealth.edginfo.WealthEDGInfoActivity;
import com.allaria.globalexchange.ui.wealth.edginfo.WealthEdgHarvestActivity;
import com.allaria.globalexchange.ui.wealth.edginfo.WealthSendEdgActivity;
import com.allaria.globalexchange.ui.wealth.edginfo.WealthSendEdgDialogActivity;
import com.allaria.globalexchange.ui.wealth.lockorder.WealthLockOrderActivity;
import com.allaria.globalexchange.ui.wealth.lockorder.WealthLockOrderMainActivity;
import com.allaria.globalexchange.ui.wealth.main.WealthMainActivity;
import com.allaria.globalexchange.ui.wealth.myorder.SendTempBean;
import com.allaria.globalexchange.ui.wealth.myorder.WealthHarvestActivity;
import com.allaria.globalexchange.ui.wealth.myorder.WealthMyOrderActivity;
import com.allaria.globalexchange.ui.wealth.myorder.WealthSendActivity;
import com.allaria.globalexchange.view.EditInputBox;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wealth: balances, both bills, receive codes, sends by scanning, lock orders and the market chart. */
public class WealthTest extends AppRobolectric {

    private static final String SENDER = "13800000000";   // 1000 blue, 88.5 EDG, payment password 123456
    private static final String RECEIVER = "13900000000"; // nothing yet

    // ------------------------------------------------------------------ jobs

    @Test
    public void overviewShowsBalancesReloadsOnIsRefreshAndOpensTheBill() {
        // `signIn` returns the stub account. Its fields are live state the tests read and write
        // directly.
        StubState.Account me = signIn(SENDER);
        ActivityController<WealthMainActivity> c = Robolectric.buildActivity(WealthMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WealthMainActivity.class)).setup();
        final WealthMainActivity a = c.get();
        assertTrue(idleUntil(() -> text(a, R.id.wealth_main_blue).equals("1000")));
        assertEquals("88.5 EDG", text(a, R.id.wealth_main_edg));

        // Changes the stub balance with no request, so the view can only show 1500 after the
        // screen reloads.
        me.blue = new BigDecimal("1500");
        // Delivers a new intent with "IsRefresh" set to "1" to the running screen. This is the
        // same extra a finished send puts on the intent back to this screen.
        c.newIntent(new Intent(a, WealthMainActivity.class).putExtra("IsRefresh", "1"));
        assertTrue(idleUntil(() -> text(a, R.id.wealth_main_blue).equals("1500")));

        a.findViewById(R.id.wealthmain_btn_order).performClick();
        assertEquals(WealthMyOrderActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void blueBillListsTheRecordsAndLeadsToSendAndReceive() {
        signIn(SENDER);
        WealthMyOrderActivity a = start(WealthMyOrderActivity.class);
        ListView list = (ListView) a.findViewById(R.id.wallethistroy_listview);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        // Inflates row 0 through the adapter, so its texts can be read without depending on the
        // list's laid-out children.
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.contains("+1000") && row.contains("系统发放"));

        a.findViewById(R.id.wealth_myorder_btn_out).performClick();
        assertEquals(WealthSendActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.wealth_myorder_btn_in).performClick();
        assertEquals(WealthHarvestActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void receiveBlueShowsTheQrOfTheOwnAddressAndCopiesIt() throws Exception {
        StubState.Account me = signIn(SENDER);
        WealthHarvestActivity a = start(WealthHarvestActivity.class);
        assertTrue(idleUntil(() -> text(a, R.id.wealth_harvest_qr_address).equals(me.blueAddress)));
        // Decodes the QR image and checks its full payload: the prefix, the own blue address and
        // "?amount=0".
        assertEquals("FutureVoucher:" + me.blueAddress + "?amount=0", qr(a, R.id.wealth_imv_qr));

        a.findViewById(R.id.wealth_harvest_copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(me.blueAddress, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sendBlueByScanningTheReceiversCode() {
        // `receiveCode` signs in as the receiver, so it must run before the sender signs in. The
        // bitmap is the only thing carried over.
        Bitmap code = receiveCode(WealthHarvestActivity.class);
        StubState.Account me = signIn(SENDER);
        StubState.Account other = server.state().byPhone(RECEIVER);
        WealthMyOrderActivity bill = start(WealthMyOrderActivity.class);
        bill.findViewById(R.id.wealth_myorder_btn_out).performClick();
        WealthSendActivity a = follow(bill, WealthSendActivity.class);
        // Waits for the balance to load first. The amount typed next is checked against it.
        assertTrue(idleUntil(() -> text(a, R.id.wealth_txt_ye).equals("1000 蓝券")));

        // The amount must be typed before scanning. After the scan returns the address, the screen
        // goes straight to the password dialog.
        typeAmount(a, "12.5");
        scan(a, code);
        typePassword("123456");
        // A completed send starts the overview with "IsRefresh" set to "1", so the overview
        // reloads.
        Intent back = next(a);
        assertEquals(WealthMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("IsRefresh"));
        // `compareTo` is used because `BigDecimal.equals` also compares scale. The check is 1000 −
        // 12.5 = 987.5.
        assertEquals(0, new BigDecimal("987.5").compareTo(me.blue));
        assertEquals(0, new BigDecimal("12.5").compareTo(other.blue));
        // The sender's bill held one grant record before the send, so index 0 being the transfer
        // means newest entries come first.
        assertEquals("-12.5", bill(me, WealthEndpoints.BLUE).get(0).amount);
        assertEquals("+12.5", bill(other, WealthEndpoints.BLUE).get(0).amount);

        // Opening the overview with exactly the returned intent shows the reloaded balance of
        // 987.5.
        WealthMainActivity main = Robolectric.buildActivity(WealthMainActivity.class, back).setup().get();
        assertTrue(idleUntil(() -> text(main, R.id.wealth_main_blue).equals("987.5")));
    }

    @Test
    public void edgRecordsListTheBillAndReceiveShowsTheEdgCode() throws Exception {
        StubState.Account me = signIn(SENDER);
        WealthEDGInfoActivity a = start(WealthEDGInfoActivity.class);
        ListView list = (ListView) a.findViewById(R.id.wallethistroy_listview);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.contains("+88.5") && row.contains("系统发放"));

        a.findViewById(R.id.wealth_edginfo_btn_out).performClick();
        assertEquals(WealthSendEdgActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.wealth_edginfo_btn_in).performClick();
        WealthEdgHarvestActivity in = follow(a, WealthEdgHarvestActivity.class);
        assertTrue(idleUntil(() -> text(in, R.id.wealth_harvest_qr_address).equals(me.edgAddress)));
        assertEquals("EgdSuper:" + me.edgAddress + "?amount=0", qr(in, R.id.wealth_imv_qr));
    }

    @Test
    public void sendEdgByScanningTheReceiversCode() {
        Bitmap code = receiveCode(WealthEdgHarvestActivity.class);
        StubState.Account me = signIn(SENDER);
        StubState.Account other = server.state().byPhone(RECEIVER);
        WealthEDGInfoActivity records = start(WealthEDGInfoActivity.class);
        records.findViewById(R.id.wealth_edginfo_btn_out).performClick();
        WealthSendEdgActivity a = follow(records, WealthSendEdgActivity.class);
        // "88.5 EDG" is the sender's EDG balance, read through the send screen before the amount
        // is typed.
        assertTrue(idleUntil(() -> text(a, R.id.wealth_txt_ye).equals("88.5 EDG")));

        typeAmount(a, "8.25");
        scan(a, code);
        // The EDG send goes through a separate confirm screen before the password. The scan result
        // reaches that screen through the intent `follow` replays.
        WealthSendEdgDialogActivity confirm = follow(a, WealthSendEdgDialogActivity.class);
        assertEquals("8.25", text(confirm, R.id.wealth_txt_send_num));
        assertTrue(idleUntil(() -> text(confirm, R.id.wealth_txt_ye).equals("88.5 EDG")));
        confirm.findViewById(R.id.wealth_btn_dialog_ok).performClick();
        typePassword("123456");
        Intent back = next(confirm);
        assertEquals(WealthMainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.hasExtra("IsRefresh"));
        // The confirm screen closes itself once the overview has been started.
        assertTrue(confirm.isFinishing());
        // The check is 88.5 − 8.25 = 80.25, and the receiver's 8.25 is its whole EDG balance.
        assertEquals(0, new BigDecimal("80.25").compareTo(me.edg));
        assertEquals(0, new BigDecimal("8.25").compareTo(other.edg));
        assertEquals("-8.25", bill(me, WealthEndpoints.EDG).get(0).amount);
        assertEquals("+8.25", bill(other, WealthEndpoints.EDG).get(0).amount);
    }

    @Test
    public void lockOrdersListTheSendsAndTheReceipts() {
        StubState.Account me = signIn(SENDER);
        StubState.Account other = server.state().byPhone(RECEIVER);
        WealthEndpoints.State st = server.state().area(WealthEndpoints.State.class);
        // Two transfers made directly on the stub state: 5 from sender to receiver, then 2 back.
        // Each lock list should then hold exactly one row.
        st.transfer(me, other, WealthEndpoints.BLUE, new BigDecimal("5"));
        st.transfer(other, me, WealthEndpoints.BLUE, new BigDecimal("2"));

        WealthLockOrderMainActivity menu = start(WealthLockOrderMainActivity.class);
        // Row i matches button i. The "out" button at i = 0 lists the −5 send, and the "in" button
        // at i = 1 lists the +2 receipt. Both rows name the other party's blue address and
        // nickname.
        String[][] expected = {{"-5 蓝券", other.blueAddress}, {"+2 蓝券", other.blueAddress}};
        int[] buttons = {R.id.wealth_lock_main_btn_out, R.id.wealth_lock_main_btn_in};
        for (int i = 0; i < 2; i++) {
            menu.findViewById(buttons[i]).performClick();
            WealthLockOrderActivity a = follow(menu, WealthLockOrderActivity.class);
            // The menu passes the button's index as "LockType": 0 for out, 1 for in.
            assertEquals(i, a.getIntent().getIntExtra("LockType", -1));
            ListView list = (ListView) a.findViewById(R.id.wallethistroy_listview);
            assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
            List<String> row = texts(list.getAdapter().getView(0, null, list));
            assertTrue(row.toString(), row.contains(expected[i][0]) && row.contains(expected[i][1])
                    && row.contains(other.nick));
        }
    }

    /** Reached by no screen: started directly. */
    @Test
    public void marketChartDrawsTheServersLine() {
        signIn(SENDER);
        LineChartActivity a = start(LineChartActivity.class);
        View chart = a.findViewById(R.id.machart);
        // The chart is waited on through its visibility, which changes once the server's series
        // has arrived.
        assertTrue(idleUntil(() -> chart.getVisibility() == View.VISIBLE));
        assertTrue(texts(a.getWindow().getDecorView()).contains("EDG 月走势（人民币）"));
    }

    // ------------------------------------------------------------------ checks

    @Test
    public void amountOverTheBalanceOrWithMoreThanTwoDecimalsIsRefused() {
        StubState.Account me = signIn(SENDER);
        StubState.Account other = server.state().byPhone(RECEIVER);
        // the amount field of both send screens
        for (Class<? extends Activity> screen : classes(WealthSendEdgActivity.class, WealthSendActivity.class)) {
            Activity a = start(screen);
            // The balance must have loaded, or there is nothing to compare the amount against.
            assertTrue(idleUntil(() -> text(a, R.id.wealth_txt_ye).length() > 0));
            // 1000.01 exceeds both balances, the blue 1000 and the EDG 88.5. The field is cleared
            // and a toast is shown.
            typeAmount(a, "1000.01");
            assertEquals("转出数量超出余额", toast());
            assertEquals("", text(a, R.id.wealth_edit_num));
            // A third decimal is cut rather than rounded: 1.234 becomes 1.23.
            typeAmount(a, "1.234");
            assertEquals("1.23", text(a, R.id.wealth_edit_num));
        }
        // the server, for an amount the confirm screen carries
        String code = "EgdSuper:" + other.edgAddress + "?amount=0";
        // Each pair is an amount and the server's refusal message. 88.51 is 0.01 over the 88.5
        // balance, and 1.234 has three decimals. Going through `confirmEdg` skips the send
        // screen's own field checks, so the server does the refusing.
        String[][] cases = {{"88.51", "余额不足"}, {"1.234", "转出数量最多两位小数"}};
        for (String[] x : cases) {
            confirmEdg(code, x[0], "123456");
            assertTrue(x[1], idleUntil(() -> x[1].equals(toast())));
        }
        assertEquals(0, new BigDecimal("88.5").compareTo(me.edg));
        // The EDG bill still holds only its original grant record, so neither refused request
        // wrote a transfer.
        assertEquals(1, bill(me, WealthEndpoints.EDG).size());
    }

    @Test
    public void edgAmountOfALoneDotOrWithABalanceReplyWithoutAmountsIsTakenWithoutACrash() {
        signIn(SENDER);
        WealthSendEdgActivity a = start(WealthSendEdgActivity.class);
        assertTrue(idleUntil(() -> text(a, R.id.wealth_txt_ye).length() > 0));
        // A lone "." is not a usable amount. The scan button shows the error toast and starts no
        // scanner.
        typeAmount(a, ".");
        a.findViewById(R.id.wealth_btn_saom).performClick();
        assertEquals(a.getString(R.string.wealth_order_send_num_error), toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Makes the balance request reply with code 0, an empty message and no data, as the
        // existing note says.
        server.failNext("/b/aa", 0, "", null);   // no balances in the reply
        WealthSendEdgActivity b = start(WealthSendEdgActivity.class);
        // The condition never holds, so the call only lets pending main-thread work run until the
        // helper's own limit. Its result is ignored.
        idleUntil(() -> false);
        // With no balance known, a valid amount is kept as typed rather than refused or cleared.
        typeAmount(b, "1.5");
        assertEquals("1.5", text(b, R.id.wealth_edit_num));
    }

    @Test
    public void aCodeOfTheWrongKindOrAWrongPasswordSendsNothing() {
        // Captured while the receiver is signed in, before the sender signs in, as in the send
        // tests.
        Bitmap edgCode = receiveCode(WealthEdgHarvestActivity.class);
        StubState.Account me = signIn(SENDER);
        StubState.Account other = server.state().byPhone(RECEIVER);
        // EDG confirm with a blue-ticket code: refused before any request
        confirmEdg("FutureVoucher:" + other.blueAddress + "?amount=0", "1", "123456");
        assertEquals("钱包地址错误", toast());
        // blue send with an EDG code: refused before the password is asked
        WealthSendActivity blue = start(WealthSendActivity.class);
        assertTrue(idleUntil(() -> text(blue, R.id.wealth_txt_ye).length() > 0));
        // Clears the dialog record `confirmEdg` left behind. A null latest dialog at the end then
        // proves no password dialog was opened by the blue send.
        ShadowDialog.reset();
        typeAmount(blue, "1");
        scan(blue, edgCode);
        assertEquals("钱包地址错误", toast());
        assertNull(ShadowDialog.getLatestDialog());
        // a wrong payment password
        confirmEdg("EgdSuper:" + other.edgAddress + "?amount=0", "1", "654321");
        assertTrue(idleUntil(() -> "支付密码错误".equals(toast())));

        assertEquals(0, new BigDecimal("88.5").compareTo(me.edg));
        assertEquals(0, new BigDecimal("1000").compareTo(me.blue));
        // The stub's transfer list is empty, so none of the three attempts reached a transfer.
        assertTrue(server.state().area(WealthEndpoints.State.class).transfers.isEmpty());
    }

    @Test
    public void aFrameWithoutACodeKeepsTheScannerOpenAndARefusedCameraClosesIt() {
        ACT_Capture capture = start(ACT_Capture.class);
        Camera camera = openCamera(capture);
        // A null image gives an all-white frame with no code in it. The scanner stays open with no
        // result and keeps previewing.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse(capture.isFinishing());
        assertNull(shadowOf(capture).getResultIntent());
        assertTrue(shadowOf(camera).isPreviewing());

        // With the permission denied in the shadow application, the scanner's request is answered
        // with DENIED. The scanner must then finish with `RESULT_CANCELED`.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ACT_Capture refused = start(ACT_Capture.class);
        ShadowActivity.PermissionsRequest ask = shadowOf(refused).getLastRequestedPermission();
        refused.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends Activity> T start(Class<T> screen) {
        // An explicit intent for the class itself. `setup()` runs the activity through create,
        // start and resume, so it is visible and interactive.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Starts the screen that from started last, as the system would. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Reuses the exact started intent, so extras such as "LockType" or the scan result reach
        // the new screen.
        Intent i = next(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** The next screen the activity starts, letting time pass (delayed starts). */
    private static Intent next(Activity a) {
        final ShadowActivity s = shadowOf(a);
        // Each poll advances the main looper by 100 ms, so starts posted with a delay can fire.
        // `peek` leaves the intent in place until one is found.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return s.peekNextStartedActivity() != null;
        });
        // Removes the intent, so a later call waits for a newer start.
        Intent i = s.getNextStartedActivity();
        assertNotNull("no screen started", i);
        return i;
    }

    /** Clicks the scan button and holds the code before the scanner's camera, through startActivityForResult. */
    private static void scan(Activity sender, Bitmap code) {
        sender.findViewById(R.id.wealth_btn_saom).performClick();
        ShadowActivity.IntentForResult request = shadowOf(sender).getNextStartedActivityForResult();
        assertNotNull("scanner not started", request);
        assertEquals(ACT_Capture.class.getName(), request.intent.getComponent().getClassName());
        // The same request is also recorded as a plain start. Consuming it here keeps a later
        // `next(sender)` from returning the scanner.
        assertEquals(request.intent, shadowOf(sender).getNextStartedActivity());
        ACT_Capture capture = Robolectric.buildActivity(ACT_Capture.class, request.intent).setup().get();
        Camera camera = openCamera(capture);
        // The frame holding the code makes the scanner decode it and finish. Its result code and
        // intent are then delivered to the sender as `onActivityResult` would receive them.
        shadowOf(camera).invokePreviewCallback(frame(camera, code));
        assertTrue(capture.isFinishing());
        shadowOf(sender).receiveResult(request.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        // Runs the work the sender posted on receiving the result, such as opening the password
        // dialog, before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the permission the scanner asks for and creates its preview, as the system would: the camera it opens. */
    private static Camera openCamera(ACT_Capture capture) {
        ShadowActivity.PermissionsRequest ask = shadowOf(capture).getLastRequestedPermission();
        assertNotNull("camera permission not asked", ask);
        // Exactly one permission, CAMERA, must have been requested.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.requestedPermissions);
        shadowOf(capture).getNextStartedActivity(); // the system's permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting alone does not reach the activity, so the grant result is delivered as the
        // system would deliver it.
        capture.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.qr_capture_preview)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that changes the holder's callback list cannot
        // disturb the loop. `surfaceCreated` is what opens the camera and starts the preview.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Reads the scanner's private field named "camera" by reflection.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertNotNull("camera not opened", camera);
        assertTrue(shadowOf(camera).isPreviewing());
        return camera;
    }

    /** An NV21 preview frame: the image's luminance at the top left of a white picture, or none. */
    private static byte[] frame(Camera camera, Bitmap image) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size Y plane followed by interleaved chroma at a quarter resolution per
        // channel, so 1.5 bytes per pixel. A 640×480 preview, for example, needs 460800 bytes.
        byte[] f = new byte[size.width * size.height * 3 / 2];
        // A luma of 255 everywhere makes the background white.
        Arrays.fill(f, 0, size.width * size.height, (byte) 255);
        // A chroma of 128 is neutral, so the frame carries no colour.
        Arrays.fill(f, size.width * size.height, f.length, (byte) 128);
        // The image must be no wider or taller than the preview. Otherwise pixels spill into the
        // next row or past the Y plane.
        for (int y = 0; image != null && y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getPixel(x, y);
                // Luma uses the 0.299/0.587/0.114 weights in integer thousandths. Pure red (255,
                // 0, 0) gives 255·299/1000 = 76, black gives 0 and white gives 255.
                f[y * size.width + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        return f;
    }

    /** The receive code the receiver's own screen shows. */
    private Bitmap receiveCode(Class<? extends Activity> screen) {
        signIn(RECEIVER);
        ImageView qr = (ImageView) start(screen).findViewById(R.id.wealth_imv_qr);
        // Waits until the QR bitmap has been drawn into the view, which happens after the address
        // reply.
        assertTrue(idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable));
        return ((BitmapDrawable) qr.getDrawable()).getBitmap();
    }

    /** The confirm screen as WealthSendEdgActivity starts it, confirmed with the password. */
    private static void confirmEdg(String code, String amount, String password) {
        // The scanned code travels as the bean's address and the typed amount as its number, under
        // "BACKRESULT". This reaches the confirm screen without going through the send screen's
        // checks.
        SendTempBean bean = new SendTempBean();
        bean.setAddress(code);
        bean.setNum(amount);
        WealthSendEdgDialogActivity a = Robolectric.buildActivity(WealthSendEdgDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WealthSendEdgDialogActivity.class)
                        .putExtra("BACKRESULT", bean)).setup().get();
        a.findViewById(R.id.wealth_btn_dialog_ok).performClick();
        typePassword(password);
    }

    private static void typeAmount(Activity a, String amount) {
        ((TextView) a.findViewById(R.id.wealth_edit_num)).setText(amount);
        // Runs main-thread work queued by the text change, so any toast or field rewrite is
        // visible before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typePassword(String password) {
        // Uses the most recently shown dialog, which must be the password dialog the previous step
        // opened.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no password dialog", d);
        ((EditInputBox) d.findViewById(R.id.view_dialog_edit_input)).setContent(password);
        d.findViewById(R.id.dialog_ok).performClick();
        // Lets the confirm click's request and its reply run before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        // Trimmed, so padding around a value such as "1000 蓝券" does not break exact matches.
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    private List<WealthEndpoints.Record> bill(StubState.Account a, String kind) {
        // The stub's record list for the account and kind, either `WealthEndpoints.BLUE` or `EDG`.
        return server.state().area(WealthEndpoints.State.class).bill(a, kind);
    }

    /** Decodes the QR code the image view shows. */
    private static String qr(Activity a, int id) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Reads every ARGB pixel row by row, with the stride equal to the width, as
        // `RGBLuminanceSource` expects. If no QR code is found, zxing's decode throws instead of
        // returning.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource src = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText();
    }

    @SafeVarargs
    private static List<Class<? extends Activity>> classes(Class<? extends Activity>... c) {
        List<Class<? extends Activity>> l = new ArrayList<>();
        for (Class<? extends Activity> x : c) {
            l.add(x);
        }
        return l;
    }
}
