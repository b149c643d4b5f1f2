package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's area and country lists (/d/ab, /d/ac) used by AreaSelectListActivity.
 * AreaBean: a = area id / country name, b = area name / dial code, c = index letter.
 * The lists come from catalogue.json: "areas" holds one list per tab (c = 0 domestic, 1 abroad),
 * "cities" the list of city mode, "countries" the dial codes.
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.allaria.globalexchange.stubserver.StubServer.ok;

public class AreaEndpoints {

    public static void register(final StubServer s) {
        // 区域列表: a keyword ("" = all), b "1" city mode else "0", c tab index
        s.route("/d/ab", new Endpoint() {
            @Override
            public Object handle(Req r) {
                JSONArray source;
                if ("1".equals(r.p("b"))) {
                    source = s.catalogue().getJSONArray("cities");
                } else {
                    JSONArray tabs = s.catalogue().getJSONArray("areas");
                    int tab = r.pi("c", 0);
                    source = tab >= 0 && tab < tabs.size() ? tabs.getJSONArray(tab) : new JSONArray();
                }
                String key = r.p("a") == null ? "" : r.p("a").trim();
                JSONArray out = new JSONArray();
                for (int i = 0; i < source.size(); i++) {
                    JSONObject area = source.getJSONObject(i);
                    if (key.length() == 0 || area.getString("b").contains(key)
                            || key.equalsIgnoreCase(area.getString("c"))) {
                        out.add(area);
                    }
                }
                return ok("", out);
            }
        });

        // 国家列表: no params
        s.route("/d/ac", new Endpoint() {
            @Override
            public Object handle(Req r) {
                return ok("", s.catalogue().getJSONArray("countries"));
            }
        });
    }
}
