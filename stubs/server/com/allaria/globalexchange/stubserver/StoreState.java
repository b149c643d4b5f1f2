package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's per-user store data, kept as s.state().area(StoreState.class):
 *   storeFavourites    user id -> ids of the stores the user collected (/c/ab), in collecting order
 *   productFavourites  user id -> ids of the products the user collected (/c/af), in collecting order
 *   praise             store id -> ids of the users who praised the store (/c/ac); the count shown is
 *                      the store's seeded j plus this set's size (see StoreEndpoints)
 *   records            store id -> consumption records made by exchanges, newest first, as
 *                      StoreCostRecordBean maps {b product name, c total cost, d count, e time}
 * The catalogue itself (stores, products, stock) is StoreData / stores.json; orders are OrderBook.
 * Lock this object while reading or changing the maps.
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreState {

    public final Map<Integer, Set<Integer>> storeFavourites = new HashMap<>();
    public final Map<Integer, Set<Integer>> productFavourites = new HashMap<>();
    public final Map<Integer, Set<Integer>> praise = new HashMap<>();
    public final Map<Integer, List<Map<String, Object>>> records = new HashMap<>();

    /** The set of key in map, made empty on first use. */
    public synchronized Set<Integer> set(Map<Integer, Set<Integer>> map, int key) {
        Set<Integer> s = map.get(key);
        if (s == null) {
            s = new LinkedHashSet<>();
            map.put(key, s);
        }
        return s;
    }

    /** Adds id to or removes it from the user's set; true when it is now in the set. */
    synchronized boolean toggle(Map<Integer, Set<Integer>> map, int userId, int id) {
        Set<Integer> s = set(map, userId);
        if (s.remove(id)) {
            return false;
        }
        s.add(id);
        return true;
    }

    /** The records of a store made by exchanges, newest first. */
    synchronized List<Map<String, Object>> records(int storeId) {
        List<Map<String, Object>> list = records.get(storeId);
        if (list == null) {
            list = new ArrayList<>();
            records.put(storeId, list);
        }
        return list;
    }
}
