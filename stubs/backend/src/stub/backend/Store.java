// Stand-in for the app's backend server: in-memory data, seeded from /backend/seed.json, plus sessions.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final class Token {
        final long employeeId;
        long expiresAt;

        Token(long employeeId, long expiresAt) {
            this.employeeId = employeeId;
            this.expiresAt = expiresAt;
        }
    }

    static final class Code {
        final String code;
        final long expiresAt;
        int failures;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    final JsonObject seed;
    final JsonObject settings;
    final Map<String, Token> access = new HashMap<>();
    final Map<String, Token> refresh = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final List<String> log = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    final ZoneId zone;
    volatile String minimumVersion;
    volatile long accessTtlMillis;

    private Store(JsonObject seed) {
        this.seed = seed;
        this.settings = J.obj(seed, "settings") != null ? J.obj(seed, "settings") : new JsonObject();
        this.zone = ZoneId.of(J.str(settings, "zone", "America/Sao_Paulo"));
        this.minimumVersion = J.str(settings, "minimumVersion", "0.0.0");
        Long ttl = J.lng(settings, "accessTokenTtlSeconds");
        this.accessTtlMillis = (ttl == null ? 3600 : ttl) * 1000L;
    }

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("/backend/seed.json not on the class path");
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonArray list(String name) {
        return J.arr(seed, name);
    }

    JsonObject section(String name) {
        JsonObject o = J.obj(seed, name);
        return o == null ? new JsonObject() : o;
    }

    long setting(String name, long def) {
        Long v = J.lng(settings, name);
        return v == null ? def : v;
    }

    ZonedDateTime now() {
        return ZonedDateTime.now(zone);
    }

    String now(String pattern) {
        return now().format(DateTimeFormatter.ofPattern(pattern));
    }

    // ---- employees

    List<JsonObject> employees() {
        return J.objs(list("employees"));
    }

    JsonObject employee(long id) {
        return J.byId(list("employees"), id);
    }

    JsonObject employeeByMsisdn(String msisdn) {
        for (JsonObject e : employees()) if (msisdn.equals(J.str(e, "msisdn"))) return e;
        return null;
    }

    // ---- SMS codes and tokens

    String newCode(String msisdn) {
        int len = (int) setting("smsCodeLength", 4);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(random.nextInt(10));
        codes.put(msisdn, new Code(sb.toString(), System.currentTimeMillis() + setting("smsCodeTtlSeconds", 300) * 1000));
        return sb.toString();
    }

    String lastCode(String msisdn) {
        Code c = codes.get(msisdn);
        return c == null || c.expiresAt < System.currentTimeMillis() ? null : c.code;
    }

    /** True when the code is right; a right code, or too many wrong ones, use it up. */
    boolean useCode(String msisdn, String code) {
        Code c = codes.get(msisdn);
        if (c == null || c.expiresAt < System.currentTimeMillis()) {
            codes.remove(msisdn);
            return false;
        }
        if (c.code.equals(code)) {
            codes.remove(msisdn);
            return true;
        }
        if (++c.failures >= setting("smsCodeMaxFailures", 5)) codes.remove(msisdn);
        return false;
    }

    String randomToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** New access + refresh token pair for an employee, as AccessTokenVO. */
    JsonObject issueTokens(long employeeId) {
        String r = randomToken();
        refresh.put(r, new Token(employeeId, System.currentTimeMillis() + setting("refreshTokenTtlSeconds", 2592000) * 1000));
        return accessFor(employeeId, r);
    }

    JsonObject accessFor(long employeeId, String refreshToken) {
        String a = randomToken();
        access.put(a, new Token(employeeId, System.currentTimeMillis() + accessTtlMillis));
        return J.o("access_token", a, "token_type", "Bearer", "expires_in", accessTtlMillis / 1000, "refresh_token", refreshToken);
    }

    /** Employee of the request's Bearer token: 401 unknown, 409 expired (both with a MessageVO body). */
    JsonObject authenticate(Req r) {
        String h = r.header("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) {
            throw ApiError.unauthorized("Sessão não encontrada. Faça login novamente.");
        }
        Token t = access.get(h.substring(7).trim());
        if (t == null) throw ApiError.unauthorized("Sessão inválida. Faça login novamente.");
        if (t.expiresAt <= System.currentTimeMillis()) throw ApiError.of(409, "Sessão expirada", "Sua sessão expirou.");
        JsonObject e = employee(t.employeeId);
        if (e == null) throw ApiError.unauthorized("Colaborador não encontrado.");
        return e;
    }

    void expireAccessTokens() {
        for (Token t : access.values()) t.expiresAt = 0;
    }

    // ---- app version

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static long num(String s) {
        String d = J.digits(s);
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 15 ? d.substring(0, 15) : d);
    }
}
