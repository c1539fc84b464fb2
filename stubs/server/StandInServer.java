/*
 * Stand-in for the app's servers, which cannot be had here: the JSON REST server
 * (index.php?r=controller/action), the WUP/JCE RPC server (POST / with servants vfui, mvui, commui),
 * the location API (/misc/GetLocation), the config server (/configs/mob), the upload servers and the
 * CDN. One small server on loopback answers for all of the placeholder hosts (http on 80, https on
 * 443); stubs/server/data/hosts maps those hosts to this machine for the JVM
 * (-Djdk.net.hosts.file) and stubs/server/data/trust.p12 lets the client trust its certificate
 * (-Djavax.net.ssl.trustStore). Answers are computed from the request and from ContentStore.
 * The YY push server's reports (/push/login, /push/token, /push/bind) are answered by RestApi.push,
 * Firebase Remote Config's fetch (/v1/projects/N/namespaces/firebase:fetch) by RestApi.remoteConfig.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** Set once the server runs in this JVM (a system property, so every class loader sees it). */
    private static final String RUNNING = "server.standin.running";

    private static ContentStore store;

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        File data = new File(System.getProperty("server.data", "stubs/server/data")).getAbsoluteFile();
        store = new ContentStore(data);
        RestApi rest = new RestApi(store);
        WupApi wup = new WupApi(store);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int httpPort = Integer.getInteger("server.http.port", 80);
        int httpsPort = Integer.getInteger("server.https.port", 443);
        HttpServer http = null;
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
            serve(http, rest, wup);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(data, "tls.p12"))));
            serve(https, rest, wup);
            System.out.println("stand-in server: " + data + " on " + loopback.getHostAddress() + ":" + httpPort + " and :" + httpsPort);
        } catch (BindException e) {
            // Taken by another JVM on this machine that serves the same data (or, without the right to
            // bind ports below 1024, the server cannot start: the message says which).
            System.out.println("stand-in server: cannot bind " + httpPort + "/" + httpsPort + " (" + e.getMessage() + "); calls go to whatever listens there");
            if (http != null) {
                http.stop(0);
            }
        }
        System.setProperty(RUNNING, "true");
    }

    /** A copy of what the server keeps under a name of its store (e.g. "push_devices"), for a test to see what reached it. */
    public static com.google.gson.JsonArray kept(String name) {
        synchronized (store) {
            return store.list(name).deepCopy();
        }
    }

    private static void serve(HttpServer server, RestApi rest, WupApi wup) {
        server.createContext("/", exchange -> handle(exchange, rest, wup));
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static SSLContext sslContext(File keyStoreFile) throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        // The first TLS provider now (under Robolectric's Conscrypt mode, Conscrypt); one engine made at
        // once sets up the provider's TLS parameters before another provider can be put in front of it.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        context.createSSLEngine();
        return context;
    }

    private static void handle(HttpExchange exchange, RestApi rest, WupApi wup) throws IOException {
        try {
            Request request = new Request(exchange);
            String path = request.path;
            Response response;
            if (path.startsWith("/cdn/")) {
                response = rest.download(request);
            } else if ("PUT".equals(request.method) && request.host.contains("oss.example")) {
                response = rest.putObject(request);
            } else if (path.equals("/fileupload") || path.equals("/uploader_bi.php")) {
                response = rest.upload(request);
            } else if (path.equals("/misc/GetLocation")) {
                response = rest.location(request);
            } else if (path.startsWith("/push/")) {
                response = rest.push(request);
            } else if (path.equals("/configs/mob")) {
                response = rest.configs(request);
            } else if (path.matches("/v1/projects/[^/]+/namespaces/firebase:fetch")) {
                response = rest.remoteConfig(request);
            } else if (path.startsWith("/agw/zcomm/referralfeed/v1/")) {
                response = rest.channelFeed(request);
            } else if (path.matches("/(effect|decal|texteffect)/common")) {
                response = rest.editEffects(request);
            } else if (path.equals("/filter/common") || path.equals("/expression/common")) {
                response = rest.recordEffects(request);
            } else if (request.query.containsKey("r")) {
                response = rest.call(request);
            } else if (path.equals("/") && "POST".equals(request.method)) {
                response = wup.call(request.body);
            } else {
                response = Response.notFound();
            }
            System.out.println("stand-in server: " + request.method + " " + request.host + exchange.getRequestURI() + " -> " + response.status);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            response.headers.forEach(exchange.getResponseHeaders()::set);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    /** One request: method, host, path, query and form parameters, headers, body. */
    static final class Request {
        final String method;
        final String host;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader;
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery(), query);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(bytes);
            }
            body = bytes.toByteArray();
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), query);
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name, String fallback) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        private static void parse(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** One answer: status, content type, bytes. */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final java.util.Map<String, String> headers = new java.util.HashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
