package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's IM profile API (/c/al) that the chat screens call to show a partner:
 * a own user id, b the partner's Easemob (IM) user, lower-cased by the app -> IMImageBean b nickname,
 * c logo URL. Partners are the accounts (StubState.Account imUser) and the stores (stores.json c).
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.allaria.globalexchange.stubserver.StubServer.fail;
import static com.allaria.globalexchange.stubserver.StubServer.ok;

public class ImEndpoints {

    public static final int CODE_ERROR = -1;

    public static void register(final StubServer s) {
        // 环信用户的昵称和头像: a userId, b IM user -> b nickname, c logo
        s.route("/c/al", new Endpoint() {
            @Override
            public Object handle(Req r) {
                if (s.state().byId(r.p("a")) == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                String imUser = r.p("b");
                if (imUser == null || imUser.trim().length() == 0) {
                    return fail(CODE_ERROR, "聊天对象不存在");
                }
                imUser = imUser.trim();
                for (StubState.Account a : s.state().accounts()) {
                    if (imUser.equalsIgnoreCase(a.imUser)) {
                        return ok("", null, a.nick, a.logo);
                    }
                }
                JSONArray stores = StoreData.stores(s);
                for (int i = 0; i < stores.size(); i++) {
                    JSONObject store = stores.getJSONObject(i);
                    if (imUser.equalsIgnoreCase(store.getString("c"))) {
                        return ok("", null, store.getString("b"), store.getString("d"));
                    }
                }
                return fail(CODE_ERROR, "聊天对象不存在");
            }
        });
    }
}
