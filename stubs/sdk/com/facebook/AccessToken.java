// Stand-in for the Facebook SDK (sign-in host service): an access token; since no login ever
// succeeds here, none is handed out.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
