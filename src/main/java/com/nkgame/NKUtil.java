package com.nkgame;

public class NKUtil {

    /** The login server by its host name. */
    public static String getLoginHost() {
        return NKConfig.getInstance().get("login_host");
    }

    /** The same login server by its address, tried when the host cannot be reached. */
    public static String getLoginIP() {
        return NKConfig.getInstance().get("login_ip");
    }
}
