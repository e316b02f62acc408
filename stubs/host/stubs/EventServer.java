/*
 * Stand-in for the event server the tracker uploads to, which cannot be had here. It takes
 * POST /api/event_batches with the bearer token it was started with, unpacks the gzip body, keeps
 * and prints each batch, and answers 204; a wrong token gets 401, a body that is not gzip 400.
 *
 *   java stubs/host/stubs/EventServer.java [port] [token]     (defaults: 8089, any token)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class EventServer {
    private final HttpServer server;
    private final String token;
    private final List<String> batches = new ArrayList<>();
    private final List<String> userAgents = new ArrayList<>();

    private EventServer(int port, String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/event_batches", this::handle);
    }

    /** Starts serving on the loopback address; a null token accepts any bearer token. */
    public static EventServer start(int port, String token) throws IOException {
        EventServer eventServer = new EventServer(port, token);
        eventServer.server.start();
        return eventServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The JSON of each accepted batch, oldest first. */
    public synchronized List<String> batches() {
        return new ArrayList<>(batches);
    }

    /** The User-Agent header of each accepted batch. */
    public synchronized List<String> userAgents() {
        return new ArrayList<>(userAgents);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "POST only");
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ")
                    || (token != null && !authorization.equals("Bearer " + token))) {
                answer(exchange, 401, "invalid token");
                return;
            }
            String json;
            try (InputStream body = new GZIPInputStream(exchange.getRequestBody())) {
                json = new String(readAll(body), StandardCharsets.UTF_8);
            } catch (IOException e) {
                answer(exchange, 400, "body is not gzip: " + e.getMessage());
                return;
            }
            synchronized (this) {
                batches.add(json);
                userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
                System.out.println("batch " + batches.size() + ": " + json);
            }
            answer(exchange, 204, null);
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String message) throws IOException {
        if (message == null) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String token = args.length > 1 ? args[1] : null;
        start(port, token);
        System.out.println("event server on http://localhost:" + port + "/api/event_batches");
    }
}
