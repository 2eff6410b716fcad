// Stand-in for the SDK's backend (URL config, policy, offers, RTB offers, event report, beacons, images): answers from data files.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the endpoints from files in a data folder: updateurls.json, policy.json, offers.json and
 * rtb.json (each "{base}" in them becomes this server's http://127.0.0.1:port), and icon.png for
 * images. JSON replies and bodies are zlib-deflated, as the SDK sends and reads them. The report
 * endpoint keeps what it receives; every request's method and path is kept too.
 */
public final class StandInServer {

    private static final String PASSWORD = "changeit";

    private final File dataDir;
    private final boolean verbose;
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    public StandInServer(File dataDir, boolean verbose) {
        this.dataDir = dataDir;
        this.verbose = verbose;
    }

    /**
     * HTTP on httpPort (0 picks a free one) for the endpoints, HTTPS on httpsPort (443 for
     * base.sdk.example; negative: none) for the URL config.
     */
    public void start(int httpPort, int httpsPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        if (httpsPort >= 0) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(keyStoreDir(), "base.sdk.example.p12"))) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::handle);
            https.start();
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** "METHOD /path" of every request, in arrival order. */
    public List<String> hits() {
        return hits;
    }

    /** The inflated bodies the report endpoint received. */
    public List<String> reports() {
        return reports;
    }

    private File keyStoreDir() {
        File here = new File(System.getProperty("standin.dir", "stubs/standin"));
        return here.isDirectory() ? here : dataDir.getParentFile();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        hits.add(exchange.getRequestMethod() + " " + path);
        if (verbose) System.out.println("stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        try {
            switch (path) {
                case "/updateurls":
                case "/policy":
                    reply(exchange, 200, deflate(data(path.substring(1) + ".json")));
                    break;
                case "/offers":
                case "/rtb":
                    // Offers up to the adCount the request asks for.
                    JSONObject all = new JSONObject(data(path.substring(1) + ".json"));
                    JSONArray offers = all.optJSONArray("offers");
                    int count = new JSONObject(inflate(body)).optInt("adCount", 0);
                    JSONArray some = new JSONArray();
                    for (int i = 0; offers != null && i < offers.length() && i < count; i++) {
                        some.put(offers.get(i));
                    }
                    all.put("offers", some);
                    reply(exchange, 200, deflate(all.toString()));
                    break;
                case "/report":
                    String report = inflate(body);
                    reports.add(report);
                    if (verbose) System.out.println("stand-in report: " + report);
                    reply(exchange, 200, new byte[0]);
                    break;
                default:
                    if (path.startsWith("/img/")) {
                        reply(exchange, 200, Files.readAllBytes(new File(dataDir, "icon.png").toPath()));
                    } else if (path.startsWith("/beacon/") || path.startsWith("/click/")) {
                        reply(exchange, 200, new byte[0]);
                    } else {
                        reply(exchange, 404, new byte[0]);
                    }
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String data(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("{base}", base());
    }

    private static void reply(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static byte[] deflate(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static String inflate(byte[] bytes) throws IOException {
        if (bytes.length == 0) return "{}";
        return new String(new InflaterInputStream(new java.io.ByteArrayInputStream(bytes)).readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Usage: StandInServer HTTP_PORT HTTPS_PORT DATA_DIR */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args[2]), true);
        server.start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("stand-in server: " + server.base() + ", https port " + args[1]);
        Thread.currentThread().join();
    }
}
