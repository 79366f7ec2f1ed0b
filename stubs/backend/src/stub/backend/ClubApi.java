// Stand-in for the app's backend server: discount club (categories, highlights, promotions, detail, rating).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class ClubApi {
    private ClubApi() {
    }

    static void register(Router r, Store s) {
        r.add("GET", "/1/discount-club/offer/categories", q -> Res.ok(categories(s)));
        r.add("GET", "/1/discount-club/{uf}/offer/highlights", q -> highlights(s, q));
        r.add("POST", "/1/discount-club/{uf}/offer/promotions", q -> promotions(s, q));
        r.add("GET", "/1/discount-club/{uf}/offer/{id}", q -> detail(s, q));
        r.add("POST", "/1/discount-club/offer/rate", q -> rate(s, q));
    }

    private static JsonObject club(Store s) {
        return s.section("discountClub");
    }

    private static JsonArray categories(Store s) {
        JsonArray a = new JsonArray();
        for (JsonObject c : J.objs(club(s).get("categories"))) {
            a.add(J.o("id", J.lng(c, "id"), "name", J.str(c, "name"), "imageUrl", "{base}/images/club-category-" + J.lng(c, "id") + ".png"));
        }
        return a;
    }

    /** Offers still valid and available in the UF ("" = every UF). */
    private static List<JsonObject> available(Store s, String uf) {
        String today = s.now().toLocalDate().toString();
        return J.objs(club(s).get("offers")).stream().filter(o -> J.str(o, "_end", "9999-12-31").compareTo(today) >= 0)
                .filter(o -> J.blank(uf) || J.strs(o.get("_ufs")).isEmpty() || J.strs(o.get("_ufs")).stream().anyMatch(uf::equalsIgnoreCase))
                .collect(Collectors.toList());
    }

    /** DiscountClubOfferVO for the employee (userRating = own rating or 0). */
    private static JsonObject vo(Store s, JsonObject o, long employeeId) {
        JsonObject v = J.pub(o).getAsJsonObject();
        JsonObject company = J.byId(club(s).getAsJsonArray("companies"), J.lng(o, "_companyId"));
        JsonObject category = J.byId(club(s).getAsJsonArray("categories"), J.lng(o, "_categoryId"));
        v.add("company", J.o("id", J.lng(company, "id"), "name", J.str(company, "name"), "imageUrl", "{base}/images/club-company-" + J.lng(company, "id") + ".png"));
        v.add("category", J.o("id", J.lng(category, "id"), "name", J.str(category, "name"), "imageUrl", "{base}/images/club-category-" + J.lng(category, "id") + ".png"));
        v.addProperty("imageUrl", "{base}/images/club-offer-" + J.lng(o, "id") + ".png");
        JsonObject ratings = J.obj(o, "_ratings");
        v.addProperty("amountRating", ratings == null ? 0 : ratings.size());
        v.addProperty("averageRating", NewsApi.average(ratings));
        Long mine = ratings == null ? null : J.lng(ratings, String.valueOf(employeeId));
        v.addProperty("userRating", mine == null ? 0 : mine);
        return v;
    }

    private static Res list(Store s, Req q, List<JsonObject> list, JsonObject pageVo) {
        JsonObject page = NewsApi.page(pageVo, list.size(), 10);
        JsonArray out = new JsonArray();
        NewsApi.slice(list, page).forEach(o -> out.add(vo(s, o, q.employeeId())));
        return Res.ok(J.o("page", page, "offers", out));
    }

    /** E39. */
    private static Res highlights(Store s, Req q) {
        List<JsonObject> list = available(s, q.param("uf")).stream().filter(o -> J.bool(o, "_highlight")).collect(Collectors.toList());
        return list(s, q, list, J.o("currentPage", 1, "quantityPerPage", Math.max(1, list.size())));
    }

    /** E40: filter {categoriesIds, words, order RECENT|GEOLOCATION, latitude, longitude}, paged. */
    private static Res promotions(Store s, Req q) {
        JsonObject b = q.obj(), f = J.obj(b, "filter");
        String order = J.str(f, "order");
        if (!"RECENT".equals(order) && !"GEOLOCATION".equals(order)) throw ApiError.bad("Ordenação inválida: " + order);
        List<String> cats = J.strs(f.get("categoriesIds"));
        for (String c : cats) {
            Long id = J.lng(J.o("id", c), "id");
            if (id == null || J.byId(club(s).getAsJsonArray("categories"), id) == null) throw ApiError.bad("Categoria desconhecida: " + c);
        }
        String[] words = J.fold(J.str(f, "words")).split("\\s+");
        List<JsonObject> list = available(s, q.param("uf")).stream()
                .filter(o -> cats.isEmpty() || cats.stream().anyMatch(c -> J.lng(o, "_categoryId").equals(J.lng(J.o("id", c), "id"))))
                .filter(o -> {
                    JsonObject v = vo(s, o, 0);
                    String text = J.fold((J.str(v, "title", "") + " " + J.str(v, "summary", "") + " " + J.str(v, "description", "") + " "
                            + J.str(J.obj(v, "company"), "name") + " " + J.str(J.obj(v, "category"), "name")).replaceAll("<[^>]*>", " "));
                    for (String w : words) if (!w.isEmpty() && !text.contains(w)) return false;
                    return true;
                }).collect(Collectors.toList());
        if ("RECENT".equals(order)) {
            list.sort(Comparator.comparing((JsonObject o) -> J.str(o, "_start", "")).reversed());
        } else {
            Double lat = J.dbl(f, "latitude"), lng = J.dbl(f, "longitude");
            if (lat == null || lng == null) throw ApiError.bad("Localização não informada.");
            double radius = s.setting("nearbyRadiusKm", 50);
            list = list.stream().filter(o -> distance(o, lat, lng) <= radius)
                    .sorted(Comparator.comparingDouble(o -> distance(o, lat, lng))).collect(Collectors.toList());
        }
        return list(s, q, list, J.obj(b, "page"));
    }

    /** Km from the point to the offer's nearest address (infinite without coordinates). */
    private static double distance(JsonObject o, double lat, double lng) {
        double best = Double.POSITIVE_INFINITY;
        for (JsonObject a : J.objs(o.get("address"))) {
            Double la = J.dbl(a, "_lat"), lo = J.dbl(a, "_lng");
            if (la == null || lo == null) continue;
            double dLat = Math.toRadians(la - lat), dLng = Math.toRadians(lo - lng);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(la)) * Math.pow(Math.sin(dLng / 2), 2);
            best = Math.min(best, 6371 * 2 * Math.asin(Math.sqrt(h)));
        }
        return best;
    }

    /** E41. */
    private static Res detail(Store s, Req q) {
        long id = q.longParam("id");
        JsonObject o = available(s, q.param("uf")).stream().filter(x -> J.lng(x, "id") == id).findFirst().orElse(null);
        if (o == null) throw ApiError.notFound("Oferta não encontrada.");
        return Res.ok(vo(s, o, q.employeeId()));
    }

    /** E42: {id, rate 1-5}; one rating per employee. */
    private static Res rate(Store s, Req q) {
        JsonObject b = q.obj();
        Long id = J.lng(b, "id"), rate = J.lng(b, "rate");
        JsonObject o = id == null ? null : J.byId(club(s).getAsJsonArray("offers"), id);
        if (o == null) throw ApiError.notFound("Oferta não encontrada.");
        if (rate == null || rate < 1 || rate > 5) throw ApiError.bad("A avaliação deve ser de 1 a 5 estrelas.");
        JsonObject ratings = J.obj(o, "_ratings");
        if (ratings == null) o.add("_ratings", ratings = new JsonObject());
        ratings.addProperty(String.valueOf(q.employeeId()), rate);
        return Res.msg("Obrigado!", "Sua avaliação de " + rate + " estrela(s) foi registrada.");
    }
}
