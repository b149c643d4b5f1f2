package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's wealth API (the balance query /b/aa is in AccountEndpoints):
 * EDG-super records /b/ab, blue-ticket bill /b/ac, sends /b/ad (EDG-super) and /b/ae (blue
 * tickets), the lock-order lists of WealthLockOrderActivity (/c/ac out, /c/ae in: paths shared with
 * store praise and the store product list, so StoreEndpoints hands them over, see isLockOrderList)
 * and the market line of LineChartActivity (/api/GetLineData.ashx, data in wealth.json).
 *
 * Balances and addresses are StubState.Account's (blue/edg, blueAddress/edgAddress). Each account's
 * bill starts with one "系统发放" row holding the balance it had when the bill was first needed; a
 * send checks the payment password, the amount (> 0, at most 2 decimals, at most the balance) and the
 * receiving address, moves the amount and writes a row in both bills and one transfer.
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.allaria.globalexchange.stubserver.StubServer.bean;
import static com.allaria.globalexchange.stubserver.StubServer.fail;
import static com.allaria.globalexchange.stubserver.StubServer.ok;

public class WealthEndpoints {

    public static final int CODE_ERROR = -1;

    /** Kinds of wealth: blue tickets and EDG-super. */
    public static final String BLUE = "蓝券";
    public static final String EDG = "EDG";

    /** /b/ac field d for blue tickets (the app's string common_blue_ticket_flay). */
    static final String BLUE_TICKET_FLAG = "1";

    /** One bill row: time, signed amount, state text, status (1 done). */
    public static class Record {
        public String time;
        public String amount;
        public String text;
        public int status = 1;
    }

    /** One send between two accounts. */
    public static class Transfer {
        public int from;
        public int to;
        public String kind;
        public BigDecimal amount;
        public String time;
    }

    /** The area's state: bills per kind and account (newest first), and all transfers. */
    public static class State {
        final Map<String, List<Record>> bills = new HashMap<>();
        public final List<Transfer> transfers = new ArrayList<>();

        /** The bill of one account for a kind, begun with the opening row on first use. */
        public synchronized List<Record> bill(StubState.Account a, String kind) {
            String key = kind + "|" + a.id;
            List<Record> list = bills.get(key);
            if (list == null) {
                list = new ArrayList<>();
                BigDecimal balance = balance(a, kind);
                if (balance.signum() > 0) {
                    list.add(record("+" + AccountEndpoints.plain(balance), "系统发放"));
                }
                bills.put(key, list);
            }
            return list;
        }

        /** Moves amount of kind from one account to the other and writes both bills. */
        public synchronized void transfer(StubState.Account from, StubState.Account to, String kind, BigDecimal amount) {
            List<Record> out = bill(from, kind);
            List<Record> in = bill(to, kind);
            if (BLUE.equals(kind)) {
                from.blue = from.blue.subtract(amount);
                to.blue = to.blue.add(amount);
            } else {
                from.edg = from.edg.subtract(amount);
                to.edg = to.edg.add(amount);
            }
            String plain = AccountEndpoints.plain(amount);
            out.add(0, record("-" + plain, "转出至" + address(to, kind)));
            in.add(0, record("+" + plain, "来自" + address(from, kind)));
            Transfer t = new Transfer();
            t.from = from.id;
            t.to = to.id;
            t.kind = kind;
            t.amount = amount;
            t.time = now();
            transfers.add(0, t);
        }
    }

    public static void register(final StubServer s) {
        // EDG 记录: a userId, b page, c size -> EdgSuperBean a [{a date, b amount, c state, d status}]
        s.route("/b/ab", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                List<Object> rows = new ArrayList<>();
                State st = state(s);
                synchronized (st) {
                    for (Record x : page(st.bill(a, EDG), r.pi("b", 1), r.pi("c", 15))) {
                        rows.add(bean(x.time, x.amount, x.text, x.status));
                    }
                }
                return ok("", rows);
            }
        });

        // 蓝券账单: a userId, b page, c size, d ticket kind ("1" blue)
        // -> HistoryBean a [{a time, b amount, c state, e status}]
        s.route("/b/ac", new Endpoint() {
            @Override
            public Object handle(Req r) {
                StubState.Account a = s.state().byId(r.p("a"));
                if (a == null) {
                    return fail(CODE_ERROR, "用户不存在");
                }
                if (!BLUE_TICKET_FLAG.equals(r.p("d"))) {
                    return fail(CODE_ERROR, "票券类型错误");
                }
                List<Object> rows = new ArrayList<>();
                State st = state(s);
                synchronized (st) {
                    for (Record x : page(st.bill(a, BLUE), r.pi("b", 1), r.pi("c", 15))) {
                        rows.add(bean(x.time, x.amount, x.text, null, x.status));
                    }
                }
                return ok("", rows);
            }
        });

        // EDG 转出: a userId, b receiving EDG address, c amount, d RSA(payment password)
        s.route("/b/ad", new Endpoint() {
            @Override
            public Object handle(Req r) {
                return send(s, r, EDG);
            }
        });

        // 蓝券转出: a userId, b receiving blue address, c amount, d RSA(payment password)
        s.route("/b/ae", new Endpoint() {
            @Override
            public Object handle(Req r) {
                return send(s, r, BLUE);
            }
        });

        // 行情折线 (ConstantObj.BaseEGDMarketurl): soure, type, Currency
        // -> {"code":200,"info":{"title":..,"date":[{"v":..,"t":..}]}}, other codes when unknown
        s.route("/api/GetLineData.ashx", new Endpoint() {
            @Override
            public Object handle(Req r) {
                JSONObject market = s.data("wealth").getJSONObject("market");
                Map<String, Object> reply = new HashMap<>();
                JSONObject series = market.getJSONObject("series").getJSONObject(String.valueOf(r.p("type")));
                JSONArray points = series == null ? null : series.getJSONArray(String.valueOf(r.p("Currency")));
                if (!market.getString("source").equals(r.p("soure")) || points == null) {
                    reply.put("code", 404);
                    return reply;
                }
                JSONObject info = new JSONObject();
                info.put("title", series.getString("title"));
                info.put("date", points);
                reply.put("code", 200);
                reply.put("info", info);
                return reply;
            }
        });
    }

    /**
     * True for the lock-order list's request (fields a b c d only): /c/ac also serves store praise
     * (a b) and /c/ae the store product list (a b c d e f g), so the store area's endpoints for
     * these paths begin with {@code if (WealthEndpoints.isLockOrderList(r)) return
     * WealthEndpoints.lockOrders(s, r);}.
     */
    public static boolean isLockOrderList(Req r) {
        return r.p("c") != null && r.p("d") != null && r.p("e") == null;
    }

    /**
     * The lock-order list: /c/ac the sends of the user (锁定支出), /c/ae what the user received
     * (锁定收入). Fields a userId, b type, c page, d size -> HistroyBean a [{a date, b amount,
     * c address, d nickname, e status}].
     */
    public static Object lockOrders(StubServer s, Req r) {
        StubState.Account a = s.state().byId(r.p("a"));
        if (a == null) {
            return fail(CODE_ERROR, "用户不存在");
        }
        boolean out = r.path().equals("/c/ac");
        List<Transfer> mine = new ArrayList<>();
        State st = state(s);
        synchronized (st) {
            for (Transfer t : st.transfers) {
                if ((out ? t.from : t.to) == a.id) {
                    mine.add(t);
                }
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Transfer t : page(mine, r.pi("c", 1), r.pi("d", 15))) {
            StubState.Account other = s.state().byId(out ? t.to : t.from);
            rows.add(bean(t.time, (out ? "-" : "+") + AccountEndpoints.plain(t.amount) + " " + t.kind,
                    address(other, t.kind), other.nick, 1));
        }
        return ok("", rows);
    }

    private static Object send(StubServer s, Req r, String kind) {
        StubState.Account a = s.state().byId(r.p("a"));
        if (a == null) {
            return fail(CODE_ERROR, "用户不存在");
        }
        if (a.payPassword == null) {
            return fail(CODE_ERROR, "请先设置支付密码");
        }
        String pw = StubRsa.decrypt(r.p("d"));
        if (pw == null || !pw.equals(a.payPassword)) {
            return fail(CODE_ERROR, "支付密码错误");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.p("c").trim());
        } catch (RuntimeException e) {
            return fail(CODE_ERROR, "转出数量格式不正确");
        }
        if (amount.signum() <= 0) {
            return fail(CODE_ERROR, "转出数量必须大于0");
        }
        if (amount.stripTrailingZeros().scale() > 2) {
            return fail(CODE_ERROR, "转出数量最多两位小数");
        }
        State st = state(s);
        synchronized (st) {
            StubState.Account to = byAddress(s, kind, r.p("b"));
            if (to == null) {
                return fail(CODE_ERROR, "收款地址不存在");
            }
            if (to == a) {
                return fail(CODE_ERROR, "不能转给自己");
            }
            if (balance(a, kind).compareTo(amount) < 0) {
                return fail(CODE_ERROR, "余额不足");
            }
            st.transfer(a, to, kind, amount);
        }
        return ok("转出成功");
    }

    static State state(StubServer s) {
        return s.state().area(State.class);
    }

    private static StubState.Account byAddress(StubServer s, String kind, String address) {
        for (StubState.Account a : s.state().accounts()) {
            if (address(a, kind).equals(address)) {
                return a;
            }
        }
        return null;
    }

    static String address(StubState.Account a, String kind) {
        return BLUE.equals(kind) ? a.blueAddress : a.edgAddress;
    }

    static BigDecimal balance(StubState.Account a, String kind) {
        return BLUE.equals(kind) ? a.blue : a.edg;
    }

    /** Page (1-based) of size rows. */
    private static <T> List<T> page(List<T> all, int page, int size) {
        List<T> out = new ArrayList<>();
        for (int i = Math.max(page - 1, 0) * size; i < all.size() && out.size() < size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static Record record(String amount, String text) {
        Record x = new Record();
        x.time = now();
        x.amount = amount;
        x.text = text;
        return x;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date());
    }
}
