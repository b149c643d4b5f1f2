package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's store and product API (/c/..) as the store list, store detail,
 * consumption records, product list/detail, exchange confirmation and store batch exchange call it.
 * Catalogue: StoreData (stores.json); favourites, praise and records: StoreState; orders: OrderBook.
 * Field a is always the user id. Paged lists: c page (from 1), d size. Errors are code -1 with a
 * Chinese hint (the screens toast it); /c/lm answers -1 for a product removed from sale.
 * An exchange checks, in this order: user, payment password (e/c = RSA), products (exist, on sale,
 * count > 0, of the given store), stock, each store's limit, the blue balance; then it takes the
 * stock and the balance and creates one pending order per product.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.allaria.globalexchange.stubserver.StubServer.bean;
import static com.allaria.globalexchange.stubserver.StubServer.fail;
import static com.allaria.globalexchange.stubserver.StubServer.ok;

public class StoreEndpoints {

    public static final int CODE_ERROR = -1;

    public static void register(final StubServer s) {
        // 商家列表: b keyword, c page, d size, e class/district id (0 = all) -> StoreBeanList a
        s.route("/c/aa", new Endpoint() {
            @Override
            public Object handle(Req r) {
                int user = r.pi("a", 0);
                JSONArray stores = StoreData.searchStores(s, r.p("b"), r.pi("e", 0));
                for (int i = 0; i < stores.size(); i++) {
                    withUser(s, stores.getJSONObject(i), user);
                }
                return ok("", page(stores, r));
            }
        });

        // 商品分类 -> ProductClassBean a
        s.route("/c/aq", new Endpoint() {
            @Override
            public Object handle(Req r) {
                return ok("", StoreData.classes(s));
            }
        });

        // 搜索热词: b keyword -> HotWordBean a (hot words, then store and product names, containing it)
        s.route("/c/ar", new Endpoint() {
            @Override
            public Object handle(Req r) {
                String key = r.p("b") == null ? "" : r.p("b").trim();
                Set<String> words = new LinkedHashSet<>();
                JSONArray hot = StoreData.hotWords(s);
                for (int i = 0; i < hot.size(); i++) {
                    words.add(hot.getString(i));
                }
                JSONArray stores = StoreData.stores(s);
                for (int i = 0; i < stores.size(); i++) {
                    words.add(stores.getJSONObject(i).getString("b"));
                }
                JSONArray products = StoreData.products(s);
                for (int i = 0; i < products.size(); i++) {
                    words.add(products.getJSONObject(i).getString("a"));
                }
                List<String> out = new ArrayList<>();
                for (String w : words) {
                    if (w.contains(key) && out.size() < 10) {
                        out.add(w);
                    }
                }
                return ok("", out);
            }
        });

        // 商家详情: b store id -> StoreBean (i collected 0/1, j praise count)
        s.route("/c/ak", new Endpoint() {
            @Override
            public Object handle(Req r) {
                JSONObject store = StoreData.store(s, r.pi("b", 0));
                if (store == null) {
                    return fail(CODE_ERROR, "商家不存在");
                }
                Map<String, Object> m = ok("");
                m.putAll(withUser(s, store, r.pi("a", 0)));
                return m;
            }
        });

        // 收藏/取消收藏商家: b store id
        s.route("/c/ab", new Endpoint() {
            @Override
            public Object handle(Req r) {
                int storeId = r.pi("b", 0);
                if (StoreData.store(s, storeId) == null) {
                    return fail(CODE_ERROR, "商家不存在");
                }
                StoreState st = s.state().area(StoreState.class);
                boolean on = st.toggle(st.storeFavourites, r.pi("a", 0), storeId);
                return ok(on ? "收藏成功" : "已取消收藏");
            }
        });

        // 商家点赞: b store id -> PraiseBean a = praise count; once per user
        s.route("/c/ac", new Endpoint() {
            @Override
            public Object handle(Req r) {
                if (WealthEndpoints.isLockOrderList(r)) {
                    return WealthEndpoints.lockOrders(s, r);
                }
                int storeId = r.pi("b", 0);
                JSONObject store = StoreData.store(s, storeId);
                if (store == null) {
                    return fail(CODE_ERROR, "商家不存在");
                }
                StoreState st = s.state().area(StoreState.class);
                synchronized (st) {
                    if (!st.set(st.praise, storeId).add(r.pi("a", 0))) {
                        return fail(CODE_ERROR, "您已经赞过了");
                    }
                }
                return ok("点赞成功", praiseCount(s, store));
            }
        });

        // 消费记录: b store id, c page, d size -> StoreCostRecordBeanList a (newest first)
        s.route("/c/ad", new Endpoint() {
            @Override
            public Object handle(Req r) {
                int storeId = r.pi("b", 0);
                if (StoreData.store(s, storeId) == null) {
                    return fail(CODE_ERROR, "商家不存在");
                }
                StoreState st = s.state().area(StoreState.class);
                JSONArray all = new JSONArray();
                synchronized (st) {
                    all.addAll(st.records(storeId));
                }
                all.addAll(StoreData.records(s, storeId));
                return ok("", page(all, r));
            }
        });

        // 商品列表: b store id ("" = all stores, on-sale products only), c page, d size, e "0",
        // f keyword, g class/district id (0 = all) -> ProductBeanList a
        s.route("/c/ae", new Endpoint() {
            @Override
            public Object handle(Req r) {
                if (WealthEndpoints.isLockOrderList(r)) {
                    return WealthEndpoints.lockOrders(s, r);
                }
                int user = r.pi("a", 0);
                int storeId = r.pi("b", 0);
                JSONArray found = StoreData.searchProducts(s, storeId, r.p("f"), r.pi("g", 0));
                JSONArray list = new JSONArray();
                for (int i = 0; i < found.size(); i++) {
                    JSONObject p = found.getJSONObject(i);
                    if (storeId != 0 || "0".equals(p.getString("o"))) {
                        list.add(withUser(s, p, user));
                    }
                }
                return ok("", page(list, r));
            }
        });

        // 商品详情: b product id -> ProductBean (i collected "0"/"1"); -1 when removed from sale
        s.route("/c/lm", new Endpoint() {
            @Override
            public Object handle(Req r) {
                JSONObject p = StoreData.product(s, r.pi("b", 0));
                if (p == null) {
                    return fail(CODE_ERROR, "商品不存在");
                }
                if (!"0".equals(p.getString("o"))) {
                    return fail(CODE_ERROR, "该商品已下架");
                }
                Map<String, Object> m = ok("");
                m.putAll(withUser(s, p, r.pi("a", 0)));
                return m;
            }
        });

        // 收藏/取消收藏商品: b product id
        s.route("/c/af", new Endpoint() {
            @Override
            public Object handle(Req r) {
                int productId = r.pi("b", 0);
                if (StoreData.product(s, productId) == null) {
                    return fail(CODE_ERROR, "商品不存在");
                }
                StoreState st = s.state().area(StoreState.class);
                boolean on = st.toggle(st.productFavourites, r.pi("a", 0), productId);
                return ok(on ? "收藏成功" : "已取消收藏");
            }
        });

        // 商家兑换上限: b store id -> StoreExcLimitBean b = most blue tickets per exchange
        s.route("/c/ln", new Endpoint() {
            @Override
            public Object handle(Req r) {
                int limit = StoreData.limit(s, r.pi("b", 0));
                if (limit < 0) {
                    return fail(CODE_ERROR, "商家不存在");
                }
                return ok("", null, String.valueOf(limit));
            }
        });

        // 兑换一件商品: b product id, c count, d store id, e RSA(payment password)
        s.route("/c/ag", new Endpoint() {
            @Override
            public Object handle(Req r) {
                List<int[]> items = new ArrayList<>();
                items.add(new int[]{r.pi("b", 0), r.pi("c", 0), r.pi("d", 0)});
                return exchange(s, r.p("a"), r.p("e"), items);
            }
        });

        // 门店批量兑换: b JSON [{a product id, b count, c store id}], c RSA(payment password)
        s.route("/c/ap", new Endpoint() {
            @Override
            public Object handle(Req r) {
                JSONArray list;
                try {
                    list = JSON.parseArray(r.p("b"));
                } catch (RuntimeException e) {
                    list = null;
                }
                if (list == null || list.isEmpty()) {
                    return fail(CODE_ERROR, "请选择要兑换的商品");
                }
                List<int[]> items = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    items.add(new int[]{o.getIntValue("a"), o.getIntValue("b"), o.getIntValue("c")});
                }
                return exchange(s, r.p("a"), r.p("c"), items);
            }
        });
    }

    /** items: {product id, count, store id}. */
    private static Map<String, Object> exchange(StubServer s, String userId, String rsaPassword, List<int[]> items) {
        StubState.Account a = s.state().byId(userId);
        if (a == null) {
            return fail(CODE_ERROR, "用户不存在");
        }
        StoreState st = s.state().area(StoreState.class);
        synchronized (st) {
            if (a.payPassword == null) {
                return fail(CODE_ERROR, "请先设置支付密码");
            }
            String pw = StubRsa.decrypt(rsaPassword);
            if (pw == null || !pw.equals(a.payPassword)) {
                return fail(CODE_ERROR, "支付密码错误");
            }
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            Map<Integer, Integer> storeTotals = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            for (int[] item : items) {
                JSONObject p = StoreData.product(s, item[0]);
                if (p == null) {
                    return fail(CODE_ERROR, "商品不存在");
                }
                if (!"0".equals(p.getString("o"))) {
                    return fail(CODE_ERROR, "商品“" + p.getString("a") + "”已下架");
                }
                if (item[1] <= 0) {
                    return fail(CODE_ERROR, "请选择兑换数量");
                }
                if (item[2] != p.getIntValue("j")) {
                    return fail(CODE_ERROR, "商品不属于该商家");
                }
                Integer before = counts.get(item[0]);
                int count = (before == null ? 0 : before) + item[1];
                counts.put(item[0], count);
                if (count > p.getIntValue("f")) {
                    return fail(CODE_ERROR, "商品“" + p.getString("a") + "”库存不足");
                }
                int cost = p.getIntValue("b") * item[1];
                Integer storeTotal = storeTotals.get(item[2]);
                storeTotals.put(item[2], (storeTotal == null ? 0 : storeTotal) + cost);
                total = total.add(BigDecimal.valueOf(cost));
            }
            for (Map.Entry<Integer, Integer> e : storeTotals.entrySet()) {
                if (e.getValue() > StoreData.limit(s, e.getKey())) {
                    return fail(CODE_ERROR, "超出商家兑换上限");
                }
            }
            if (a.blue.compareTo(total) < 0) {
                return fail(CODE_ERROR, "蓝票余额不足");
            }

            a.blue = a.blue.subtract(total);
            OrderBook book = s.state().area(OrderBook.class);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            for (int[] item : items) {
                JSONObject raw = StoreData.rawProduct(s, item[0]);
                raw.put("f", String.valueOf(raw.getIntValue("f") - item[1]));
                JSONObject p = StoreData.product(s, item[0]);
                book.create(a.id, p, item[1], StoreData.store(s, item[2]));
                st.records(item[2]).add(0, bean(null, p.getString("a"),
                        String.valueOf(p.getIntValue("b") * item[1]), String.valueOf(item[1]), time));
            }
        }
        return ok("兑换成功，请到店领取");
    }

    /** Sets the user's collect flag i (stores 0/1, products "0"/"1") and, for stores, the praise count j. */
    private static JSONObject withUser(StubServer s, JSONObject item, int userId) {
        StoreState st = s.state().area(StoreState.class);
        synchronized (st) {
            if (item.containsKey("h")) {
                item.put("i", st.set(st.productFavourites, userId).contains(item.getIntValue("h")) ? "1" : "0");
            } else {
                item.put("i", st.set(st.storeFavourites, userId).contains(item.getIntValue("a")) ? 1 : 0);
                item.put("j", praiseCount(s, item));
            }
        }
        return item;
    }

    /** The store's seeded praise count plus the users' praise. */
    private static int praiseCount(StubServer s, JSONObject store) {
        int storeId = store.getIntValue("a");
        JSONObject seed = StoreData.store(s, storeId);
        StoreState st = s.state().area(StoreState.class);
        synchronized (st) {
            return seed.getIntValue("j") + st.set(st.praise, storeId).size();
        }
    }

    /** Page c (from 1) of size d of the list. */
    private static JSONArray page(JSONArray all, Req r) {
        int page = Math.max(1, r.pi("c", 1));
        int size = r.pi("d", 15);
        if (size <= 0) {
            size = 15;
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
