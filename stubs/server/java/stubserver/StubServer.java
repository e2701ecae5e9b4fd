// A plain stand-in for the management server that the app signs in to; it is not the product.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * HTTPS on 127.0.0.1 with stubs/server/server.p12 (CN=127.0.0.1; src/main/assets/server.cer is its
 * certificate). The app's interface XML tells which url path is which request code. Each code is
 * answered from stubs/server/data/&lt;code&gt;.json, wrapped in the envelope that the app's
 * Response parses: {"success":true,"responseData":"&lt;the file's JSON as a string&gt;"}, on one line.
 * The codes whose raw text the app keeps (4069 to 4073) get the file's text as it is. A file
 * &lt;code&gt;-&lt;name&gt;-&lt;value&gt;.json answers the requests whose parameter name has that value
 * (a later page, one task, a submit instead of a save). Only the
 * sign-in codes have rules of their own, set in stubs/server/data/settings.properties: accounts,
 * the verification code, sessions (a cookie), and no licence (1006 and 4074 always refuse). The
 * search (4058) answers the items of its file whose name holds the searched text. The alarm list
 * (3007) answers a page of its file's alarms as asked; an alarm's detail (3008) that its file gives
 * as cleared is found by the history query only.
 * <p>
 * Run: {@code java stubs/server/java/stubserver/StubServer.java <port> [projectDir]} from the
 * project directory; tests call {@link #start(int, Path)} (port 0 takes a free port) and {@link #stop()}.
 */
public final class StubServer {
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();

    private static final String SESSION_COOKIE = "JSESSIONID";

    /** Codes whose reply the app's communicator keeps as raw text instead of parsing an envelope. */
    private static final Set<String> RAW_CODES = Set.of("4069", "4070", "4071", "4072", "4073");

    /** The suites that the app's HttpClientHelper lists; the app allows TLSv1.2 only. */
    private static final List<String> CIPHER_SUITES = Arrays.asList("TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA", "TLS_RSA_WITH_AES_128_CBC_SHA256", "TLS_RSA_WITH_AES_128_CBC_SHA",
        "TLS_RSA_WITH_AES_256_CBC_SHA256", "TLS_RSA_WITH_AES_256_CBC_SHA");

    private final HttpsServer server;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final Path dataDir;

    /** url path to request code, from the interface XML. */
    private final Map<String, String> codes = new HashMap<>();

    private final Properties settings = new Properties();

    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    /** Failed logins by user name since the last good one. */
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();

    /** The parameters of every request of each code that data files answer, and of the session checks and the heartbeat, in order. */
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();

    private volatile boolean verifyCodeRequired;

    private volatile String lastVerifyCode;

    private StubServer(int port, Path projectDir) throws IOException, GeneralSecurityException {
        dataDir = projectDir.resolve("stubs/server/data");
        try (InputStream in = Files.newInputStream(dataDir.resolve("settings.properties"))) {
            settings.load(in);
        }
        verifyCodeRequired = Boolean.parseBoolean(settings.getProperty("verifycode.required", "false"));
        readInterfaces(projectDir.resolve("src/main/res/xml/extension_dc.xml"));

        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(projectDir.resolve("stubs/server/server.p12"))) {
            keyStore.load(in, STORE_PASSWORD);
        }
        // The JDK's own provider, also where a test runtime has put another one first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first, whose EC parameters break the JDK's TLS classes when
        // they first load (binary-field curves): they are loaded once with it set aside.
        Provider first = Security.getProviders()[0];
        if (!"SUN".equals(first.getName())) {
            Security.removeProvider(first.getName());
            try {
                ssl.createSSLEngine();
            } finally {
                Security.insertProviderAt(first, 1);
            }
        }

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters sslParams = getSSLContext().getDefaultSSLParameters();
                sslParams.setProtocols(new String[] {"TLSv1.2"});
                sslParams.setCipherSuites(CIPHER_SUITES.stream()
                    .filter(Arrays.asList(getSSLContext().getSupportedSSLParameters().getCipherSuites())::contains)
                    .toArray(String[]::new));
                params.setSSLParameters(sslParams);
            }
        });
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a stand-in on 127.0.0.1:port (0 for a free port) for the project in projectDir. */
    public static StubServer start(int port, Path projectDir) throws IOException, GeneralSecurityException {
        System.setProperty("java.awt.headless", "true");
        StubServer stub = new StubServer(port, projectDir);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Whether 1003 asks for a verification code; settings.properties gives the value at start. */
    public void setVerifyCodeRequired(boolean required) {
        verifyCodeRequired = required;
    }

    /** The parameters (query or form) of the requests of a code that {@link #received} keeps, in order. */
    public List<Map<String, String>> getRequests(String code) {
        return received.getOrDefault(code, Collections.emptyList());
    }

    /** The digits of the last image that 1002 served, or null before the first. */
    public String getLastVerifyCode() {
        return lastVerifyCode;
    }

    public static void main(String[] args) throws Exception {
        Path projectDir = Paths.get(args.length > 1 ? args[1] : "");
        StubServer stub = start(Integer.parseInt(args[0]), projectDir);
        System.out.println("server stand-in on https://127.0.0.1:" + stub.getPort());
    }

    private void readInterfaces(Path xml) throws IOException {
        String text = new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).replaceAll("(?s)<!--.*?-->", "");
        Matcher element = Pattern.compile("<\\w*interface\\b([^>]*)>").matcher(text);
        while (element.find()) {
            Map<String, String> attrs = new HashMap<>();
            Matcher attr = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(element.group(1));
            while (attr.find()) {
                attrs.put(attr.group(1), attr.group(2));
            }
            codes.put(attrs.get("url"), attrs.get("comCode"));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String code = codes.get(path);
        System.out.println(code + " " + exchange.getRequestMethod() + " " + path);
        try {
            if (code == null) {
                send(exchange, 404, "text/plain", "no such path");
                return;
            }
            String session = session(exchange);
            if ("1008".equals(code) || "1009".equals(code) || "10012".equals(code)) {
                received.computeIfAbsent(code, c -> new CopyOnWriteArrayList<>()).add(query(exchange));
            }
            switch (code) {
                case "1001":
                    send(exchange, 200, "application/json", login(exchange, form(exchange)));
                    break;
                case "1002":
                    sendVerifyCodeImage(exchange);
                    break;
                case "1003":
                    send(exchange, 200, "application/json", envelope(true, null, "{\"data\":\"" + verifyCodeRequired + "\"}"));
                    break;
                case "1006":
                case "4074":
                    // This stand-in grants no licence.
                    send(exchange, 200, "application/json", envelope(true, null, "{\"data\":false}"));
                    break;
                case "1007":
                    if (session != null) {
                        sessions.remove(session);
                    }
                    send(exchange, 200, "application/json", envelope(true, null, null));
                    break;
                case "1008":
                    send(exchange, 200, "application/json", session == null ? envelope(false, "1001", null)
                        : envelope(true, null, "{\"isInvalidate\":false}"));
                    break;
                case "1009":
                    send(exchange, 200, "application/json", session == null ? envelope(false, "1001", null)
                        : envelope(true, null, "{\"data\":\"false\"}"));
                    break;
                case "10012":
                    send(exchange, 200, "application/json", envelope(session != null, session == null ? "1001" : null, null));
                    break;
                case "3007":
                    send(exchange, 200, "application/json", envelope(true, null,
                        alarmPage(keyedDataFile(code, exchange), query(exchange))));
                    break;
                case "3008":
                    // A cleared alarm is no longer among the current ones: only the history query (with
                    // a time range) finds it.
                    String detail = keyedDataFile(code, exchange);
                    boolean found = detail != null && (!"true".equals(field(detail, "cleared"))
                        || query(exchange).containsKey("startTime"));
                    send(exchange, 200, "application/json", envelope(found, null, found ? detail : null));
                    break;
                case "4058":
                    send(exchange, 200, "application/json", envelope(true, null,
                        search(dataFile(code), query(exchange).getOrDefault("name", ""))));
                    break;
                default:
                    String data = keyedDataFile(code, exchange);
                    if (RAW_CODES.contains(code)) {
                        send(exchange, 200, "text/plain", data == null ? "" : data);
                    } else {
                        send(exchange, 200, "application/json", envelope(data != null, null, data));
                    }
                    break;
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Name and password must match an account of settings.properties; when a verification code is
     * required, it is checked first against the last one issued. The error codes are those that
     * LoginActivity turns into messages: envelope 1005 (code needed), 1006 (wrong code); in the
     * data, OMS.SecurityManager.27&amp;n (wrong password, n attempts left), .38 (locked) and a bare
     * .27 for an unknown user.
     */
    private String login(HttpExchange exchange, Map<String, String> form) {
        String name = form.getOrDefault("name", "");
        String password = settings.getProperty("user." + name);
        if (verifyCodeRequired) {
            String given = form.getOrDefault("verifycode", "");
            if (given.isEmpty()) {
                return envelope(false, "1005", null);
            }
            if (!given.equals(lastVerifyCode)) {
                return envelope(false, "1006", null);
            }
        }
        if (password == null) {
            return envelope(true, null, "{\"success\":false,\"errorCode\":\"OMS.SecurityManager.27\"}");
        }
        int allowed = Integer.parseInt(settings.getProperty("login.attempts", "5"));
        int failed = failures.getOrDefault(name, 0);
        if (failed < allowed && password.equals(form.get("pass"))) {
            failures.remove(name);
            String session = new BigInteger(128, random).toString(16);
            sessions.add(session);
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; Secure; HttpOnly");
            return envelope(true, null, "{\"success\":true}");
        }
        if (failed < allowed) {
            failed = failures.merge(name, 1, Integer::sum);
        }
        int left = allowed - failed;
        return envelope(true, null, left > 0
            ? "{\"success\":false,\"errorCode\":\"OMS.SecurityManager.27&" + left + "\",\"leftCounts\":\"" + left + "\"}"
            : "{\"success\":false,\"errorCode\":\"OMS.SecurityManager.38\"}");
    }

    private void sendVerifyCodeImage(HttpExchange exchange) throws IOException {
        String digits = String.format("%04d", random.nextInt(10000));
        lastVerifyCode = digits;
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        g.drawString(digits, 14, 23);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
    }

    /** The envelope on one line; the data travels as a JSON string holding the data's JSON. */
    private static String envelope(boolean success, String errorCode, String data) {
        StringBuilder json = new StringBuilder("{\"success\":").append(success);
        if (errorCode != null) {
            json.append(",\"errorCode\":\"").append(errorCode).append('"');
        }
        if (data != null) {
            json.append(",\"responseData\":\"").append(data.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }

    /** The data file of a code as one line (the app reads one line), or null when there is none. */
    private String dataFile(String code) throws IOException {
        Path file = dataDir.resolve(code + ".json");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return text.trim().replaceAll("\\s*[\\r\\n]+\\s*", "");
    }

    /**
     * A reply that depends on one request parameter: data/&lt;code&gt;-&lt;name&gt;-&lt;value&gt;.json,
     * the value without its non-word characters (for example 4069-pageNum-2.json, a later page of
     * tasks, or 4064-fdn-NE1001.json for fdn=NE=1001), where one of the request's parameters names
     * such a file (the first by parameter name), else the code's own file.
     */
    private String keyedDataFile(String code, HttpExchange exchange) throws IOException {
        Map<String, String> params = "POST".equals(exchange.getRequestMethod()) ? form(exchange) : query(exchange);
        received.computeIfAbsent(code, c -> new CopyOnWriteArrayList<>()).add(params);
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            String value = param.getValue().replaceAll("\\W", "");
            if (param.getKey().matches("\\w+") && !value.isEmpty() && value.length() <= 64) {
                String data = dataFile(code + "-" + param.getKey() + "-" + value);
                if (data != null) {
                    return data;
                }
            }
        }
        return dataFile(code);
    }

    /**
     * A page of alarms (3007) from the alarms of the data file: those of the kind asked for
     * (requestType 1 the current ones, whose clearedTime is "0", 2 the cleared history), of the
     * severities and cleared state asked for and whose source (siteName) holds the name asked for,
     * newest first or, with flag "time asc", oldest first; totalCount counts them all.
     */
    private static String alarmPage(String data, Map<String, String> params) {
        List<String> alarms = new ArrayList<>();
        String state = params.getOrDefault("cleared", "");
        String source = params.getOrDefault("siteName", "").toLowerCase();
        Matcher item = Pattern.compile("\\{[^{}]*\\}").matcher(data);
        while (item.find()) {
            boolean cleared = !"0".equals(field(item.group(), "clearedTime"));
            if (cleared == "2".equals(params.get("requestType"))
                && Arrays.asList(params.getOrDefault("severity", "1,2,3,4").split(",")).contains(field(item.group(), "severity"))
                && (state.isEmpty() || Boolean.parseBoolean(state) == cleared)
                && field(item.group(), "siteName").toLowerCase().contains(source)) {
                alarms.add(item.group());
            }
        }
        Comparator<String> byTime = Comparator.comparingLong(alarm -> Long.parseLong(field(alarm, "time")));
        alarms.sort("time asc".equals(params.get("flag")) ? byTime : byTime.reversed());
        int size = Integer.parseInt(params.get("pageCount"));
        int from = Math.min(alarms.size(), (Integer.parseInt(params.get("pageNum")) - 1) * size);
        return "{\"totalCount\":" + alarms.size() + ",\"alarms\":["
            + String.join(",", alarms.subList(from, Math.min(alarms.size(), from + size))) + "]}";
    }

    /** The value of a key of a flat JSON object, without its quotes, or "" when it has none. */
    private static String field(String object, String key) {
        Matcher value = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(object);
        return value.find() ? value.group(1).trim() : "";
    }

    /**
     * The search (4058): the items of the data file (the objects inside its outer object) whose
     * name holds the text, in any case.
     */
    private static String search(String data, String text) {
        StringBuilder found = new StringBuilder();
        Pattern namePattern = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"");
        int depth = 0;
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '{' && depth++ == 1) {
                start = i;
            } else if (!quoted && c == '}' && --depth == 1) {
                String item = data.substring(start, i + 1);
                Matcher name = namePattern.matcher(item);
                if (name.find() && name.group(1).toLowerCase().contains(text.toLowerCase())) {
                    found.append(found.length() == 0 ? "" : ",").append(item);
                }
            }
        }
        return "{\"sites\":[" + found + "]}";
    }

    /** The known session named by the Cookie header, which the app sends as "A=1;B=2;;secure;httpOnly;". */
    private String session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && SESSION_COOKIE.equals(pair[0]) && sessions.contains(pair[1])) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /** The parameters of the request's query string. */
    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        return parse(query == null ? "" : query);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String part : body.split("&")) {
            String[] pair = part.split("=", 2);
            if (!pair[0].isEmpty()) {
                form.put(URLDecoder.decode(pair[0], "UTF-8"),
                    pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
