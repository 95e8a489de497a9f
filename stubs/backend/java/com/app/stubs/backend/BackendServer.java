/*
 * Replacement for the app's backend (which can't be had): a small HTTP server on the JDK's
 * com.sun.net.httpserver, answering the form posts the app's ApiManager sends to
 * ApiEndpoints.MainUrl + "<service>.php" with the JSON replies its screens read. Data in memory
 * (see Store). Binds 127.0.0.1 only.
 */
package com.app.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** HTTP, routing and form parsing of the backend replacement. */
public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Store store = new Store();

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer backend = new BackendServer(http);
            http.createContext("/", backend::serve);
            http.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL to put in ApiEndpoints.MainUrl: "http://127.0.0.1:<port>/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The maintenance switch get_app_default.php reports (off by default); a null message keeps the current one. */
    public void setMaintenance(boolean on, String message) {
        store.setMaintenance(on, message);
    }

    /** Sets the last paid day of a business: after it the business is expired. */
    public void setExpiryDate(String businessId, LocalDate lastPaidDay) {
        store.setExpiryDate(businessId, lastPaidDay);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        Map<String, Object> reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String service = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            reply = store.handle(service, form);
            if (reply == null) {
                code = 404;
                reply = Store.reply(false, "Unknown service: " + service, List.of());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = Store.reply(false, "Backend replacement error: " + e, List.of());
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** application/x-www-form-urlencoded: names such as "value%5B0%5D" become "value[0]". */
    static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** args: [port (default 8080)] [--maintenance [message]]. Prints the URL and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--maintenance")) {
                backend.setMaintenance(true, i + 1 < args.length ? args[i + 1] : null);
            }
        }
        System.out.println("Backend replacement serving at " + backend.url());
        System.out.flush();
        new CountDownLatch(1).await();
    }
}
