/*
 * Tests the order detail screen and the complaint screen against the stub server's order book.
 * Orders are created in a chosen state through the base class, then handed to the screens as the
 * same bean the lists pass on. Results are checked both through the views and through the server's
 * recorded uploads, complaints and order fields. Complaint photos are driven through adapter-built
 * tiles and the picker dialog's gallery option, whose result is faked to point at a file written
 * to the cache. Two complaint screen classes are covered, both reading the order from the
 * OrderBean extra.
 */
package com.allaria.globalexchange.order;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.stubserver.OrderBook;
import com.allaria.globalexchange.stubserver.OrderEndpoints;
import com.allaria.globalexchange.stubserver.PlaceholderPng;
import com.allaria.globalexchange.ui.store.PhotoWallActivity;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.order.OrderBean;
import com.allaria.globalexchange.ui.store.order.OrderDetailActivity;
import com.allaria.globalexchange.ui.store.order.complain.OrderComplainActivity;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.ui.store.product.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One order's detail (note, links) and its complaint with photos. */
public class OrderDetailTest extends OrderRobolectric {

    /**
     * Opens the complaint screen the way the detail screen's feedback link does, with the order
     * passed as the OrderBean extra.
     */
    static Activity complaint(Map<String, Object> o) {
        return Robolectric.buildActivity(OrderComplainActivity.class,
                new Intent().putExtra("OrderBean", bean(o))).setup().get();
    }

    /** The tile at position of the photo strip, as its adapter makes it. */
    static View tile(RecyclerView strip, int position) {
        // Builds and binds a fresh holder instead of reading an on-screen child, so a tile exists
        // even before layout. Clicks on it reach the listeners that binding sets. Each call makes
        // a new view, so nothing set on an earlier tile carries over.
        RecyclerView.Adapter adapter = strip.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(strip, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A file of the given bytes in the pictures folder. */
    static File picture(Activity a, byte[] data) throws Exception {
        // a picture whose path has capitals, as on a device (".../Android/data/...")
        File dir = new File(a.getCacheDir(), "Pictures");
        dir.mkdirs();
        // The nanoTime suffix gives each pick its own file, so a later write never replaces a
        // photo already chosen.
        File photo = new File(dir, "Complaint_" + System.nanoTime() + ".PNG");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(data);
        }
        return photo;
    }

    /** Chooses the gallery in the open picker and picks the file there. */
    static void pick(Activity a, File file) {
        // Requires the picker dialog to be the latest one shown. Its gallery option starts an
        // activity, and that started intent is answered with RESULT_OK and the file's URI, as a
        // gallery would answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_fromgallery).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    /** Adds a photo through the "add" tile and the gallery, and waits until its upload shows. */
    static void addPhoto(Activity a, final RecyclerView strip) throws Exception {
        final int before = strip.getAdapter().getItemCount();
        // The add tile is taken to be last, at position before - 1; with only the add tile, before
        // is 1 and position 0 is tapped.
        tile(strip, before - 1).performClick();
        pick(a, picture(a, PlaceholderPng.solid(40, 30, 200, 60, 60)));
        idleUntil(() -> strip.getAdapter().getItemCount() == before + 1);
        // idleUntil's result is not checked, so this assertion is what fails when the new photo
        // never shows.
        assertEquals(before + 1, strip.getAdapter().getItemCount());
    }

    @Test
    public void detailShowsTheOrderKeepsTheNoteAndLinksOn() {
        final Map<String, Object> o = order(3004, 2, 1);
        // as the order list opens it: a row tap
        Activity list = orders(new Intent());
        // Tab position 1 is expected to list exactly this one order, which the row tap below then
        // opens.
        ListView rows = tab(list, 1, 1);
        rows.performItemClick(null, 0, 0);
        final Activity a = Robolectric.buildActivity(OrderDetailActivity.class, nextScreen(list)).setup().get();
        // The remaining-characters counter starts at 194 here; after the five-character note below
        // it reads 189.
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(no(o), "商家已接单",
                "蓝岛咖啡(国贸店)", "拿铁咖啡", "56蓝券", "还可输入194字")));

        // A long press on the order number must copy it to the clipboard.
        a.findViewById(R.id.order_number).performLongClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(no(o), clip.getPrimaryClip().getItemAt(0).getText().toString());

        ((EditText) a.findViewById(R.id.note_content)).setText("请留到晚上");
        a.findViewById(R.id.user_note_msg).performClick();
        // Saving the note sets the screen's result to RESULT_OK, which the wait keys on; the note
        // lands in the order's r field on the server.
        idleUntil(() -> shadowOf(a).getResultCode() == Activity.RESULT_OK);
        assertEquals("请留到晚上", o.get("r"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("还可输入189字", ((TextView) a.findViewById(R.id.number_limit)).getText().toString());
        // A second save of the note is refused with a toast rather than sent again.
        a.findViewById(R.id.user_note_msg).performClick();
        assertEquals("请勿重复留言", toast());

        // The store and product names link to their screens, and the feedback link opens the
        // complaint screen with the same order number.
        a.findViewById(R.id.order_detail_name).performClick();
        Intent store = nextScreen(a);
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2002", store.getStringExtra("INTENT_STORE_ID"));
        a.findViewById(R.id.order_detail_product_name).performClick();
        Intent product = nextScreen(a);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // 3004 is the product the order was created for, carried in the bean's h field.
        assertEquals(3004, ((ProductBean) product.getParcelableExtra("ProductBean")).getH());
        a.findViewById(R.id.order_detail_feedback).performClick();
        Intent complain = nextScreen(a);
        assertEquals(OrderComplainActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals(no(o), ((OrderBean) complain.getParcelableExtra("OrderBean")).getA());

        // the accepted order is completed from here; a completed one offers no such button
        View exchange = a.findViewById(R.id.order_detail_exchange);
        assertEquals(View.VISIBLE, exchange.getVisibility());
        exchange.performClick();
        pay(PAY);
        idleUntil(a::isFinishing);
        // After exchanging and paying, the order's state field is 3, and a detail screen built
        // from that order hides the exchange button.
        assertEquals(3, state(o));
        Activity done = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("OrderBean", bean(o))).setup().get();
        assertEquals(View.GONE, done.findViewById(R.id.order_detail_exchange).getVisibility());
    }

    @Test
    public void complaintUploadsPhotosDeletesOneAndIsSubmitted() throws Exception {
        Map<String, Object> o = order(3004, 1, 3);
        final OrderBook book = server.state().area(OrderBook.class);
        final Activity a = complaint(o);
        final RecyclerView strip = (RecyclerView) a.findViewById(R.id.home_store_list);
        // With no complaint yet, the strip holds only the add tile.
        idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1); // no complaint: "add"

        addPhoto(a, strip);
        addPhoto(a, strip);
        // Each added photo is uploaded at once, so the server holds two uploads before anything is
        // submitted.
        assertEquals(2, book.uploads.size());
        // The key iterated first is taken as tile 0's upload; deleting tile 0 must remove exactly
        // this key.
        String first = book.uploads.keySet().iterator().next();
        View photo = tile(strip, 0);
        photo.performClick();
        Intent wall = nextScreen(a);
        assertEquals(PhotoWallActivity.class.getName(), wall.getComponent().getClassName());
        // Tapping a photo opens the photo wall with the URLs of all uploaded photos, two here.
        assertEquals(2, wall.getStringArrayListExtra("IMAGE_URLS_INTENT").size());

        // the close icon deletes the photo on the server
        photo.findViewById(R.id.item_complain_close).performClick();
        // Deleting drops one upload and one tile: three tiles (two photos plus add) become two.
        idleUntil(() -> book.uploads.size() == 1 && strip.getAdapter().getItemCount() == 2);
        assertFalse(book.uploads.containsKey(first));

        ((EditText) a.findViewById(R.id.complain_edit_content)).setText("商品与描述不符");
        a.findViewById(R.id.complain_lin_upload).performClick();
        idleUntil(a::isFinishing);
        // The submitted complaint is stored under the order number with its text and the one
        // remaining upload, and the order's o field becomes 1.
        OrderBook.Complaint c = book.complaints.get(no(o));
        assertEquals("商品与描述不符", c.text);
        assertEquals(book.uploads.keySet().iterator().next(), c.images.get(0));
        assertEquals(1, c.images.size());
        assertEquals(1, o.get("o"));
    }

    @Test
    public void aFileThatIsNoPictureIsSaidAndDoesNotBlockTheScreen() throws Exception {
        // With invalid image data disallowed, decoding the text file gives no bitmap, as on a
        // device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // as on a device: no bitmap from it
        final Activity a = complaint(order(3004, 1, 3));
        final RecyclerView strip = (RecyclerView) a.findViewById(R.id.home_store_list);
        idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        tile(strip, 0).performClick();
        pick(a, picture(a, "not a picture".getBytes("UTF-8")));
        idleUntil(() -> "图片上传失败".equals(toast()));
        assertEquals("图片上传失败", toast());
        // The failure is reported by toast and the latest dialog is no longer showing, so the
        // screen is not left blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theOlderComplaintScreenOutlivesAnUnreadableUploadReplyAndShowsEachPhotoOnce() throws Exception {
        Map<String, Object> o = order(3004, 1, 3);
        // Fully qualified because this older complaint screen shares its simple name with the
        // imported one.
        final Activity a = Robolectric.buildActivity(com.allaria.globalexchange.ui.store.order.OrderComplainActivity.class,
                new Intent().putExtra("OrderBean", bean(o))).setup().get();
        final RecyclerView strip = (RecyclerView) a.findViewById(R.id.home_store_list);
        idleUntil(() -> strip.getAdapter().getItemCount() == 1);

        // the image server answers with a page that is not JSON (a gateway's error page)
        server.route("/img/upload/esglobalex/", r -> "<html><body>502 Bad Gateway</body></html>");
        try {
            a.findViewById(R.id.complain_lin_add).performClick();
            pick(a, picture(a, PlaceholderPng.solid(40, 30, 200, 60, 60)));
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Re-registering the order endpoints restores the normal upload route even when the
            // steps above fail, so the second upload below can succeed.
            OrderEndpoints.register(server);
        }
        // The unreadable reply adds no tile: only the add tile remains.
        assertEquals(1, strip.getAdapter().getItemCount());

        a.findViewById(R.id.complain_lin_add).performClick();
        pick(a, picture(a, PlaceholderPng.solid(40, 30, 200, 60, 60)));
        idleUntil(() -> strip.getAdapter().getItemCount() == 2);
        String url = BuildConfig.IMGURL + "/" + server.state().area(OrderBook.class).uploads.keySet().iterator().next();
        View photo = tile(strip, 0).findViewById(R.id.item_complain_logo);
        // Tapping the same photo twice must hand the wall the same single URL both times, built
        // from the image base URL and the upload's key.
        photo.performClick();
        assertEquals(Arrays.asList(url), nextScreen(a).getStringArrayListExtra("IMAGE_URLS_INTENT"));
        photo.performClick();
        assertEquals(Arrays.asList(url), nextScreen(a).getStringArrayListExtra("IMAGE_URLS_INTENT"));
    }

    @Test
    public void atMostFivePhotosAndAnAnsweredComplaintIsReadOnly() throws Exception {
        Map<String, Object> o = order(3001, 1, 3);
        Activity a = complaint(o);
        final RecyclerView strip = (RecyclerView) a.findViewById(R.id.home_store_list);
        idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        // After four photos the add tile sits at position 4 with its image showing. The fifth
        // photo makes the strip six tiles long and hides the image of the tile at position 5.
        for (int i = 0; i < 4; i++) addPhoto(a, strip);
        assertEquals(View.VISIBLE, tile(strip, 4).findViewById(R.id.item_complain_logo).getVisibility());
        addPhoto(a, strip);
        assertEquals(View.GONE, tile(strip, 5).findViewById(R.id.item_complain_logo).getVisibility());

        // the platform has answered a complaint: shown read-only
        Map<String, Object> other = order(3004, 1, 3);
        // A complaint with a reply is planted on the server for a second order before that order's
        // screen opens.
        OrderBook.Complaint c = new OrderBook.Complaint();
        c.text = "店员态度不好";
        c.images.add(server.state().area(OrderBook.class).addUpload(user.id, PlaceholderPng.solid(4, 4, 0, 0, 0)));
        // The reply is stored as HTML; the check below trims the shown text and compares the words
        // alone.
        c.reply = "<p>已与商家核实并处理</p>";
        c.replyTime = "2024-05-01 10:00";
        server.state().area(OrderBook.class).complaints.put(no(other), c);
        final Activity b = complaint(other);
        final RecyclerView images = (RecyclerView) b.findViewById(R.id.home_store_list);
        idleUntil(() -> images.getAdapter().getItemCount() == 1);
        EditText text = (EditText) b.findViewById(R.id.complain_edit_content);
        assertEquals("店员态度不好", text.getText().toString());
        // An answered complaint is read-only: its text is disabled, submit is hidden and its
        // photos show no close icon.
        assertFalse(text.isEnabled());
        assertEquals(View.GONE, b.findViewById(R.id.complain_lin_upload).getVisibility());
        assertEquals("已与商家核实并处理", ((TextView) b.findViewById(R.id.complain_edit_sj_content)).getText().toString().trim());
        assertEquals("2024-05-01 10:00", ((TextView) b.findViewById(R.id.complaint_platform_time)).getText().toString());
        assertEquals(View.GONE, tile(images, 0).findViewById(R.id.item_complain_close).getVisibility());
    }
}
