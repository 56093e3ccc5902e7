// The project's stand-in for the app's REST backend, which can't be had here. It serves the
// endpoints of rest/APIs.java under /api/ and uploaded files under /uploads/, on 127.0.0.1,
// from an in-memory store; always HTTP 200 with error and message in the body.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class StubServer {
    public final Store store = new Store();
    private final Endpoints endpoints = new Endpoints(store);
    private HttpServer http;

    /** Starts on 127.0.0.1 at port (0: a free port); the catalogue comes from stub.catalogue. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.store.loadCatalogue(Paths.get(System.getProperty("stub.catalogue", "stubs/catalogue.tsv")));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(Integer.getInteger("port", 8080));
        System.out.println("Stand-in backend: http://127.0.0.1:" + server.port() + "/api/");
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            byte[] out = null;
            String type = "application/json; charset=UTF-8";
            if (path.startsWith("/uploads/")) {
                String name = path.substring("/uploads/".length());
                synchronized (store) {
                    out = store.uploads.get(name);
                }
                String guessed = URLConnection.guessContentTypeFromName(name);
                type = guessed == null ? "application/octet-stream" : guessed;
            } else if (path.startsWith("/api/")) {
                Forms form = Forms.parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                synchronized (store) {
                    Object answer = endpoints.handle(path.substring("/api/".length()), form);
                    if (answer != null) out = Endpoints.GSON.toJson(noNullLists(answer)).getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            if (out != null) {
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        } finally {
            ex.close();
        }
    }

    /** Lists are never null in an answer: an unset list is sent as []. */
    private static Object noNullLists(Object answer) {
        try {
            for (Field f : answer.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (List.class.isAssignableFrom(f.getType()) && f.get(answer) == null) f.set(answer, new ArrayList<Object>());
            }
            return answer;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }
}
