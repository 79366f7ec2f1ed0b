// Stand-in for the app's backend server: leads, offers, clock-in, "Eu Tô de Olho", vans and holiday calendar.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class WorkApi {
    static final Set<String> LEGENDS = Set.of("NACIONAL", "ESTADUAL", "MUNICIPAL", "MATRIZ", "PONTE", "DOIS_OU_MAIS_EVENTOS");
    private static final String LEAD_EMAIL = "(?i)^[\\w.-]+@([\\w-]+\\.)+[A-Z]{2,4}$";
    private static final DateTimeFormatter CLOCK_IN = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    private WorkApi() {
    }

    static void register(Router r, Store s) {
        r.add("GET", "/1/leading-product-retail", q -> {
            q.checkMsisdn();
            return Res.ok(J.pub(s.list("retailProducts")));
        });
        r.add("POST", "/1/leading-product-retail", q -> lead(s, q, true));
        r.add("POST", "/1/leading", q -> lead(s, q, false));
        r.add("GET", "/1/ofertas", q -> offers(s, q));
        r.add("POST", "/1/iclockin/oiws", q -> clockIn(s, q));
        r.add("POST", "/iAmWatching", q -> occurrence(s, q));
        r.add("GET", "/1/vans/destinations", q -> Res.ok(s.section("vans").get("points")));
        r.add("GET", "/1/vans/{origin}", q -> routes(s, q));
        r.add("GET", "/1/calendar", q -> Res.ok(calendar(s)));
    }

    /** E35 (retail: CPF) and E36 (company: CNPJ): LeadingVO → MessageVO. */
    private static Res lead(Store s, Req q, boolean retail) {
        JsonObject b = q.obj();
        if (J.bool(q.employee, "vacation")) throw ApiError.bad("Durante as férias não é possível registrar indicações.");
        if (J.str(b, "name", "").trim().length() < 2) throw ApiError.bad("Nome deve ter mais que 2 caracteres.");
        String phone = J.digits(J.str(b, "phone"));
        if (phone.length() < 8 || phone.startsWith("0")) throw ApiError.bad("O telefone informado não é válido.");
        String email = J.str(b, "email", "").trim();
        if (!email.matches(LEAD_EMAIL)) throw ApiError.bad("E-mail inválido.");
        String doc = J.digits(J.str(b, retail ? "cpf" : "cnpj"));
        if (retail ? !ISolveApi.cpf(doc) : !ISolveApi.cnpj(doc)) throw ApiError.bad(retail ? "CPF inválido." : "CNPJ inválido.");
        if (!J.digits(J.str(b, retail ? "cnpj" : "cpf")).isEmpty()) throw ApiError.bad("Informe apenas " + (retail ? "CPF." : "CNPJ."));
        List<String> products = J.strs(b.get("productKeyList"));
        if (products.isEmpty()) throw ApiError.bad("É necessário marcar pelo menos um produto de interesse.");
        JsonArray catalog = s.list(retail ? "retailProducts" : "leadingProducts");
        for (String p : products) if (J.byKey(catalog, p) == null) throw ApiError.bad("Produto desconhecido: " + p);
        JsonArray all = s.list("leads");
        long id = J.nextId(all);
        String protocol = String.format("EI%d%06d", s.now().getYear(), id);
        JsonObject lead = J.pub(b).getAsJsonObject();
        lead.addProperty("id", id);
        lead.addProperty("protocol", protocol);
        lead.addProperty("kind", retail ? "VAREJO" : "EMPRESARIAL");
        lead.addProperty("_employeeId", q.employeeId());
        lead.addProperty("date", s.now("dd/MM/yyyy HH:mm"));
        all.add(lead);
        HomeApi.notify(s, q.employeeId(), "EU_INDICO", "Indicação " + protocol + " registrada.", null);
        return Res.msg("Sucesso", "Indicação registrada com o protocolo " + protocol + ". Obrigado por indicar!");
    }

    /** E37: current offers for the employee's UF, with images served by this backend. */
    private static Res offers(Store s, Req q) {
        q.checkMsisdn();
        String today = s.now().toLocalDate().toString(), uf = J.str(q.employee, "workplace", "");
        JsonArray out = new JsonArray();
        for (JsonObject o : J.objs(s.list("offers"))) {
            List<String> ufs = J.strs(o.get("ufs"));
            if (J.str(o, "endDate", "9999-12-31").compareTo(today) < 0 || !(ufs.isEmpty() || ufs.contains(uf))) continue;
            long id = J.lng(o, "id");
            out.add(J.o("ImgCompartilhado", "{base}/images/offer-" + id + "-full.png", "ImgThumb", "{base}/images/offer-" + id + "-thumb.png",
                    "TextoCompartilhado", J.str(o, "sharedText"), "TextoThumb", J.str(o, "thumbText")));
        }
        return Res.ok(J.o("offers", out));
    }

    /** E22: list of marks; answers the server time the app shows as the last mark. */
    private static Res clockIn(Store s, Req q) {
        q.checkMsisdn();
        if (!J.bool(q.employee, "clockInOutByApp")) throw ApiError.forbidden("Seu perfil não permite registrar ponto pelo aplicativo.");
        JsonElement body = q.json();
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) throw ApiError.bad("Nenhuma marcação enviada.");
        ZonedDateTime limit = s.now().plusMinutes(10);
        JsonArray all = s.list("clockIns");
        for (JsonObject m : J.objs(body)) {
            ZonedDateTime t;
            try {
                t = ZonedDateTime.parse(J.str(m, "clockInTime", ""), CLOCK_IN);
            } catch (DateTimeParseException e) {
                throw ApiError.bad("Horário de marcação inválido: " + J.str(m, "clockInTime"));
            }
            if (t.isAfter(limit)) throw ApiError.bad("Horário de marcação no futuro: " + J.str(m, "clockInTime"));
            String time = t.toOffsetDateTime().toString();
            boolean dup = J.objs(all).stream().anyMatch(x -> J.lng(x, "employeeId") == q.employeeId() && time.equals(J.str(x, "time")));
            if (!dup) {
                all.add(J.o("id", J.nextId(all), "employeeId", q.employeeId(), "time", time, "online", J.bool(m, "onlineClockIn"),
                        "coordinates", m.get("coordinates"), "received", s.now().toOffsetDateTime().toString()));
            }
        }
        return Res.ok(J.o("clockInServerTime", s.now("dd/MM/yyyy | HH:mm")));
    }

    /** E47: multipart parts "occurrence" (ExternalEquipVO JSON) and "image" (JPEG/PNG) → {"text": ...}. */
    private static Res occurrence(Store s, Req q) {
        Map<String, Multipart.Part> parts = Multipart.parse(q.header("Content-Type"), q.body);
        Multipart.Part occ = parts.get("occurrence"), img = parts.get("image");
        if (occ == null) throw ApiError.bad("Dados da ocorrência ausentes.");
        JsonObject o;
        try {
            o = JsonParser.parseString(occ.text()).getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiError.bad("Dados da ocorrência inválidos.");
        }
        JsonObject equip = J.byKey(s.seed.get("equipmentTypes"), J.str(J.obj(o, "equipmentType"), "key"));
        if (equip == null) throw ApiError.bad("Selecione o equipamento.");
        JsonObject pt = J.obj(o, "problemType");
        String pk = J.str(pt, "key"), pv = J.str(pt, "value");
        JsonObject problem = J.objs(equip.get("problemTypeList")).stream()
                .filter(p -> (pk != null && pk.equals(J.str(p, "key"))) || (pk == null && pv != null && pv.equals(J.str(p, "value"))))
                .findFirst().orElse(null);
        if (problem == null) throw ApiError.bad("Selecione o problema.");
        if (img == null || img.data.length < 4 || !(isJpeg(img.data) || isPng(img.data))) throw ApiError.bad("Envie a foto do equipamento.");
        if (o.get("coordinates") == null && J.obj(o, "address") == null && J.blank(J.str(o, "moreInfo"))) {
            throw ApiError.bad("Informe a localização ou uma descrição do local.");
        }
        JsonArray all = s.list("occurrences");
        long id = J.nextId(all);
        String protocol = String.format("ETO%d%06d", s.now().getYear(), id);
        all.add(J.o("id", id, "protocol", protocol, "employeeId", q.employeeId(), "equipment", J.str(equip, "key"),
                "problem", J.str(problem, "key"), "moreInfo", J.str(o, "moreInfo"), "address", o.get("address"),
                "coordinates", o.get("coordinates"), "imageBytes", img.data.length, "date", s.now("dd/MM/yyyy HH:mm")));
        HomeApi.notify(s, q.employeeId(), "EU_TO_DE_OLHO", "Ocorrência " + protocol + " registrada.", null);
        return Res.ok(J.o("text", "Ocorrência registrada com o protocolo " + protocol + ". Obrigado por ajudar a cuidar da rede!",
                "protocol", protocol));
    }

    private static boolean isJpeg(byte[] d) {
        return (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8;
    }

    private static boolean isPng(byte[] d) {
        return (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G';
    }

    /** E10: routes leaving one origin, with their points resolved. */
    private static Res routes(Store s, Req q) {
        JsonObject vans = s.section("vans");
        long origin = q.longParam("origin");
        JsonObject from = J.byId(vans.getAsJsonArray("points"), origin);
        if (from == null) throw ApiError.notFound("Origem não encontrada.");
        JsonArray out = new JsonArray();
        for (JsonObject r : J.objs(vans.get("routes"))) {
            if (J.lng(r, "from") != origin) continue;
            List<String> times = J.strs(r.get("schedules")).stream().sorted().collect(Collectors.toList());
            out.add(J.o("schedules", times, "from", from, "to", J.byId(vans.getAsJsonArray("points"), J.lng(r, "to")),
                    "extraInformation", J.str(r, "extraInformation"), "way", J.str(r, "way")));
        }
        return Res.ok(out);
    }

    /** E24: CalendarVO for this year and the next (fixed, Easter-based and regional events). */
    static JsonObject calendar(Store s) {
        JsonObject c = s.section("calendar");
        int year = s.now().getYear();
        JsonArray years = new JsonArray();
        for (int y = year; y <= year + 1; y++) {
            JsonArray global = events(c.get("global"));
            LocalDate easter = easter(y);
            for (JsonObject m : J.objs(c.get("movable"))) {
                if (!LEGENDS.contains(J.str(m, "legenda"))) continue;
                LocalDate d = easter.plusDays(J.lng(m, "offset"));
                global.add(J.o("dia", d.getDayOfMonth(), "mes", d.getMonthValue(), "legenda", J.str(m, "legenda"), "conteudo", J.str(m, "conteudo")));
            }
            sort(global);
            JsonArray regional = new JsonArray();
            for (JsonObject r : J.objs(c.get("regional"))) {
                if (J.blank(J.str(r, "uf"))) continue;
                JsonArray ev = events(r.get("eventos"));
                sort(ev);
                regional.add(J.o("uf", J.str(r, "uf"), "eventos", J.o("evento", ev)));
            }
            years.add(J.o("ano", y, "global", J.o("eventos", J.o("evento", global)), "regionais", J.o("regional", regional)));
        }
        JsonArray legends = new JsonArray();
        J.objs(c.get("legends")).stream().filter(l -> LEGENDS.contains(J.str(l, "chave"))).forEach(legends::add);
        return J.o("versao", J.lng(c, "version") == null ? 1 : J.lng(c, "version"), "inicio", year, "fim", year + 1,
                "legendas", J.o("legenda", legends), "calendarios", J.o("calendario", years));
    }

    private static JsonArray events(JsonElement list) {
        JsonArray a = new JsonArray();
        for (JsonObject e : J.objs(list)) if (LEGENDS.contains(J.str(e, "legenda"))) a.add(e.deepCopy());
        return a;
    }

    private static void sort(JsonArray a) {
        List<JsonObject> l = J.objs(a);
        l.sort(Comparator.comparing((JsonObject e) -> J.lng(e, "mes")).thenComparing(e -> J.lng(e, "dia")));
        while (a.size() > 0) a.remove(0);
        l.forEach(a::add);
    }

    /** Gregorian Easter Sunday (anonymous algorithm). */
    static LocalDate easter(int y) {
        int a = y % 19, b = y / 100, c = y % 100, d = b / 4, e = b % 4, f = (b + 8) / 25, g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30, i = c / 4, k = c % 4, l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        return LocalDate.of(y, (h + l - 7 * m + 114) / 31, (h + l - 7 * m + 114) % 31 + 1);
    }
}
