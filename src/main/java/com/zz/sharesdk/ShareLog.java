/*
 * Thin wrapper over android.util.Log that holds a tag and a minimum level and drops calls below
 * that level. Each level has four overloads: plain text, printf-style format, throwable alone, and
 * text with throwable. All of them pass through null-safe helpers, so a null message prints as
 * "null". SDK is the shared logger at VERBOSE, while createLog(String) builds loggers that default
 * to ERROR.
 */
package com.zz.sharesdk;

import android.util.Log;

public class ShareLog {
    /**
     * Tags longer than this are cut to their first 23 characters, e.g. a 30-character simple class
     * name keeps only its first 23.
     */
    private static final int TAG_MAX_LENGTH = 23;
    /**
     * Built through the protected constructor, so it logs every level, unlike loggers made by
     * createLog(String).
     */
    public static ShareLog SDK = new ShareLog("ShareSDK");

    private String tag;

    private int level = Log.VERBOSE;

    private ShareLog(String tag, int level) {
        // A null tag is rejected here. This also covers createLog(Class) with a null class, since
        // that passes a null name through.
        if (tag == null) {
            throw new IllegalArgumentException("Tag cannot be null");
        }
        this.tag = TAG_MAX_LENGTH < tag.length() ? tag.substring(0, TAG_MAX_LENGTH) : tag;
        this.level = level;
    }

    protected ShareLog(String tag) {
        this(tag, Log.VERBOSE);
    }

    public static ShareLog createLog(Class<?> cls) {
        return createLog(cls != null ? cls.getSimpleName() : null);
    }

    public static ShareLog createLog(String tag) {
        // Loggers made with only a tag print just the e() calls until setLevel lowers the
        // threshold.
        return new ShareLog(tag, Log.ERROR);
    }

    public static ShareLog createLog(String tag, int level) {
        return new ShareLog(tag, level);
    }

    public int getLevel() {
        return level;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Android level constants rise from VERBOSE to ERROR, so a check passes when the threshold is
     * at or below that level. With level ERROR only isErrorEnabled is true, and with WARN both
     * warn and error print.
     */
    public boolean isVerboseEnabled() {
        return level <= Log.VERBOSE;
    }

    /** {@link Log#DEBUG} */
    public boolean isDebugEnabled() {
        return level <= Log.DEBUG;
    }

    /** {@link Log#INFO} */
    public boolean isInfoEnabled() {
        return level <= Log.INFO;
    }

    /** {@link Log#WARN} */
    public boolean isWarnEnabled() {
        return level <= Log.WARN;
    }

    public boolean isErrorEnabled() {
        return level <= Log.ERROR;
    }

    /**
     * A single-string call binds to this overload rather than the varargs one, so a '%' in the
     * text is printed as is and never formatted.
     */
    public void v(String message) {
        if (isVerboseEnabled()) {
            Log.v(tag, nullSafeMessage(message));
        }
    }

    /**
     * Formatting happens only after the level check, so a disabled level costs no String.format
     * call.
     */
    public void v(String messageFormat, Object... parameters) {
        if (isVerboseEnabled()) {
            String message = formatMessage(messageFormat, parameters);
            Log.v(tag, nullSafeMessage(message));
        }
    }

    /**
     * The throwable's own message becomes the log text and its stack trace follows; a null
     * throwable logs "null".
     */
    public void v(Throwable throwable) {
        if (isVerboseEnabled()) {
            Log.v(tag, nullSafeMessage(throwable), throwable);
        }
    }

    public void v(String message, Throwable throwable) {
        if (isVerboseEnabled()) {
            Log.v(tag, nullSafeMessage(message), throwable);
        }
    }

    public void d(String message) {
        if (isDebugEnabled()) {
            Log.d(tag, nullSafeMessage(message));
        }
    }

    public void d(String messageFormat, Object... parameters) {
        if (isDebugEnabled()) {
            String message = formatMessage(messageFormat, parameters);
            Log.d(tag, nullSafeMessage(message));
        }
    }

    public void d(Throwable throwable) {
        if (isDebugEnabled()) {
            Log.d(tag, nullSafeMessage(throwable), throwable);
        }
    }

    public void d(String message, Throwable throwable) {
        if (isDebugEnabled()) {
            Log.d(tag, nullSafeMessage(message), throwable);
        }
    }

    public void i(String message) {
        if (isInfoEnabled()) {
            Log.i(tag, nullSafeMessage(message));
        }
    }

    public void i(String messageFormat, Object... parameters) {
        if (isInfoEnabled()) {
            String message = formatMessage(messageFormat, parameters);
            Log.i(tag, nullSafeMessage(message));
        }
    }

    public void i(Throwable throwable) {
        if (isInfoEnabled()) {
            Log.i(tag, nullSafeMessage(throwable), throwable);
        }
    }

    public void i(String message, Throwable throwable) {
        if (isInfoEnabled()) {
            Log.i(tag, nullSafeMessage(message), throwable);
        }
    }

    public void w(String message) {
        if (isWarnEnabled()) {
            Log.w(tag, nullSafeMessage(message));
        }
    }

    public void w(String messageFormat, Object... parameters) {
        if (isWarnEnabled()) {
            String message = formatMessage(messageFormat, parameters);
            Log.w(tag, nullSafeMessage(message));
        }
    }

    public void w(Throwable throwable) {
        if (isWarnEnabled()) {
            Log.w(tag, nullSafeMessage(throwable), throwable);
        }
    }

    public void w(String message, Throwable throwable) {
        if (isWarnEnabled()) {
            Log.w(tag, nullSafeMessage(message), throwable);
        }
    }

    public void e(String message) {
        if (isErrorEnabled()) {
            Log.e(tag, nullSafeMessage(message));
        }
    }

    public void e(String messageFormat, Object... parameters) {
        if (isErrorEnabled()) {
            String message = formatMessage(messageFormat, parameters);
            Log.e(tag, nullSafeMessage(message));
        }
    }

    public void e(Throwable throwable) {
        if (isErrorEnabled()) {
            Log.e(tag, nullSafeMessage(throwable), throwable);
        }
    }

    public void e(String message, Throwable throwable) {
        if (isErrorEnabled()) {
            Log.e(tag, nullSafeMessage(message), throwable);
        }
    }

    /**
     * A format that String.format rejects, such as one with a missing argument or a mismatched
     * conversion, falls back to the raw format text, and so does a null format. In these cases the
     * logging call does not throw.
     */
    private String formatMessage(String messageFormat, Object... parameters) {
        try {
            return String.format(messageFormat, parameters);
        } catch (IllegalArgumentException e) {
            return nullSafeMessage(messageFormat);
        } catch (NullPointerException e) {

            return nullSafeMessage(messageFormat);
        }
    }

    private String nullSafeMessage(Throwable cause) {
        if (cause == null) {
            return "null";
        }
        // Only getMessage is used, so an exception created without a message logs the text "null"
        // followed by its stack trace.
        return nullSafeMessage(cause.getMessage());
    }

    private String nullSafeMessage(String message) {
        return message == null ? "null" : message;
    }
}
