// Stand-in for the app's backend server: home configuration, photos, notifications, contact us, colleague search.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

final class HomeApi {
    private HomeApi() {
    }

    static void register(Router r, Store s) {
        r.add("GET", "/1/home", q -> Res.ok(home(s, q.employee)));
        r.add("GET", "/1/employee/{id}/picture", q -> picture(s, q));
        r.add("GET", "/1/notification", q -> notifications(s, q));
        r.add("PUT", "/1/notification", q -> saveSettings(s, q));
        r.add("POST", "/1/notification/register", q -> registerDevice(s, q));
        r.add("POST", "/1/contactUs", q -> contactUs(s, q));
        r.add("POST", "/1/mgm", q -> mgm(s, q));
        r.add("POST", "/1/employee/find", q -> find(s, q));
    }

    /** E5: HomeVO of the logged-in employee. */
    static JsonObject home(Store s, JsonObject e) {
        JsonObject h = new JsonObject();
        boolean vacation = J.bool(e, "vacation");
        if (vacation) {
            h.add("alertMessage", J.o("title", "Férias", "type", J.str(s.settings, "vacationAlertType", "VACATION"),
                    "text", "Você está em período de férias" + (J.blank(J.str(e, "vacationUntil")) ? "" : " até " + J.str(e, "vacationUntil"))
                            + ". Algumas funcionalidades ficam indisponíveis até o seu retorno."));
        } else if (J.obj(e, "alertMessage") != null) {
            h.add("alertMessage", J.obj(e, "alertMessage"));
        }
        h.add("user", J.o("workplace", J.str(e, "workplace"), "vacation", vacation, "name", J.str(e, "name"),
                "registerId", String.valueOf(J.lng(e, "id")), "clockInOutByApp", J.bool(e, "clockInOutByApp"),
                "canVisualizeBi", J.bool(e, "canVisualizeBi"), "card", e.get("card")));
        h.add("aboutTheProject", s.seed.get("about"));
        h.add("termsOfUse", s.seed.get("termsOfUse"));
        h.add("leadingProductList", J.el(J.objs(s.list("leadingProducts")).stream()
                .map(p -> J.o("key", J.str(p, "key"), "value", J.str(p, "value"))).collect(Collectors.toList())));
        h.add("iclockInConfiguration", J.o("clockInSmsNumber", J.str(s.settings, "clockInSmsNumber")));
        h.add("appMenuList", menus(s, e));
        h.add("faqList", s.seed.get("faq"));
        h.add("notificationConfig", J.o("badge", unread(s, J.lng(e, "id")), "typeList", notificationTypes(s, e)));
        h.add("appShowcase", J.o("appList", s.list("apps")));
        h.add("isolveConfigs", s.seed.get("isolveConfigs"));
        h.add("serviceList", s.seed.get("serviceList"));
        h.add("contactUsTypeList", s.seed.get("contactUsTypes"));
        h.add("genericConfigList", s.seed.get("genericConfig"));
        h.add("iamWatchingConfiguration", s.seed.get("equipmentTypes"));
        h.add("peopleAttend", s.seed.get("peopleAttend"));
        return h;
    }

    /** All menus of the seed; per employee: own disabledMenus, and EU_APONTO off without clock-in by app. */
    private static JsonArray menus(Store s, JsonObject e) {
        Set<String> off = new HashSet<>(J.strs(e.get("disabledMenus")));
        if (!J.bool(e, "clockInOutByApp")) off.add("EU_APONTO");
        JsonArray a = new JsonArray();
        for (JsonObject m : J.objs(s.list("menus"))) {
            JsonObject c = m.deepCopy();
            if (off.contains(J.str(m, "key"))) c.addProperty("disabled", true);
            a.add(c);
        }
        return a;
    }

    private static Set<String> enabledTypes(Store s, JsonObject e) {
        if (e.has("notificationSettings")) return new HashSet<>(J.strs(e.get("notificationSettings")));
        Set<String> d = new HashSet<>();
        for (JsonObject t : J.objs(s.list("notificationTypes"))) if (J.bool(t, "default")) d.add(J.str(t, "key"));
        return d;
    }

    private static JsonArray notificationTypes(Store s, JsonObject e) {
        Set<String> on = enabledTypes(s, e);
        JsonArray a = new JsonArray();
        for (JsonObject t : J.objs(s.list("notificationTypes"))) {
            a.add(J.o("key", J.str(t, "key"), "value", J.str(t, "value"), "enabled", on.contains(J.str(t, "key"))));
        }
        return a;
    }

    private static List<JsonObject> notificationsOf(Store s, long employeeId) {
        return J.objs(s.list("notifications")).stream().filter(n -> employeeId == J.lng(n, "_employeeId"))
                .sorted(Comparator.comparing((JsonObject n) -> J.lng(n, "id")).reversed()).collect(Collectors.toList());
    }

    static int unread(Store s, long employeeId) {
        return (int) notificationsOf(s, employeeId).stream().filter(n -> !J.bool(n, "read")).count();
    }

    /** Adds a notification to an employee's list (what a push would announce). */
    static void notify(Store s, long employeeId, String typeKey, String message, JsonObject params) {
        JsonArray p = new JsonArray();
        if (params != null) params.entrySet().forEach(en -> p.add(J.o("key", en.getKey(), "value", en.getValue())));
        JsonArray all = s.list("notifications");
        all.add(J.o("id", J.nextId(all), "_employeeId", employeeId, "dateTime", s.now("dd/MM/yyyy HH:mm"),
                "message", message, "type", J.o("key", typeKey), "read", false, "parameters", p));
    }

    /** E48: a generated PNG portrait, one colour per employee. */
    private static Res picture(Store s, Req q) {
        JsonObject e = s.employee(q.longParam("id"));
        if (e == null) throw ApiError.notFound("Colaborador não encontrado.");
        return Res.bytes("image/png", Images.render(240, 240, Images.color(J.str(e, "photoColor"), J.str(e, "name")), "png"))
                .header("Cache-Control", "no-cache");
    }

    /** E6: own notifications, newest first; header markToRead: true marks them read after answering. */
    private static Res notifications(Store s, Req q) {
        List<JsonObject> list = notificationsOf(s, q.employeeId());
        JsonElement out = J.pub(J.el(list));
        if ("true".equalsIgnoreCase(q.header("markToRead"))) list.forEach(n -> n.addProperty("read", true));
        return Res.ok(out);
    }

    /** E7: {"enabledTypeList":[{"key":...}]} replaces the enabled notification types. */
    private static Res saveSettings(Store s, Req q) {
        JsonObject b = q.obj();
        if (!b.has("enabledTypeList") || !b.get("enabledTypeList").isJsonArray()) throw ApiError.bad("Lista de tipos ausente.");
        JsonArray keys = new JsonArray();
        for (JsonObject w : J.objs(b.get("enabledTypeList"))) {
            String k = J.str(w, "key");
            if (J.byKey(s.list("notificationTypes"), k) == null) throw ApiError.bad("Tipo de notificação desconhecido: " + k);
            if (!J.strs(keys).contains(k)) keys.add(k);
        }
        q.employee.add("notificationSettings", keys);
        return Res.empty(200);
    }

    /** E8: stores the push token of a device (one entry per serial). */
    private static Res registerDevice(Store s, Req q) {
        JsonObject b = q.obj();
        String os = J.str(b, "deviceOS"), serial = J.str(b, "serial", ""), token = J.str(b, "token");
        if (J.blank(os)) throw ApiError.bad("Sistema operacional do aparelho ausente.");
        if (J.blank(token) && J.blank(serial)) throw ApiError.bad("Token ou identificador do aparelho ausente.");
        JsonArray devices = J.arr(q.employee, "_devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (serial.equals(J.str(devices.get(i).getAsJsonObject(), "serial"))) devices.remove(i);
        }
        devices.add(J.o("serial", serial, "token", token, "deviceOS", os, "registeredAt", s.now("dd/MM/yyyy HH:mm")));
        return Res.empty(200);
    }

    /** E21: ContactUsVO (userId, type, title, message) → MessageVO with a protocol. */
    private static Res contactUs(Store s, Req q) {
        JsonObject b = q.obj();
        String type = J.str(b, "type", J.str(b, "typeKey", J.str(b, "key")));
        String message = J.str(b, "message", J.str(b, "text"));
        Long user = J.lng(b, "userId");
        if (user != null && user != q.employeeId()) throw ApiError.forbidden("Usuário não confere com a sessão.");
        if (J.byKey(s.seed.get("contactUsTypes"), type) == null) throw ApiError.bad("Selecione o tipo de contato.");
        if (J.blank(message)) throw ApiError.bad("Escreva a sua mensagem.");
        JsonArray all = s.list("contactMessages");
        long id = J.nextId(all);
        all.add(J.o("id", id, "userId", q.employeeId(), "type", type, "title", J.str(b, "title", ""), "message", message,
                "date", s.now("dd/MM/yyyy HH:mm")));
        return Res.msg("Mensagem enviada", "Recebemos a sua mensagem (protocolo " + String.format("FC%06d", id) + "). Obrigado pelo contato!");
    }

    /** E20: records that an employee shared the app with a colleague. */
    private static Res mgm(Store s, Req q) {
        JsonObject b = q.obj();
        Long from = J.lng(b, "fromEmployeeId"), to = J.lng(b, "toEmployeeId");
        if (from == null || from != q.employeeId()) throw ApiError.bad("Remetente inválido.");
        if (to == null || s.employee(to) == null || to.equals(from)) throw ApiError.bad("Destinatário inválido.");
        s.list("mgm").add(J.o("from", from, "to", to, "date", s.now("dd/MM/yyyy HH:mm")));
        return Res.empty(200);
    }

    /** E23: colleagues by keyword / name / area / workplace, case- and accent-insensitive. */
    private static Res find(Store s, Req q) {
        JsonObject b = q.obj();
        String keyword = J.fold(J.str(b, "keyword")), name = J.fold(J.str(b, "name"));
        String area = J.fold(J.str(b, "area")), workplace = J.fold(J.str(b, "workplace"));
        if (keyword.isEmpty() && name.isEmpty() && area.isEmpty() && workplace.isEmpty()) {
            throw ApiError.bad("Preencha um ou mais campos para realizar a busca.");
        }
        JsonArray out = new JsonArray();
        s.employees().stream().filter(e -> {
            String all = J.fold(String.join(" ", J.str(e, "name", ""), J.str(e, "area", ""), J.str(e, "role", ""),
                    J.str(e, "email", ""), J.str(e, "workplace", "")));
            return containsAll(J.fold(J.str(e, "name")), name) && J.fold(J.str(e, "area")).contains(area)
                    && (workplace.isEmpty() || J.fold(J.str(e, "workplace")).equals(workplace)) && containsAll(all, keyword);
        }).sorted(Comparator.comparing(e -> J.fold(J.str(e, "name")))).forEach(e -> out.add(J.o("oiId", J.lng(e, "id"),
                "name", J.str(e, "name"), "workplace", J.str(e, "workplace"), "area", J.str(e, "area"),
                "cellphone", J.str(e, "cellphone"), "email", J.str(e, "email"), "role", J.str(e, "role"))));
        return Res.ok(out);
    }

    private static boolean containsAll(String text, String words) {
        for (String w : words.split("\\s+")) if (!w.isEmpty() && !text.contains(w)) return false;
        return true;
    }
}
