package com.zalsabex.backend;

import static com.zalsabex.backend.AccountBackend.obj;

import com.zalsabex.backend.AccountBackend.Account;
import com.zalsabex.backend.AccountBackend.Response;
import com.zalsabex.backend.AccountBackend.Token;

import java.util.Map;

/**
 * Part of the account backend stand-in: binding a guest account, or a second platform, to an
 * account. The bound identity then logs in to that account, and bind_info lists its platform.
 */
final class BindEndpoints {

    private BindEndpoints() {
    }

    static void install(AccountBackend backend) {
        // access_token: the outside login the guest binds to; guest_access_token: the guest's.
        backend.route("/oauth/guest/bind", request -> {
            Token other = backend.validToken(request.param("access_token"));
            Token guest = backend.validToken(request.param("guest_access_token"));
            if (other == null || guest == null) {
                return Response.error("error_token");
            }
            if (guest.account.platform != 4 || other.loginPlatform == 4) {
                return Response.error("invalid_request");
            }
            return bind(backend, other, guest.account);
        });

        // access_token: the account's login; secondary_access_token: the other platform's login.
        backend.route("/oauth/app_platform/bind_create", request -> {
            Token main = backend.validToken(request.param("access_token"));
            Token second = backend.validToken(request.param("secondary_access_token"));
            if (main == null || second == null) {
                return Response.error("error_token");
            }
            if (!backend.checkClient(request.param("app_id"), null, false)) {
                return Response.error("invalid_client");
            }
            return bind(backend, second, main.account);
        });
    }

    private static Response bind(AccountBackend backend, Token identity, Account to) {
        if (identity.account == to || to.boundPlatforms.containsKey(identity.loginPlatform)) {
            return Response.error("user_bound");
        }
        for (Map.Entry<String, Account> entry : backend.identities.entrySet()) {
            if (entry.getValue() == identity.account && entry.getKey().startsWith(identity.loginPlatform + ":")) {
                entry.setValue(to);
            }
        }
        identity.account.boundPlatforms.remove(identity.loginPlatform);
        to.boundPlatforms.put(identity.loginPlatform, AccountBackend.now());
        return Response.json(obj("error", ""));
    }
}
