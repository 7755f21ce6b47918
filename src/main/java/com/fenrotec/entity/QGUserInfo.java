/*
 * Holds one user from a login answer's JSON; the fields are read once when the object is built and
 * do not change afterwards.
 */
package com.fenrotec.entity;

import org.json.JSONObject;

/**
 * The user the account server names in a login answer.
 */
public class QGUserInfo {
    private final String uid;
    private final String userName;
    private final String token;

    /**
     * A missing key becomes "" rather than null, because optString falls back to an empty string.
     */
    public QGUserInfo(JSONObject data) {
        uid = data.optString("uid");
        userName = data.optString("username");
        token = data.optString("token");
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
