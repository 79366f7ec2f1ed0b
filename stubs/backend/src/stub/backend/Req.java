// Stand-in for the app's backend server: an incoming request.
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final Map<String, String> query = new HashMap<>();
    final Headers headers;
    final byte[] body;
    final String base;
    Map<String, String> params = new HashMap<>();
    JsonObject employee;

    Req(HttpExchange ex, int port) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        path = ex.getRequestURI().getPath();
        headers = ex.getRequestHeaders();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String host = headers.getFirst("Host");
        base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port : host);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    String param(String name) {
        return params.get(name);
    }

    long longParam(String name) {
        try {
            return Long.parseLong(params.get(name));
        } catch (NumberFormatException | NullPointerException e) {
            throw ApiError.notFound("Identificador inválido: " + params.get(name));
        }
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    JsonElement json() {
        try {
            JsonElement e = JsonParser.parseString(text());
            if (e == null || e.isJsonNull()) throw ApiError.bad("Corpo da requisição ausente.");
            return e;
        } catch (RuntimeException e) {
            if (e instanceof ApiError) throw e;
            throw ApiError.bad("Corpo da requisição inválido.");
        }
    }

    JsonObject obj() {
        JsonElement e = json();
        if (!e.isJsonObject()) throw ApiError.bad("Corpo da requisição inválido.");
        return e.getAsJsonObject();
    }

    /** The MSISDN header, when sent non-empty, must be the logged-in employee's number. */
    void checkMsisdn() {
        String m = header("MSISDN");
        if (m != null && !m.isBlank() && !J.digits(m).equals(J.str(employee, "msisdn"))) {
            throw ApiError.bad("MSISDN não corresponde à sessão.");
        }
    }

    long employeeId() {
        return J.lng(employee, "id");
    }
}
