package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's account API (/a/..) and the balance query /b/aa, as the login,
 * register, password and safety screens call them. Passwords arrive as RSAUtils.getRSA output and are
 * decrypted with StubRsa. SMS purposes (field b of /a/ah): "0" register, "1" forgotten login
 * password, "2" change login password, "3" change payment password, "4" forgotten payment password,
 * "5" validate phone. Errors are negative codes with a Chinese hint (the screens toast it).
 */

import com.alibaba.fastjson.JSONObject;
import com.allaria.globalexchange.BuildConfig;

import java.util.Map;

import static com.allaria.globalexchange.stubserver.StubServer.bean;
import static com.allaria.globalexchange.stubserver.StubServer.fail;
import static com.allaria.globalexchange.stubserver.StubServer.ok;
import static com.allaria.globalexchange.stubserver.StubServer.reply;

public class AccountEndpoints {

    /** Every account error (wrong password, wrong code, unknown user ...). */
    public static final int CODE_ERROR = -1;

    public static void register(final StubServer s) {
        // 登录: a phone, b RSA(password) -> LoginBean; code 1 = phone must be validated (c = userId)
        s.route("/a/aa", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byPhone(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "该手机号未注册");
                }
                String pw = StubRsa.decrypt(r.p("b"));
                if (pw == null || !pw.equals(a.password)) {
                    return fail(CODE_ERROR, "手机号或密码错误");
                }
                if (a.needsValidation) {
                    return reply(1, "请先验证手机号", null, null, String.valueOf(a.id));
                }
                return loginReply(s, a);
            }
        });

        // 注册: a phone, b RSA(password), c SMS code (purpose 0) -> RegisterBean a = token
        s.route("/a/ab", new Endpoint() {
            @Override
            public Object handle(Req r) {
                String phone = r.p("a");
                if (!isPhone(phone)) {
                    return fail(CODE_ERROR, "手机号格式不正确");
                }
                if (s.state().byPhone(phone) != null) {
                    return fail(CODE_ERROR, "该手机号已注册");
                }
                String pw = StubRsa.decrypt(r.p("b"));
                if (pw == null || pw.length() == 0) {
                    return fail(CODE_ERROR, "密码不能为空");
                }
                if (!s.state().useSmsCode(phone, "0", r.p("c"))) {
                    return fail(CODE_ERROR, "验证码错误");
                }
                StubState.Account a = s.state().addAccount(phone.trim(), pw);
                return ok("注册成功", s.state().newToken(a));
            }
        });

        // 服务条款: no params -> AboutBean a = URL or HTML
        s.route("/a/ac", new Endpoint() {
            @Override
            public Object handle(Req r) {
                return ok("", s.catalogue().getString("terms"));
            }
        });

        // 修改登录密码: a userId, b RSA(old), c RSA(new), d SMS code (purpose 2)
        s.route("/a/ad", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                String old = StubRsa.decrypt(r.p("b"));
                if (old == null || !old.equals(a.password)) {
                    return fail(CODE_ERROR, "原密码错误");
                }
                String pw = StubRsa.decrypt(r.p("c"));
                if (pw == null || pw.length() == 0) {
                    return fail(CODE_ERROR, "新密码不能为空");
                }
                if (!s.state().useSmsCode(a.phone, "2", r.p("d"))) {
                    return fail(CODE_ERROR, "验证码错误");
                }
                a.password = pw;
                a.token = null;
                return ok("登录密码修改成功，请重新登录");
            }
        });

        // 忘记登录密码: a phone, b RSA(new), c SMS code (purpose 1)
        s.route("/a/ae", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byPhone(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "该手机号未注册");
                }
                String pw = StubRsa.decrypt(r.p("b"));
                if (pw == null || pw.length() == 0) {
                    return fail(CODE_ERROR, "新密码不能为空");
                }
                if (!s.state().useSmsCode(a.phone, "1", r.p("c"))) {
                    return fail(CODE_ERROR, "验证码错误");
                }
                a.password = pw;
                return ok("密码重置成功，请重新登录");
            }
        });

        // 修改支付密码: a userId, b RSA(old), c RSA(new), d SMS code (purpose 3)
        s.route("/a/af", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                if (a.payPassword == null) {
                    return fail(CODE_ERROR, "尚未设置支付密码");
                }
                String old = StubRsa.decrypt(r.p("b"));
                if (old == null || !old.equals(a.payPassword)) {
                    return fail(CODE_ERROR, "原支付密码错误");
                }
                String pw = StubRsa.decrypt(r.p("c"));
                if (pw == null || pw.length() == 0) {
                    return fail(CODE_ERROR, "新支付密码不能为空");
                }
                if (!s.state().useSmsCode(a.phone, "3", r.p("d"))) {
                    return fail(CODE_ERROR, "验证码错误");
                }
                a.payPassword = pw;
                return ok("支付密码修改成功");
            }
        });

        // 忘记支付密码: a userId, b RSA(new), c SMS code (purpose 4)
        s.route("/a/ag", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                String pw = StubRsa.decrypt(r.p("b"));
                if (pw == null || pw.length() == 0) {
                    return fail(CODE_ERROR, "新支付密码不能为空");
                }
                if (!s.state().useSmsCode(a.phone, "4", r.p("c"))) {
                    return fail(CODE_ERROR, "验证码错误");
                }
                a.payPassword = pw;
                return ok("支付密码重置成功");
            }
        });

        // 发送验证码: a phone, b purpose; the code is printed and kept for StubServer.smsCode
        s.route("/a/ah", new Endpoint() {
            @Override
            public Object handle(Req r) {
                String phone = r.p("a");
                String purpose = r.p("b") == null ? "" : r.p("b").trim();
                if (!isPhone(phone)) {
                    return fail(CODE_ERROR, "手机号格式不正确");
                }
                phone = phone.trim();
                boolean known = s.state().byPhone(phone) != null;
                if ("0".equals(purpose) && known) {
                    return fail(CODE_ERROR, "该手机号已注册");
                }
                if (!"0".equals(purpose) && !known) {
                    return fail(CODE_ERROR, "该手机号未注册");
                }
                String code = s.state().newSmsCode(phone, purpose);
                System.out.println("[stub-server] SMS to " + phone + " (purpose " + purpose + "): " + code);
                return ok("验证码已发送，请注意查收");
            }
        });

        // 关于我们: a userId -> AboutBean a = URL or HTML
        s.route("/a/an", new Endpoint() {
            @Override
            public Object handle(Req r) {
                return ok("", s.catalogue().getString("about"));
            }
        });

        // 版本检查: a userId, b versionCode -> VersionBean a apk URL, b 0 latest / 1 optional / 2 forced,
        // c URL, d 1 = service moved (open c in the browser); paths in catalogue.json are relative to BuildConfig.URL
        s.route("/a/am", new Endpoint() {
            @Override
            public Object handle(Req r) {
                JSONObject v = s.catalogue().getJSONObject("version");
                if (v.getIntValue("stop") == 1) {
                    return ok(v.getString("stopHint"), "", 0, BuildConfig.URL + v.getString("stopUrl"), 1);
                }
                int current = r.pi("b", 0);
                if (current < v.getIntValue("minCode")) {
                    return ok(v.getString("note"), BuildConfig.URL + v.getString("apk"), 2, "", 0);
                }
                if (current < v.getIntValue("latestCode")) {
                    return ok(v.getString("note"), BuildConfig.URL + v.getString("apk"), 1, "", 0);
                }
                return ok("当前已是最新版本", "", 0, "", 0);
            }
        });

        // 验证手机号: a userId, b SMS code (purpose 5) -> LoginBean as /a/aa
        s.route("/a/ao", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                if (!s.state().useSmsCode(a.phone, "5", r.p("b"))) {
                    return fail(CODE_ERROR, "验证码错误");
                }
                a.needsValidation = false;
                return loginReply(s, a);
            }
        });

        // 设置支付密码 (first login): a userId, b RSA(payment password)
        s.route("/a/ap", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                if (a.payPassword != null) {
                    return fail(CODE_ERROR, "支付密码已设置");
                }
                String pw = StubRsa.decrypt(r.p("b"));
                if (pw == null || pw.length() == 0) {
                    return fail(CODE_ERROR, "支付密码不能为空");
                }
                a.payPassword = pw;
                return ok("支付密码设置成功");
            }
        });

        // 个人财富: a userId -> WealthMainBean a {a EDG address, b blue address}, b {a EDG, b blue}
        s.route("/b/aa", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                return ok("", bean(a.edgAddress, a.blueAddress),
                        bean(plain(a.edg), plain(a.blue)), bean());
            }
        });
    }

    /** The LoginBean reply (code 0) of a fresh session. */
    static Map<String, Object> loginReply(StubServer s, StubState.Account a) {
        Map<String, Object> m = ok("登录成功", s.state().newToken(a), a.id, a.phone,
                a.payPassword == null ? 0 : 1, a.nick);
        m.put("i", a.logo);
        m.put("j", a.imUser);
        m.put("k", a.imPwd);
        m.put("p", a.state);
        return m;
    }

    static String plain(java.math.BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.trim().matches("\\d{5,15}");
    }
}
