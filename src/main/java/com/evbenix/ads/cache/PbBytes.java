package com.evbenix.ads.cache;

import com.google.protobuf.ByteString;

/**
 * Immutable byte string of a bytes field.
 */
public final class PbBytes {

    private final ByteString value;

    private PbBytes(ByteString value) {
        this.value = value;
    }

    /**
     * Copies the array, so later changes to it do not reach the message.
     */
    public static PbBytes of(byte[] bytes) {
        return new PbBytes(ByteString.copyFrom(bytes));
    }

    final ByteString toByteString() {
        return value;
    }
}
