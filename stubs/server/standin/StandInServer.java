/*
 * Stand-in for the outside servers the app talks to: the ad SDK's API (offers, click redirects,
 * report beacons), the promotion list, and the wallpaper and ringtone files. It serves the files
 * under a folder (stubs/server/files by default), answers /click/<package> with a redirect to that
 * package's market:// address, answers /beacon/... with 200, and prints each request it gets.
 *
 * Run: java stubs/server/standin/StandInServer.java [folder] [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int DEFAULT_PORT = 18089;
    /** Every request any instance got, as "path?query", in arrival order. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static StandInServer shared;

    private final File root;
    private final HttpServer server;

    public StandInServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    /** Starts the shared server on the default port with the default folder, once per JVM. */
    public static synchronized void ensureRunning() throws IOException {
        if (shared != null) {
            return;
        }
        try {
            shared = new StandInServer(new File("stubs/server/files"), DEFAULT_PORT).start();
        } catch (BindException e) {
            // Another stand-in server already answers on this port.
        }
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String request = query == null ? path : path + "?" + query;
        REQUESTS.add(request);
        System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + request);
        try {
            if (path.startsWith("/click/")) {
                exchange.getResponseHeaders().set("Location",
                        "market://details?id=" + path.substring("/click/".length()));
                exchange.sendResponseHeaders(302, -1);
            } else if (path.startsWith("/beacon/")) {
                send(exchange, 200, "text/plain", "ok".getBytes());
            } else {
                File file = new File(root, path).getCanonicalFile();
                if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes());
                } else {
                    send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".wav")) {
            return "audio/wav";
        }
        return "application/json";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/server/files");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        new StandInServer(root, port).start();
        System.out.println("[stand-in server] serving " + root.getAbsolutePath() + " on http://localhost:" + port);
    }
}
