// Stand-in for the sign-in module's user: the signed-in user's token.
package com.viterbibi.module_user.entity;

public class UserInfoEntity {
    private final String token;

    public UserInfoEntity(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
