// A local stand-in for the app's remote settings server (AppSettings.php): HTTPS on 127.0.0.1, serving a data file.
package settingsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers every request (any path, POST or GET) with {@link #body} and {@link #status}, and keeps
 * the last form-encoded request body and a request count. The certificate (CN and SAN IP
 * 127.0.0.1, self-signed) is in localhost.p12 next to this class.
 */
public class SettingsServer {
    static final String KEYSTORE = "localhost.p12", ALIAS = "settings";
    static final char[] PASSWORD = "settings".toCharArray();

    /** What every request gets; change at run time (e.g. malformed JSON). */
    public volatile String body;
    /** HTTP status of every answer; the app only reads the body on 200. */
    public volatile int status = 200;
    /** Form fields of the last request (body, or query of a GET); empty before any request. */
    public volatile Map<String, String> lastRequest = Collections.emptyMap();
    public volatile String lastMethod;
    public final AtomicInteger requestCount = new AtomicInteger();

    private final HttpsServer server;

    private SettingsServer(String body) throws Exception {
        this.body = body;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server serving the classpath resource dataResource (relative to this package unless it starts with "/"). */
    public static SettingsServer start(String dataResource) {
        try {
            return new SettingsServer(new String(read(dataResource), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("settings server did not start: " + e, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "https://127.0.0.1:" + port() + "/AppSettings.php"; }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (form.isEmpty() && ex.getRequestURI().getRawQuery() != null) form = ex.getRequestURI().getRawQuery();
            lastRequest = parseForm(form);
            lastMethod = ex.getRequestMethod();
            requestCount.incrementAndGet();
            byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) ex.getResponseBody().write(out);
        }
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return Collections.unmodifiableMap(m);
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = SettingsServer.class.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("not on the classpath: " + resource + " (relative to /settingsserver/)");
            return in.readAllBytes();
        }
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.ByteArrayInputStream(read(KEYSTORE))) { ks.load(in, PASSWORD); }
        return ks;
    }

    private static SSLContext serverContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Makes HttpsURLConnection (process-wide default) trust this server's certificate and nothing
     * else. Its SAN IP:127.0.0.1 satisfies the default hostname check for https://127.0.0.1.
     */
    public static void trustItsCertificate() {
        try {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry(ALIAS, keyStore().getCertificate(ALIAS));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException("could not trust the settings server certificate: " + e, e);
        }
    }

    /** By hand: java -cp CLASSES:stubs settingsserver.SettingsServer [dataResource] */
    public static void main(String[] args) throws InterruptedException {
        SettingsServer s = start(args.length > 0 ? args[0] : "settings.json");
        System.out.println(s.url());
        Thread.currentThread().join();
    }
}
