package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's home-page API as HomeFragment calls it: hot stores (/c/ao), the ad
 * slider (/d/aa) and the recommended products (/c/ah). Stores and products come from the store
 * catalogue (StoreData, stores.json); ads and the number of hot stores from home.json.
 * HomeAdsBean: a image URL, b link URL (opened in the app's browser; here a larger picture).
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.allaria.globalexchange.stubserver.StubServer.bean;
import static com.allaria.globalexchange.stubserver.StubServer.fail;
import static com.allaria.globalexchange.stubserver.StubServer.ok;

public class HomeEndpoints {

    public static final int CODE_ERROR = -1;

    public static void register(final StubServer s) {
        // 热门商家: a userId -> StoreBeanList a, the most praised stores first (at most hotCount),
        // with the user's collect flag i and the praise count j
        s.route("/c/ao", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account user = s.state().byId(r.p("a"));
                if (user == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                List<JSONObject> stores = new ArrayList<>();
                JSONArray all = StoreData.stores(s);
                StoreState st = s.state().area(StoreState.class);
                synchronized (st) {
                    for (int i = 0; i < all.size(); i++) {
                        JSONObject store = all.getJSONObject(i);
                        int id = store.getIntValue("a");
                        store.put("i", st.set(st.storeFavourites, user.id).contains(id) ? 1 : 0);
                        store.put("j", store.getIntValue("j") + st.set(st.praise, id).size());
                        stores.add(store);
                    }
                }
                Collections.sort(stores, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return y.getIntValue("j") - x.getIntValue("j");
                    }
                });
                int count = s.data("home").getIntValue("hotCount");
                return ok("", new ArrayList<>(stores.subList(0, Math.min(count, stores.size()))));
            }
        });

        // 首页广告: no params -> HomeAdsBeanList a
        s.route("/d/aa", new Endpoint() {
            @Override
            public Object handle(Req r) {
                JSONArray ads = s.data("home").getJSONArray("ads");
                List<Object> out = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    JSONObject ad = ads.getJSONObject(i);
                    out.add(bean(StubServer.img(ad.getString("a")), StubServer.img(ad.getString("b"))));
                }
                return ok("", out);
            }
        });

        // 首页推荐商品: a userId, b page (from 1), c size -> ProductBeanList a, the products on sale,
        // with the user's collect flag i
        s.route("/c/ah", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account user = s.state().byId(r.p("a"));
                if (user == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                JSONArray all = StoreData.products(s);
                List<JSONObject> onSale = new ArrayList<>();
                for (int i = 0; i < all.size(); i++) {
                    JSONObject p = all.getJSONObject(i);
                    if ("0".equals(p.getString("o"))) {
                        onSale.add(p);
                    }
                }
                int page = Math.max(1, r.pi("b", 1));
                int size = r.pi("c", 15);
                if (size <= 0) {
                    size = 15;
                }
                List<JSONObject> out = new ArrayList<>();
                StoreState st = s.state().area(StoreState.class);
                synchronized (st) {
                    for (int i = (page - 1) * size; i < onSale.size() && i < page * size; i++) {
                        JSONObject p = onSale.get(i);
                        p.put("i", st.set(st.productFavourites, user.id).contains(p.getIntValue("h")) ? "1" : "0");
                        out.add(p);
                    }
                }
                return ok("", out);
            }
        });
    }
}
