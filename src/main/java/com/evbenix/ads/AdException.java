/*
 * Unchecked exception passed to IAdLoadListener.onError, carrying message constants for common
 * causes and three error-code groups.
 */
package com.evbenix.ads;

public class AdException extends RuntimeException {
    public final static String ERROR_CODE_NETWORK_MESSAGE = "network err";

    public final static String ERROR_CODE_POLICY_NULL_MESSAGE = "placement policy null";

    public final static String ERROR_CODE_POLICY_DISABLE_MESSAGE = "placement policy disable";

    public final static String ERROR_CODE_AdMOB_AD_MESSAGE = "admob ad error ";

    public final static String ERROR_CODE_AdMOB_ID_MESSAGE = "no admob placement id";

    public final static String ERROR_CODE_FB_ID_MESSAGE = "no fb placement id";

    public final static String ERROR_CODE_AdMOB_AD_UNKNOW_MESSAGE = "admob ad error unknown reasion";

    public final static String ERROR_CODE_FB_AD_UNKNOW_MESSAGE = "fb ad error unknown reasion";

    public final static String ERROR_CODE_NULL_OBJECT = "null ad object";

    /**
     * The codes are spaced 10000 apart, one per group: network, placement policy and ad errors.
     */
    public static final int ERROR_CODE_NETWORK = 10000;

    public static final int ERROR_CODE_POLICY = 20000;

    public static final int ERROR_CODE_AD = 30000;

    /**
     * Only the (String, int) constructor sets this; every other constructor leaves it at 0.
     */
    public int errorCode;

    public AdException() {
        super();
    }

    public AdException(String detailMessage) {
        super(detailMessage);
    }

    public AdException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdException(Throwable cause) {
        super(cause);
    }

    public AdException(String msg, int code) {
        super(msg);
        errorCode = code;
    }
}
