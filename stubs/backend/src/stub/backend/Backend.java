// Stand-in for the app's backend server (the real one is not available). Plain JDK HttpServer + Gson;
// data lives in memory, seeded from /backend/seed.json on the class path.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-backend");
        t.setDaemon(true);
        return t;
    });
    private final Store store = Store.load();
    private final Router router = new Router();
    private volatile boolean reachable = true;

    private Backend(HttpServer server) {
        this.server = server;
        AuthApi.register(router, store);
        HomeApi.register(router, store);
        NewsApi.register(router, store);
        ISolveApi.register(router, store);
        WorkApi.register(router, store);
        BiApi.register(router, store);
        ClubApi.register(router, store);
        PagesApi.register(router, store);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static Backend start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            Backend b = new Backend(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + b.port() + "/");
        Thread.currentThread().join();
    }

    // ---- test hooks

    /** The SMS code last sent to this msisdn and still valid, or null. */
    public String lastCode(String msisdn) {
        synchronized (store) {
            return store.lastCode(msisdn);
        }
    }

    /** Every access token issued so far now answers 409 (refresh tokens stay valid). */
    public void expireAccessTokens() {
        synchronized (store) {
            store.expireAccessTokens();
        }
    }

    /** App versions below this get 403 + X-MIP-VC-UPDATE-URL. */
    public void setMinimumVersion(String version) {
        store.minimumVersion = version;
    }

    /** Lifetime of access tokens issued from now on. */
    public void setAccessTokenTtlSeconds(long seconds) {
        store.accessTtlMillis = seconds * 1000L;
    }

    /** Logs an employee in without SMS: {access_token, refresh_token}. */
    public String[] issueTokens(String msisdn) {
        synchronized (store) {
            var e = store.employeeByMsisdn(msisdn);
            if (e == null) throw new IllegalArgumentException("unknown msisdn " + msisdn);
            var t = store.issueTokens(J.lng(e, "id"));
            return new String[] {J.str(t, "access_token"), J.str(t, "refresh_token")};
        }
    }

    /** The push registrations stored for this msisdn's employee, each as JSON text. */
    public List<String> devices(String msisdn) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            J.arr(store.employeeByMsisdn(msisdn), "_devices").forEach(d -> out.add(d.toString()));
            return out;
        }
    }

    /** While false, every request is dropped unanswered, as when the server can't be reached. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /** "METHOD /path status" of every request answered so far. */
    public List<String> requestLog() {
        synchronized (store.log) {
            return new ArrayList<>(store.log);
        }
    }

    // ---- dispatch

    private void handle(HttpExchange ex) throws IOException {
        if (!reachable) {
            ex.close();
            return;
        }
        Res res;
        Req req = null;
        try {
            req = new Req(ex, port());
            res = dispatch(req);
        } catch (ApiError e) {
            res = e.toRes();
        } catch (Exception e) {
            e.printStackTrace();
            res = ApiError.of(500, "Erro", "Erro interno do servidor.").toRes();
        }
        synchronized (store.log) {
            store.log.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + res.status);
        }
        res.send(ex, req != null ? req.base : "http://127.0.0.1:" + port());
    }

    private Res dispatch(Req req) throws Exception {
        Map<String, String> params = new HashMap<>();
        Router.Route route = router.find(req.method, req.path, params);
        if (route == null) {
            if (router.knowsPath(req.path)) throw ApiError.of(405, "Erro", "Método não permitido.");
            throw ApiError.notFound("Recurso não encontrado: " + req.path);
        }
        req.params = params;
        String version = req.header("X-MIP-APP-VERSION");
        if (version != null && Store.compareVersions(version, store.minimumVersion) < 0) {
            throw new ApiError(403, J.o("title", J.str(store.settings, "updateTitle", "Atualização necessária"),
                    "text", J.str(store.settings, "updateText", "Esta versão do aplicativo não é mais suportada.") + " Versão mínima: " + store.minimumVersion + ".",
                    "buttonText", J.str(store.settings, "updateButtonText", "Atualizar")))
                    .header("X-MIP-VC-UPDATE-URL", J.str(store.settings, "updateUrl", "{base}/pages/update.html"));
        }
        synchronized (store) {
            if (route.auth) req.employee = store.authenticate(req);
            return route.handler.handle(req);
        }
    }
}
