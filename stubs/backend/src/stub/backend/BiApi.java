// Stand-in for the app's backend server: "BI Informa" panels, filters and report requests.
package stub.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class BiApi {
    private BiApi() {
    }

    static void register(Router r, Store s) {
        r.add("GET", "/1/painel", q -> Res.ok(J.o("Painel", J.pub(bi(s, q).get("panels")))));
        r.add("GET", "/1/painelfiltro", q -> Res.ok(J.o("panel", bi(s, q).get("panelFilters"))));
        r.add("GET", "/1/filtro", q -> Res.ok(J.o("Filtro", bi(s, q).get("filters"))));
        r.add("POST", "/1/bi/report", q -> report(s, q));
    }

    private static JsonObject bi(Store s, Req q) {
        q.checkMsisdn();
        if (!J.bool(q.employee, "canVisualizeBi")) throw ApiError.forbidden("Você não tem permissão para visualizar o BI Informa.");
        return s.section("bi");
    }

    private static ApiError fail(String text) {
        return new ApiError(400, ApiError.message("Erro", text, "BI_SEND_REPORT_ERROR"));
    }

    /** E46: {panelName, filters:[{name, value}]}; values checked against the panel's filters. */
    private static Res report(Store s, Req q) {
        JsonObject bi = bi(s, q), b = q.obj();
        String panelName = J.str(b, "panelName");
        JsonObject panel = J.obj(bi, "panels").entrySet().stream().map(e -> e.getValue().getAsJsonObject())
                .filter(p -> panelName != null && panelName.equals(J.str(p, "NOME"))).findFirst().orElse(null);
        if (panel == null) throw fail("Painel não encontrado: " + panelName);
        Map<String, JsonObject> allowed = new HashMap<>();
        for (String key : J.str(J.obj(bi, "panelFilters"), panelName, "").split(",")) {
            JsonObject f = J.obj(J.obj(bi, "filters"), key.trim());
            if (f != null) allowed.put(J.str(f, "NOME"), f);
        }
        List<JsonObject> filters = J.objs(b.get("filters"));
        for (JsonObject f : filters) {
            JsonObject def = allowed.get(J.str(f, "name"));
            String v = J.str(f, "value", "").trim();
            if (def == null) throw fail("Filtro não pertence ao painel: " + J.str(f, "name"));
            List<String> values = Arrays.stream(J.str(def, "VALOR", "").split(",")).map(String::trim).collect(Collectors.toList());
            switch (J.str(def, "TIPO", "TEXTO")) {
                case "COMBO":
                    if (!values.contains(v)) throw fail("Valor inválido para " + J.str(def, "ALIAS") + ": " + v);
                    break;
                case "DATA":
                    try {
                        LocalDate d = LocalDate.parse(v);
                        if (d.isBefore(LocalDate.parse(values.get(0))) || d.isAfter(LocalDate.parse(values.get(values.size() - 1)))) {
                            throw fail("Data fora do período disponível: " + v);
                        }
                    } catch (DateTimeParseException e) {
                        throw fail("Data inválida: " + v);
                    }
                    break;
                default:
                    if (v.isEmpty()) throw fail("Informe um valor para " + J.str(def, "ALIAS") + ".");
            }
        }
        s.list("biReports").add(J.o("employeeId", q.employeeId(), "panel", panelName, "filters", filters, "date", s.now("dd/MM/yyyy HH:mm")));
        return Res.ok(ApiError.message("Sucesso", "O relatório \"" + J.str(panel, "ALIAS") + "\" será enviado para " + J.str(q.employee, "email")
                + (filters.isEmpty() ? " com os filtros padrão." : " com " + filters.size() + " filtro(s)."), "BI_SEND_REPORT_SUCCESS"));
    }
}
