package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's "mine" API as the profile and favourites screens call it: the profile
 * /a/ai and its update /a/ak (on StubState.Account), the avatar upload of the image server
 * (IMGURL + "/avatar/esglobalex/" + userId, multipart file part "b"; the file is kept and served back
 * by the URL it gets), and the favourite stores /c/ai and products /c/aj (paged; the favourites and
 * the catalogue are the store area's StoreState and StoreData, toggled by /c/ab and /c/af).
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.allaria.globalexchange.stubserver.StubServer.fail;
import static com.allaria.globalexchange.stubserver.StubServer.img;
import static com.allaria.globalexchange.stubserver.StubServer.ok;
import static com.allaria.globalexchange.stubserver.StubServer.reply;

public class MineEndpoints {

    /** Every profile error (unknown user, missing picture ...). */
    public static final int CODE_ERROR = -1;

    private static final String AVATAR = "/avatar/esglobalex/";

    /** The uploaded avatars: picUrl (path below IMGURL) -> saved file. */
    public static class Avatars {
        public final Map<String, File> files = new HashMap<>();
        public int next = 1;
    }

    public static void register(final StubServer s) {
        // 个人资料: a userId -> PersonalBean a avatar, b nickname, c email, d birthday, e sex, f phone,
        // g area name, h area id
        s.route("/a/ai", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                return ok("", a.logo, a.nick, a.email, a.birthday, a.sex, a.phone, a.address, a.areaId);
            }
        });

        // 修改个人资料: a userId, b nickname, c birthday (as the app shows it), d sex, e email,
        // f uploaded picUrl or "", g area id or ""
        s.route("/a/ak", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                String sex = r.p("d");
                if (!"1".equals(sex) && !"2".equals(sex)) {
                    return fail(CODE_ERROR, "性别不正确");
                }
                String pic = text(r.p("f"));
                if (pic.length() > 0 && !s.state().area(Avatars.class).files.containsKey(pic)) {
                    return fail(CODE_ERROR, "头像不存在，请重新上传");
                }
                String areaId = text(r.p("g"));
                String areaName = areaName(s, areaId);
                if (areaId.length() > 0 && areaName == null) {
                    return fail(CODE_ERROR, "所在地不存在");
                }
                a.nick = text(r.p("b"));
                a.birthday = text(r.p("c"));
                a.sex = sex;
                a.email = text(r.p("e"));
                if (pic.length() > 0) {
                    a.logo = img(pic);
                }
                a.areaId = areaId;
                a.address = areaName == null ? "" : areaName;
                return ok("个人资料修改成功");
            }
        });

        // 收藏的商家: a userId, b page, c size -> StoreBeanList a
        s.route("/c/ai", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                return ok("", favourites(s, false, a.id, r.pi("b", 1), r.pi("c", 15)));
            }
        });

        // 收藏的商品: a userId, b keyword (the app sends ""), c page, d size, e "0" -> ProductBeanList a
        s.route("/c/aj", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                return ok("", favourites(s, true, a.id, r.pi("c", 1), r.pi("d", 15)));
            }
        });

        // 上传头像 (image server): POST .../{userId} with a userId, file part b -> UploadAvataBean
        // status, picUrl, fullPicUrl; GET of fullPicUrl serves the kept file
        s.route("/img" + AVATAR, new Endpoint() {
            @Override
            public Object handle(Req r) throws Exception {
                Avatars avatars = s.state().area(Avatars.class);
                String path = r.path().substring("/img".length());
                if ("GET".equals(r.method())) {
                    File f = avatars.files.get(path);
                    return f == null ? fail(CODE_ERROR, "图片不存在") : Files.readAllBytes(f.toPath());
                }
                String userId = path.substring(AVATAR.length());
                StubState.Account a = s.state().byId(userId);
                if (a == null || !userId.equals(r.p("a"))) {
                    return upload(CODE_ERROR, "用户不存在", null);
                }
                File file = r.file("b");
                if (file == null || file.length() == 0) {
                    return upload(CODE_ERROR, "请选择图片", null);
                }
                String pic;
                synchronized (avatars) {
                    pic = AVATAR + a.id + "/" + (avatars.next++) + ".jpg";
                    avatars.files.put(pic, file);
                }
                return upload(0, "上传成功", pic);
            }
        });
    }

    /** Page (from 1) of the user's favourites, newest first, as store or product beans. */
    private static JSONArray favourites(StubServer s, boolean products, int userId, int page, int size) {
        StoreState st = s.state().area(StoreState.class);
        List<Integer> ids;
        synchronized (st) {
            ids = new ArrayList<>(st.set(products ? st.productFavourites : st.storeFavourites, userId));
        }
        Collections.reverse(ids);
        JSONArray all = new JSONArray();
        for (int id : ids) {
            JSONObject item = products ? StoreData.product(s, id) : StoreData.store(s, id);
            if (item != null) {
                item.put("i", products ? (Object) "1" : (Object) 1);
                all.add(item);
            }
        }
        JSONArray out = new JSONArray();
        page = Math.max(1, page);
        size = Math.max(1, size);
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static Map<String, Object> upload(int status, String hint, String pic) {
        Map<String, Object> m = reply(status, hint);
        m.put("status", status);
        if (pic != null) {
            m.put("picUrl", pic);
            m.put("fullPicUrl", img(pic));
        }
        return m;
    }

    /** The name of an area id of the city list or the area tabs, or null. */
    private static String areaName(StubServer s, String id) {
        JSONArray lists = new JSONArray();
        lists.add(s.catalogue().getJSONArray("cities"));
        lists.addAll(s.catalogue().getJSONArray("areas"));
        for (int i = 0; i < lists.size(); i++) {
            JSONArray list = lists.getJSONArray(i);
            for (int j = 0; j < list.size(); j++) {
                JSONObject area = list.getJSONObject(j);
                if (id.equals(area.getString("a"))) {
                    return area.getString("b");
                }
            }
        }
        return null;
    }

    private static String text(String v) {
        return v == null ? "" : v.trim();
    }
}
