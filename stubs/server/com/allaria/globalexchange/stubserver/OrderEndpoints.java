package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's order API (/e/..) and the complaint image upload of the image server
 * (IMGURL + "/upload/esglobalex/<userId>", served back under IMGURL + "/complain/..."), as the order
 * screens (ui/store/order/..) call them. Orders are the maps of OrderBook, made by the store
 * exchanges in state 0.
 *
 * Order states (OrderBean i, OrderStatusUtil): 0 预订中 (new, the store has not accepted yet),
 * 1 商家已接单, 2 待领取, 3 已完成, 4 已过期, 5 已取消, 6 已退款, 7 用户申请取消中, 8 商家申请取消.
 * The store's side (accept, hand over, answer a cancellation, ask to cancel) is not in the app; tests
 * set i / t on the order maps for it. What the user does:
 *   /e/ai cancel:   0 -> 5 (tickets and stock given back); 1 with t = 0 -> 7 (the store decides)
 *   /e/ac complete: 1, 2 -> 3 (several order nos, comma-joined; all or none)
 *   /e/aj answer the store's cancellation (state 8): d 0 agree -> 5 (tickets back), d 1 refuse -> 1
 *   /e/ab delete:   3, 4, 5, 6 only (the order leaves every list)
 * Each of these checks the payment password (c, RSA). List types (/e/aa d, OrderStatusUtil
 * ORDER_STATUS_*): 0 all, 1 unfinished (0,1,2,7,8), 2 confirmed (3), 3 being redeemed (1,2,7,8),
 * 4 reserved (0), 5 finished (3,4,5,6). /e/ak lists the orders awaiting the user's confirmation
 * (1, 2), grouped by store.
 */

import com.allaria.globalexchange.BuildConfig;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import static com.allaria.globalexchange.stubserver.StubServer.bean;
import static com.allaria.globalexchange.stubserver.StubServer.fail;
import static com.allaria.globalexchange.stubserver.StubServer.ok;
import static com.allaria.globalexchange.stubserver.StubServer.reply;

public class OrderEndpoints {

    public static final int CODE_ERROR = -1;
    /** /e/af: the order has no complaint yet. */
    public static final int CODE_NO_COMPLAINT = 1;
    public static final int MAX_IMAGES = 5;

    private static final List<List<Integer>> TYPES = Arrays.asList(
            Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8),
            Arrays.asList(0, 1, 2, 7, 8),
            Arrays.asList(3),
            Arrays.asList(1, 2, 7, 8),
            Arrays.asList(0),
            Arrays.asList(3, 4, 5, 6));
    private static final List<Integer> UNCONFIRMED = Arrays.asList(1, 2);
    private static final List<Integer> DELETABLE = Arrays.asList(3, 4, 5, 6);

    public static void register(final StubServer s) {
        // 订单列表: a userId, b page, c size, d type -> OrderBeanList a
        s.route("/e/aa", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                int type = r.pi("d", -1);
                if (a == null || type < 0 || type >= TYPES.size()) {
                    return fail(CODE_ERROR, "参数错误");
                }
                return ok("", page(book(s).list(a.id, TYPES.get(type)), r));
            }
        });

        // 待确认订单: a userId, b page, c size -> OrderExchangeBeanList a = [{c: orders of one store}]
        s.route("/e/ak", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                List<Map<String, Object>> all = book(s).list(a.id, UNCONFIRMED);
                Collections.sort(all, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> x, Map<String, Object> y) {
                        return Integer.compare(num(x, "p"), num(y, "p"));
                    }
                });
                Map<Integer, List<Object>> groups = new LinkedHashMap<>();
                for (Object o : page(all, r)) {
                    int store = num((Map<?, ?>) o, "p");
                    if (!groups.containsKey(store)) {
                        groups.put(store, new ArrayList<>());
                    }
                    groups.get(store).add(o);
                }
                List<Object> out = new ArrayList<>();
                for (List<Object> g : groups.values()) {
                    out.add(bean(null, null, g));
                }
                return ok("", out);
            }
        });

        // 完成（确认收货）: a userId, b order nos (comma-joined), c RSA(payment password)
        s.route("/e/ac", new Endpoint() {
            @Override
            public Object handle(Req r) {
                synchronized (book(s)) {
                    Object err = checkPassword(s, r);
                    if (err != null) {
                        return err;
                    }
                    List<Map<String, Object>> chosen = new ArrayList<>();
                    for (String no : (r.p("b") == null ? "" : r.p("b")).split(",")) {
                        if (no.trim().length() == 0) {
                            continue;
                        }
                        Map<String, Object> o = book(s).find(r.pi("a", 0), no.trim());
                        if (o == null || Boolean.TRUE.equals(o.get("deleted"))) {
                            return fail(CODE_ERROR, "订单不存在");
                        }
                        if (!UNCONFIRMED.contains(num(o, "i"))) {
                            return fail(CODE_ERROR, "订单" + no.trim() + "当前状态不能确认");
                        }
                        chosen.add(o);
                    }
                    if (chosen.isEmpty()) {
                        return fail(CODE_ERROR, "请选择订单");
                    }
                    for (Map<String, Object> o : chosen) {
                        o.put("i", 3);
                    }
                    return ok("订单已完成");
                }
            }
        });

        // 删除订单: a userId, b order no, c RSA(payment password)
        s.route("/e/ab", new Endpoint() {
            @Override
            public Object handle(Req r) {
                synchronized (book(s)) {
                    Object err = checkPassword(s, r);
                    if (err != null) {
                        return err;
                    }
                    Map<String, Object> o = order(s, r);
                    if (o == null) {
                        return fail(CODE_ERROR, "订单不存在");
                    }
                    if (!DELETABLE.contains(num(o, "i"))) {
                        return fail(CODE_ERROR, "订单未结束，不能删除");
                    }
                    o.put("deleted", true);
                    return ok("订单已删除");
                }
            }
        });

        // 取消订单: a userId, b order no, c RSA(payment password)
        s.route("/e/ai", new Endpoint() {
            @Override
            public Object handle(Req r) {
                synchronized (book(s)) {
                    Object err = checkPassword(s, r);
                    if (err != null) {
                        return err;
                    }
                    Map<String, Object> o = order(s, r);
                    if (o == null) {
                        return fail(CODE_ERROR, "订单不存在");
                    }
                    if (num(o, "i") == 0) {
                        giveBack(s, r, o);
                        return ok("订单已取消，蓝票已退回");
                    }
                    if (num(o, "i") == 1 && num(o, "t") == 0) {
                        o.put("i", 7);
                        return ok("已申请取消，请等待商家处理");
                    }
                    return fail(CODE_ERROR, "当前状态不能取消订单");
                }
            }
        });

        // 回应商家的取消申请: a userId, b order no, c RSA(payment password), d 0 agree / 1 refuse
        s.route("/e/aj", new Endpoint() {
            @Override
            public Object handle(Req r) {
                synchronized (book(s)) {
                    Object err = checkPassword(s, r);
                    if (err != null) {
                        return err;
                    }
                    Map<String, Object> o = order(s, r);
                    if (o == null) {
                        return fail(CODE_ERROR, "订单不存在");
                    }
                    if (num(o, "i") != 8) {
                        return fail(CODE_ERROR, "商家没有申请取消该订单");
                    }
                    int d = r.pi("d", -1);
                    if (d == 0) {
                        giveBack(s, r, o);
                        return ok("已同意商家取消，蓝票已退回");
                    }
                    if (d == 1) {
                        o.put("i", 1);
                        return ok("已拒绝商家取消");
                    }
                    return fail(CODE_ERROR, "参数错误");
                }
            }
        });

        // 用户留言: a userId, b order no, c note
        s.route("/e/ah", new Endpoint() {
            @Override
            public Object handle(Req r) {
                synchronized (book(s)) {
                    Map<String, Object> o = order(s, r);
                    if (o == null) {
                        return fail(CODE_ERROR, "订单不存在");
                    }
                    String note = r.p("c") == null ? "" : r.p("c").trim();
                    if (note.length() == 0) {
                        return fail(CODE_ERROR, "留言不能为空");
                    }
                    o.put("r", note);
                    return ok("留言成功");
                }
            }
        });

        // 投诉信息: a userId, b order no -> OrderComplainBean a text, b image URLs, c reply (HTML), d reply time
        s.route("/e/af", new Endpoint() {
            @Override
            public Object handle(Req r) {
                synchronized (book(s)) {
                    if (order(s, r) == null) {
                        return fail(CODE_ERROR, "订单不存在");
                    }
                    OrderBook.Complaint c = book(s).complaints.get(r.p("b"));
                    if (c == null) {
                        return reply(CODE_NO_COMPLAINT, "暂无投诉");
                    }
                    List<String> urls = new ArrayList<>();
                    for (String path : c.images) {
                        urls.add(BuildConfig.IMGURL + "/" + path);
                    }
                    return ok("", c.text, urls, c.reply, c.replyTime);
                }
            }
        });

        // 提交投诉: a userId, b order no, c store id, d text, e image fileUrls (comma-joined)
        s.route("/e/ae", new Endpoint() {
            @Override
            public Object handle(Req r) {
                OrderBook book = book(s);
                synchronized (book) {
                    Map<String, Object> o = order(s, r);
                    if (o == null) {
                        return fail(CODE_ERROR, "订单不存在");
                    }
                    if (book.complaints.containsKey(r.p("b"))) {
                        return fail(CODE_ERROR, "该订单已投诉");
                    }
                    String text = r.p("d") == null ? "" : r.p("d").trim();
                    if (text.length() == 0) {
                        return fail(CODE_ERROR, "请输入投诉内容");
                    }
                    OrderBook.Complaint c = new OrderBook.Complaint();
                    c.text = text;
                    for (String path : (r.p("e") == null ? "" : r.p("e")).split(",")) {
                        if (path.trim().length() == 0) {
                            continue;
                        }
                        OrderBook.Upload u = book.uploads.get(path.trim());
                        if (u == null || u.userId != r.pi("a", 0)) {
                            return fail(CODE_ERROR, "图片不存在");
                        }
                        c.images.add(path.trim());
                    }
                    if (c.images.size() > MAX_IMAGES) {
                        return fail(CODE_ERROR, "最多上传" + MAX_IMAGES + "张图片");
                    }
                    book.complaints.put(r.p("b"), c);
                    o.put("o", 1);
                    return ok("投诉已提交，请等待平台处理");
                }
            }
        });

        // 删除投诉图片: a userId, b full image URL
        s.route("/e/ag", new Endpoint() {
            @Override
            public Object handle(Req r) {
                OrderBook book = book(s);
                synchronized (book) {
                    String prefix = BuildConfig.IMGURL + "/";
                    String url = r.p("b") == null ? "" : r.p("b");
                    String path = url.startsWith(prefix) ? url.substring(prefix.length()) : url;
                    OrderBook.Upload u = book.uploads.get(path);
                    if (u == null || u.userId != r.pi("a", 0)) {
                        return fail(CODE_ERROR, "图片不存在");
                    }
                    for (OrderBook.Complaint c : book.complaints.values()) {
                        if (c.images.contains(path)) {
                            return fail(CODE_ERROR, "已提交的投诉图片不能删除");
                        }
                    }
                    book.uploads.remove(path);
                    return ok("删除成功");
                }
            }
        });

        // 投诉图片上传 (image server): multipart a userId, file b -> ComplainTemp data {fullFileUrl, fileUrl}
        s.route("/img/upload/esglobalex/", new Endpoint() {
            @Override
            public Object handle(Req r) throws Exception {
                String id = r.path().substring("/img/upload/esglobalex/".length());
                StubState.Account a = s.state().byId(id);
                File file = r.file("b");
                if (a == null || !id.equals(r.p("a"))) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                if (file == null || file.length() == 0) {
                    return fail(CODE_ERROR, "请选择图片");
                }
                String path = book(s).addUpload(a.id, Files.readAllBytes(file.toPath()));
                JSONObject data = new JSONObject(true);
                data.put("fullFileUrl", BuildConfig.IMGURL + "/" + path);
                data.put("fileUrl", path);
                Map<String, Object> m = ok("上传成功");
                m.put("data", data);
                return m;
            }
        });

        // 投诉图片 (GET IMGURL/complain/..)
        s.route("/img/complain/", new Endpoint() {
            @Override
            public Object handle(Req r) {
                OrderBook.Upload u = book(s).uploads.get(r.path().substring("/img/".length()));
                return u == null ? PlaceholderPng.forPath(r.path()) : u.data;
            }
        });
    }

    private static OrderBook book(StubServer s) {
        return s.state().area(OrderBook.class);
    }

    private static int num(Map<?, ?> o, String key) {
        Object v = o.get(key);
        return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
    }

    /** The user's (a) order b that is not deleted, or null. */
    private static Map<String, Object> order(StubServer s, Req r) {
        Map<String, Object> o = book(s).find(r.pi("a", 0), r.p("b"));
        return o == null || Boolean.TRUE.equals(o.get("deleted")) ? null : o;
    }

    /** null when c is the payment password of user a, else the error reply. */
    private static Object checkPassword(StubServer s, Req r) {
        StubState.Account a = s.state().byId(r.p("a"));
        if (a == null) {
            return fail(CODE_ERROR, "用户不存在");
        }
        if (a.payPassword == null) {
            return fail(CODE_ERROR, "请先设置支付密码");
        }
        String pw = StubRsa.decrypt(r.p("c"));
        if (pw == null || !pw.equals(a.payPassword)) {
            return fail(CODE_ERROR, "支付密码错误");
        }
        return null;
    }

    /** Cancels the order: state 5, the tickets back to the user and the units back to stock. */
    private static void giveBack(StubServer s, Req r, Map<String, Object> o) {
        o.put("i", 5);
        int count = num(o, "g");
        StubState.Account a = s.state().byId(r.p("a"));
        if (a != null) {
            a.blue = a.blue.add(new BigDecimal(String.valueOf(o.get("f"))).multiply(BigDecimal.valueOf(count)));
        }
        JSONObject raw = StoreData.rawProduct(s, num(o, "c"));
        if (raw != null) {
            raw.put("f", String.valueOf(raw.getIntValue("f") + count));
        }
    }

    /** Page b (from 1) of size c, as copies holding only the bean letters. */
    private static List<Object> page(List<Map<String, Object>> all, Req r) {
        int page = Math.max(1, r.pi("b", 1));
        int size = Math.max(1, r.pi("c", 15));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : all.get(i).entrySet()) {
                if (e.getKey().length() == 1) {
                    copy.put(e.getKey(), e.getValue());
                }
            }
            out.add(copy);
        }
        return out;
    }
}
