package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's "more" API: the invitation link (/a/al), notices (/d/ah), question
 * types (/d/af), FAQ and the user's own questions (/d/ae) and asking a question (/d/ad).
 * Notices, types, FAQ and the seeded questions come from more.json; the questions users ask are
 * kept per user in MoreState (newest first, unanswered until the service answers them).
 * QuestionBean: a question, b date, c answer, d answer date, f type name (= QuestionType b).
 */

import com.alibaba.fastjson.JSONArray;
import com.allaria.globalexchange.BuildConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.allaria.globalexchange.stubserver.StubServer.bean;
import static com.allaria.globalexchange.stubserver.StubServer.fail;
import static com.allaria.globalexchange.stubserver.StubServer.ok;

public class MoreEndpoints {

    /** Every error of this area (unknown user, empty question, unknown type). */
    public static final int CODE_ERROR = -1;

    /** The questions of each user (QuestionBean maps, newest first). */
    public static class MoreState {
        final Map<Integer, List<Map<String, Object>>> questions = new HashMap<>();
    }

    public static void register(final StubServer s) {
        // 邀请码: a userId -> InvitationCodeBean a = share link (shown as a QR code)
        s.route("/a/al", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                return ok("", BuildConfig.URL + s.data("more").getString("invitePath") + inviteCode(a));
            }
        });

        // 消息列表: a userId, b page (from 1), c page size -> NoticeListBean a = [{a title, b HTML}]
        s.route("/d/ah", new Endpoint() {
            @Override
            public Object handle(Req r) {
                return ok("", page(s.data("more").getJSONArray("notices"), r.pi("b", 1), r.pi("c", 15)));
            }
        });

        // 问题类型: a userId -> QuestionTypeList a = [{a id, b name}]
        s.route("/d/af", new Endpoint() {
            @Override
            public Object handle(Req r) {
                return ok("", s.data("more").getJSONArray("questionTypes"));
            }
        });

        // 问题列表: a userId, b "1" FAQ / "0" the user's own questions, c page, d size -> QuestionBeanList a
        s.route("/d/ae", new Endpoint() {
            @Override
            public Object handle(Req r) {
                int page = r.pi("c", 1);
                int size = r.pi("d", 15);
                if ("1".equals(r.p("b"))) {
                    return ok("", page(s.data("more").getJSONArray("faq"), page, size));
                }
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                return ok("", page(questionsOf(s, a), page, size));
            }
        });

        // 提交问题: a userId, b content, c type id -> the question appears (unanswered) in the user's list
        s.route("/d/ad", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                String content = r.p("b") == null ? "" : r.p("b").trim();
                if (content.length() == 0) {
                    return fail(CODE_ERROR, "问题内容不能为空");
                }
                String typeName = null;
                JSONArray types = s.data("more").getJSONArray("questionTypes");
                for (int i = 0; i < types.size(); i++) {
                    if (String.valueOf(types.getJSONObject(i).getIntValue("a")).equals(r.p("c"))) {
                        typeName = types.getJSONObject(i).getString("b");
                    }
                }
                if (typeName == null) {
                    return fail(CODE_ERROR, "请选择问题类型");
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                List<Map<String, Object>> list = questionsOf(s, a);
                synchronized (list) {
                    list.add(0, bean(content, now, "", "", null, typeName));
                }
                return ok("提交成功");
            }
        });
    }

    /** The user's questions, seeded from more.json "myQuestions" (by phone) on first use. */
    static List<Map<String, Object>> questionsOf(StubServer s, StubState.Account a) {
        MoreState st = s.state().area(MoreState.class);
        synchronized (st) {
            List<Map<String, Object>> list = st.questions.get(a.id);
            if (list == null) {
                list = new ArrayList<>();
                JSONArray seeded = s.data("more").getJSONObject("myQuestions").getJSONArray(a.phone);
                if (seeded != null) {
                    for (int i = 0; i < seeded.size(); i++) {
                        list.add(new HashMap<>(seeded.getJSONObject(i)));
                    }
                }
                st.questions.put(a.id, list);
            }
            return list;
        }
    }

    /** Items of one page (page from 1); a page past the end is empty. */
    static List<Object> page(List<?> all, int page, int size) {
        List<Object> out = new ArrayList<>();
        if (page < 1 || size < 1) {
            return out;
        }
        synchronized (all) {
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    static String inviteCode(StubState.Account a) {
        return "GX" + a.id;
    }
}
