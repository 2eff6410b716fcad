/*
 * Checks AdHelper's body codec and its charset lookup. decompress must inflate a stream made by
 * java.util.zip's default DeflaterOutputStream, compress must produce that same stream byte for
 * byte, and input that is not zlib must raise IOException. getCharset must take the charset
 * parameter of a content-type header and fall back to UTF-8.
 */
package com.evbenix.ads.internal.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @Test
    public void bodiesAreZlibBothWays() throws Exception {
        // The non-ASCII letters give multi-byte UTF-8 sequences, so the round trip must keep raw
        // bytes and not characters.
        byte[] json = "{\"title\":\"Größe\",\"offers\":[1,2,3,4,5,6,7,8,9]}".getBytes(StandardCharsets.UTF_8);
        // What the server sends: plain zlib, as EventUploader deflates its body.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(json);
        }
        assertArrayEquals(json, AdHelper.decompress(out.toByteArray()));
        // The arrays match only if compress uses the default deflater settings and the zlib
        // wrapper.
        assertArrayEquals(out.toByteArray(), AdHelper.compress(json));
        try {
            // A stream starting with '{' has no valid zlib header, so inflating it must fail, not
            // return garbage.
            AdHelper.decompress(json);
            fail("plain text is not a zlib stream");
        } catch (IOException expected) {
        }
    }

    @Test
    public void charsetComesFromContentTypeElseUtf8() {
        assertEquals("ISO-8859-1", AdHelper.getCharset(Collections.singletonMap("content-type", "text/plain; charset=ISO-8859-1")));
        // A content type with no charset parameter falls back to UTF-8.
        assertEquals("UTF-8", AdHelper.getCharset(Collections.singletonMap("Content-Type", "application/octet-stream")));
        // With no header at all the result is also UTF-8.
        assertEquals("UTF-8", AdHelper.getCharset(Collections.emptyMap()));
    }
}
