package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's store catalogue: read access to stores.json (stores, products, product
 * classes, hot words, seeded consumption records). Lookups return fresh bean-shaped copies (letter
 * keys only, image paths made full URLs with StubServer.img) that callers may change freely.
 *
 * stores.json:
 *   stores[]   StoreBean letters a id, b name, c IM user, d logo path, e phone, f address, g lon, h lat
 *              (Baidu BD-09), j praise count (seed; StoreState adds the users' praise), l notice (HTML),
 *              plus area (city id of catalogue.json's areas), district (id of the "区域" class tab),
 *              classes (class ids), limit (most blue tickets one exchange may spend at the store).
 *   products[] ProductBean letters h id, a name, b unit price, d image paths, e thumbnail path, f stock,
 *              g description (HTML), j store id, o off-sale "0"/"1", plus classes; the store letters
 *              k name, l phone, m lon, n lat, p IM user, q address are filled in from the store.
 *   classes    ProductClassBean a: three level-1 tabs (全部, 分类, 区域) -> level 2 -> level 3 {a id, b name}.
 *   hotWords   search suggestions.
 *   records[]  consumption records: store id, b name, c cost, d count, e time.
 * A class filter id (0 = all) matches a class id, a district id or a city id.
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class StoreData {

    private static JSONObject doc(StubServer s) {
        return s.data("stores");
    }

    /** All stores as StoreBean objects. */
    public static JSONArray stores(StubServer s) {
        return searchStores(s, null, 0);
    }

    /** The store with this id as a StoreBean object, or null. */
    public static JSONObject store(StubServer s, int id) {
        JSONObject raw = rawStore(s, id);
        return raw == null ? null : storeBean(raw);
    }

    /** Stores whose name or address contains keyword (null/"" = any) and that match the filter id (0 = all). */
    public static JSONArray searchStores(StubServer s, String keyword, int filterId) {
        JSONArray out = new JSONArray();
        JSONArray all = doc(s).getJSONArray("stores");
        for (int i = 0; i < all.size(); i++) {
            JSONObject st = all.getJSONObject(i);
            if (matches(keyword, st.getString("b"), st.getString("f")) && matchesFilter(st, st, filterId)) {
                out.add(storeBean(st));
            }
        }
        return out;
    }

    /** The most blue tickets one exchange may spend at the store, or -1 for an unknown store. */
    public static int limit(StubServer s, int storeId) {
        JSONObject raw = rawStore(s, storeId);
        return raw == null ? -1 : raw.getIntValue("limit");
    }

    /** All products (on and off sale) as ProductBean objects. */
    public static JSONArray products(StubServer s) {
        return searchProducts(s, 0, null, 0);
    }

    /** The product with this id as a ProductBean object (with its store's letters), or null. */
    public static JSONObject product(StubServer s, int id) {
        JSONObject raw = rawProduct(s, id);
        return raw == null ? null : productBean(s, raw);
    }

    /**
     * Products of one store (storeId 0 = all stores) whose name or store name contains keyword
     * (null/"" = any) and that match the filter id (0 = all), off-sale ones included.
     */
    public static JSONArray searchProducts(StubServer s, int storeId, String keyword, int filterId) {
        JSONArray out = new JSONArray();
        JSONArray all = doc(s).getJSONArray("products");
        for (int i = 0; i < all.size(); i++) {
            JSONObject p = all.getJSONObject(i);
            JSONObject st = rawStore(s, p.getIntValue("j"));
            if ((storeId == 0 || storeId == p.getIntValue("j"))
                    && matches(keyword, p.getString("a"), st == null ? null : st.getString("b"))
                    && matchesFilter(p, st, filterId)) {
                out.add(productBean(s, p));
            }
        }
        return out;
    }

    /** The product entry of the data file itself (its stock "f" is changed by exchanges), or null. */
    public static JSONObject rawProduct(StubServer s, int id) {
        return byId(doc(s).getJSONArray("products"), "h", id);
    }

    /** ProductClassBean a: the three level-1 class tabs. */
    public static JSONArray classes(StubServer s) {
        return doc(s).getJSONArray("classes");
    }

    public static JSONArray hotWords(StubServer s) {
        return doc(s).getJSONArray("hotWords");
    }

    /** The seeded consumption records of a store as StoreCostRecordBean objects. */
    public static JSONArray records(StubServer s, int storeId) {
        JSONArray out = new JSONArray();
        JSONArray all = doc(s).getJSONArray("records");
        for (int i = 0; i < all.size(); i++) {
            JSONObject rec = all.getJSONObject(i);
            if (rec.getIntValue("store") == storeId) {
                out.add(letters(rec));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------

    private static JSONObject rawStore(StubServer s, int id) {
        return byId(doc(s).getJSONArray("stores"), "a", id);
    }

    private static JSONObject byId(JSONArray list, String key, int id) {
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (o.getIntValue(key) == id) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject storeBean(JSONObject raw) {
        JSONObject b = letters(raw);
        b.put("d", StubServer.img(raw.getString("d")));
        return b;
    }

    private static JSONObject productBean(StubServer s, JSONObject raw) {
        JSONObject b = letters(raw);
        JSONArray images = new JSONArray();
        JSONArray paths = raw.getJSONArray("d");
        for (int i = 0; paths != null && i < paths.size(); i++) {
            images.add(StubServer.img(paths.getString(i)));
        }
        b.put("d", images);
        b.put("e", StubServer.img(raw.getString("e")));
        JSONObject st = rawStore(s, raw.getIntValue("j"));
        if (st != null) {
            b.put("k", st.getString("b"));
            b.put("l", st.getString("e"));
            b.put("m", st.getString("g"));
            b.put("n", st.getString("h"));
            b.put("p", st.getString("c"));
            b.put("q", st.getString("f"));
        }
        return b;
    }

    /** A copy holding only the one-letter (bean) keys. */
    private static JSONObject letters(JSONObject raw) {
        JSONObject b = new JSONObject(true);
        for (Map.Entry<String, Object> e : raw.entrySet()) {
            if (e.getKey().length() == 1) {
                b.put(e.getKey(), e.getValue());
            }
        }
        return b;
    }

    private static boolean matches(String keyword, String first, String second) {
        if (keyword == null || keyword.trim().length() == 0) {
            return true;
        }
        String k = keyword.trim();
        return (first != null && first.contains(k)) || (second != null && second.contains(k));
    }

    /** item's classes, or its store's district or city, contain the filter id (0 = all). */
    private static boolean matchesFilter(JSONObject item, JSONObject store, int filterId) {
        if (filterId == 0) {
            return true;
        }
        JSONArray classes = item.getJSONArray("classes");
        if (classes != null && classes.contains(filterId)) {
            return true;
        }
        return store != null && (store.getIntValue("district") == filterId || store.getIntValue("area") == filterId);
    }
}
