package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's order table: the orders of every user, kept as
 * s.state().area(OrderBook.class). The store exchanges (/c/ag, /c/ap, StoreEndpoints) create orders
 * here in their first state (i = 0, pending); the order endpoints (/e/.., OrderEndpoints) own everything
 * after that (lists, state transitions, notes, complaints) and extend this class for it.
 *
 * An order is a map with the letters of ui/store/order/OrderBean: a order no, b store name,
 * c product id, d product name, e image URL, f unit price (integer string), g count, i status 0..8,
 * j store phone, k store address, l time, m/n store lon/lat, o complaint state, p store id,
 * q store IM user, r user note, s store note, t refusal flag.
 * Kept beside the letters (never sent): "deleted" (true once the user deleted it, see OrderEndpoints).
 * Complaints (per order no) and the complaint images the users uploaded (per file path) are kept
 * here too.
 */

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderBook {

    /** A user's complaint about one order (/e/ae), with the platform's answer once given. */
    public static class Complaint {
        public String text;
        /** file paths of the images (as uploaded: fileUrl) */
        public List<String> images = new ArrayList<>();
        /** the platform's reply (HTML) and its time, null until it answers */
        public String reply;
        public String replyTime;
    }

    /** An uploaded complaint image. */
    public static class Upload {
        public int userId;
        public byte[] data;
    }

    private final Map<Integer, List<Map<String, Object>>> orders = new LinkedHashMap<>();
    private int nextNo = 1;
    /** order no -> complaint */
    public final Map<String, Complaint> complaints = new LinkedHashMap<>();
    /** file path (fileUrl, e.g. "complain/1001/1.jpg") -> image */
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    private int nextUpload = 1;

    /** Creates a pending order of count units of product (a ProductBean object) at store (a StoreBean object). */
    public synchronized Map<String, Object> create(int userId, JSONObject product, int count, JSONObject store) {
        Date now = new Date();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("a", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", nextNo++));
        o.put("b", store.getString("b"));
        o.put("c", product.getIntValue("h"));
        o.put("d", product.getString("a"));
        o.put("e", product.getString("e"));
        o.put("f", product.getString("b"));
        o.put("g", count);
        o.put("i", 0);
        o.put("j", store.getString("e"));
        o.put("k", store.getString("f"));
        o.put("l", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        o.put("m", store.getString("g"));
        o.put("n", store.getString("h"));
        o.put("o", 0);
        o.put("p", store.getIntValue("a"));
        o.put("q", store.getString("c"));
        o.put("r", "");
        o.put("s", "");
        o.put("t", 0);
        List<Map<String, Object>> list = orders.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            orders.put(userId, list);
        }
        list.add(o);
        return o;
    }

    /** The user's orders, oldest first (the live maps). */
    public synchronized List<Map<String, Object>> byUser(int userId) {
        List<Map<String, Object>> list = orders.get(userId);
        return list == null ? new ArrayList<Map<String, Object>>() : list;
    }

    /** The user's order with this order no (deleted ones too), or null. */
    public synchronized Map<String, Object> find(int userId, String no) {
        for (Map<String, Object> o : byUser(userId)) {
            if (o.get("a").equals(no)) {
                return o;
            }
        }
        return null;
    }

    /** The user's orders that are not deleted and whose status is one of states, newest first. */
    public synchronized List<Map<String, Object>> list(int userId, List<Integer> states) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : byUser(userId)) {
            if (!Boolean.TRUE.equals(o.get("deleted")) && states.contains((Integer) o.get("i"))) {
                out.add(o);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** Keeps an uploaded image and returns its file path. */
    public synchronized String addUpload(int userId, byte[] data) {
        String path = "complain/" + userId + "/" + (nextUpload++) + ".jpg";
        Upload u = new Upload();
        u.userId = userId;
        u.data = data;
        uploads.put(path, u);
        return path;
    }
}
