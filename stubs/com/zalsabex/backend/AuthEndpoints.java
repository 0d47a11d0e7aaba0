package com.zalsabex.backend;

import static com.zalsabex.backend.AccountBackend.obj;

import com.zalsabex.backend.AccountBackend.Account;
import com.zalsabex.backend.AccountBackend.Response;
import com.zalsabex.backend.AccountBackend.Token;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the account backend stand-in: the login page for email accounts, the code and outside
 * token exchanges, token inspect and refresh, guest register and grant, logout.
 */
final class AuthEndpoints {
    /** A one-time code of the email page: its account, app and redirect, valid for five minutes. */
    private static final class EmailCode {
        final Account account;
        final String appId;
        final String redirectUri;
        final long expiry;

        EmailCode(Account account, String appId, String redirectUri) {
            this.account = account;
            this.appId = appId;
            this.redirectUri = redirectUri;
            this.expiry = AccountBackend.now() + 300;
        }
    }

    private static final Pattern UID = Pattern.compile("\"uid\"\\s*:\\s*\"?(\\d+)");

    private AuthEndpoints() {
    }

    static void install(AccountBackend backend) {
        Map<String, String> emailPasswords = backend.emailPasswords;
        Map<String, EmailCode> codes = new HashMap<>();

        // The page the WebView shows: a form, posted back here; success redirects with a one-time code.
        backend.route("/oauth/email/login", request -> {
            String appId = request.param("app_id");
            String redirectUri = request.param("redirect_uri");
            if (!backend.checkClient(appId, null, false) || !redirectUri.equals("gop" + appId + "://auth/")) {
                return new Response(400, "<p>invalid request</p>");
            }
            if (request.method.equals("GET")) {
                return new Response(200, page(appId, redirectUri, ""));
            }
            if (request.param("action").equals("cancel")) {
                return Response.redirect(redirectUri + "?error=access_denied");
            }
            String email = request.param("email");
            String password = emailPasswords.get(email);
            if (password == null || !password.equals(request.param("password"))) {
                return new Response(200, page(appId, redirectUri, "Wrong email or password"));
            }
            String code = backend.randomToken();
            codes.put(code, new EmailCode(backend.accountOf(13, email), appId, redirectUri));
            return Response.redirect(redirectUri + "?code=" + code);
        });

        backend.route("/oauth/token/exchange", request -> {
            if (!request.param("grant_type").equals("authorization_code")) {
                return Response.error("invalid_request");
            }
            String appId = request.param("client_id");
            if (!backend.checkClient(appId, request.param("client_secret"), true)) {
                return Response.error("invalid_client");
            }
            EmailCode code = codes.remove(request.param("code"));
            if (code == null || code.expiry < AccountBackend.now() || !code.appId.equals(appId)
                    || !code.redirectUri.equals(request.param("redirect_uri"))) {
                return Response.error("invalid_code");
            }
            return Response.json(AccountBackend.tokenJson(backend.issueToken(code.account, appId, 13)));
        });

        // Outside sign-ins: the backend cannot ask their services, so it keys the account on the
        // token (Twitter: token and secret; Play Games: the server auth code's player).
        external(backend, "/oauth/facebook/exchange", "facebook_access_token", 3);
        external(backend, "/oauth/google/exchange", "google_access_token", 8);
        external(backend, "/oauth/line/exchange", "line_access_token", 6);
        external(backend, "/oauth/vk/exchange", "vk_access_token", 5);
        external(backend, "/oauth/twitter/exchange", "twitter_access_token", 11);
        external(backend, "/oauth/pgs/exchange", "google_auth_code", 14);

        backend.route("/oauth/token/inspect", request -> {
            Token token = backend.validToken(request.param("token"));
            if (token == null) {
                return Response.error("invalid_grant");
            }
            return Response.json(obj("open_id", AccountBackend.openId(token.appId, token.account),
                    "platform", token.account.platform, "expiry_time", token.expiryTime,
                    "main_active_platform", token.account.platform));
        });

        backend.route("/oauth/token/refresh", request -> {
            Token old = backend.refreshTokens.get(request.param("refresh_token"));
            if (!request.param("grant_type").equals("refresh_token")) {
                return Response.error("invalid_request");
            }
            if (old == null || old.refreshExpiryTime < AccountBackend.now()) {
                return Response.error("invalid_grant");
            }
            backend.revoke(old);
            return Response.json(AccountBackend.tokenJson(backend.issueToken(old.account, old.appId, old.loginPlatform)));
        });

        // Signed with the app key: header Signature = hex HMAC-SHA256 of the body.
        backend.route("/oauth/guest/register", request -> {
            String appId = request.param("app_id");
            String key = backend.apps.get(appId);
            if (request.json == null || key == null) {
                return Response.error("invalid_request");
            }
            if (!hmac(key, request.rawBody).equals(request.headers.get("signature"))) {
                return Response.error("invalid_signature");
            }
            if (request.param("password").length() < 8) {
                return Response.error("error_params");
            }
            Account account = backend.newAccount(4);
            account.guestPassword = request.param("password");
            return Response.json(obj("data", obj("uid", new java.math.BigInteger(account.uid))));
        });

        backend.route("/oauth/guest/token/grant", request -> {
            Matcher uid = UID.matcher(request.rawBody);
            String appId = request.param("client_id");
            if (request.json == null || !uid.find() || !request.param("response_type").equals("token")) {
                return Response.json(obj("code", 1, "error", "invalid_request"));
            }
            if (!backend.checkClient(appId, request.param("client_secret"), true)) {
                return Response.json(obj("code", 1, "error", "invalid_client"));
            }
            Account account = backend.accounts.get(uid.group(1));
            if (account == null || account.guestPassword == null
                    || !account.guestPassword.equals(request.param("password"))) {
                return Response.json(obj("code", 1, "error", "invalid_grant"));
            }
            return Response.json(obj("code", 0, "data", AccountBackend.tokenJson(backend.issueToken(account, appId, 4))));
        });

        backend.route("/oauth/logout", request -> {
            Token token = backend.tokens.get(request.param("access_token"));
            if (token == null) {
                return Response.error("invalid_grant");
            }
            backend.revoke(token);
            return Response.json(obj("result", 0));
        });
    }

    private static void external(AccountBackend backend, String path, String tokenParam, int platform) {
        backend.route(path, request -> {
            String appId = request.param("client_id");
            String external = request.param(tokenParam);
            if (!backend.checkClient(appId, request.param("client_secret"), false)) {
                return Response.error("invalid_client");
            }
            if (external.isEmpty()) {
                return Response.error("invalid_request");
            }
            if (platform == 11) {
                if (request.param("token_secret").isEmpty()) {
                    return Response.error("invalid_request");
                }
                external = external + ":" + request.param("token_secret");
            } else if (platform == 14) {
                String[] parts = external.split(":");
                if (parts.length != 3 || !parts[0].equals("pgs-code")) {
                    return Response.error("invalid_code");
                }
                external = parts[2];
            }
            Account account = backend.accountOf(platform, external);
            return Response.json(AccountBackend.tokenJson(backend.issueToken(account, appId, platform)));
        });
    }

    static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return AccountBackend.hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String page(String appId, String redirectUri, String message) {
        String enc = URLEncoder.encode(redirectUri, StandardCharsets.UTF_8);
        return "<html><body><p>" + message + "</p><form method=\"post\" action=\"/oauth/email/login?app_id="
                + appId + "&redirect_uri=" + enc + "\">"
                + "<input name=\"email\"/><input name=\"password\" type=\"password\"/>"
                + "<button name=\"action\" value=\"login\">Log in</button>"
                + "<button name=\"action\" value=\"cancel\">Cancel</button></form></body></html>";
    }
}
