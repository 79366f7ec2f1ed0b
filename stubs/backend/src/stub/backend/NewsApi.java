// Stand-in for the app's backend server: "Fique por dentro" news, newsletters and corporate policies.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class NewsApi {
    private static final String[] MONTHS = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
        "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

    private NewsApi() {
    }

    static void register(Router r, Store s) {
        r.add("POST", "/3/fique-por-dentro/articles/filter", q -> filter(s, q));
        r.add("GET", "/3/fique-por-dentro/articles/filter", q -> filterOptions(s));
        r.add("POST", "/1/fique-por-dentro/articles/deeplink", q -> deeplink(s, q));
        r.add("POST", "/3/fique-por-dentro/newsletters", q -> newsletters(s, q));
        r.add("GET", "/3/fique-por-dentro/newsletters/{id}", q -> newsletter(s, q));
        r.add("POST", "/1/fique-por-dentro/articles/rate", q -> rate(s, q));
        r.add("POST", "/2/fique-por-dentro/articles/share", q -> share(s, q));
        r.add("POST", "/1/fique-por-dentro/terms/filter", q -> policies(s, q));
        r.add("POST", "/1/fique-por-dentro/terms/confirm", q -> confirm(s, q));
        r.open("GET", "/pages/news/{file}", q -> page(s, q));
    }

    // ---- helpers shared with other areas

    static List<JsonObject> articles(Store s, String kind) {
        return J.objs(s.list("articles")).stream().filter(a -> kind.equals(J.str(a, "_kind", "NEWS")))
                .sorted(Comparator.comparing((JsonObject a) -> J.str(a, "_date", "")).reversed()
                        .thenComparing(a -> -J.lng(a, "id")))
                .collect(Collectors.toList());
    }

    static JsonObject article(Store s, long id) {
        return J.byId(s.list("articles"), id);
    }

    static double average(JsonObject ratings) {
        if (ratings == null || ratings.size() == 0) return 0;
        double sum = 0;
        for (String k : ratings.keySet()) sum += ratings.get(k).getAsDouble();
        return Math.round(sum / ratings.size() * 10) / 10.0;
    }

    /** NewsArticleVO as the app reads it. */
    static JsonObject vo(JsonObject a) {
        JsonObject o = J.pub(a).getAsJsonObject();
        long id = J.lng(a, "id");
        o.addProperty("imageUrl", "{base}/images/news-" + id + ".png");
        o.addProperty("detailUrl", "{base}/pages/news/" + id + ".html");
        o.addProperty("averageRating", average(J.obj(a, "_ratings")));
        return o;
    }

    static JsonArray vos(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(x -> a.add(vo(x)));
        return a;
    }

    /** Slices a list by a PageVO; quantityPerPage <= 0 takes the default. */
    static JsonObject page(JsonObject pageVo, int size, int defaultPerPage) {
        int current = Math.max(1, J.lng(pageVo, "currentPage") == null ? 1 : J.lng(pageVo, "currentPage").intValue());
        Long per = J.lng(pageVo, "quantityPerPage");
        int perPage = per == null || per <= 0 ? defaultPerPage : per.intValue();
        return J.o("currentPage", current, "quantityPerPage", perPage, "totalPages", (size + perPage - 1) / perPage);
    }

    static <T> List<T> slice(List<T> list, JsonObject page) {
        int per = J.lng(page, "quantityPerPage").intValue(), from = (J.lng(page, "currentPage").intValue() - 1) * per;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + per));
    }

    static String monthName(String isoDate) {
        LocalDate d = LocalDate.parse(isoDate);
        return MONTHS[d.getMonthValue() - 1] + "/" + d.getYear();
    }

    // ---- endpoints

    /** E11: news filtered by tag, month and categories/subcategories, paged. */
    private static Res filter(Store s, Req q) {
        JsonObject b = q.obj();
        String tag = J.fold(J.str(b, "tag")), month = J.str(b, "month", "");
        List<JsonObject> cats = J.objs(b.get("categories"));
        List<JsonObject> list = articles(s, "NEWS").stream().filter(a -> {
            if (!tag.isEmpty() && J.strs(a.get("_tags")).stream().noneMatch(t -> J.fold(t).equals(tag))) return false;
            if (!month.isEmpty() && !month.equals(monthName(J.str(a, "_date")))) return false;
            if (cats.isEmpty()) return true;
            for (JsonObject c : cats) {
                if (!Objects.equals(J.lng(c, "id"), J.lng(a, "_categoryId"))) continue;
                List<JsonObject> subs = J.objs(c.get("subcategories"));
                if (subs.isEmpty() || subs.stream().anyMatch(x -> Objects.equals(J.lng(x, "id"), J.lng(a, "_subcategoryId")))) return true;
            }
            return false;
        }).collect(Collectors.toList());
        JsonObject page = page(J.obj(b, "page"), list.size(), 25);
        return Res.ok(J.o("page", page, "articles", vos(slice(list, page))));
    }

    /** E12: months that have news, and the category tree. */
    private static Res filterOptions(Store s) {
        Set<String> months = new LinkedHashSet<>();
        articles(s, "NEWS").forEach(a -> months.add(monthName(J.str(a, "_date"))));
        return Res.ok(J.o("months", months.stream().map(m -> J.o("name", m)).collect(Collectors.toList()),
                "categories", s.list("newsCategories")));
    }

    /** E13: body is a JSON string with a link; the article id is the last number in it. */
    private static Res deeplink(Store s, Req q) {
        JsonElement e = q.json();
        String link = e.isJsonPrimitive() ? e.getAsString() : "";
        Matcher m = Pattern.compile("(\\d+)(?!.*\\d)").matcher(link.replaceAll("#.*$", ""));
        JsonObject a = m.find() ? article(s, Long.parseLong(m.group(1))) : null;
        if (a == null) throw ApiError.notFound("Notícia não encontrada para o link informado.");
        return Res.ok(vo(a));
    }

    /** E14: newsletters, newest first, paged. */
    private static Res newsletters(Store s, Req q) {
        q.checkMsisdn();
        List<JsonObject> list = J.objs(s.list("newsletters")).stream()
                .sorted(Comparator.comparing((JsonObject n) -> J.str(n, "date", "")).reversed()).collect(Collectors.toList());
        JsonObject page = page(J.obj(q.obj(), "page"), list.size(), 25);
        JsonArray out = new JsonArray();
        for (JsonObject n : slice(list, page)) {
            JsonObject o = J.pub(n).getAsJsonObject();
            o.addProperty("imageUrl", "{base}/images/newsletter-" + J.lng(n, "id") + ".png");
            out.add(o);
        }
        return Res.ok(J.o("page", page, "newsletters", out));
    }

    /** E15: the articles of one newsletter. */
    private static Res newsletter(Store s, Req q) {
        q.checkMsisdn();
        JsonObject n = J.byId(s.list("newsletters"), q.longParam("id"));
        if (n == null) throw ApiError.notFound("Newsletter não encontrada.");
        List<JsonObject> list = new ArrayList<>();
        for (String id : J.strs(n.get("_articleIds"))) {
            JsonObject a = article(s, Long.parseLong(id));
            if (a != null) list.add(a);
        }
        return Res.ok(vos(list));
    }

    /** E16: {articleId, rate 1-5}; one rating per employee, the average is recomputed. */
    private static Res rate(Store s, Req q) {
        JsonObject b = q.obj();
        Long id = J.lng(b, "articleId"), rate = J.lng(b, "rate");
        JsonObject a = id == null ? null : article(s, id);
        if (a == null) throw ApiError.notFound("Notícia não encontrada.");
        if (rate == null || rate < 1 || rate > 5) throw ApiError.bad("A avaliação deve ser de 1 a 5 estrelas.");
        JsonObject ratings = J.obj(a, "_ratings");
        if (ratings == null) a.add("_ratings", ratings = new JsonObject());
        ratings.addProperty(String.valueOf(q.employeeId()), rate);
        return Res.ok(J.o("article", vo(a), "message", ApiError.message("Obrigado!",
                "Sua avaliação foi registrada. Média atual: " + String.format(Locale.ROOT, "%.1f", average(ratings)) + ".", null)));
    }

    /** E17: {toOiId, articleId}; the colleague gets a notification. Success title is "Sucesso". */
    private static Res share(Store s, Req q) {
        JsonObject b = q.obj();
        Long to = J.lng(b, "toOiId"), id = J.lng(b, "articleId");
        JsonObject a = id == null ? null : article(s, id);
        JsonObject colleague = to == null ? null : s.employee(to);
        if (a == null) throw ApiError.notFound("Notícia não encontrada.");
        if (colleague == null) throw ApiError.notFound("Colaborador não encontrado.");
        if (to == q.employeeId()) throw ApiError.bad("Não é possível compartilhar com você mesmo.");
        HomeApi.notify(s, to, "COMUNICADOS_OI", J.str(q.employee, "name") + " compartilhou com você: " + J.str(a, "title"),
                J.o("id", String.valueOf(id), "articleType", J.str(a, "type"), "url", "{base}/pages/news/" + id + ".html",
                        "editoria", J.str(a, "editoria")));
        a.addProperty("_shares", J.lng(a, "_shares") == null ? 1 : J.lng(a, "_shares") + 1);
        return Res.msg("Sucesso", "Notícia compartilhada com " + J.str(colleague, "name") + ".");
    }

    /** E18: corporate policies, paged (body is a PageVO). */
    private static Res policies(Store s, Req q) {
        List<JsonObject> list = articles(s, "POLICY");
        JsonObject page = page(q.obj(), list.size(), 25);
        return Res.ok(J.o("page", page, "articles", vos(slice(list, page))));
    }

    /** E19: {id}: the employee confirms reading a policy. */
    private static Res confirm(Store s, Req q) {
        Long id = J.lng(q.obj(), "id");
        JsonObject a = id == null ? null : article(s, id);
        if (a == null || !"POLICY".equals(J.str(a, "_kind"))) throw ApiError.notFound("Política corporativa não encontrada.");
        JsonObject c = J.obj(a, "_confirmations");
        if (c == null) a.add("_confirmations", c = new JsonObject());
        String me = String.valueOf(q.employeeId());
        if (c.has(me)) return Res.msg("Leitura confirmada", "Você já havia confirmado a leitura em " + J.str(c, me) + ".");
        c.addProperty(me, s.now("dd/MM/yyyy HH:mm"));
        return Res.msg("Leitura confirmada", "Obrigado! Sua leitura de \"" + J.str(a, "title") + "\" foi confirmada.");
    }

    /** Article page loaded by the app's WebView (no app headers): text, tags, rating and confirm links. */
    private static Res page(Store s, Req q) {
        String file = q.param("file").replaceAll("\\.html?$", "");
        JsonObject a;
        try {
            a = article(s, Long.parseLong(file));
        } catch (NumberFormatException e) {
            a = null;
        }
        if (a == null) throw ApiError.notFound("Notícia não encontrada.");
        long id = J.lng(a, "id");
        String self = "{base}/pages/news/" + id + ".html";
        StringBuilder h = new StringBuilder();
        h.append("<p style=\"color:").append(PagesApi.esc(J.str(a, "color", "#333"))).append("\"><b>")
                .append(PagesApi.esc(J.str(a, "editoria", ""))).append("</b></p><h1>").append(PagesApi.esc(J.str(a, "title")))
                .append("</h1><p><small>").append(LocalDate.parse(J.str(a, "_date")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
                .append("</small></p><img style=\"width:100%\" src=\"{base}/images/news-").append(id).append(".png\">");
        for (String p : J.strs(a.get("_body"))) h.append("<p>").append(PagesApi.esc(p)).append("</p>");
        List<String> tags = J.strs(a.get("_tags"));
        if (!tags.isEmpty()) {
            h.append("<p>");
            for (String t : tags) h.append("<a href=\"").append(self).append('#').append(PagesApi.esc(t)).append("\">#").append(PagesApi.esc(t)).append("</a> ");
            h.append("</p>");
        }
        if ("POLICY".equals(J.str(a, "_kind"))) {
            h.append("<p><a href=\"").append(self).append("#confirmar_leitura_politicas_corporativas\">Confirmar leitura</a></p>");
        }
        JsonObject ratings = J.obj(a, "_ratings");
        h.append("<p>Avalie: ");
        for (int i = 1; i <= 5; i++) h.append("<a href=\"").append(self).append("#star_").append(i).append("\">").append(i).append("&#9733;</a> ");
        h.append("<br><small>Média ").append(String.format(Locale.ROOT, "%.1f", average(ratings))).append(" (")
                .append(ratings == null ? 0 : ratings.size()).append(" avaliações)</small></p>");
        return Res.html(PagesApi.html(J.str(a, "title"), h.toString()));
    }
}
