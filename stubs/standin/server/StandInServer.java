// Stand-in for the app's server (the API under Apis' base URL): every endpoint the app calls, kept in memory; operator data (plans, products, roles, templates, sales catalogue, shop) read from a data file.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start: {@code java -cp target/classes:<gson jar> standin.server.StandInServer <port> [data.json]}, or
 * {@code StandInServer.start(0, dataFile)} in a test; both give the API base URL to put in the
 * system property {@code textory.api.url}.
 * <p>
 * A small HTTP/1.1 server on a plain socket: com.sun.net.httpserver rewrites header names
 * ("Set-cookie"), and the app looks the session cookie up as "Set-Cookie" in a case-sensitive map.
 * <p>
 * Data file (JSON, re-read when it changes): products [], roles {classes_code: role JSON},
 * defaultRole, templates [], salesCategories [], salesProducts [], shop {}, fieldConfigs [] (each
 * new account's field configs), twoFactor [emails whose login asks for a one-time code].
 * Codes and mails the service would send (2FA codes, phone verification codes, temporary
 * passwords, e-mail verification links) go to {@link #outbox(String, String)}.
 */
public final class StandInServer {
    private static final Map<String, StandInServer> RUNNING = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String COOKIE = "sid";
    private static final long DAY = 24L * 3600 * 1000;

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread t = new Thread(task, "StandInServer-connection");
            t.setDaemon(true);
            return t;
        }
    });
    private final File dataFile;
    private final SecureRandom random = new SecureRandom();
    private long dataStamp = -1;
    private JsonObject data = new JsonObject();
    private long seq = 0;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, List<String>> outbox = new LinkedHashMap<>();
    private final Map<String, String> emailTokens = new LinkedHashMap<>();

    static final class Account {
        String id;
        JsonObject profile = new JsonObject();
        String password;
        String emailKey;
        String mobileKey;
        String googleId;
        String facebookId;
        boolean disabled;
        int points;
        Set<String> trustedDevices = new HashSet<>();
        String pendingMobile;
        String pendingMobileCode;
        Map<String, JsonObject> people = new LinkedHashMap<>();
        Map<String, JsonObject> tags = new LinkedHashMap<>();
        Map<String, JsonObject> events = new LinkedHashMap<>();
        Map<String, JsonObject> stories = new LinkedHashMap<>();
        List<JsonObject> payments = new ArrayList<>();
        List<JsonObject> mobileAccess = new ArrayList<>();
        JsonObject appSetting;
        JsonArray fieldConfigs;
        JsonObject callback;
    }

    static final class Session {
        String key;
        String accountId;
        boolean verified;
        String otp;
        String deviceId;
        String created;
        String accessed;
        String addr;
        String agent;
    }

    static final class StoredFile {
        String owner;
        String type;
        byte[] bytes;
    }

    static final class Req {
        String method;
        String path;
        List<String> seg = new ArrayList<>();
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];
        String addr;

        JsonElement json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        }

        JsonObject obj() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, JsonElement json) {
            this.status = status;
            this.body = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        }

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        Reply cookie(Session s) {
            headers.put("Set-Cookie", COOKIE + "=" + s.key + "; Path=/; HttpOnly");
            return this;
        }
    }

    static final class Fail extends RuntimeException {
        final int status;
        final String errCode;

        Fail(int status, String errCode, String message) {
            super(message);
            this.status = status;
            this.errCode = errCode;
        }
    }

    private StandInServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "StandInServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    // ---------------------------------------------------------------- start / stop / outbox

    /** Starts a server on port (0: any free port) and returns the API base URL, e.g. http://127.0.0.1:40123/api. */
    public static String start(int port, String dataFile) throws IOException {
        StandInServer server = new StandInServer(port, dataFile == null ? null : new File(dataFile));
        String base = server.baseUrl();
        RUNNING.put(base, server);
        return base;
    }

    public static void stop(String baseUrl) {
        StandInServer server = RUNNING.remove(baseUrl);
        if (server != null) {
            try {
                server.socket.close();
            } catch (IOException ignored) {
            }
            server.pool.shutdownNow();
        }
    }

    /** What the service sent to an e-mail address or phone number (E.164 or as given), oldest first. */
    public static List<String> outbox(String baseUrl, String recipient) {
        StandInServer server = RUNNING.get(baseUrl);
        if (server == null) {
            return Collections.emptyList();
        }
        synchronized (server) {
            List<String> list = server.outbox.get(recipient);
            return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/api";
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String base = start(port, args.length > 1 ? args[1] : null);
        System.out.println("StandInServer at " + base + "  (run the app with -Dtextory.api.url=" + base + ")");
        RUNNING.get(base).printOutbox = true;
        Thread.currentThread().join();
    }

    private volatile boolean printOutbox;

    /**
     * Messages that the service would send by e-mail or SMS are only added to this in-memory
     * outbox, kept per recipient in arrival order, and printed to standard output when main
     * started the server. A null or empty recipient is dropped without being recorded.
     */
    private void send(String to, String message) {
        if (to == null || to.isEmpty()) {
            return;
        }
        List<String> list = outbox.get(to);
        if (list == null) {
            list = new ArrayList<>();
            outbox.put(to, list);
        }
        list.add(message);
        if (printOutbox) {
            System.out.println("[outbox] " + to + ": " + message);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            while (true) {
                Req req = read(in);
                if (req == null) {
                    break;
                }
                req.addr = client.getInetAddress().getHostAddress();
                Reply reply = handle(req);
                boolean close = "close".equalsIgnoreCase(req.headers.get("Connection"));
                StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status).append(' ')
                        .append(reason(reply.status)).append("\r\n");
                head.append("Content-Type: ").append(reply.type).append("\r\n");
                head.append("Content-Length: ").append(reply.body.length).append("\r\n");
                for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                    head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
                }
                head.append(close ? "Connection: close\r\n" : "Connection: keep-alive\r\n").append("\r\n");
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                out.write(reply.body);
                out.flush();
                if (close) {
                    break;
                }
            }
        } catch (IOException ignored) {
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 210: return "Verification Required";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 409: return "Conflict";
            default: return status >= 500 ? "Server Error" : "Status";
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                buf.write(c);
            }
        }
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        return buf.toString("ISO-8859-1");
    }

    private static Req read(InputStream in) throws IOException {
        String first = line(in);
        while (first != null && first.isEmpty()) {
            first = line(in);
        }
        if (first == null) {
            return null;
        }
        String[] parts = first.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Req req = new Req();
        req.method = parts[0].toUpperCase(Locale.ROOT);
        String target = parts[1];
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                req.query.put(k, v);
            }
        }
        for (String s : req.path.split("/")) {
            if (!s.isEmpty()) {
                req.seg.add(URLDecoder.decode(s, "UTF-8"));
            }
        }
        String h;
        while ((h = line(in)) != null && !h.isEmpty()) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                // a repeated header keeps its first value: the app's Volley adds its own body type
                // after the caller's Content-Type (an image upload's image/jpeg)
                req.headers.putIfAbsent(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
        }
        String length = req.headers.get("Content-Length");
        if (length != null) {
            int n = Integer.parseInt(length.trim());
            byte[] body = new byte[n];
            int off = 0;
            while (off < n) {
                int r = in.read(body, off, n - off);
                if (r < 0) {
                    throw new IOException("body cut short");
                }
                off += r;
            }
            req.body = body;
        } else if ("chunked".equalsIgnoreCase(req.headers.get("Transfer-Encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            String size;
            while ((size = line(in)) != null) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while ((size = line(in)) != null && !size.isEmpty()) {
                    }
                    break;
                }
                byte[] chunk = new byte[n];
                int off = 0;
                while (off < n) {
                    int r = in.read(chunk, off, n - off);
                    if (r < 0) {
                        throw new IOException("chunk cut short");
                    }
                    off += r;
                }
                body.write(chunk);
                line(in);
            }
            req.body = body.toByteArray();
        }
        return req;
    }

    private Reply handle(Req req) {
        synchronized (this) {
            try {
                loadData();
                if (req.seg.isEmpty() || !"api".equals(req.seg.get(0))) {
                    throw new Fail(404, "not_found", "no such page: " + req.path);
                }
                req.seg.remove(0);
                return route(req);
            } catch (Fail f) {
                return error(f.status, f.errCode, f.getMessage());
            } catch (RuntimeException e) {
                return error(400, "bad_request", String.valueOf(e.getMessage()));
            }
        }
    }

    private static Reply error(int status, String errCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", status);
        o.add("data", JsonNull.INSTANCE);
        o.addProperty("errCode", errCode);
        o.addProperty("message", message);
        return new Reply(status, o);
    }

    /** The envelope the app parses as BaseNetworkModel. */
    private static Reply ok(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", payload == null ? JsonNull.INSTANCE : payload);
        o.add("errCode", JsonNull.INSTANCE);
        o.addProperty("message", "ok");
        return new Reply(200, o);
    }

    private static Reply raw(JsonElement json) {
        return new Reply(200, json);
    }

    // ---------------------------------------------------------------- data file

    private void loadData() {
        // If there is no data file or it is missing, the data loaded last stays in use; before any
        // load that is an empty object. Each product, role and template lookup then finds nothing.
        if (dataFile == null || !dataFile.isFile()) {
            return;
        }
        long stamp = dataFile.lastModified() ^ dataFile.length();
        if (stamp == dataStamp) {
            return;
        }
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            dataStamp = stamp;
        } catch (IOException e) {
            throw new Fail(500, "data_file", "cannot read " + dataFile + ": " + e.getMessage());
        }
    }

    private JsonArray dataArray(String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    // ---------------------------------------------------------------- routing

    private Reply route(Req r) {
        List<String> s = r.seg;
        String m = r.method;
        int n = s.size();
        if (n >= 2 && "2fa".equals(s.get(n - 2)) && "verify".equals(s.get(n - 1)) && m.equals("PUT")) {
            return verify2fa(r);
        }
        if (n >= 1 && "passwordreset".equals(s.get(n - 1)) && m.equals("POST")) {
            return passwordReset(r);
        }
        String head = n >= 2 ? s.get(0) + "/" + s.get(1) : "";
        String rest = n > 2 ? s.get(2) : "";
        if (head.equals("v2.0/user")) {
            if (n == 2) {
                return m.equals("GET") ? getUser(r) : m.equals("PUT") ? putUser(r) : notFound(r);
            }
            switch (rest) {
                case "register":
                    return register(r, n > 3 ? s.get(3) : null);
                case "login":
                    return login(r);
                case "password-next":
                    return passwordNext(r);
                case "password":
                    return passwordChange(r);
                case "disable":
                    return disable(r);
                case "verifyemail":
                    return n > 3 ? confirmEmail(s.get(3)) : verifyEmail(r);
                case "verifymobile":
                    return verifyMobile(r);
                case "sessions":
                    return sessions(r);
                case "subscription":
                    return subscription(r);
                case "mobileaccess":
                    return mobileAccess(r);
                case "role":
                    return raw(role(auth(r)));
                case "payment":
                    return payment(r, n > 3 ? s.get(3) : null);
                default:
                    return notFound(r);
            }
        }
        if (head.equals("v2.0/product") && m.equals("GET")) {
            return raw(dataArray("products"));
        }
        if (head.equals("v1.2/user") && rest.equals("tz")) {
            return timezone(r);
        }
        if (head.equals("v1.2/mine") && n == 5 && s.get(2).equals("messages") && s.get(4).equals("limit")) {
            return transLimit(r);
        }
        if (head.equals("v1.2/invites") && n == 3 && m.equals("PUT")) {
            return invite(r, s.get(2));
        }
        if (head.equals("v1.2/files")) {
            return n == 2 && m.equals("POST") ? uploadFile(r) : n == 3 && m.equals("GET") ? getFile(s.get(2)) : notFound(r);
        }
        if (head.equals("v1.3/settings") && rest.equals("callback")) {
            return callbackSetting(r);
        }
        if (head.equals("v1.2/settings") && rest.equals("appSetting")) {
            return appSetting(r);
        }
        if (head.equals("v1.3/settings") && rest.equals("fieldConfigs")) {
            return fieldConfigs(r, n > 3 ? s.get(3) : null);
        }
        if (head.equals("v1.3/people")) {
            return people(r, n > 2 ? s.get(2) : null);
        }
        if (head.equals("v1.3/tags")) {
            return tags(r, n > 2 ? s.get(2) : null);
        }
        if (head.equals("v1.2/events")) {
            return events(r);
        }
        if (head.equals("v1.2/stories")) {
            return stories(r, n > 2 ? s.get(2) : null);
        }
        if (head.equals("v1.2/people") && n == 4 && s.get(3).equals("stories") && m.equals("GET")) {
            return personStories(r, s.get(2));
        }
        if (head.equals("v1.2/sales") && m.equals("GET")) {
            auth(r);
            switch (rest) {
                case "category":
                    return ok(dataArray("salesCategories"));
                case "product":
                    return ok(dataArray("salesProducts"));
                case "shop":
                    return ok(data.has("shop") ? data.get("shop").deepCopy() : new JsonObject());
                default:
                    return notFound(r);
            }
        }
        if (head.equals("v1.2/template") && n == 4 && s.get(2).equals("type") && m.equals("GET")) {
            auth(r);
            JsonArray out = new JsonArray();
            for (JsonElement t : dataArray("templates")) {
                if (s.get(3).equals(str(t.getAsJsonObject(), "type"))) {
                    out.add(t);
                }
            }
            return ok(out);
        }
        return notFound(r);
    }

    private static Reply notFound(Req r) {
        throw new Fail(404, "not_found", r.method + " " + r.path + " is not served");
    }

    // ---------------------------------------------------------------- sessions and accounts

    private Session session(Req r) {
        String cookie = r.headers.get("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith(COOKIE + "=")) {
                Session s = sessions.get(p.substring(COOKIE.length() + 1));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The signed-in account of the request; 401 without a valid, verified session. */
    private Account auth(Req r) {
        Session s = session(r);
        if (s == null || !s.verified) {
            throw new Fail(401, "unauthorized", "sign in first");
        }
        Account a = accounts.get(s.accountId);
        if (a == null || a.disabled) {
            sessions.remove(s.key);
            throw new Fail(401, "unauthorized", "the account is closed");
        }
        s.accessed = now();
        s.addr = r.addr;
        s.agent = r.headers.get("User-agent");
        return a;
    }

    private Session newSession(Account a, Req r, boolean verified, String deviceId) {
        Session s = new Session();
        s.key = token(24);
        s.accountId = a.id;
        s.verified = verified;
        s.deviceId = deviceId;
        s.created = s.accessed = now();
        s.addr = r.addr;
        s.agent = r.headers.get("User-agent");
        sessions.put(s.key, s);
        return s;
    }

    private Account byEmail(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (!a.disabled && email.equalsIgnoreCase(a.emailKey)) {
                return a;
            }
        }
        return null;
    }

    private Account byMobile(String e164, String mobile) {
        for (Account a : accounts.values()) {
            if (a.disabled || a.mobileKey == null) {
                continue;
            }
            if ((e164 != null && !e164.isEmpty() && e164.equals(a.mobileKey))
                    || (mobile != null && !mobile.isEmpty() && mobile.equals(str(a.profile, "mobile")))) {
                return a;
            }
        }
        return null;
    }

    private Account newAccount(JsonObject b, Req r) {
        Account a = new Account();
        a.id = "u" + (++seq);
        String email = str(b, "email");
        String mobile = str(b, "mobile");
        String e164 = str(b, "mobile_e164");
        a.emailKey = email == null || email.isEmpty() ? null : email;
        a.mobileKey = e164 == null || e164.isEmpty() ? null : e164;
        JsonObject p = a.profile;
        p.addProperty("id", a.id);
        p.addProperty("ts_create", now());
        p.addProperty("email", email == null ? "" : email);
        p.addProperty("name", str(b, "name"));
        p.addProperty("name_display", str(b, "name"));
        p.addProperty("mobile", mobile);
        p.addProperty("language", r.headers.get("Accept-Language"));
        p.addProperty("hostcode", token(6).toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "X"));
        p.addProperty("ts_expire_passwd", iso(System.currentTimeMillis() + 90 * DAY));
        if (a.emailKey != null) {
            p.add("register_email", obj("email", email, "verified", false));
        }
        if (mobile != null && !mobile.isEmpty()) {
            p.add("register_mobile", obj("mobile", mobile, "verified", false));
        }
        JsonArray defaults = dataArray("fieldConfigs");
        a.fieldConfigs = defaults;
        accounts.put(a.id, a);
        return a;
    }

    private Reply register(Req r, String provider) {
        if (!r.method.equals("POST")) {
            return notFound(r);
        }
        JsonObject b = r.obj();
        String deviceId = str(b, "deviceid");
        Account a;
        if (provider == null) {
            String password = str(b, "password");
            if (password == null || password.isEmpty()) {
                throw new Fail(400, "password_required", "a password is required");
            }
            String email = str(b, "email");
            boolean byPhone = email == null || email.isEmpty();
            if (byPhone ? byMobile(str(b, "mobile_e164"), null) != null : byEmail(email) != null) {
                throw new Fail(409, "already_registered", "this account is already registered");
            }
            if (byPhone && (str(b, "mobile_e164") == null || str(b, "mobile_e164").isEmpty())) {
                throw new Fail(400, "mobile_required", "an e-mail address or a mobile number is required");
            }
            a = newAccount(b, r);
            a.password = password;
        } else if (provider.equals("google") || provider.equals("facebook")) {
            String socialEmail = socialAccount(provider, str(b, "access_token"));
            if (socialEmail == null) {
                throw new Fail(401, "invalid_token", "the " + provider + " sign-in was not accepted");
            }
            a = null;
            for (Account x : accounts.values()) {
                if (!x.disabled && socialEmail.equals(provider.equals("google") ? x.googleId : x.facebookId)) {
                    a = x;
                }
            }
            if (a == null) {
                a = byEmail(socialEmail);
            }
            if (a == null) {
                JsonObject seed = b.deepCopy();
                seed.addProperty("email", socialEmail);
                if (str(seed, "name") == null) {
                    seed.addProperty("name", socialEmail.substring(0, Math.max(1, socialEmail.indexOf('@'))));
                }
                a = newAccount(seed, r);
            }
            if (provider.equals("google")) {
                a.googleId = socialEmail;
                a.profile.add("register_google", obj("id", socialEmail, "email", socialEmail));
            } else {
                a.facebookId = socialEmail;
                a.profile.add("register_facebook", obj("id", socialEmail, "name", str(a.profile, "name"), "email", socialEmail));
            }
        } else {
            return notFound(r);
        }
        Session s = newSession(a, r, true, deviceId);
        return raw(a.profile).cookie(s);
    }

    /** The account a stand-in sign-in token vouches for: "<provider>.<base64url(email)>" (standin.signin.SocialSignIn). */
    private static String socialAccount(String provider, String token) {
        if (token == null || !token.startsWith(provider + ".")) {
            return null;
        }
        try {
            String email = new String(Base64.getUrlDecoder().decode(token.substring(provider.length() + 1)), StandardCharsets.UTF_8);
            return email.contains("@") ? email : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Reply login(Req r) {
        if (!r.method.equals("POST")) {
            return notFound(r);
        }
        JsonObject b = r.obj();
        String email = str(b, "email");
        String password = str(b, "password");
        Account a = email != null && !email.isEmpty() ? byEmail(email) : byMobile(str(b, "mobile_e164"), str(b, "mobile"));
        if (a == null || a.password == null || !a.password.equals(password)) {
            throw new Fail(400, "invalid_login", "the account or the password is wrong");
        }
        String deviceId = str(b, "deviceid");
        boolean twoFactor = a.emailKey != null && listed("twoFactor", a.emailKey)
                && (deviceId == null || !a.trustedDevices.contains(deviceId));
        if (twoFactor) {
            Session s = newSession(a, r, false, deviceId);
            s.otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            send(a.emailKey, "Your sign-in code: " + s.otp);
            JsonObject body = obj("verify", false, "location", "/api/v3.0/accounts/2fa",
                    "message", "2fa verification required");
            Reply reply = new Reply(210, body);
            return reply.cookie(s);
        }
        Session s = newSession(a, r, true, deviceId);
        return raw(a.profile).cookie(s);
    }

    private boolean listed(String key, String value) {
        for (JsonElement e : dataArray(key)) {
            if (e.isJsonPrimitive() && e.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private Reply verify2fa(Req r) {
        Session s = session(r);
        if (s == null) {
            throw new Fail(401, "unauthorized", "no sign-in waiting for a code");
        }
        String token = str(r.obj(), "token");
        boolean match = s.verified || (s.otp != null && s.otp.equals(token));
        if (match && !s.verified) {
            s.verified = true;
            s.otp = null;
            Account a = accounts.get(s.accountId);
            if (a != null && s.deviceId != null) {
                a.trustedDevices.add(s.deviceId);
            }
        }
        return raw(obj("verify", match));
    }

    private Reply passwordReset(Req r) {
        String email = str(r.obj(), "email");
        Account a = byEmail(email);
        if (a == null) {
            throw new Fail(404, "not_registered", "no account has this e-mail address");
        }
        a.password = "Tmp" + token(6) + "!1";
        a.profile.addProperty("ts_expire_passwd", now());
        send(a.emailKey, "Your temporary password: " + a.password);
        return raw(new JsonObject());
    }

    private Reply getUser(Req r) {
        Account a = auth(r);
        return raw(a.profile).cookie(session(r));
    }

    private Reply putUser(Req r) {
        Account a = auth(r);
        JsonObject b = r.obj();
        for (String key : new String[]{"profileimage", "name", "birthday", "industry", "company_name",
                "company_address", "company_zipcode", "gender"}) {
            if (b.has(key)) {
                a.profile.add(key, b.get(key));
            }
        }
        if (b.has("name")) {
            a.profile.add("name_display", b.get("name"));
        }
        return raw(a.profile);
    }

    private Reply passwordNext(Req r) {
        Account a = auth(r);
        a.profile.addProperty("ts_expire_passwd", iso(System.currentTimeMillis() + 90 * DAY));
        return raw(a.profile);
    }

    private Reply passwordChange(Req r) {
        Account a = auth(r);
        JsonObject b = r.obj();
        if (a.password != null && !a.password.equals(str(b, "password_old"))) {
            throw new Fail(400, "wrong_password", "the current password is wrong");
        }
        String next = str(b, "password_new");
        if (next == null || next.isEmpty()) {
            throw new Fail(400, "password_required", "a new password is required");
        }
        a.password = next;
        a.profile.addProperty("ts_expire_passwd", iso(System.currentTimeMillis() + 90 * DAY));
        return raw(a.profile);
    }

    private Reply disable(Req r) {
        Account a = auth(r);
        if (a.password != null && !a.password.equals(str(r.obj(), "password"))) {
            throw new Fail(400, "wrong_password", "the password is wrong");
        }
        a.disabled = true;
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.accountId.equals(a.id)) {
                sessions.remove(s.key);
            }
        }
        return ok(obj("id", a.id, "disabled", true));
    }

    private Reply verifyEmail(Req r) {
        Account a = auth(r);
        String email = str(r.obj(), "email");
        if (email == null || !email.contains("@")) {
            throw new Fail(400, "email_required", "an e-mail address is required");
        }
        Account other = byEmail(email);
        if (other != null && other != a) {
            throw new Fail(409, "already_registered", "another account uses this address");
        }
        String token = token(16);
        emailTokens.put(token, a.id + "\n" + email);
        send(email, "Confirm your address: " + baseUrl() + "/v2.0/user/verifyemail/" + token);
        return raw(obj("email", email, "sent", true));
    }

    private Reply confirmEmail(String token) {
        String entry = emailTokens.remove(token);
        if (entry == null) {
            throw new Fail(404, "not_found", "this link is no longer valid");
        }
        String[] parts = entry.split("\n", 2);
        Account a = accounts.get(parts[0]);
        if (a == null) {
            throw new Fail(404, "not_found", "the account is gone");
        }
        a.emailKey = parts[1];
        a.profile.addProperty("email", parts[1]);
        a.profile.add("register_email", obj("email", parts[1], "verified", true));
        return new Reply("text/html; charset=utf-8", "<html><body>E-mail address confirmed.</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private Reply verifyMobile(Req r) {
        Account a = auth(r);
        JsonObject b = r.obj();
        String e164 = str(b, "mobile_e164");
        String mobile = str(b, "mobile");
        String code = str(b, "code");
        if (e164 == null || e164.isEmpty()) {
            throw new Fail(400, "mobile_required", "a mobile number is required");
        }
        if (code == null) {
            JsonObject reg = a.profile.has("register_mobile") && a.profile.get("register_mobile").isJsonObject()
                    ? a.profile.getAsJsonObject("register_mobile") : null;
            boolean mine = reg != null && reg.has("verified") && reg.get("verified").getAsBoolean() && e164.equals(a.mobileKey);
            Account other = byMobile(e164, null);
            boolean registered = mine || (other != null && other != a);
            if (!registered) {
                a.pendingMobile = e164;
                a.pendingMobileCode = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                send(e164, "Your verification code: " + a.pendingMobileCode);
            }
            return raw(obj("registered", registered, "mobile", mobile));
        }
        if (!e164.equals(a.pendingMobile) || !code.equals(a.pendingMobileCode)) {
            throw new Fail(400, "wrong_code", "the verification code is wrong");
        }
        a.pendingMobile = a.pendingMobileCode = null;
        a.mobileKey = e164;
        a.profile.addProperty("mobile", mobile);
        a.profile.add("register_mobile", obj("mobile", mobile, "verified", true));
        return raw(obj("registered", true, "mobile", mobile));
    }

    private Reply sessions(Req r) {
        Account a = auth(r);
        JsonArray out = new JsonArray();
        for (Session s : sessions.values()) {
            if (!s.accountId.equals(a.id) || !s.verified) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("sessionkey", s.key);
            o.addProperty("ts_create", s.created);
            o.addProperty("ts_access", s.accessed);
            String agent = s.agent == null ? "" : s.agent;
            o.addProperty("peertype", agent.startsWith("MessengerMobile") ? "mobile" : "web");
            o.addProperty("peeraddr_access", s.addr);
            o.add("peeraddr_access_display", obj("device", s.addr));
            o.addProperty("peeragent_access", agent);
            o.add("peeragent_access_display", agentDisplay(agent));
            out.add(o);
        }
        return raw(out);
    }

    /** "MessengerMobile-Android/<version> (<model>;<sdk>;<number>)" split into its parts. */
    private static JsonObject agentDisplay(String agent) {
        JsonObject o = new JsonObject();
        int open = agent.indexOf('(');
        int close = agent.lastIndexOf(')');
        String app = open > 0 ? agent.substring(0, open).trim() : agent;
        o.addProperty("application", app);
        o.addProperty("os", app.contains("Android") ? "Android" : null);
        if (open > 0 && close > open) {
            String[] p = agent.substring(open + 1, close).split(";");
            o.addProperty("device", "mobile");
            o.addProperty("device_model", p.length > 0 ? p[0] : null);
            o.addProperty("os_version", p.length > 1 ? p[1] : null);
            o.addProperty("device_number", p.length > 2 ? p[2] : null);
        }
        return o;
    }

    private Reply subscription(Req r) {
        Account a = auth(r);
        JsonObject role = roleOf(a);
        JsonObject limits = role != null && role.has("balance") ? role.getAsJsonObject("balance") : new JsonObject();
        int contacts = 0;
        for (JsonObject p : a.people.values()) {
            if (!deleted(p)) {
                contacts++;
            }
        }
        long storage = 0;
        for (StoredFile f : files.values()) {
            if (a.id.equals(f.owner)) {
                storage += f.bytes.length;
            }
        }
        String lastStory = null;
        for (JsonObject st : a.stories.values()) {
            String t = str(st, "createdAt");
            if (t != null && (lastStory == null || time(t) > time(lastStory))) {
                lastStory = t;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_id", a.id);
        o.addProperty("balance_class", role != null ? str(role.getAsJsonObject("user_classes"), "classes_name") : null);
        o.addProperty("usage_contacts", contacts);
        o.addProperty("usage_storage", storage / 1024);
        o.addProperty("usage_stories", a.stories.size());
        o.addProperty("balance_contacts", balance(limits, "contacts", contacts));
        o.addProperty("balance_storage", balance(limits, "storage", storage / 1024));
        o.addProperty("balance_stories", balance(limits, "stories", a.stories.size()));
        o.addProperty("balance_milage", a.points);
        o.addProperty("ts_account", str(a.profile, "ts_create"));
        o.addProperty("ts_consume", lastStory);
        o.addProperty("ts_response", now());
        return raw(o);
    }

    private static long balance(JsonObject limits, String key, long used) {
        return limits.has(key) ? Math.max(0, limits.get(key).getAsLong() - used) : 0;
    }

    private Reply mobileAccess(Req r) {
        Account a = auth(r);
        JsonObject b = r.obj();
        if (str(b, "uuid") == null) {
            b.addProperty("uuid", token(16));
        }
        b.addProperty("ts_receive", now());
        a.mobileAccess.add(b);
        for (String key : new String[]{"gcmtoken", "fcmtoken"}) {
            if (str(b, key) != null) {
                a.profile.addProperty(key, str(b, key));
            }
        }
        return raw(b);
    }

    // ---------------------------------------------------------------- plans, roles, payments

    private JsonObject activePayment(Account a) {
        long now = System.currentTimeMillis();
        JsonObject best = null;
        for (JsonObject p : a.payments) {
            String status = str(p, "status");
            if (status != null && (status.equalsIgnoreCase("cancel") || status.equalsIgnoreCase("canceled")
                    || status.equalsIgnoreCase("refund") || status.equalsIgnoreCase("expired"))) {
                continue;
            }
            String expired = str(p, "expired");
            if (expired != null && !expired.isEmpty() && time(expired) < now) {
                continue;
            }
            best = p;
        }
        return best;
    }

    /** The role of the account: the one its paid product names, else the data file's defaultRole. */
    private JsonObject roleOf(Account a) {
        JsonObject roles = data.has("roles") && data.get("roles").isJsonObject() ? data.getAsJsonObject("roles") : new JsonObject();
        String code = data.has("defaultRole") ? data.get("defaultRole").getAsString() : null;
        JsonObject payment = activePayment(a);
        if (payment != null) {
            for (JsonElement e : dataArray("products")) {
                JsonObject product = e.getAsJsonObject();
                if (String.valueOf(str(product, "product_code")).equals(str(payment, "product_code"))) {
                    String roleCode = str(product, "classes_code");
                    if (roleCode == null && product.has("service_pack") && product.get("service_pack").isJsonPrimitive()) {
                        roleCode = product.get("service_pack").getAsString();
                    }
                    if (roleCode != null) {
                        code = roleCode;
                    }
                }
            }
        }
        JsonElement role = code == null ? null : roles.get(code);
        return role != null && role.isJsonObject() ? role.getAsJsonObject().deepCopy() : null;
    }

    private JsonObject role(Account a) {
        JsonObject role = roleOf(a);
        if (role == null) {
            throw new Fail(404, "no_role", "no role is set up for this account");
        }
        role.add("user_points", obj("points", a.points, "ts_update", now()));
        if (!role.has("status")) {
            role.addProperty("status", true);
        }
        role.addProperty("ts_update", now());
        return role;
    }

    private Reply payment(Req r, String id) {
        Account a = auth(r);
        if (id == null && r.method.equals("GET")) {
            JsonObject p = activePayment(a);
            if (p == null) {
                throw new Fail(404, "no_payment", "no payment on this account");
            }
            return raw(p);
        }
        if (id == null && r.method.equals("POST")) {
            // No purchase is checked here. Any product_code listed in the data file's products is
            // stored as a payment, and it is marked "paid" unless the body sets its own status.
            JsonObject b = r.obj();
            String code = str(b, "product_code");
            boolean known = false;
            for (JsonElement e : dataArray("products")) {
                known |= String.valueOf(code).equals(str(e.getAsJsonObject(), "product_code"));
            }
            if (!known) {
                throw new Fail(400, "unknown_product", "no product " + code);
            }
            b.addProperty("payment_id", "p" + (++seq));
            if (str(b, "status") == null) {
                b.addProperty("status", "paid");
            }
            if (!b.has("product")) {
                b.addProperty("product", code);
            }
            b.addProperty("ts_create", now());
            a.payments.add(b);
            return raw(b);
        }
        JsonObject found = null;
        for (JsonObject p : a.payments) {
            if (id != null && id.equals(str(p, "payment_id"))) {
                found = p;
            }
        }
        if (found == null) {
            throw new Fail(404, "no_payment", "no payment " + id);
        }
        if (r.method.equals("DELETE")) {
            a.payments.remove(found);
            return raw(obj("payment_id", id, "deleted", true));
        }
        if (r.method.equals("PUT")) {
            JsonObject b = r.obj();
            for (String key : new String[]{"status", "expired"}) {
                if (b.has(key)) {
                    found.add(key, b.get(key));
                }
            }
            return raw(found);
        }
        return notFound(r);
    }

    private Reply timezone(Req r) {
        Account a = auth(r);
        String[] keys = {"country_code", "timezone_dst", "timezone_utcoffset", "timezone"};
        if (r.method.equals("PUT")) {
            JsonObject b = r.obj();
            for (String key : keys) {
                if (b.has(key)) {
                    a.profile.add(key.equals("timezone_dst") ? "dst" : key, b.get(key));
                }
            }
        } else if (!r.method.equals("GET")) {
            return notFound(r);
        }
        JsonObject o = new JsonObject();
        for (String key : keys) {
            JsonElement v = a.profile.get(key.equals("timezone_dst") ? "dst" : key);
            o.add(key, v == null ? JsonNull.INSTANCE : v);
        }
        return ok(o);
    }

    /**
     * Today's and this month's message counts, from the account's own sent or reserved stories, and
     * limitCount: on how many days of this month 200 or more messages went out (the app warns at 10).
     */
    private Reply transLimit(Req r) {
        Account a = auth(r);
        String tzId = str(a.profile, "timezone");
        TimeZone tz = TimeZone.getTimeZone(tzId == null ? "UTC" : tzId);
        String at = r.query.get("reservedAt");
        long when = at == null || at.isEmpty() ? System.currentTimeMillis() : time(at);
        Calendar day = Calendar.getInstance(tz);
        day.setTimeInMillis(when);
        int y = day.get(Calendar.YEAR), d = day.get(Calendar.DAY_OF_YEAR), mo = day.get(Calendar.MONTH);
        int daily = 0, monthly = 0;
        Map<Integer, Integer> perDay = new TreeMap<>();
        for (JsonObject st : a.stories.values()) {
            if (!st.has("my") || !st.get("my").getAsBoolean() || str(st, "deletedAt") != null) {
                continue;
            }
            String t = str(st, "targetTransmittedAt") != null ? str(st, "targetTransmittedAt") : str(st, "reservedAt");
            if (t == null) {
                continue;
            }
            Calendar c = Calendar.getInstance(tz);
            c.setTimeInMillis(time(t));
            if (c.get(Calendar.YEAR) == y && c.get(Calendar.MONTH) == mo) {
                monthly++;
                perDay.merge(c.get(Calendar.DAY_OF_YEAR), 1, Integer::sum);
                if (c.get(Calendar.DAY_OF_YEAR) == d) {
                    daily++;
                }
            }
        }
        int limit = 0;
        for (int count : perDay.values()) {
            limit += count >= 200 ? 1 : 0;
        }
        return ok(obj("limitCount", limit, "messageCount", daily, "monthlyCount", monthly));
    }

    private Reply invite(Req r, String code) {
        Account a = auth(r);
        for (Account host : accounts.values()) {
            if (!host.disabled && code.equalsIgnoreCase(str(host.profile, "hostcode"))) {
                if (host == a) {
                    throw new Fail(400, "own_code", "this is your own code");
                }
                if (str(a.profile, "invited") != null) {
                    throw new Fail(409, "already_invited", "a referral code is already registered");
                }
                a.profile.addProperty("invited", host.profile.get("hostcode").getAsString());
                return ok(obj("invited", str(a.profile, "invited"), "host", host.id));
            }
        }
        throw new Fail(404, "no_such_code", "no account has this code");
    }

    // ---------------------------------------------------------------- files

    private Reply uploadFile(Req r) {
        // Uploads are held only in this server's memory under the generated id, so they are lost
        // when the server stops. getFile serves them back to any caller, with no session check.
        Account a = auth(r);
        if (r.body.length == 0) {
            throw new Fail(400, "empty_file", "no file in the request");
        }
        StoredFile f = new StoredFile();
        f.owner = a.id;
        f.type = r.headers.get("Content-Type") == null ? "application/octet-stream" : r.headers.get("Content-Type");
        f.bytes = r.body;
        String id = "f" + (++seq) + "-" + token(8) + (f.type.contains("jpeg") ? ".jpg" : "");
        files.put(id, f);
        String host = r.headers.get("Host") != null ? r.headers.get("Host") : "127.0.0.1:" + socket.getLocalPort();
        return ok(obj("filename", "http://" + host + "/api/v1.2/files/" + id, "type", f.type));
    }

    private Reply getFile(String id) {
        StoredFile f = files.get(id);
        if (f == null) {
            throw new Fail(404, "not_found", "no file " + id);
        }
        return new Reply(f.type, f.bytes);
    }

    // ---------------------------------------------------------------- settings

    private Reply callbackSetting(Req r) {
        Account a = auth(r);
        if (r.method.equals("PUT")) {
            JsonObject b = r.obj();
            JsonObject cb = a.callback == null ? new JsonObject() : a.callback;
            for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                cb.add(e.getKey(), e.getValue());
            }
            if (str(cb, "callbackId") == null) {
                cb.addProperty("callbackId", "c" + (++seq));
            }
            cb.addProperty("owner", a.id);
            cb.addProperty("updatedAt", now());
            a.callback = cb;
            return ok(callbackView(a));
        }
        if (!r.method.equals("GET")) {
            return notFound(r);
        }
        if (a.callback == null) {
            return ok(null);
        }
        return ok(callbackView(a));
    }

    /** The stored setting with sendTarget.tags turned from tag ids into {tagId, tagName}. */
    private JsonObject callbackView(Account a) {
        JsonObject view = a.callback.deepCopy();
        if (view.has("sendTarget") && view.get("sendTarget").isJsonObject()) {
            JsonObject target = view.getAsJsonObject("sendTarget");
            JsonArray tags = new JsonArray();
            if (target.has("tags") && target.get("tags").isJsonArray()) {
                for (JsonElement t : target.getAsJsonArray("tags")) {
                    String id = t.isJsonObject() ? str(t.getAsJsonObject(), "tagId") : t.getAsString();
                    JsonObject tag = a.tags.get(id);
                    if (tag != null && str(tag, "deletedAt") == null) {
                        tags.add(obj("tagId", id, "tagName", str(tag, "tagName")));
                    }
                }
            }
            target.add("tags", tags);
        }
        return view;
    }

    private Reply appSetting(Req r) {
        Account a = auth(r);
        if (r.method.equals("PUT")) {
            JsonObject b = r.obj();
            JsonObject st = a.appSetting == null ? new JsonObject() : a.appSetting;
            for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                st.add(e.getKey(), e.getValue());
            }
            st.addProperty("updatedAt", now());
            a.appSetting = st;
            return ok(null);
        }
        if (!r.method.equals("GET")) {
            return notFound(r);
        }
        return ok(a.appSetting == null ? null : a.appSetting.deepCopy());
    }

    private Reply fieldConfigs(Req r, String fieldId) {
        Account a = auth(r);
        if (r.method.equals("GET") && fieldId == null) {
            return ok(obj("fields", a.fieldConfigs.deepCopy()));
        }
        if (r.method.equals("PUT") && fieldId == null) {
            JsonObject b = r.obj();
            JsonArray sent = b.has("fields") && b.get("fields").isJsonArray() ? b.getAsJsonArray("fields") : new JsonArray();
            JsonArray next = new JsonArray();
            for (JsonElement e : sent) {
                JsonObject f = e.getAsJsonObject();
                JsonObject old = findField(a, str(f, "fieldId"), str(f, "fieldName"));
                JsonObject merged = old == null ? new JsonObject() : old.deepCopy();
                for (Map.Entry<String, JsonElement> kv : f.entrySet()) {
                    merged.add(kv.getKey(), kv.getValue());
                }
                if (str(merged, "fieldType") == null) {
                    merged.addProperty("fieldType", "optional");
                }
                if (str(merged, "fieldId") == null) {
                    merged.addProperty("fieldId", "fc" + (++seq));
                }
                next.add(merged);
            }
            a.fieldConfigs = next;
            return ok(obj("fields", next.deepCopy()));
        }
        if (r.method.equals("POST") && fieldId == null) {
            JsonObject b = r.obj();
            String name = str(b, "fieldName");
            if (name == null || name.isEmpty()) {
                throw new Fail(400, "field_name_required", "a field name is required");
            }
            if (findField(a, null, name) != null) {
                throw new Fail(409, "field_exists", "a field with this name exists");
            }
            JsonObject f = obj("fieldName", name, "fieldId", "fc" + (++seq), "fieldType", "customized",
                    "enable", true, "editable", true, "searchable", true, "component", "text",
                    "priority", a.fieldConfigs.size(), "createdAt", now());
            a.fieldConfigs.add(f);
            return ok(f);
        }
        if (r.method.equals("DELETE") && fieldId != null) {
            JsonObject f = findField(a, fieldId, null);
            if (f == null) {
                throw new Fail(404, "not_found", "no field " + fieldId);
            }
            a.fieldConfigs.remove(f);
            return ok(obj("fieldName", str(f, "fieldName"), "createdAt", str(f, "createdAt")));
        }
        return notFound(r);
    }

    private static JsonObject findField(Account a, String id, String name) {
        for (JsonElement e : a.fieldConfigs) {
            JsonObject f = e.getAsJsonObject();
            if ((id != null && id.equals(str(f, "fieldId"))) || (id == null && name != null && name.equals(str(f, "fieldName")))) {
                return f;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- people and tags

    private String nextSyncId() {
        return String.format(Locale.ROOT, "%012d", ++seq);
    }

    private static boolean deleted(JsonObject o) {
        return (o.has("isDeleted") && o.get("isDeleted").isJsonPrimitive() && o.get("isDeleted").getAsBoolean())
                || str(o, "deletedAt") != null;
    }

    private Reply people(Req r, String ids) {
        Account a = auth(r);
        if (ids == null && r.method.equals("GET")) {
            int size = r.query.containsKey("pageSize") ? Integer.parseInt(r.query.get("pageSize")) : 500;
            String after = r.query.get("syncId") == null ? "" : r.query.get("syncId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : a.people.values()) {
                if (str(p, "syncId").compareTo(after) > 0) {
                    list.add(p);
                }
            }
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    return str(x, "syncId").compareTo(str(y, "syncId"));
                }
            });
            JsonArray out = new JsonArray();
            for (int i = 0; i < list.size() && i < size; i++) {
                out.add(list.get(i).deepCopy());
            }
            return ok(out);
        }
        if (ids == null && r.method.equals("POST")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : asArray(r.json())) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject existing = null;
                String clientId = str(sent, "clientId");
                for (JsonObject p : a.people.values()) {
                    if (clientId != null && clientId.equals(str(p, "clientId"))) {
                        existing = p;
                    }
                }
                out.add(savePerson(a, existing, sent).deepCopy());
            }
            return ok(out);
        }
        if (ids == null) {
            return notFound(r);
        }
        List<String> idList = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                idList.add(id.trim());
            }
        }
        if (r.method.equals("GET")) {
            JsonObject p = a.people.get(idList.isEmpty() ? "" : idList.get(0));
            if (p == null) {
                throw new Fail(404, "not_found", "no person " + ids);
            }
            if (idList.size() == 1) {
                return ok(p.deepCopy());
            }
            JsonArray out = new JsonArray();
            for (String id : idList) {
                if (a.people.containsKey(id)) {
                    out.add(a.people.get(id).deepCopy());
                }
            }
            return ok(out);
        }
        if (r.method.equals("PUT")) {
            JsonArray sent = asArray(r.json());
            JsonArray out = new JsonArray();
            for (int i = 0; i < sent.size(); i++) {
                JsonObject item = sent.get(i).getAsJsonObject();
                String id = str(item, "personId") != null ? str(item, "personId") : i < idList.size() ? idList.get(i) : null;
                JsonObject existing = id == null ? null : a.people.get(id);
                if (existing == null) {
                    continue;
                }
                out.add(savePerson(a, existing, item).deepCopy());
            }
            return ok(out);
        }
        if (r.method.equals("DELETE")) {
            JsonArray out = new JsonArray();
            for (String id : idList) {
                JsonObject p = a.people.get(id);
                if (p != null) {
                    p.addProperty("isDeleted", true);
                    p.addProperty("deletedAt", now());
                    p.addProperty("updatedAt", now());
                    p.addProperty("syncId", nextSyncId());
                    out.add(p.deepCopy());
                }
            }
            return ok(out);
        }
        return notFound(r);
    }

    private JsonObject savePerson(Account a, JsonObject existing, JsonObject sent) {
        JsonObject p = existing == null ? new JsonObject() : existing;
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        if (existing == null) {
            p.addProperty("personId", "p" + (++seq));
            p.addProperty("createdAt", str(sent, "createdAt") != null ? str(sent, "createdAt") : now());
        } else {
            p.addProperty("personId", str(existing, "personId"));
        }
        p.addProperty("updatedAt", now());
        p.addProperty("syncId", nextSyncId());
        if (!p.has("isDeleted")) {
            p.addProperty("isDeleted", false);
        }
        a.people.put(str(p, "personId"), p);
        return p;
    }

    private JsonObject tagView(Account a, JsonObject tag) {
        JsonObject v = tag.deepCopy();
        int count = 0;
        String id = str(tag, "tagId");
        String name = str(tag, "tagName");
        for (JsonObject p : a.people.values()) {
            if (deleted(p) || !p.has("tags") || !p.get("tags").isJsonArray()) {
                continue;
            }
            for (JsonElement t : p.getAsJsonArray("tags")) {
                String tid = t.isJsonObject() ? str(t.getAsJsonObject(), "tagId") : t.isJsonPrimitive() ? t.getAsString() : null;
                String tname = t.isJsonObject() ? str(t.getAsJsonObject(), "tagName") : tid;
                if ((tid != null && tid.equals(id)) || (tname != null && tname.equals(name))) {
                    count++;
                    break;
                }
            }
        }
        v.addProperty("numberOfPeople", count);
        return v;
    }

    private Reply tags(Req r, String id) {
        Account a = auth(r);
        if (id == null && r.method.equals("GET")) {
            String after = r.query.get("after");
            long since = after == null || after.isEmpty() ? Long.MIN_VALUE : time(after);
            JsonArray out = new JsonArray();
            for (JsonObject t : a.tags.values()) {
                if (time(str(t, "updatedAt")) > since) {
                    out.add(tagView(a, t));
                }
            }
            return ok(out);
        }
        if (id == null && r.method.equals("POST")) {
            JsonObject b = r.obj();
            JsonArray out = new JsonArray();
            JsonArray sent = b.has("tags") && b.get("tags").isJsonArray() ? b.getAsJsonArray("tags") : new JsonArray();
            for (JsonElement e : sent) {
                String name = str(e.getAsJsonObject(), "tagName");
                if (name == null || name.trim().isEmpty()) {
                    continue;
                }
                JsonObject tag = null;
                for (JsonObject t : a.tags.values()) {
                    if (str(t, "deletedAt") == null && name.equals(str(t, "tagName"))) {
                        tag = t;
                    }
                }
                if (tag == null) {
                    tag = obj("tagId", "t" + (++seq), "tagName", name, "pri", a.tags.size(),
                            "createdAt", now(), "updatedAt", now(), "deletedAt", null);
                    a.tags.put(str(tag, "tagId"), tag);
                }
                out.add(tagView(a, tag));
            }
            return ok(out);
        }
        if (id == null && r.method.equals("PUT")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : asArray(r.json())) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject tag = a.tags.get(str(sent, "tagId"));
                if (tag == null) {
                    continue;
                }
                for (String key : new String[]{"tagName", "pri", "deletedAt"}) {
                    if (sent.has(key)) {
                        tag.add(key, sent.get(key));
                    }
                }
                tag.addProperty("updatedAt", now());
                out.add(tagView(a, tag));
            }
            return ok(obj("tags", out));
        }
        if (id != null && r.method.equals("DELETE")) {
            JsonObject tag = a.tags.get(id);
            if (tag == null) {
                throw new Fail(404, "not_found", "no tag " + id);
            }
            tag.addProperty("deletedAt", now());
            tag.addProperty("updatedAt", now());
            return ok(new JsonPrimitive(id));
        }
        return notFound(r);
    }

    // ---------------------------------------------------------------- events and stories

    private Reply events(Req r) {
        final Account a = auth(r);
        if (r.method.equals("GET")) {
            String at = r.query.get("updatedAt");
            final long since = at == null || at.isEmpty() ? Long.MIN_VALUE : time(at);
            final String lastId = r.query.get("lastId") == null ? "" : r.query.get("lastId");
            int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : 100;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : a.events.values()) {
                long t = time(str(e, "updatedAt"));
                if (t > since || (t == since && str(e, "eventId").compareTo(lastId) > 0)) {
                    list.add(e);
                }
            }
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    int c = Long.compare(time(str(x, "updatedAt")), time(str(y, "updatedAt")));
                    return c != 0 ? c : str(x, "eventId").compareTo(str(y, "eventId"));
                }
            });
            JsonArray out = new JsonArray();
            for (int i = 0; i < list.size() && i < limit; i++) {
                out.add(list.get(i).deepCopy());
            }
            return ok(obj("events", out));
        }
        if (r.method.equals("POST") || r.method.equals("PUT")) {
            JsonArray out = new JsonArray();
            for (JsonElement el : asArray(r.json())) {
                JsonObject sent = el.getAsJsonObject();
                JsonObject e = str(sent, "eventId") != null ? a.events.get(str(sent, "eventId")) : null;
                if (e == null) {
                    for (JsonObject x : a.events.values()) {
                        if (str(sent, "clientId") != null && str(sent, "clientId").equals(str(x, "clientId"))) {
                            e = x;
                        }
                    }
                }
                if (e == null && r.method.equals("PUT")) {
                    continue;
                }
                boolean created = e == null;
                if (created) {
                    e = new JsonObject();
                }
                for (Map.Entry<String, JsonElement> kv : sent.entrySet()) {
                    e.add(kv.getKey(), kv.getValue());
                }
                if (created) {
                    e.addProperty("eventId", "e" + (++seq));
                    e.addProperty("owner", a.id);
                    if (str(e, "createdAt") == null) {
                        e.addProperty("createdAt", now());
                    }
                }
                e.remove("syncedAt");
                e.addProperty("updatedAt", now());
                a.events.put(str(e, "eventId"), e);
                out.add(e.deepCopy());
            }
            return ok(obj("events", out));
        }
        return notFound(r);
    }

    private Reply stories(Req r, String id) {
        Account a = auth(r);
        if (id != null) {
            JsonObject st = a.stories.get(id);
            if (st == null) {
                throw new Fail(404, "not_found", "no story " + id);
            }
            if (r.method.equals("DELETE")) {
                st.addProperty("deletedAt", now());
                st.addProperty("updatedAt", now());
            } else if (!r.method.equals("GET")) {
                return notFound(r);
            }
            return ok(st.deepCopy());
        }
        if (r.method.equals("GET")) {
            String at = r.query.get("updatedAt");
            long since = at == null || at.isEmpty() ? Long.MIN_VALUE : time(at);
            String lastId = r.query.get("lastId") == null ? "" : r.query.get("lastId");
            int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : 100;
            return ok(sortedStories(a, null, since, lastId, limit));
        }
        if (r.method.equals("POST") || r.method.equals("PUT")) {
            // the stories of one request share one time, as one transaction stamps them
            String stamp = now();
            JsonArray out = new JsonArray();
            for (JsonElement el : asArray(r.json())) {
                JsonObject sent = el.getAsJsonObject();
                JsonObject st = str(sent, "storyId") != null ? a.stories.get(str(sent, "storyId")) : null;
                if (st == null) {
                    for (JsonObject x : a.stories.values()) {
                        if (str(sent, "clientId") != null && str(sent, "clientId").equals(str(x, "clientId"))) {
                            st = x;
                        }
                    }
                }
                boolean created = st == null;
                if (created) {
                    st = new JsonObject();
                }
                for (Map.Entry<String, JsonElement> kv : sent.entrySet()) {
                    st.add(kv.getKey(), kv.getValue());
                }
                if (created) {
                    st.addProperty("storyId", "s" + (++seq));
                    if (str(st, "createdAt") == null) {
                        st.addProperty("createdAt", now());
                    }
                }
                st.addProperty("cloudSyncedAt", stamp);
                st.addProperty("updatedAt", stamp);
                a.stories.put(str(st, "storyId"), st);
                out.add(st.deepCopy());
            }
            return ok(out);
        }
        return notFound(r);
    }

    /** A person's stories updated before "before", newest first, at most "limit": the page older than the phone's oldest. */
    private Reply personStories(Req r, String personId) {
        Account a = auth(r);
        long before = r.query.containsKey("before") ? time(r.query.get("before")) : Long.MAX_VALUE;
        int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : 100;
        JsonArray all = sortedStories(a, personId, Long.MIN_VALUE, "", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && out.size() < limit; i--) {
            if (time(str(all.get(i).getAsJsonObject(), "updatedAt")) < before) {
                out.add(all.get(i));
            }
        }
        return ok(out);
    }

    /** Stories after (since, lastId) in the order of updatedAt, then storyId: stories sharing a time page on by id. */
    private static JsonArray sortedStories(Account a, String personId, long since, String lastId, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : a.stories.values()) {
            long t = time(str(st, "updatedAt"));
            if ((personId == null || personId.equals(str(st, "personId"))) && (t > since || (t == since && str(st, "storyId").compareTo(lastId) > 0))) {
                list.add(st);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int c = Long.compare(time(str(x, "updatedAt")), time(str(y, "updatedAt")));
                return c != 0 ? c : str(x, "storyId").compareTo(str(y, "storyId"));
            }
        });
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size() && i < limit; i++) {
            out.add(list.get(i).deepCopy());
        }
        return out;
    }

    // ---------------------------------------------------------------- JSON and time helpers

    private static JsonArray asArray(JsonElement e) {
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        if (e.isJsonObject() && e.getAsJsonObject().size() > 0) {
            a.add(e);
        }
        return a;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) {
                o.add(k, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b).substring(0, bytes);
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String iso(long millis) {
        return utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new java.util.Date(millis));
    }

    static String now() {
        return iso(System.currentTimeMillis());
    }

    /** ISO time with or without milliseconds, or epoch milliseconds; missing reads as the epoch. */
    static long time(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"}) {
            try {
                return utc(pattern).parse(text).getTime();
            } catch (ParseException ignored) {
            }
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad_time", "cannot read the time " + text);
        }
    }
}
