package com.evbenix.ads.cache;

/**
 * Thrown when bytes are not a well-formed protobuf message.
 */
public final class PbParseException extends Exception {

    public PbParseException(Throwable cause) {
        super(cause);
    }
}
