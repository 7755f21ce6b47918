package com.fenrotec.constant;

public class Constant {
    /** The account server, from the setting "host" (set by QGConfig.init). */
    public static String HOST = "";
}
