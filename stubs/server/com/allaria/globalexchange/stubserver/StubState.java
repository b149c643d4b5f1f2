package com.allaria.globalexchange.stubserver;

/*
 * Stands in for the backend's database: accounts, sessions (tokens), SMS codes and balances, all in
 * memory. The areas of the API keep their own state (orders, favourites, ...) in area(Class).
 *
 * Seeded demo accounts (login password / payment password):
 *   1001  phone 13800000000  abc123 / 123456   normal account, payment password set, balances 1000 blue, 88.5 EDG
 *   1002  phone 13900000000  abc123 / (none)   payment password not set yet: login leads to "set payment password"
 *   1003  phone 13700000000  abc123 / (none)   phone not validated yet: login answers code 1 (SMS purpose "5")
 */

import com.allaria.globalexchange.BuildConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StubState {

    /** One user account (fields as the server keeps them). */
    public static class Account {
        public int id;
        public String phone;
        /** login password, decrypted */
        public String password;
        /** payment password, decrypted; null = not set yet */
        public String payPassword;
        public String nick;
        /** avatar URL */
        public String logo;
        public String email = "";
        /** "1" male, "2" female */
        public String sex = "1";
        /** yyyy-MM-dd */
        public String birthday = "";
        public String address = "";
        /** area id of the address */
        public String areaId = "";
        /** token of the current session, null when logged out */
        public String token;
        /** Easemob (IM) user and password, LoginBean j/k */
        public String imUser;
        public String imPwd;
        /** LoginBean p: 0 normal, -1 frozen, -2 locked */
        public int state;
        /** true while the phone must still be validated by SMS (login answers code 1) */
        public boolean needsValidation;
        /** blue-ticket balance (WealthMainBean b.b) */
        public BigDecimal blue = BigDecimal.ZERO;
        /** EDG-super balance (WealthMainBean b.a) */
        public BigDecimal edg = BigDecimal.ZERO;
        /** receiving addresses (WealthMainBean a.b / a.a) */
        public String blueAddress;
        public String edgAddress;
    }

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1001;

    public StubState() {
        Account a = addAccount("13800000000", "abc123");
        a.payPassword = "123456";
        a.nick = "演示用户";
        a.email = "demo@example.com";
        a.sex = "1";
        a.birthday = "1990-01-01";
        a.address = "北京";
        a.areaId = "110100";
        a.blue = new BigDecimal("1000");
        a.edg = new BigDecimal("88.5");

        Account b = addAccount("13900000000", "abc123");
        b.nick = "新用户";
        b.sex = "2";

        Account c = addAccount("13700000000", "abc123");
        c.nick = "待验证用户";
        c.needsValidation = true;
    }

    /**
     * The state of one area of the API (orders, favourites ...), one object per class, made with its
     * public no-arg constructor on first use; a reset starts a new StubState and so new area states.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(Class<T> type) {
        Object o = areas.get(type);
        if (o == null) {
            try {
                o = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            areas.put(type, o);
        }
        return (T) o;
    }

    /** Creates an account with the next user id and default profile. */
    public synchronized Account addAccount(String phone, String password) {
        Account a = new Account();
        a.id = nextId++;
        a.phone = phone;
        a.password = password;
        a.nick = "用户" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
        a.logo = BuildConfig.IMGURL + "/avatar/" + a.id + ".png";
        a.imUser = "u" + a.id;
        a.imPwd = "im" + a.id;
        a.blueAddress = String.format("BLUE%028d", a.id);
        a.edgAddress = String.format("EDG%029d", a.id);
        accounts.put(a.id, a);
        return a;
    }

    public synchronized Account byId(int id) {
        return accounts.get(id);
    }

    /** The account whose id is the given text (as the app sends userId), or null. */
    public synchronized Account byId(String idText) {
        if (idText == null) {
            return null;
        }
        try {
            return accounts.get(Integer.parseInt(idText.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized Account byPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone.trim())) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byToken(String token) {
        if (token == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** Starts a new session for the account and returns its token. */
    public synchronized String newToken(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return a.token;
    }

    /** Makes a new random 6-digit SMS code for phone + purpose. */
    public synchronized String newSmsCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + purpose, code);
        return code;
    }

    /** The last code sent for phone + purpose, or null. */
    public synchronized String smsCode(String phone, String purpose) {
        return smsCodes.get(phone + "|" + purpose);
    }

    /** Checks a typed code; a matching code is used up. */
    public synchronized boolean useSmsCode(String phone, String purpose, String typed) {
        String key = phone + "|" + purpose;
        String code = smsCodes.get(key);
        if (code == null || typed == null || !code.equals(typed.trim())) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }
}
