package com.zalsabex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the account backend (a sign-in service that cannot be had): a small HTTP server on
 * loopback that keeps apps, accounts, tokens and codes in memory and checks what it is sent.
 * Point the SDK at it with the system property zalsabex.sdk.root_url = getRootUrl().
 * One handler a path: route(path, handler); AuthEndpoints, AccountEndpoints, PaymentEndpoints, BindEndpoints and
 * FeatureEndpoints install theirs.
 */
public class AccountBackend implements AutoCloseable {

    /** One request: method, path, query and body parameters as strings, and the JSON body if any. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final JSONObject json;
        public final String rawBody;
        public final Map<String, String> headers;

        Request(String method, String path, Map<String, String> params, JSONObject json, String rawBody,
                Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.json = json;
            this.rawBody = rawBody;
            this.headers = headers;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** An answer: status, body and extra headers (e.g. Location). */
    public static final class Response {
        public final int status;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Response json(JSONObject json) {
            return new Response(200, json.toString());
        }

        public static Response error(String error) {
            return json(obj("error", error));
        }

        public static Response redirect(String location) {
            Response response = new Response(302, "");
            response.headers.put("Location", location);
            return response;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** An account: its uid, the platform it was made with, and its identities and guest password. */
    public static final class Account {
        public final String uid;
        public final int platform;
        public final long createTime;
        public final Map<Integer, Long> boundPlatforms = new LinkedHashMap<>();
        public String guestPassword;
        public String nickname = "";
        public String email = "";

        Account(String uid, int platform, long createTime) {
            this.uid = uid;
            this.platform = platform;
            this.createTime = createTime;
            boundPlatforms.put(platform, createTime);
        }
    }

    /** An access token with its refresh token, for one account, app and login platform. */
    public static final class Token {
        public final String accessToken;
        public final String refreshToken;
        public final Account account;
        public final String appId;
        public final int loginPlatform;
        public final long expiryTime;
        public final long refreshExpiryTime;

        Token(String accessToken, String refreshToken, Account account, String appId, int loginPlatform,
              long expiryTime, long refreshExpiryTime) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.account = account;
            this.appId = appId;
            this.loginPlatform = loginPlatform;
            this.expiryTime = expiryTime;
            this.refreshExpiryTime = refreshExpiryTime;
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private BigInteger nextUid = new BigInteger("10000000000000000000");

    /** State, guarded by this. */
    public final Map<String, String> apps = new HashMap<>();
    public final Map<String, Account> accounts = new HashMap<>();
    /** "platform:external id" of an identity -> its account. */
    public final Map<String, Account> identities = new HashMap<>();
    public final Map<String, Token> tokens = new HashMap<>();
    public final Map<String, Token> refreshTokens = new HashMap<>();
    /** Friends: uid -> uids (addFriends). */
    public final Map<String, java.util.Set<String>> friends = new HashMap<>();
    /** Parental SMS codes sent: "uid:mobile" -> code (the SMS itself cannot be sent). */
    public final Map<String, String> parentalOtps = new HashMap<>();
    /** Account-security OTPs sent (bind, identity, swap): mobile number or email -> last code. */
    public final Map<String, String> securityOtps = new HashMap<>();
    /** Local registration requirement by region: {is_form_required, game_min_age, gov_min_age, is_skippable}. */
    public final Map<String, JSONObject> localRequirements = new HashMap<>();
    /** Email accounts that can log in on the email page: email -> password. */
    public final Map<String, String> emailPasswords = new HashMap<>();

    /** Lifetime of new access tokens, in seconds; tests shorten it to reach refresh paths. */
    public volatile long tokenLifetimeSeconds = 30L * 24 * 3600;
    private static final long REFRESH_LIFETIME_SECONDS = 60L * 24 * 3600;
    /** The pay server's products and players' subscriptions (PaymentEndpoints). */
    public final PaymentEndpoints payments;

    public AccountBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        AuthEndpoints.install(this);
        AccountEndpoints.install(this);
        payments = PaymentEndpoints.install(this);
        BindEndpoints.install(this);
        FeatureEndpoints.install(this);
        server.start();
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public synchronized AccountBackend addApp(String appId, String appKey) {
        apps.put(appId, appKey);
        return this;
    }

    public synchronized AccountBackend addEmailUser(String email, String password) {
        emailPasswords.put(email, password);
        return this;
    }

    public synchronized void addFriends(String uid, String otherUid) {
        friends.computeIfAbsent(uid, k -> new java.util.HashSet<>()).add(otherUid);
        friends.computeIfAbsent(otherUid, k -> new java.util.HashSet<>()).add(uid);
    }

    public synchronized String parentalOtp(String uid, String mobile) {
        return parentalOtps.get(uid + ":" + mobile);
    }

    public synchronized String securityOtp(String recipient) {
        return securityOtps.get(recipient);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = parse(exchange);
            Handler handler;
            synchronized (this) {
                handler = routes.get(request.path);
            }
            if (handler == null) {
                response = new Response(404, "{\"error\":\"not_found\"}");
            } else {
                synchronized (this) {
                    response = handler.handle(request);
                }
            }
        } catch (Exception e) {
            response = new Response(500, obj("error", "server_error").toString());
        }
        byte[] body = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type",
                response.body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decodeInto(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        String raw = bytes.toString(StandardCharsets.UTF_8);
        JSONObject json = null;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            try {
                json = new JSONObject(raw);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, String.valueOf(json.get(key)));
                }
            } catch (Exception e) {
                json = null;
            }
        } else {
            decodeInto(raw, params);
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        return new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, json, raw, headers);
    }

    private static void decodeInto(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- shared operations of the handlers (called under the lock) ----

    public static JSONObject obj(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /** True when the app is known and, if a secret is given or required, it is the app's key. */
    public boolean checkClient(String appId, String secret, boolean secretRequired) {
        String key = apps.get(appId);
        if (key == null) {
            return false;
        }
        return secret == null || secret.isEmpty() ? !secretRequired : key.equals(secret);
    }

    public Account newAccount(int platform) {
        Account account = new Account(nextUid.toString(), platform, now());
        nextUid = nextUid.add(BigInteger.ONE);
        accounts.put(account.uid, account);
        return account;
    }

    /** The account of an outside identity, made on its first login. */
    public Account accountOf(int platform, String externalId) {
        return identities.computeIfAbsent(platform + ":" + externalId, key -> newAccount(platform));
    }

    /** The app-scoped open id of an account. */
    public static String openId(String appId, Account account) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((appId + ":" + account.uid).getBytes(StandardCharsets.UTF_8));
            return hex(digest).substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Token issueToken(Account account, String appId, int loginPlatform) {
        Token token = new Token(randomToken(), randomToken(), account, appId, loginPlatform,
                now() + tokenLifetimeSeconds, now() + REFRESH_LIFETIME_SECONDS);
        tokens.put(token.accessToken, token);
        refreshTokens.put(token.refreshToken, token);
        return token;
    }

    /** The live token of that access token, or null. */
    public Token validToken(String accessToken) {
        Token token = tokens.get(accessToken);
        return token != null && token.expiryTime > now() ? token : null;
    }

    public void revoke(Token token) {
        tokens.remove(token.accessToken);
        refreshTokens.remove(token.refreshToken);
    }

    /** The token JSON of the exchange, refresh and grant answers. */
    public static JSONObject tokenJson(Token token) {
        return obj("open_id", openId(token.appId, token.account),
                "access_token", token.accessToken,
                "expiry_time", token.expiryTime,
                "platform", token.account.platform,
                "refresh_token", token.refreshToken,
                "refresh_expiry_time", token.refreshExpiryTime,
                "main_active_platform", token.account.platform,
                "login_platform", token.loginPlatform);
    }
}
