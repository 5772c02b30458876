// Stand-in for the app's backend server, which can't be had here: a small HTTP server on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Answers the app's ApiClient calls from backend-data.json (see Backend). The state lives in the
 * running server, so a copy of this class from another class loader reaches it over HTTP too.
 */
public final class BackendServer {
    private static BackendServer running;

    private final int port;
    private final Object lock = new Object();
    private Backend backend;

    private BackendServer(int port) {
        this.port = port;
    }

    /**
     * Starts the server once on 127.0.0.1 at port -Dbackend.port (default 8480). A port already held
     * by a stand-in (an earlier copy of this class) counts as running.
     */
    public static synchronized BackendServer ensureRunning() {
        if (running != null) {
            return running;
        }
        int port = Integer.getInteger("backend.port", 8480);
        BackendServer server = new BackendServer(port);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.backend = new Backend();
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it, so a
            // test JVM is not kept alive by it.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            if (!"\"standin\"".equals(server.call("GET", "/standin/ping"))) {
                throw new IllegalStateException("Port " + port + " is held by something other than the backend stand-in", e);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        running = server;
        return server;
    }

    /** Reloads the data file in the running server; sessions and decisions are dropped. */
    public static void reset() {
        if (ensureRunning().call("POST", "/standin/reset") == null) {
            throw new IllegalStateException("The backend stand-in does not answer");
        }
    }

    /** The address the app reaches the server at, e.g. "http://127.0.0.1:8480/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Backend stand-in listening on " + ensureRunning().getBaseUrl());
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Backend.Answer answer;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + port;
            }
            synchronized (lock) {
                if (path.equals("/standin/ping")) {
                    answer = new Backend.Answer(200, "\"standin\"", null);
                } else if (method.equals("POST") && path.equals("/standin/reset")) {
                    backend = new Backend();
                    answer = new Backend.Answer(204, "", null);
                } else {
                    answer = backend.answer(method, path, query(exchange.getRequestURI().getRawQuery()), body, host);
                }
            }
        } catch (RuntimeException e) {
            answer = new Backend.Answer(400, "{\"Message\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}", null);
        }
        if (answer.location != null) {
            exchange.getResponseHeaders().set("Location", answer.location);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
        boolean empty = bytes.length == 0;
        exchange.sendResponseHeaders(answer.code, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /** One call to the running server; gives the body, or null when it is not reachable. */
    private String call(String method, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + path.substring(1)).openConnection();
            connection.setRequestMethod(method);
            int code = connection.getResponseCode();
            String body = code == 204 ? "" : new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            connection.disconnect();
            return body;
        } catch (IOException e) {
            return null;
        }
    }
}
