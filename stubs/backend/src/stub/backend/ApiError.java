// Stand-in for the app's backend server: an error answer (MessageVO body, or none).
package stub.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int status;
    final JsonObject body;
    final Map<String, String> headers = new LinkedHashMap<>();

    ApiError(int status, JsonObject body) {
        super(status + " " + body);
        this.status = status;
        this.body = body;
    }

    static ApiError of(int status, String title, String text) {
        return new ApiError(status, message(title, text, null));
    }

    static ApiError bad(String text) {
        return of(400, "Atenção", text);
    }

    static ApiError notFound(String text) {
        return of(404, "Não encontrado", text);
    }

    static ApiError forbidden(String text) {
        return of(403, "Acesso negado", text);
    }

    static ApiError unauthorized(String text) {
        return of(401, "Sessão inválida", text);
    }

    static JsonObject message(String title, String text, String source) {
        return J.o("title", title, "text", text, "buttonText", "OK", "messageSource", source);
    }

    ApiError header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    Res toRes() {
        Res r = body == null ? Res.empty(status) : Res.json(status, body);
        headers.forEach(r::header);
        return r;
    }
}
