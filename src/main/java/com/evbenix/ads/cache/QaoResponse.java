package com.evbenix.ads.cache;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * Reply to a PolicyRequest. The SDK reads none of its fields, so they are checked and skipped,
 * not kept.
 */
public final class QaoResponse extends PbMessage {

    /**
     * Reads the first length bytes of data. Truncated fields, invalid tags or wire types and
     * unbalanced groups throw PbParseException.
     */
    public QaoResponse mergeFrom(byte[] data, int length) throws PbParseException {
        CodedInputStream in = CodedInputStream.newInstance(data, 0, length);
        try {
            int tag;
            do {
                tag = in.readTag();
            } while (tag != 0 && in.skipField(tag));
            // skipField stops at an end-group tag, which is malformed outside a group.
            in.checkLastTagWas(0);
        } catch (IOException e) {
            throw new PbParseException(e);
        }
        return this;
    }
}
