// Stand-in for the app's backend server: method + path pattern routing ({name} segments).
package stub.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Router {
    interface Handler {
        Res handle(Req r) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/", -1);
            this.auth = auth;
            this.handler = handler;
        }

        /** Number of literal segments matched, or -1. */
        int match(String[] segs, Map<String, String> out) {
            if (segs.length != parts.length) return -1;
            int literal = 0;
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    out.put(p.substring(1, p.length() - 1), segs[i]);
                } else if (p.equals(segs[i])) {
                    literal++;
                } else {
                    return -1;
                }
            }
            return literal;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** Route that needs a Bearer access token. */
    void add(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, true, h));
    }

    /** Route open without a token (login flow, web pages, images). */
    void open(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, false, h));
    }

    /** Best match (most literal segments) or null; params filled into out. */
    Route find(String method, String path, Map<String, String> out) {
        String[] segs = path.split("/", -1);
        Route best = null;
        int score = -1;
        Map<String, String> bestParams = null;
        for (Route r : routes) {
            if (!r.method.equals(method)) continue;
            Map<String, String> p = new HashMap<>();
            int s = r.match(segs, p);
            if (s > score) {
                best = r;
                score = s;
                bestParams = p;
            }
        }
        if (best != null) out.putAll(bestParams);
        return best;
    }

    boolean knowsPath(String path) {
        String[] segs = path.split("/", -1);
        for (Route r : routes) if (r.match(segs, new HashMap<>()) >= 0) return true;
        return false;
    }
}
