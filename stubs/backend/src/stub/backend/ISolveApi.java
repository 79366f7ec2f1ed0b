// Stand-in for the app's backend server: "Eu Resolvo" tickets and favourite customers.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class ISolveApi {
    private static final String EMAIL = "^[\\w.+-]+@([\\w-]+\\.)+[A-Za-z]{2,}$";

    private ISolveApi() {
    }

    static void register(Router r, Store s) {
        r.add("GET", "/3/{user}/iSolve", q -> list(s, q));
        r.add("GET", "/2/iSolve/{id}", q -> Res.ok(J.pub(own(s, q, q.longParam("id")))));
        r.add("POST", "/4/iSolve", q -> create(s, q));
        r.add("PUT", "/1/iSolve/finalize", q -> evaluate(s, q));
        r.add("POST", "/4/iSolve/reopen", q -> reopen(s, q));
        r.add("GET", "/2/{user}/favorite", q -> favorites(s, q));
        r.add("POST", "/2/favorite", q -> saveFavorite(s, q, true));
        r.add("PUT", "/2/favorite", q -> saveFavorite(s, q, false));
        r.add("DELETE", "/1/{user}/favorite/{id}", q -> deleteFavorite(s, q));
    }

    // ---- documents

    static boolean cpf(String d) {
        if (d.length() != 11 || d.chars().distinct().count() == 1) return false;
        for (int n = 9; n < 11; n++) {
            int sum = 0;
            for (int i = 0; i < n; i++) sum += (d.charAt(i) - '0') * (n + 1 - i);
            int r = sum * 10 % 11 % 10;
            if (r != d.charAt(n) - '0') return false;
        }
        return true;
    }

    static boolean cnpj(String d) {
        if (d.length() != 14 || d.chars().distinct().count() == 1) return false;
        int[] w = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
        for (int n = 12; n < 14; n++) {
            int sum = 0;
            for (int i = 0; i < n; i++) sum += (d.charAt(i) - '0') * w[i + 13 - n];
            int r = sum % 11 < 2 ? 0 : 11 - sum % 11;
            if (r != d.charAt(n) - '0') return false;
        }
        return true;
    }

    /** Checks an optional (unless required) document against its type CPF/CNPJ. */
    static void checkDocument(String type, String document, boolean required) {
        String d = J.digits(document);
        if (d.isEmpty()) {
            if (required) throw ApiError.bad("Informe o documento do cliente.");
            return;
        }
        if ("CPF".equals(type) ? !cpf(d) : "CNPJ".equals(type) ? !cnpj(d) : true) throw ApiError.bad("Documento inválido.");
    }

    static void checkEmail(String email) {
        if (!J.blank(email) && !email.trim().matches(EMAIL)) throw ApiError.bad("E-mail inválido.");
    }

    // ---- tickets

    private static void checkUser(Req q, String user) {
        if (!String.valueOf(q.employeeId()).equals(user)) throw ApiError.forbidden("Usuário não confere com a sessão.");
    }

    private static JsonObject own(Store s, Req q, long id) {
        JsonObject t = J.byId(s.list("isolves"), id);
        if (t == null || J.lng(t, "_ownerId") != q.employeeId()) throw ApiError.notFound("Solicitação não encontrada.");
        return t;
    }

    private static List<JsonObject> mine(Store s, long employeeId) {
        return J.objs(s.list("isolves")).stream().filter(t -> J.lng(t, "_ownerId") == employeeId)
                .sorted(Comparator.comparing((JsonObject t) -> J.lng(t, "id")).reversed()).collect(Collectors.toList());
    }

    private static JsonObject config(Store s) {
        return s.section("isolveConfigs");
    }

    private static JsonObject status(Store s, String key, String observation) {
        JsonObject c = J.byKey(config(s).get("status"), key);
        return J.o("date", s.now("dd/MM/yyyy HH:mm"), "status", J.o("key", key, "value", c == null ? key : J.str(c, "value"),
                "observation", observation));
    }

    private static void setStatus(JsonObject t, JsonObject status) {
        t.add("currentStatus", status);
        J.arr(t, "historyStatus").add(status.deepCopy());
    }

    /** Null when a new ticket may be opened, else the reason. */
    private static String cannotOpen(Store s, JsonObject e) {
        if (J.bool(e, "vacation")) return "Durante as férias não é possível abrir novas solicitações.";
        long open = mine(s, J.lng(e, "id")).stream().filter(t -> !J.bool(t, "finalized")).count();
        long max = s.setting("maxOpenISolve", 5);
        return open >= max ? "Você já possui " + open + " solicitações em aberto. Aguarde a finalização de alguma delas para abrir uma nova." : null;
    }

    /** E26: own tickets, optional ?status=<key>. */
    private static Res list(Store s, Req q) {
        checkUser(q, q.param("user"));
        String st = q.query.get("status");
        if (!J.blank(st) && J.byKey(config(s).get("status"), st) == null) throw ApiError.bad("Status desconhecido: " + st);
        JsonArray out = new JsonArray();
        mine(s, q.employeeId()).stream().filter(t -> J.blank(st) || st.equals(J.str(J.obj(J.obj(t, "currentStatus"), "status"), "key")))
                .forEach(t -> out.add(J.pub(t)));
        String reason = cannotOpen(s, q.employee);
        return Res.ok(J.o("isolveList", out, "canOpenNew", reason == null, "messageToCannotOpenNew", reason));
    }

    /** Customer fields shared by create and reopen. */
    private static String checkCustomer(Store s, JsonObject b, boolean documentRequired) {
        String type = J.str(J.obj(b, "type"), "key");
        if (J.byKey(config(s).get("types"), type) == null) throw ApiError.bad("Selecione o produto.");
        if (J.str(b, "name", "").trim().length() < 2) throw ApiError.bad("Nome deve ter mais que 2 caracteres.");
        String docType = J.str(b, "documentType", "CPF");
        if (!"CPF".equals(docType) && !"CNPJ".equals(docType)) throw ApiError.bad("Tipo de documento inválido.");
        checkDocument(docType, J.str(b, "document"), documentRequired);
        String contact = J.digits(J.str(b, "contactPhone"));
        if (contact.length() < 8 || contact.length() > 13) throw ApiError.bad("Telefone de contato inválido.");
        String complainer = J.str(b, "complainerPhone", "").trim();
        if ("OI_TV".equals(type) ? complainer.length() < 3 : J.digits(complainer).length() < 8) {
            throw ApiError.bad("OI_TV".equals(type) ? "Número do contrato inválido." : "Telefone reclamado inválido.");
        }
        int sac = J.str(b, "sacProtocol", "").trim().length();
        if (sac < 13 || sac > 17) throw ApiError.bad("Protocolo SAC é inválido.");
        if (J.blank(J.str(b, "observation"))) throw ApiError.bad("Informe uma observação.");
        checkEmail(J.str(b, "email"));
        return type;
    }

    private static JsonObject newTicket(Store s, Req q, JsonObject b, String type) {
        JsonArray all = s.list("isolves");
        long id = J.nextId(all);
        JsonObject typeVo = J.byKey(config(s).get("types"), type);
        JsonObject t = J.o("id", id, "_ownerId", q.employeeId(), "protocol", String.format("ER%d%06d", s.now().getYear(), id),
                "oiId", String.valueOf(q.employeeId()), "name", J.str(b, "name").trim(), "observation", J.str(b, "observation"),
                "email", J.str(b, "email"), "complainerPhone", J.str(b, "complainerPhone"), "contactPhone", J.str(b, "contactPhone"),
                "documentType", J.str(b, "documentType", "CPF"), "document", J.str(b, "document"), "finalized", false,
                "favorite", J.bool(b, "favorite"), "canBeEvaluated", false, "evaluated", false,
                "type", J.o("key", type, "value", J.str(typeVo, "value")), "sacProtocol", J.str(b, "sacProtocol").trim(),
                "registerDate", s.now("dd/MM/yyyy"), "canBeReopen", false, "historyStatus", new JsonArray(), "ignoreRepetition", false);
        all.add(t);
        return t;
    }

    /** E25: opens a ticket (errors are 400 MessageVO; never 409, which the app takes for token expiry). */
    private static Res create(Store s, Req q) {
        JsonObject b = q.obj();
        if (!String.valueOf(q.employeeId()).equals(J.str(b, "oiId"))) throw ApiError.bad("Usuário não confere com a sessão.");
        String type = checkCustomer(s, b, J.bool(b, "favorite"));
        String reason = cannotOpen(s, q.employee);
        if (reason != null) throw ApiError.bad(reason);
        String sac = J.str(b, "sacProtocol").trim();
        if (!J.bool(b, "ignoreRepetition") && mine(s, q.employeeId()).stream()
                .anyMatch(t -> !J.bool(t, "finalized") && sac.equals(J.str(t, "sacProtocol")))) {
            throw ApiError.of(400, "Solicitação repetida", "Já existe uma solicitação em aberto com o protocolo SAC " + sac + ".");
        }
        JsonObject t = newTicket(s, q, b, type);
        setStatus(t, status(s, "OPENED", "Solicitação registrada pelo aplicativo."));
        if (J.bool(b, "favorite")) upsertFavorite(s, q.employeeId(), b);
        HomeApi.notify(s, q.employeeId(), "EU_RESOLVO", "Solicitação " + J.str(t, "protocol") + " registrada.", J.o("id", String.valueOf(J.lng(t, "id"))));
        return Res.msg("Solicitação registrada", "Sua solicitação foi registrada com o protocolo " + J.str(t, "protocol") + ".");
    }

    /** E28: evaluation of a finalized ticket: {idISolve, key, problemResolved, observation}. */
    private static Res evaluate(Store s, Req q) {
        JsonObject b = q.obj();
        Long id = J.lng(b, "idISolve");
        if (id == null) throw ApiError.bad("Solicitação não informada.");
        JsonObject t = own(s, q, id);
        if (!J.bool(t, "finalized") || !J.bool(t, "canBeEvaluated") || J.bool(t, "evaluated")) {
            throw ApiError.bad("Esta solicitação não pode ser avaliada.");
        }
        boolean solved = J.bool(b, "problemResolved");
        String key = J.str(b, "key");
        List<JsonObject> options = J.objs(config(s).get(solved ? "analysis" : "motivesUnresolved"));
        if (!options.isEmpty() && J.byKey(config(s).get(solved ? "analysis" : "motivesUnresolved"), key) == null) {
            throw ApiError.bad("Selecione uma opção de avaliação.");
        }
        if ("OUTROS".equals(key) && J.blank(J.str(b, "observation"))) throw ApiError.bad("É obrigatório fornecer uma observação.");
        t.addProperty("evaluated", true);
        t.addProperty("canBeEvaluated", false);
        if (solved) t.addProperty("canBeReopen", false);
        t.add("_evaluation", J.o("key", key, "problemResolved", solved, "observation", J.str(b, "observation"), "date", s.now("dd/MM/yyyy HH:mm")));
        return Res.msg("Avaliação enviada", solved ? "Obrigado! Ficamos felizes em resolver o problema do seu cliente."
                : "Obrigado pela avaliação. Vamos analisar o motivo informado.");
    }

    /** E29: reopens an evaluated, unresolved ticket as a new one linked to it. */
    private static Res reopen(Store s, Req q) {
        JsonObject b = q.obj();
        Long origin = J.lng(b, "originId"), oiId = J.lng(b, "oiId");
        if (oiId == null || oiId != q.employeeId()) throw ApiError.bad("Usuário não confere com a sessão.");
        if (origin == null) throw ApiError.bad("Solicitação de origem não informada.");
        JsonObject parent = own(s, q, origin);
        JsonObject ev = J.obj(parent, "_evaluation");
        if (!J.bool(parent, "canBeReopen") || ev == null || J.bool(ev, "problemResolved")) {
            throw ApiError.bad("Esta solicitação não pode ser reaberta.");
        }
        String type = checkCustomer(s, b, false);
        JsonObject t = newTicket(s, q, b, type);
        t.addProperty("originId", origin);
        t.addProperty("originProtocol", J.str(parent, "protocol"));
        setStatus(t, status(s, "REOPENED", "Reaberta a partir da solicitação " + J.str(parent, "protocol") + "."));
        parent.addProperty("canBeReopen", false);
        return Res.msg("Solicitação reaberta", "Nova solicitação " + J.str(t, "protocol") + " aberta a partir de " + J.str(parent, "protocol") + ".");
    }

    // ---- favourites

    private static List<JsonObject> myFavorites(Store s, long employeeId) {
        return J.objs(s.list("favorites")).stream().filter(f -> J.lng(f, "oiId") == employeeId).collect(Collectors.toList());
    }

    private static void upsertFavorite(Store s, long employeeId, JsonObject b) {
        String doc = J.digits(J.str(b, "document"));
        JsonObject f = myFavorites(s, employeeId).stream().filter(x -> doc.equals(J.digits(J.str(x, "document")))).findFirst().orElse(null);
        if (f == null) {
            f = J.o("id", J.nextId(s.list("favorites")), "oiId", employeeId);
            s.list("favorites").add(f);
        }
        for (String k : new String[] {"document", "documentType", "name", "email", "contactPhone"}) {
            if (J.str(b, k) != null) f.addProperty(k, J.str(b, k));
        }
    }

    /** E30. */
    private static Res favorites(Store s, Req q) {
        checkUser(q, q.param("user"));
        List<JsonObject> list = myFavorites(s, q.employeeId());
        list.sort(Comparator.comparing(f -> J.fold(J.str(f, "name"))));
        return Res.ok(J.el(list));
    }

    /** E31 (create, id 0) and E32 (update of an own favourite). */
    private static Res saveFavorite(Store s, Req q, boolean create) {
        JsonObject b = q.obj();
        Long oiId = J.lng(b, "oiId"), id = J.lng(b, "id");
        if (oiId == null || oiId != q.employeeId()) throw ApiError.bad("Usuário não confere com a sessão.");
        if (J.str(b, "name", "").trim().length() < 2) throw ApiError.bad("Nome deve ter mais que 2 caracteres.");
        String phone = J.digits(J.str(b, "contactPhone"));
        if (phone.length() < 8 || phone.startsWith("0")) throw ApiError.bad("O telefone informado não é válido.");
        String docType = J.str(b, "documentType");
        if (!J.blank(J.str(b, "document")) && !"CPF".equals(docType) && !"CNPJ".equals(docType)) throw ApiError.bad("Tipo de documento inválido.");
        checkDocument(docType, J.str(b, "document"), false);
        checkEmail(J.str(b, "email"));
        String doc = J.digits(J.str(b, "document"));
        JsonObject f;
        if (create) {
            if (id != null && id != 0) throw ApiError.bad("Favorito novo não deve ter identificador.");
            if (!doc.isEmpty() && myFavorites(s, q.employeeId()).stream().anyMatch(x -> doc.equals(J.digits(J.str(x, "document"))))) {
                throw ApiError.bad("Já existe um favorito com este documento.");
            }
            f = J.o("id", J.nextId(s.list("favorites")), "oiId", q.employeeId());
            s.list("favorites").add(f);
        } else {
            f = id == null ? null : J.byId(s.list("favorites"), id);
            if (f == null || J.lng(f, "oiId") != q.employeeId()) throw ApiError.notFound("Favorito não encontrado.");
        }
        for (String k : new String[] {"name", "document", "documentType", "email", "contactPhone"}) {
            if (J.str(b, k) != null) f.addProperty(k, k.equals("name") ? J.str(b, k).trim() : J.str(b, k));
            else f.remove(k);
        }
        return Res.msg("Sucesso", create ? "Favorito cadastrado com sucesso." : "Favorito atualizado com sucesso.");
    }

    /** E33. */
    private static Res deleteFavorite(Store s, Req q) {
        checkUser(q, q.param("user"));
        JsonObject f = J.byId(s.list("favorites"), q.longParam("id"));
        if (f == null || J.lng(f, "oiId") != q.employeeId()) throw ApiError.notFound("Favorito não encontrado.");
        s.list("favorites").remove(f);
        return Res.msg("Sucesso", "Favorito excluído com sucesso.");
    }
}
