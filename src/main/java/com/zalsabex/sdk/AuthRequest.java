package com.zalsabex.sdk;

import java.io.Serializable;

/** What a login asks for: its scenario (one of LoginScenario's values). */
public class AuthRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String loginScenario;

    public AuthRequest(String loginScenario) {
        this.loginScenario = loginScenario;
    }

    public String getLoginScenario() {
        return loginScenario;
    }
}
