// Stand-in for the app's backend server: web pages for the app's WebViews, and generated images.
package stub.backend;

import com.google.gson.JsonObject;

import java.util.Locale;

final class PagesApi {
    private PagesApi() {
    }

    static void register(Router r, Store s) {
        r.open("GET", "/pages/{name}", q -> page(s, q.param("name").replaceAll("\\.html?$", "")));
        r.open("GET", "/1/televendas", q -> page(s, "televendas"));
        r.open("GET", "/images/{name}", q -> image(q.param("name")));
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html lang=\"pt-BR\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#333}h1{font-size:1.4em}table{border-collapse:collapse;width:100%}"
                + "td,th{border-bottom:1px solid #ddd;padding:6px;text-align:left}</style></head><body>" + body + "</body></html>";
    }

    /** faq and televendas are built from their data; the rest come from seed "pages" (title + html). */
    private static Res page(Store s, String name) {
        StringBuilder b = new StringBuilder();
        String title;
        if (name.equals("faq")) {
            title = "Perguntas frequentes";
            b.append("<h1>").append(title).append("</h1>");
            for (JsonObject section : J.objs(s.seed.get("faq"))) {
                b.append("<h2>").append(esc(J.str(section, "title"))).append("</h2>");
                for (JsonObject qa : J.objs(section.get("questions"))) {
                    b.append("<p><b>").append(esc(J.str(qa, "question"))).append("</b><br>").append(esc(J.str(qa, "answer"))).append("</p>");
                }
            }
        } else if (name.equals("televendas")) {
            JsonObject t = s.section("televendas");
            title = J.str(t, "title", "Central de Vendas");
            b.append("<h1>").append(esc(title)).append("</h1><p>").append(esc(J.str(t, "intro"))).append("</p><table>")
                    .append("<tr><th>Canal</th><th>Telefone</th><th>Horário</th></tr>");
            for (JsonObject c : J.objs(t.get("channels"))) {
                b.append("<tr><td>").append(esc(J.str(c, "name"))).append("</td><td><a href=\"tel:").append(J.digits(J.str(c, "phone")))
                        .append("\">").append(esc(J.str(c, "phone"))).append("</a></td><td>").append(esc(J.str(c, "hours"))).append("</td></tr>");
            }
            b.append("</table>");
        } else {
            JsonObject p = J.obj(s.section("pages"), name);
            if (p == null) throw ApiError.notFound("Página não encontrada: " + name);
            title = J.str(p, "title", name);
            b.append("<h1>").append(esc(title)).append("</h1>").append(J.str(p, "html", ""));
        }
        return Res.html(html(title, b.toString()));
    }

    /** /images/<name>.png|.jpg: a generated picture; "thumb"/"icon" names are small, "banner"/"full" wide. */
    private static Res image(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        boolean jpg = n.endsWith(".jpg") || n.endsWith(".jpeg");
        if (!jpg && !n.endsWith(".png")) throw ApiError.notFound("Imagem não encontrada: " + name);
        int w = 480, h = 270;
        if (n.contains("thumb") || n.contains("icon") || n.contains("company") || n.contains("category")) {
            w = 160;
            h = 160;
        } else if (n.contains("banner") || n.contains("full")) {
            w = 720;
            h = 405;
        }
        byte[] data = Images.render(w, h, Images.color(null, n.replaceAll("\\.[a-z]+$", "")), jpg ? "jpg" : "png");
        return Res.bytes(jpg ? "image/jpeg" : "image/png", data).header("Cache-Control", "max-age=3600");
    }
}
