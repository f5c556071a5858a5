// Stand-in for the publisher's content server (which can't be had): see the class comment below.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the publisher's content server (the real one can't be had): a small HTTP server on
 * localhost that serves the data files under stubs/data as they are.
 * <ul>
 * <li>GET a path ending in ".gz": the file without ".gz", gzipped as the body (the app gunzips it
 * itself, as it does with the config and the gz section feeds).</li>
 * <li>GET any other path: the file itself; paths listed in redirects.properties answer 302 with
 * their Location.</li>
 * <li>POST /mg2/*: the MG2 subscriber API, with the users of mg2/users.json (sign-up adds users,
 * for as long as the server runs). Entitlement answers "not authorized": nobody holds a
 * subscription here.</li>
 * <li>The Piano paths (/api/v3/*, /id/api/v1/*): a Piano-style sign-in for the users of
 * piano/users.json (its token is a JWT), the user's profile for that token, the access check
 * (not granted), the purchase conversion (refused: the purchase could not be verified) and the
 * logout. Access is never granted.</li>
 * </ul>
 * {@link #alias} serves another data file at a path (e.g. another config at the config's path);
 * {@link #startTls} starts one that answers over HTTPS.
 * Run it alone: {@code java -cp target/classes:<json jar> contentserver.ContentServer [port] [dataDir]}
 * (README); the start command and the tests start it themselves.
 */
public class ContentServer {

    public static final int PORT = 18089;

    private final HttpServer server;
    private final File dataDir;
    private final Properties redirects = new Properties();
    private final JSONArray users;
    private final JSONArray pianoUsers;
    private final java.util.Map<String, JSONObject> pianoTokens = new java.util.HashMap<>();

    public ContentServer(int port, File dataDir) throws Exception {
        this(HttpServer.create(new InetSocketAddress("localhost", port), 0), dataDir);
    }

    private ContentServer(HttpServer server, File dataDir) throws Exception {
        this.dataDir = dataDir;
        File redirectFile = new File(dataDir, "redirects.properties");
        if (redirectFile.isFile()) {
            try (InputStream in = new FileInputStream(redirectFile)) {
                redirects.load(in);
            }
        }
        users = new JSONArray(read(new File(dataDir, "mg2/users.json")));
        pianoUsers = new JSONArray(read(new File(dataDir, "piano/users.json")));
        this.server = server;
        server.createContext("/", this::handle);
    }

    /** Starts a server on {@link #PORT} with the data files in stubs/data. */
    public static ContentServer start() throws Exception {
        ContentServer contentServer = new ContentServer(PORT, new File("stubs/data"));
        contentServer.server.start();
        return contentServer;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Serves the data file dataPath (relative to the data directory) at path; null dataPath undoes
     * it. Kept as a system property, so it holds for every server in the JVM (a test runner may
     * load this class more than once).
     */
    public static void alias(String path, String dataPath) {
        if (dataPath == null) {
            System.clearProperty("contentserver.alias." + path);
        } else {
            System.setProperty("contentserver.alias." + path, dataPath);
        }
    }

    /** Starts a server on the given port that answers over HTTPS with the given TLS context. */
    public static ContentServer startTls(int port, javax.net.ssl.SSLContext context) throws Exception {
        com.sun.net.httpserver.HttpsServer https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(context));
        ContentServer contentServer = new ContentServer(https, new File("stubs/data"));
        https.start();
        return contentServer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/mg2/")) {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", mg2(path, new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/api/v3/") || path.startsWith("/id/api/v1/")) {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JSONObject answer = piano(path, body, exchange.getRequestHeaders().getFirst("Authorization"));
                send(exchange, answer.optInt("status", 200), "application/json", answer.optJSONObject("body").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String location = redirects.getProperty(path);
            if (location != null) {
                exchange.getResponseHeaders().add("Location", location);
                send(exchange, 302, "text/plain", new byte[0]);
                return;
            }
            boolean gzip = path.endsWith(".gz");
            String dataPath = gzip ? path.substring(0, path.length() - 3) : path;
            File file = new File(dataDir, System.getProperty("contentserver.alias." + dataPath, dataPath));
            if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            if (gzip) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(data);
                }
                send(exchange, 200, "application/octet-stream", zipped.toByteArray());
            } else {
                send(exchange, 200, contentType(file.getName()), data);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The MG2 API: answers wrapped as {"Code":..,"Result":..,"Errors":[{"Message":..}]}. */
    private synchronized JSONObject mg2(String path, JSONObject request) throws Exception {
        switch (path) {
            case "/mg2/authenticate": {
                JSONObject user = findUser(request.optString("LoginName"));
                if (user == null || !user.optString("Password").equals(request.optString("Password"))) {
                    return error(400, "Invalid login name or password.");
                }
                return ok(new JSONObject().put("CustomerRegistrationId", user.getString("CustomerRegistrationId")));
            }
            case "/mg2/createuser": {
                String login = request.optString("LoginName", request.optString("Email"));
                if (login.isEmpty() || findUser(login) != null) {
                    return error(400, "A user with this login name already exists.");
                }
                String id = String.valueOf(10000 + users.length());
                users.put(new JSONObject().put("LoginName", login).put("Password", request.optString("Password"))
                        .put("CustomerRegistrationId", id));
                return ok(new JSONObject().put("CustomerRegistrationId", id));
            }
            case "/mg2/digitalaccess":
                return error(400, "Could not find any subscription for this account.");
            case "/mg2/digitalaccesstoken":
                return ok(new JSONObject().put("IsAuthorized", false));
            case "/mg2/subscribe":
                return ok(JSONObject.NULL);
            default:
                return error(404, "Unknown request.");
        }
    }

    /**
     * The Piano API: answers {"status":.., "body":..}. Sign-in takes the form fields email and
     * password of a known user and answers a JWT (uid, email, iat, exp); the profile answers the
     * user of a Bearer token it issued. Access checks answer "not granted", conversions a refusal.
     */
    private synchronized JSONObject piano(String path, String form, String authorization) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject body = new JSONObject();
        switch (path) {
            case "/api/v3/anon/mobile/sdk/id/deployment/host":
                body.put("data", "https://id.tinypass.com/");
                break;
            case "/id/api/v1/identity/vxauth/authorize": {
                java.util.Map<String, String> fields = new java.util.HashMap<>();
                for (String pair : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                JSONObject user = null;
                for (int i = 0; i < pianoUsers.length(); i++) {
                    JSONObject candidate = pianoUsers.getJSONObject(i);
                    if (candidate.getString("email").equalsIgnoreCase(fields.getOrDefault("email", ""))
                            && candidate.getString("password").equals(fields.get("password"))) {
                        user = candidate;
                    }
                }
                if (user == null) {
                    return new JSONObject().put("status", 401).put("body", body.put("error", "Incorrect email or password"));
                }
                java.util.Base64.Encoder base64 = java.util.Base64.getUrlEncoder().withoutPadding();
                JSONObject claims = new JSONObject().put("sub", user.getString("uid")).put("email", user.getString("email"))
                        .put("iat", now).put("exp", now + 30L * 24 * 3600);
                String token = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                        + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".standin";
                pianoTokens.put(token, user);
                body.put("access_token", token);
                break;
            }
            case "/api/v3/user/get": {
                JSONObject user = authorization == null ? null : pianoTokens.get(authorization.replace("Bearer ", ""));
                if (user == null) {
                    return new JSONObject().put("status", 401).put("body", body.put("message", "Access denied"));
                }
                body.put("user", new JSONObject().put("uid", user.getString("uid")).put("email", user.getString("email")));
                break;
            }
            case "/api/v3/access/check":
                body.put("code", 0).put("ts", String.valueOf(now)).put("access", new JSONObject().put("granted", false));
                break;
            case "/api/v3/publisher/conversion/external/create":
                body.put("code", 2).put("message", "The purchase could not be verified.");
                break;
            case "/id/api/v1/identity/logout":
                break;
            default:
                return new JSONObject().put("status", 404).put("body", body.put("message", "Unknown request"));
        }
        return new JSONObject().put("status", 200).put("body", body);
    }

    private JSONObject findUser(String login) {
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optString("LoginName").equalsIgnoreCase(login)) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ok(Object result) throws Exception {
        return new JSONObject().put("Code", 200).put("Result", result).put("Errors", new JSONArray());
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("Code", code).put("Result", JSONObject.NULL)
                .put("Errors", new JSONArray().put(new JSONObject().put("Message", message)));
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".html")) return "text/html";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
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

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        new ContentServer(port, dir).server.start();
        System.out.println("Content server stand-in on http://localhost:" + port + "/ serving " + dir.getAbsolutePath());
    }
}
