// Stand-in for the app's backend server and its SMS gateway (the real ones can't be had).
// The app reaches it as an HTTP proxy (http(s).proxyHost/proxyPort = 127.0.0.1:<port>): it answers
// proxied plain HTTP requests and CONNECT tunnels, in which it speaks TLS with its own self-signed
// certificate for the app's host names. Key material, made once (run in stubs/server):
//   keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 36500
//       -dname "CN=api.example, O=Stand-in backend"
//       -ext "SAN=dns:api.company.example,dns:api.example,dns:api.finance-app.example,dns:api.service.example,dns:api.app.example,dns:api.finance-service.example,dns:api.lender.example,dns:api.finance.example,dns:download.company.example,dns:m.company.example,dns:*.example"
//       -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
//   keytool -exportcert -rfc -alias backend -keystore server.p12 -storetype PKCS12 -storepass changeit -file /tmp/server-backend.crt
//   keytool -importcert -noprompt -alias backend -file /tmp/server-backend.crt -keystore truststore.p12 -storetype PKCS12 -storepass changeit
// Clients: -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
//          -Djavax.net.ssl.trustStoreType=PKCS12 (curl: --cacert with the exported PEM).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * One server = one state. new BackendServer(seedPath).start(0) listens on 127.0.0.1 (any free
 * port), getPort() names it, stop() ends it. outbox()/lastCode(phone) read the SMS gateway.
 * POST (any host, any path): form fields -> Backend.call -> JSON. GET /app/&lt;file&gt;.apk: the
 * update package. Each connection serves one request and closes.
 */
public class BackendServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Backend backend;
    private final SSLContext tls;
    private ServerSocket server;
    private ExecutorService pool;

    public BackendServer() {
        this("stubs/server/seed.json");
    }

    /** The key store server.p12 is read from the seed file's folder. */
    public BackendServer(String seedPath) {
        Path seed = Paths.get(seedPath);
        try {
            backend = new Backend(GSON.fromJson(Files.readString(seed, StandardCharsets.UTF_8), Seed.class));
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(seed.resolveSibling("server.p12"))) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            // The first provider's TLS: the JDK's, or Conscrypt where Robolectric put it first
            // (the JDK's then fails to start).
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized BackendServer start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        ServerSocket listening = server;
        pool.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return this;
    }

    public synchronized int getPort() {
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** Every SMS "sent" so far, oldest first. */
    public List<Sms> outbox() {
        return backend.outbox();
    }

    /** The code of the last SMS sent to phone, or null. */
    public String lastCode(String phone) {
        return backend.lastCode(phone);
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            Request request = Request.read(in);
            if (request == null) {
                return;
            }
            if (!"CONNECT".equals(request.method)) {
                answer(s.getOutputStream(), request);
                return;
            }
            OutputStream out = s.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            // The client says nothing more before it has read the 200, so nothing is left in `in`.
            try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, request.target.split(":")[0], s.getPort(), true)) {
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                Request inner = Request.read(new BufferedInputStream(ssl.getInputStream()));
                if (inner != null) {
                    answer(ssl.getOutputStream(), inner);
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("backend: " + e);
        }
    }

    private void answer(OutputStream out, Request r) throws IOException {
        String path = r.target;
        String query = null;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            URI uri = URI.create(path);
            path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            query = uri.getRawQuery();
        } else if (path.contains("?")) {
            query = path.substring(path.indexOf('?') + 1);
            path = path.substring(0, path.indexOf('?'));
        }
        if ("POST".equals(r.method)) {
            Map<String, String> form = new HashMap<>();
            parseForm(query, form);
            parseForm(new String(r.body, StandardCharsets.UTF_8), form);
            String json = GSON.toJson(backend.call(form));
            write(out, "200 OK", "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), true);
        } else if ("GET".equals(r.method) || "HEAD".equals(r.method)) {
            byte[] apk = backend.apk(path);
            if (apk != null) {
                write(out, "200 OK", "application/vnd.android.package-archive", apk, "GET".equals(r.method));
            } else {
                write(out, "404 Not Found", "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8), true);
            }
        } else {
            write(out, "405 Method Not Allowed", "text/plain; charset=utf-8", new byte[0], true);
        }
    }

    private static void parseForm(String s, Map<String, String> form) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void write(OutputStream out, String status, String type, byte[] body, boolean withBody) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (withBody) {
            out.write(body);
        }
        out.flush();
    }

    /** Request line, headers (names in lower case) and a Content-Length body. */
    private static final class Request {
        String method;
        String target;
        final Map<String, String> headers = new HashMap<>();
        byte[] body;

        static Request read(InputStream in) throws IOException {
            String line = line(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            String[] parts = line.split(" ");
            if (parts.length < 2) {
                return null;
            }
            Request r = new Request();
            r.method = parts[0].toUpperCase(Locale.ROOT);
            r.target = parts[1];
            for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            r.body = in.readNBytes(Integer.parseInt(r.headers.getOrDefault("content-length", "0")));
            return r;
        }

        private static String line(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    sb.append((char) c);
                }
            }
            return c == -1 && sb.length() == 0 ? null : sb.toString();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
        BackendServer server = args.length > 1 ? new BackendServer(args[1]) : new BackendServer();
        server.start(port);
        System.out.println("backend listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
