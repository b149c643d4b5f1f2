/*
 * Robolectric tests of the more tab's screens: about, invitation QR code, notices, FAQ and my
 * questions. Each screen is started with the intent its tab item would send, built by
 * Screens.fromTab, and opened through Screens.open. Pulls on refresh views come from Screens.pull,
 * where a positive distance refreshes and a negative one loads the next page. Expected content is
 * read from or written into the stub server's catalogue and data before the screen asks for it.
 * The page helper returns the HTML last given to a WebView through loadDataWithBaseURL, or "" when
 * nothing has been loaded yet.
 */
package com.allaria.globalexchange.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.allaria.globalexchange.AppRobolectric;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.more.about.AboutActivity;
import com.allaria.globalexchange.ui.more.invitationCode.InvitationCodeActivity;
import com.allaria.globalexchange.ui.more.notice.NoticeDetailActivity;
import com.allaria.globalexchange.ui.more.notice.NoticeListActivity;
import com.allaria.globalexchange.ui.more.questions.FeedBackInfoActivity;
import com.allaria.globalexchange.ui.more.questions.QAInfoActivity;
import com.allaria.globalexchange.ui.more.questions.QuestionEditActivity;
import com.allaria.globalexchange.ui.more.questions.QuestionsActivity;
import com.allaria.globalexchange.ui.more.questions.RecordsActivity;
import com.allaria.globalexchange.ui.more.questions.beans.QuestionType;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static com.allaria.globalexchange.more.Screens.fromTab;
import static com.allaria.globalexchange.more.Screens.open;
import static com.allaria.globalexchange.more.Screens.pull;
import static com.allaria.globalexchange.more.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The more tab: about, invitation QR, notices, FAQ and my questions. */
public class MoreTest extends AppRobolectric {

    private static final String PHONE = "13800000000";

    /**
     * The more tab's view id, passed to fromTab for every screen here.
     */
    private static final int MORE = R.id.view_main_tab_more;

    private static String page(Activity a, int webId) {
        ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) a.findViewById(webId)).getLastLoadDataWithBaseURL();
        return last == null ? "" : last.data;
    }

    @Test
    public void aboutShowsTheServersPageRefreshesAndSurvivesARotation() {
        signIn(PHONE);
        // The controller is kept so the screen can later be recreated as on a rotation.
        ActivityController<AboutActivity> screen =
                Robolectric.buildActivity(AboutActivity.class, fromTab(MORE, R.id.tv_about)).setup();
        final AboutActivity a = screen.get();
        final String about = server.catalogue().getString("about");
        // The expected HTML is whatever the stub server's catalogue holds under "about".
        assertTrue(idleUntil(() -> page(a, R.id.act_coupon_detail_web).contains(about)));

        // The catalogue is changed before the pull, so only a fresh request can show the new text.
        server.catalogue().put("about", "<p>新的介绍</p>");
        pull(a.findViewById(R.id.pull_refresh_view), 400);
        assertTrue(idleUntil(() -> page(a, R.id.act_coupon_detail_web).contains("<p>新的介绍</p>")));

        // recreate builds a new instance, which has to show the updated page again after the
        // rotation.
        final AboutActivity b = screen.recreate().get();
        assertTrue(idleUntil(() -> page(b, R.id.act_coupon_detail_web).contains("<p>新的介绍</p>")));
    }

    @Test
    public void invitationShowsTheShareLinkAsAQrCode() throws Exception {
        signIn(PHONE);
        // the link as it is, also with a percent-encoded character
        for (String path : new String[]{"/share/register?invite=", "/share/register?from=%E5%A5%BD%E5%8F%8B&invite="}) {
            server.data("more").put("invitePath", path);
            // A new screen is opened for each path, so each one loads the link after its path has
            // been set.
            final InvitationCodeActivity a = open(InvitationCodeActivity.class, fromTab(MORE, R.id.tv_invitation));
            final ImageView qr = (ImageView) a.findViewById(R.id.invitation_qr_image);
            assertTrue(idleUntil(() -> qr.getDrawable() != null));
            Bitmap bmp = ((BitmapDrawable) qr.getDrawable()).getBitmap();
            // The code bitmap is square, with a side of 60% of the screen width, truncated. For
            // example, a 480-pixel-wide screen gives 288.
            int side = (int) (a.getResources().getDisplayMetrics().widthPixels * 0.6);
            assertEquals(side, bmp.getWidth());
            assertEquals(side, bmp.getHeight());
            // The pixels are copied as ARGB ints for zxing's RGBLuminanceSource, and the QR code
            // is read back to its text.
            int[] pixels = new int[side * side];
            bmp.getPixels(pixels, 0, side, 0, 0, side, side);
            String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(side, side, pixels)))).getText();
            // The link is the server base URL, then the path, then the invite code "GX1001".
            assertEquals(BuildConfig.URL + path + "GX1001", link);
        }
        // a reply without the link shows no code
        server.failNext("/a/al", 0, "", null);
        InvitationCodeActivity none = open(InvitationCodeActivity.class, fromTab(MORE, R.id.tv_invitation));
        // The condition is never true, so idleUntil runs pending work to its limit, letting the
        // failed reply be handled.
        idleUntil(() -> false);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) none.findViewById(R.id.invitation_qr_image)).getDrawable();
        // Accepts either no drawable at all or one without a bitmap.
        assertTrue(shown == null || shown.getBitmap() == null);
    }

    @Test
    public void noticesLoadPageByPageAndARowOpensTheDetail() {
        signIn(PHONE);
        final NoticeListActivity a = open(NoticeListActivity.class, fromTab(MORE, R.id.tv_notice));
        final ListView list = (ListView) a.findViewById(R.id.notice_list);
        // The first page holds 15 notices.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 15));
        assertTrue(texts(list).contains("春节期间客服时间调整"));
        assertTrue(texts(list).contains("平台将于本周六凌晨 2:00-4:00 进行系统维护，维护期间暂停兑换与转账服务。"));

        list.setSelection(14);
        // Scrolls to the last row and waits until the list cannot scroll further down, because
        // loading more needs a pull at the bottom.
        idleUntil(() -> !list.canScrollVertically(1));
        pull(a.findViewById(R.id.pull_refresh_order), -400);
        // The second page adds two notices, making 17.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 17));

        // Position 16 is the last row of the second page.
        list.performItemClick(null, 16, 16);
        NoticeDetailActivity d = open(NoticeDetailActivity.class, nextScreen(a));
        assertEquals("欢迎使用环球兑换", text(d, R.id.notice_detail_title));
        // The content view's text is compared after trimming, while the WebView must hold the HTML
        // as the server sent it.
        assertEquals("感谢您注册环球兑换，祝您使用愉快。", text(d, R.id.notice_detail_content).trim());
        assertTrue(page(d, R.id.notice_detail_content_web).contains("<p>感谢您注册环球兑换，祝您使用愉快。</p>"));
    }

    @Test
    public void faqGroupsQuestionsByTypeLoadsMoreAndOpensTheAnswer() {
        signIn(PHONE);
        final QuestionsActivity a = open(QuestionsActivity.class, fromTab(MORE, R.id.tv_qa));
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.lv_questions);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Four question types, with one question under the first type after the first page.
        assertTrue(idleUntil(() -> adapter.getGroupCount() == 4 && adapter.getChildrenCount(0) == 1));
        assertEquals("账户与安全", ((QuestionType) adapter.getGroup(0)).getB());
        assertEquals("其他问题", ((QuestionType) adapter.getGroup(3)).getB());

        // one question a page: a pull up brings the second, of the same type
        pull(a.findViewById(R.id.questions_pull_refresh), -400);
        // The second page adds one more question to the first type and none to the second.
        assertTrue(idleUntil(() -> adapter.getChildrenCount(0) == 2));
        assertEquals(0, adapter.getChildrenCount(1));

        list.expandGroup(0);
        // The group must be expanded for its child to have a flat list position. The packed
        // position for group 0, child 1 is turned into that flat position.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1);
        QAInfoActivity info = open(QAInfoActivity.class, nextScreen(a));
        assertEquals("如何修改登录密码？", text(info, R.id.tv_question_info_q));
        assertTrue(text(info, R.id.tv_question_info_a).startsWith("在“我的-安全中心-修改登录密码”中"));
        assertEquals("账户与安全", text(info, R.id.tv_question_info_type));
    }

    @Test
    public void askAQuestionThenSeeItUnansweredInMyQuestions() {
        signIn(PHONE);
        final RecordsActivity records = open(RecordsActivity.class, fromTab(MORE, R.id.tv_records));
        final ListView list = (ListView) records.findViewById(R.id.lv_records);
        // The account starts with one question record.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));

        records.findViewById(R.id.btn_newquestion).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(records).getNextStartedActivityForResult();
        // The records screen starts the edit screen with request 0, and on result 256 it reloads
        // its list.
        assertEquals(0, ask.requestCode);
        final QuestionEditActivity edit = open(QuestionEditActivity.class, ask.intent);
        // The first type is preselected once the types have loaded.
        assertTrue(idleUntil(() -> "账户与安全".equals(text(edit, R.id.tv_types))));

        // an empty question is refused before any request
        EditText content = (EditText) edit.findViewById(R.id.et_user_question);
        // Text made only of spaces counts as empty, and the screen refuses it with a toast.
        content.setText("   ");
        edit.findViewById(R.id.btn_commit_question).performClick();
        assertEquals(edit.getString(R.string.question_submit_msg_tips), toast());
        assertFalse(edit.isFinishing());

        edit.findViewById(R.id.tv_types).performClick();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_types);
        // A row view from the adapter is passed along with position 2, which picks the third type,
        // "兑换与订单".
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        assertEquals("兑换与订单", text(edit, R.id.tv_types));
        content.setText("兑换后可以退货吗？");
        edit.findViewById(R.id.btn_commit_question).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        // A successful submit finishes the edit screen with result code 256.
        assertEquals(256, shadowOf(edit).getResultCode());

        // Delivering 256 makes the records screen reload, and the new question appears in the
        // first row.
        shadowOf(records).receiveResult(ask.intent, 256, null);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("兑换后可以退货吗？", "兑换与订单")));

        list.performItemClick(null, 0, 0);
        FeedBackInfoActivity unanswered = open(FeedBackInfoActivity.class, nextScreen(records));
        assertEquals("兑换后可以退货吗？", text(unanswered, R.id.tv_question_info_q));
        // An unanswered question hides the answer block.
        assertEquals(View.GONE, unanswered.findViewById(R.id.ll_answer).getVisibility());

        // The existing record is answered, so its answer block shows.
        list.performItemClick(null, 1, 1);
        FeedBackInfoActivity answered = open(FeedBackInfoActivity.class, nextScreen(records));
        assertEquals(View.VISIBLE, answered.findViewById(R.id.ll_answer).getVisibility());
        assertTrue(text(answered, R.id.tv_question_info_a).startsWith("商户确认兑换后"));
    }
}
