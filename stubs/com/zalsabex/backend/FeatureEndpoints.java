package com.zalsabex.backend;

import static com.zalsabex.backend.AccountBackend.obj;

import com.zalsabex.backend.AccountBackend.Account;
import com.zalsabex.backend.AccountBackend.Request;
import com.zalsabex.backend.AccountBackend.Response;
import com.zalsabex.backend.AccountBackend.Token;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the account backend stand-in: account security (bind, rebind and unbind a mobile or email
 * by OTP, identity checks, swap into the bound account), the local registration requirement with
 * its form page, and the friends' info. OTPs it sends are read with securityOtp(recipient).
 */
final class FeatureEndpoints {
    /** A rebind or unbind waits this long before it is carried out. */
    static final long REQUEST_DELAY_SECONDS = 7L * 24 * 3600;

    /** An account's bound mobile and email, its secondary password and its waiting request. */
    private static final class Binding {
        String mobile = "";
        String email = "";
        String password = "";
        String mobileToBe;
        String emailToBe;
        long execAt;

        boolean isBound() {
            return !mobile.isEmpty() || !email.isEmpty();
        }

        /** A waiting request whose time has come is carried out. */
        Binding due() {
            if (execAt != 0 && execAt <= AccountBackend.now()) {
                mobile = mobileToBe == null ? mobile : mobileToBe;
                email = emailToBe == null ? email : emailToBe;
                mobileToBe = emailToBe = null;
                execAt = 0;
            }
            return this;
        }
    }

    private FeatureEndpoints() {
    }

    private static Response ok(Object... keyValues) {
        Object[] all = Arrays.copyOf(keyValues, keyValues.length + 4);
        System.arraycopy(new Object[]{"result", 0, "error", ""}, 0, all, keyValues.length, 4);
        return Response.json(obj(all));
    }

    private static Response fail(String error) {
        return Response.json(obj("result", 1, "error", error));
    }

    private static String recipient(Request request) {
        return request.param("mobile_no").isEmpty() ? request.param("email") : request.param("mobile_no");
    }

    /** Null when the recipient is fit to receive an OTP, else the error. */
    private static String checkRecipient(Request request, boolean needRegion) {
        if (!request.param("mobile_no").isEmpty()) {
            if (needRegion && request.param("region").isEmpty()) {
                return "error_invalid_region";
            }
            return request.param("mobile_no").matches("\\+?\\d{6,15}") ? null : "error_invalid_mobile_no";
        }
        return request.param("email").matches("[^@\\s]+@[^@\\s]+") ? null : "error_params";
    }

    static void install(AccountBackend backend) {
        Map<String, Binding> bindings = new HashMap<>();
        Map<String, String> codes = new HashMap<>();
        Map<String, String> verifierTokens = new HashMap<>();
        Map<String, String> identityTokens = new HashMap<>();
        Map<String, Account> verifiedSwaps = new HashMap<>();
        Map<String, JSONObject> registrations = new HashMap<>();

        class Ops {
            Account ownerOf(String recipient) {
                for (Map.Entry<String, Binding> entry : bindings.entrySet()) {
                    Binding binding = entry.getValue().due();
                    if (recipient.equals(binding.mobile) || recipient.equals(binding.email)) {
                        return backend.accounts.get(entry.getKey());
                    }
                }
                return null;
            }

            void sendOtp(String key, String recipient) {
                String otp = String.format("%06d", new BigInteger(backend.randomToken(), 16).mod(BigInteger.valueOf(1000000)));
                codes.put(key, otp);
                backend.securityOtps.put(recipient, otp);
            }

            boolean checkOtp(String key, String otp) {
                if (otp.isEmpty() || !otp.equals(codes.get(key))) {
                    return false;
                }
                codes.remove(key);
                return true;
            }

            Binding binding(Token token) {
                return bindings.computeIfAbsent(token.account.uid, uid -> new Binding()).due();
            }
        }
        Ops ops = new Ops();
        String bind = "/game/account_security/bind:";

        backend.route(bind + "send_otp", request -> {
            Token token = backend.validToken(request.param("access_token"));
            String recipient = recipient(request);
            String invalid = checkRecipient(request, true);
            if (token == null || !token.appId.equals(request.param("app_id"))) {
                return fail("error_token");
            } else if (invalid != null) {
                return fail(invalid);
            }
            Account owner = ops.ownerOf(recipient);
            if (owner != null && owner != token.account) {
                return fail(request.param("mobile_no").isEmpty() ? "error_email_used" : "error_mobile_used");
            }
            ops.sendOtp("bind:" + token.account.uid + ":" + recipient, recipient);
            return ok();
        });

        backend.route(bind + "verify_otp", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null) {
                return fail("error_token");
            }
            String recipient = recipient(request);
            if (!ops.checkOtp("bind:" + token.account.uid + ":" + recipient, request.param("otp"))) {
                return fail("error_verify_otp");
            }
            String verifierToken = backend.randomToken();
            verifierTokens.put(verifierToken, token.account.uid + "|" + recipient);
            return ok("verifier_token", verifierToken);
        });

        backend.route(bind + "create_bind_request", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null) {
                return fail("error_token");
            }
            String verifierToken = request.param("verifier_token");
            if (!(token.account.uid + "|" + recipient(request)).equals(verifierTokens.get(verifierToken))) {
                return fail("error_verifier_token");
            }
            Binding binding = ops.binding(token);
            if (binding.isBound()) {
                return fail("error_binded");
            } else if (request.param("secondary_password").isEmpty()) {
                return fail("error_params");
            }
            verifierTokens.remove(verifierToken);
            if (request.param("mobile_no").isEmpty()) {
                binding.email = request.param("email");
            } else {
                binding.mobile = request.param("mobile_no");
            }
            binding.password = request.param("secondary_password");
            return ok();
        });

        backend.route(bind + "get_bind_info", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null) {
                return fail("error_token");
            }
            Binding binding = ops.binding(token);
            return ok("mobile", binding.mobile, "email", binding.email,
                    "mobile_to_be", binding.mobileToBe == null ? "" : binding.mobileToBe,
                    "email_to_be", binding.emailToBe == null ? "" : binding.emailToBe,
                    "request_exec_countdown", binding.execAt == 0 ? 0 : binding.execAt - AccountBackend.now());
        });

        backend.route(bind + "verify_identity", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null) {
                return fail("error_token");
            }
            Binding binding = ops.binding(token);
            String recipient = recipient(request);
            if (!binding.isBound()) {
                return fail("error_no_first_bind");
            } else if (!request.param("otp").isEmpty()) {
                if (!recipient.equals(request.param("mobile_no").isEmpty() ? binding.email : binding.mobile)) {
                    return fail(request.param("mobile_no").isEmpty() ? "error_unmatched_email" : "error_unmatched_mobile");
                } else if (!ops.checkOtp("bind:" + token.account.uid + ":" + recipient, request.param("otp"))) {
                    return fail("error_verify_otp");
                }
            } else if (!binding.password.equals(request.param("secondary_password"))) {
                return fail("error_unmatched_password");
            }
            String identityToken = backend.randomToken();
            identityTokens.put(identityToken, token.account.uid);
            return ok("identity_token", identityToken);
        });

        for (boolean unbind : new boolean[]{false, true}) {
            backend.route(bind + (unbind ? "create_unbind_request" : "create_rebind_request"), request -> {
                Token token = backend.validToken(request.param("access_token"));
                if (token == null) {
                    return fail("error_token");
                }
                Binding binding = ops.binding(token);
                String verifierToken = request.param("verifier_token");
                String recipient = recipient(request);
                if (!token.account.uid.equals(identityTokens.get(request.param("identity_token")))) {
                    return fail("error_identity_token");
                } else if (!unbind && !(token.account.uid + "|" + recipient).equals(verifierTokens.get(verifierToken))) {
                    return fail("error_verifier_token");
                } else if (!binding.isBound()) {
                    return fail("error_no_first_bind");
                } else if (binding.execAt != 0) {
                    return fail("error_ongoing_request");
                }
                identityTokens.remove(request.param("identity_token"));
                verifierTokens.remove(verifierToken);
                boolean mobile = !request.param("mobile_no").isEmpty();
                binding.mobileToBe = unbind ? "" : mobile ? recipient : null;
                binding.emailToBe = unbind ? "" : mobile ? null : recipient;
                binding.execAt = AccountBackend.now() + REQUEST_DELAY_SECONDS;
                return ok();
            });
        }

        backend.route(bind + "cancel_request", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null) {
                return fail("error_token");
            }
            Binding binding = ops.binding(token);
            if (binding.execAt == 0) {
                return fail("error_delete_request");
            }
            binding.mobileToBe = binding.emailToBe = null;
            binding.execAt = 0;
            return ok();
        });

        String swap = "/game/account_security/swap:";
        backend.route(swap + "send_otp", request -> {
            String recipient = recipient(request);
            String invalid = checkRecipient(request, true);
            if (!backend.checkClient(request.param("app_id"), null, false)) {
                return fail("error_app_not_configured");
            } else if (invalid != null) {
                return fail(invalid);
            } else if (ops.ownerOf(recipient) == null) {
                return fail("error_no_binding_found");
            }
            ops.sendOtp("swap:" + request.param("app_id") + ":" + recipient, recipient);
            return ok();
        });

        backend.route(swap + "verify_otp", request -> {
            String appId = request.param("app_id");
            String recipient = recipient(request);
            Account owner = ops.ownerOf(recipient);
            if (owner == null || !ops.checkOtp("swap:" + appId + ":" + recipient, request.param("otp"))) {
                return fail("error_verify_otp");
            }
            String openId = AccountBackend.openId(appId, owner);
            verifiedSwaps.put(appId + ":" + openId, owner);
            return ok("swap_token", backend.randomToken(), "open_id", openId);
        });

        // The swap session's login is moved to the verified account, which gets a new token.
        backend.route(swap + "exchange_session", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null || !token.appId.equals(request.param("app_id"))) {
                return fail("error_token");
            }
            Account target = verifiedSwaps.remove(token.appId + ":" + request.param("open_id"));
            if (target == null) {
                return fail("error_account_not_swapped");
            } else if (target == token.account) {
                return fail("error_account_swapped");
            }
            backend.identities.replaceAll((key, account) ->
                    account == token.account && key.startsWith(token.loginPlatform + ":") ? target : account);
            backend.revoke(token);
            Token swapped = backend.issueToken(target, token.appId, token.loginPlatform);
            JSONObject json = AccountBackend.tokenJson(swapped).put("result", 0).put("error", "")
                    .put("create_time", target.createTime).put("scope", new JSONArray())
                    .put("uid", new BigInteger(target.uid));
            return Response.json(json);
        });

        // Local registration requirement: by region (localRequirements), and the user's state.
        backend.route("/api/v1/game/local-requirement", request -> {
            if (!backend.checkClient(request.param("app_id"), null, false)) {
                return Response.json(obj("code", 21, "error", "app_not_configured"));
            }
            JSONObject requirement = backend.localRequirements.get(request.param("region"));
            JSONObject data = requirement == null ? obj("is_form_required", false)
                    : new JSONObject(requirement.toString()).put("web_url", backend.getRootUrl() + "/registration/form");
            return Response.json(obj("code", 0, "data", data));
        });

        backend.route("/api/v1/game/local-requirement/user-info", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null || !token.appId.equals(request.param("app_id"))) {
                return Response.json(obj("code", 15, "error", "error_token"));
            }
            JSONObject state = registrations.getOrDefault(token.account.uid, new JSONObject());
            return Response.json(obj("code", 0, "data", obj(
                    "has_user_identified", state.optBoolean("identified"), "has_user_skipped", state.optBoolean("skipped"),
                    "is_guardian", false, "name", state.optString("name"), "mobile", "", "dob", state.optString("dob"),
                    "prefill_mobile", "", "platform", token.loginPlatform)));
        });

        // The form page the dialog shows; its answer is kept and handed to the SDK's JS interface.
        backend.route("/registration/form", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null) {
                return new Response(400, "<p>invalid request</p>");
            }
            if (request.method.equals("GET")) {
                return new Response(200, "<html><body><form method=\"post\"><input type=\"hidden\" name=\"access_token\" value=\""
                        + token.accessToken + "\">Name <input name=\"name\"> Date of birth <input name=\"dob\" type=\"date\">"
                        + "<button name=\"action\" value=\"submit\">Submit</button>"
                        + "<button name=\"action\" value=\"skip\">Skip</button></form></body></html>");
            }
            boolean skipped = request.param("action").equals("skip");
            registrations.put(token.account.uid, obj("identified", !skipped, "skipped", skipped,
                    "name", request.param("name"), "dob", request.param("dob")));
            return new Response(200, "<html><body><script>msdkRegistrationForm.onExit(" + skipped + ", "
                    + !skipped + ", \"\");</script></body></html>");
        });

        // The friends' details, for the friend ids (open ids) of the caller's groups.
        backend.route("/api/friends/group_info", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null) {
                return Response.error("error_token");
            }
            List<String> wanted = Arrays.asList(request.param("friends").split(","));
            JSONArray info = new JSONArray();
            for (String uid : backend.friends.getOrDefault(token.account.uid, new HashSet<>())) {
                Account friend = backend.accounts.get(uid);
                if (wanted.contains(AccountBackend.openId(token.appId, friend))) {
                    info.put(obj("uid", uid, "nickname", friend.nickname, "icon", "",
                            "platform", friend.platform));
                }
            }
            return Response.json(obj("error", "", "friends_info", info));
        });
    }
}
