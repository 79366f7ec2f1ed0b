// Stand-in for the app's backend server: an HTTP answer.
package stub.backend;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Res {
    final int status;
    final String type;
    final String text;
    final byte[] bytes;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Res(int status, String type, String text, byte[] bytes) {
        this.status = status;
        this.type = type;
        this.text = text;
        this.bytes = bytes;
    }

    static Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=UTF-8", J.GSON.toJson(body), null);
    }

    static Res ok(JsonElement body) {
        return json(200, body);
    }

    static Res msg(String title, String text) {
        return ok(ApiError.message(title, text, null));
    }

    static Res empty(int status) {
        return new Res(status, null, null, null);
    }

    static Res html(String html) {
        return new Res(200, "text/html; charset=UTF-8", html, null);
    }

    static Res bytes(String type, byte[] data) {
        return new Res(200, type, null, data);
    }

    Res header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Text bodies and header values get "{base}" replaced by this server's root URL. */
    void send(HttpExchange ex, String base) throws IOException {
        byte[] body = text != null ? text.replace("{base}", base).getBytes(StandardCharsets.UTF_8) : bytes;
        headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v.replace("{base}", base)));
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body == null || body.length == 0) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
