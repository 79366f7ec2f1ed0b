// Stand-in for the app's backend server: SMS code login and token refresh.
package stub.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class AuthApi {
    private AuthApi() {
    }

    static void register(Router r, Store s) {
        r.open("PUT", "/1/sms", q -> sms(s, q));
        r.open("GET", "/login", q -> login(s, q));
        r.open("GET", "/auth", q -> refresh(s, q));
    }

    /** E1: sends (prints) a one-time code to a known employee's number. */
    private static Res sms(Store s, Req q) {
        String msisdn = J.digits(J.str(q.obj(), "msisdn"));
        if (msisdn.length() < 12 || msisdn.length() > 13) throw ApiError.bad("Número de celular inválido.");
        if (s.employeeByMsisdn(msisdn) == null) {
            throw ApiError.of(404, "Número não cadastrado", "O número informado não pertence a um colaborador cadastrado.");
        }
        String code = s.newCode(msisdn);
        System.out.println("SMS to " + msisdn + ": " + code);
        return Res.empty(200);
    }

    /** E2: X-MIP-Authorization "SMS base64(msisdn:code)" → AccessTokenVO. */
    private static Res login(Store s, Req q) {
        String h = q.header("X-MIP-Authorization");
        if (h == null || !h.regionMatches(true, 0, "SMS ", 0, 4)) throw ApiError.unauthorized("Credenciais ausentes.");
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(h.substring(4).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw ApiError.unauthorized("Credenciais inválidas.");
        }
        int i = decoded.indexOf(':');
        String msisdn = i < 0 ? "" : J.digits(decoded.substring(0, i));
        String code = i < 0 ? "" : decoded.substring(i + 1).trim();
        JsonObject e = s.employeeByMsisdn(msisdn);
        if (e == null || !s.useCode(msisdn, code)) {
            throw ApiError.of(401, "Código inválido", "O código informado está incorreto ou expirou. Solicite um novo código.");
        }
        return Res.ok(s.issueTokens(J.lng(e, "id")));
    }

    /** E3: headers grant_type=refresh_token, refresh_token=<tok> → new access token, same refresh token. */
    private static Res refresh(Store s, Req q) {
        String grant = q.header("grant_type");
        String token = q.header("refresh_token");
        Store.Token t = token == null ? null : s.refresh.get(token.trim());
        if (!"refresh_token".equals(grant) || t == null || t.expiresAt <= System.currentTimeMillis()
                || s.employee(t.employeeId) == null) {
            throw ApiError.unauthorized("Sua sessão expirou. Faça login novamente.");
        }
        return Res.ok(s.accessFor(t.employeeId, token.trim()));
    }
}
