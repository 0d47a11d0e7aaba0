package com.zalsabex.backend;

import static com.zalsabex.backend.AccountBackend.obj;

import com.zalsabex.backend.AccountBackend.Account;
import com.zalsabex.backend.AccountBackend.Response;
import com.zalsabex.backend.AccountBackend.Token;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Part of the account backend stand-in: bound-platform info, Play Games recall store/recall,
 * friend groups and the parental phone binding (its SMS codes are read with parentalOtp).
 */
final class AccountEndpoints {
    private static final List<Integer> BINDABLE = Arrays.asList(3, 5, 6, 8, 11, 13, 14);

    private AccountEndpoints() {
    }

    static void install(AccountBackend backend) {
        Map<String, Account> recallIds = new HashMap<>();
        Map<String, String> sentOtps = backend.parentalOtps;
        Map<String, String> verifiedMobiles = new HashMap<>();
        Map<String, String> boundMobiles = new HashMap<>();

        backend.route("/oauth/app_platform/bind_info", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null) {
                return Response.error("error_token");
            }
            JSONArray bound = new JSONArray();
            JSONArray available = new JSONArray();
            for (Map.Entry<Integer, Long> entry : token.account.boundPlatforms.entrySet()) {
                bound.put(obj("create_time", entry.getValue(), "platform", entry.getKey(),
                        "uid", new BigInteger(token.account.uid),
                        "user_info", obj("gender", 0, "nickname", token.account.nickname,
                                "email", token.account.email, "icon", "")));
            }
            for (int platform : BINDABLE) {
                if (!token.account.boundPlatforms.containsKey(platform)) {
                    available.put(platform);
                }
            }
            return Response.json(obj("bounded_accounts", bound, "available_platforms", available, "error", ""));
        });

        backend.route("/oauth/user/store", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null) {
                return Response.error("error_token");
            }
            if (request.param("recall_id").isEmpty()) {
                return Response.error("error_params");
            }
            recallIds.put(request.param("recall_id"), token.account);
            return Response.json(obj("result", 0, "error", ""));
        });

        backend.route("/oauth/user/recall", request -> {
            String appId = request.param("app_id");
            Account account = recallIds.get(request.param("recall_id"));
            if (!backend.checkClient(appId, null, false)) {
                return Response.error("invalid_client");
            }
            JSONArray found = new JSONArray();
            if (account != null) {
                Token token = backend.issueToken(account, appId, account.platform);
                found.put(obj("platform", account.platform, "access_token", token.accessToken,
                        "create_time", AccountBackend.now(), "expiry_time", token.expiryTime,
                        "uid", new BigInteger(account.uid), "open_id", AccountBackend.openId(appId, account),
                        "scope", 0, "main_active_platform", account.platform, "login_platform", token.loginPlatform));
            }
            return Response.json(obj("error", "", "tokens", found));
        });

        // Friends of an account, as one group of its platform; "in app" keeps those who logged in to it.
        for (boolean inApp : new boolean[]{false, true}) {
            backend.route(inApp ? "/api/friends/inapp_groups" : "/api/friends/groups", request -> {
                Token token = backend.validToken(request.param("access_token"));
                if (token == null) {
                    return Response.error("error_token");
                }
                JSONArray friends = new JSONArray();
                JSONArray uids = new JSONArray();
                for (String uid : backend.friends.getOrDefault(token.account.uid, new HashSet<>())) {
                    Account friend = backend.accounts.get(uid);
                    if (!inApp || hasLoggedIn(backend, friend, token.appId)) {
                        friends.put(AccountBackend.openId(token.appId, friend));
                        uids.put(new BigInteger(uid));
                    }
                }
                JSONArray groups = new JSONArray().put(obj("platform", token.account.platform,
                        "friends", friends, "uids", request.param("show_uid").equals("1") ? uids : new JSONArray()));
                return Response.json(obj("error", "", "friends_groups", groups));
            });
        }

        backend.route("/api/parental/send_otp", request -> {
            Token token = backend.validToken(request.param("access_token"));
            String mobile = request.param("mobile_no");
            if (token == null) {
                return Response.json(obj("result", 1, "error", "error_token"));
            }
            if (!mobile.matches("\\+?\\d{6,15}") || request.param("region").isEmpty()) {
                return Response.json(obj("result", 1, "error", "error_params"));
            }
            sentOtps.put(token.account.uid + ":" + mobile, String.format("%06d", Math.abs(backend.randomToken().hashCode()) % 1000000));
            return Response.json(obj("result", 0));
        });

        backend.route("/api/parental/verify_otp", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null) {
                return Response.json(obj("result", 1, "error", "error_token"));
            }
            String key = token.account.uid + ":" + request.param("mobile_no");
            if (!request.param("sms_otp").equals(sentOtps.get(key))) {
                return Response.json(obj("result", 1, "error", "error_params"));
            }
            sentOtps.remove(key);
            verifiedMobiles.put(token.account.uid, request.param("mobile_no"));
            return Response.json(obj("result", 0));
        });

        for (boolean unbind : new boolean[]{false, true}) {
            backend.route(unbind ? "/api/parental/unbind_mobile" : "/api/parental/update_mobile", request -> {
                Token token = backend.validToken(request.param("access_token"));
                if (token == null) {
                    return Response.json(obj("result", 1, "error", "error_token"));
                }
                String mobile = request.param("mobile_no");
                if (!mobile.equals(verifiedMobiles.remove(token.account.uid))
                        || (unbind && !mobile.equals(boundMobiles.get(token.account.uid)))) {
                    return Response.json(obj("result", 1, "error", "error_params"));
                }
                if (unbind) {
                    boundMobiles.remove(token.account.uid);
                } else {
                    boundMobiles.put(token.account.uid, mobile);
                }
                return Response.json(obj("result", 0));
            });
        }

        backend.route("/api/parental/bound_mobile", request -> {
            Token token = backend.validToken(request.param("access_token"));
            if (token == null) {
                return Response.json(obj("result", 1, "error", "error_token"));
            }
            String mobile = boundMobiles.get(token.account.uid);
            return Response.json(obj("result", 0, "mobile_no", mobile == null ? "" : mobile));
        });
    }

    private static boolean hasLoggedIn(AccountBackend backend, Account account, String appId) {
        for (Token token : backend.tokens.values()) {
            if (token.account == account && token.appId.equals(appId)) {
                return true;
            }
        }
        return false;
    }
}
