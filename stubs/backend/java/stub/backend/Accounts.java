/*
 * Part of the stand-in for the app's backend (see ApiStubServer): users, SMS codes, tokens and the
 * data kept per user. Callers hold the server's lock.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Accounts {

    static final String REGISTER = "register";
    static final String RESET = "reset";

    private static final DateTimeFormatter EXPIRE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long CODE_TTL_MILLIS = 10 * 60 * 1000L;

    static final class User {
        final String mobile;
        String password;
        String question;
        String answer;
        /** The fields of the app's User, as posted to updateuser. */
        final JsonObject profile = new JsonObject();
        final Set<Integer> favourites = new LinkedHashSet<>();
        final Map<Integer, JsonObject> bills = new LinkedHashMap<>();

        User(String mobile) {
            this.mobile = mobile;
        }
    }

    /** A code or a session: its value (the code, or the user's mobile) and when it ends. */
    private static final class Expiring {
        final String value;
        final long expiresAt;

        Expiring(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Expiring> codes = new HashMap<>();
    private final Map<String, Expiring> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    long tokenTtlMillis = 7 * 24 * 3600 * 1000L;

    static void checkMobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw ApiError.badRequest("请输入正确的手机号");
    }

    User find(String mobile) {
        return mobile == null ? null : users.get(mobile);
    }

    User existing(String mobile) {
        checkMobile(mobile);
        User user = users.get(mobile);
        if (user == null) throw ApiError.notFound("该手机号未注册");
        return user;
    }

    /** Makes a fresh 4-digit code for mobile and source; returns the Token-shaped answer. */
    JsonObject sendCode(String mobile, String source) {
        checkMobile(mobile);
        if (REGISTER.equals(source)) {
            if (users.containsKey(mobile)) throw ApiError.conflict("该手机号已注册");
        } else if (RESET.equals(source)) {
            existing(mobile);
        } else {
            throw ApiError.badRequest("未知的验证码类型");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        long expiresAt = System.currentTimeMillis() + CODE_TTL_MILLIS;
        codes.put(mobile + "/" + source, new Expiring(code, expiresAt));
        System.out.println("SMS code for " + mobile + "/" + source + ": " + code);
        return token("", expiresAt);
    }

    String lastCode(String mobile, String source) {
        Expiring code = codes.get(mobile + "/" + source);
        return code == null ? null : code.value;
    }

    /** Checks the code and uses it up. */
    void useCode(String mobile, String source, String given) {
        Expiring code = codes.get(mobile + "/" + source);
        if (code == null || code.expiresAt < System.currentTimeMillis()) {
            throw ApiError.badRequest("验证码已失效，请重新获取");
        }
        if (!code.value.equals(given)) throw ApiError.badRequest("验证码错误");
        codes.remove(mobile + "/" + source);
    }

    User register(String mobile, String password, String question, String answer) {
        User user = new User(mobile);
        user.password = password;
        user.question = question;
        user.answer = answer;
        users.put(mobile, user);
        return user;
    }

    /** Opens a session for the user: a Token {"token", "expire_time"}. */
    JsonObject login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expiresAt = System.currentTimeMillis() + tokenTtlMillis;
        sessions.put(token, new Expiring(user.mobile, expiresAt));
        return token(token, expiresAt);
    }

    private static JsonObject token(String token, long expiresAt) {
        JsonObject t = new JsonObject();
        t.addProperty("token", token);
        t.addProperty("expire_time", EXPIRE_FORMAT.format(
                LocalDateTime.ofInstant(Instant.ofEpochMilli(expiresAt), ZoneId.systemDefault())));
        return t;
    }

    /** The user a token names, or null when it is missing, unknown or expired. */
    User byToken(String token) {
        Expiring session = token == null ? null : sessions.get(token);
        if (session == null) return null;
        if (session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return users.get(session.value);
    }

    /** Like byToken, but answers 401 instead of null. */
    User required(String token) {
        if (token == null || token.isEmpty()) throw ApiError.unauthorized("请先登录");
        Expiring session = sessions.get(token);
        User user = byToken(token);
        if (user == null) {
            throw ApiError.unauthorized(session != null ? "登录已过期，请重新登录" : "登录状态无效，请重新登录");
        }
        return user;
    }

    void logout(String token) {
        sessions.remove(token);
    }

    void endSessions(User user) {
        sessions.values().removeIf(s -> s.value.equals(user.mobile));
    }

    /** The profile as the app's User reads it, with the mobile. */
    static JsonObject profile(User user) {
        JsonObject p = user.profile.deepCopy();
        p.addProperty("mobile", user.mobile);
        return p;
    }

    /** Merges the posted User fields into the profile; a null removes a field. */
    static void updateProfile(User user, JsonObject posted) {
        for (Map.Entry<String, JsonElement> e : posted.entrySet()) {
            String key = e.getKey();
            if (key.equals("mobile") || key.equals("password")) continue;
            if (e.getValue().isJsonNull()) user.profile.remove(key);
            else user.profile.add(key, e.getValue());
        }
    }

    /** A CreditScore worked out from the profile (field names read in camelCase or snake_case). */
    static JsonObject creditScore(User user) {
        Map<String, String> p = new HashMap<>();
        user.profile.entrySet().forEach(e -> {
            if (e.getValue().isJsonPrimitive()) {
                p.put(e.getKey().replace("_", "").toLowerCase(), e.getValue().getAsString());
            }
        });
        int moral = 350 + 30 * Math.min(p.size(), 8) + (user.question != null ? 50 : 0);
        int income = 0;
        try {
            income = (int) Double.parseDouble(p.getOrDefault("monthlyincome", "0"));
        } catch (NumberFormatException ignored) {
        }
        int financial = 300 + Math.min(Math.max(income, 0) / 100, 250)
                + pick(p.get("housestatus"), "houseNoLoan", 120, "houseWithLoan", 80, "rent", 20)
                + pick(p.get("carstatus"), "hasCar", 80, "hasTruck", 60, "buying", 30);
        int social = 300
                + pick(p.get("education"), "highSchool", 30, "juniorCollege", 60, "college", 100, "master", 150)
                + pick(p.get("worklife"), "less1Year", 10, "1-2Year", 30, "3-5Year", 60, "5-10Year", 90, "more10Year", 120)
                + pick(p.get("maritalstatus"), "married", 60, "unmarried", 20, "divorced", 20)
                + (p.containsKey("age") ? 30 : 0);
        JsonObject s = new JsonObject();
        s.addProperty("moral_index", moral);
        s.addProperty("moral_percent", percent(moral));
        s.addProperty("finance_index", financial);
        s.addProperty("finance_percent", percent(financial));
        s.addProperty("social_index", social);
        s.addProperty("social_percent", percent(social));
        s.addProperty("star", Math.max(1, Math.min(5, (moral + financial + social) / 3 / 130)));
        return s;
    }

    private static int pick(String value, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i].equals(value)) return (Integer) pairs[i + 1];
        }
        return 0;
    }

    /** The share of users an index beats, 1 to 99. */
    private static int percent(int index) {
        return Math.max(1, Math.min(99, (index - 300) * 99 / 500));
    }
}
