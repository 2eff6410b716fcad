package com.evbenix.ads.internal.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evbenix.ads.cache.Cache;
import com.evbenix.ads.cache.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @Test
    public void bodiesAreZlibBothWays() throws Exception {
        byte[] json = "{\"title\":\"Größe\",\"offers\":[1,2,3,4,5,6,7,8,9]}".getBytes(StandardCharsets.UTF_8);
        // What the server sends: plain zlib, as EventUploader deflates its body.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(json);
        }
        assertArrayEquals(json, AdHelper.decompress(out.toByteArray()));
        assertArrayEquals(out.toByteArray(), AdHelper.compress(json));
        try {
            AdHelper.decompress(json);
            fail("plain text is not a zlib stream");
        } catch (IOException expected) {
        }
    }

    @Test
    public void charsetComesFromContentTypeElseUtf8() {
        assertEquals("ISO-8859-1", AdHelper.getCharset(Collections.singletonMap("content-type", "text/plain; charset=ISO-8859-1")));
        assertEquals("UTF-8", AdHelper.getCharset(Collections.singletonMap("Content-Type", "application/octet-stream")));
        assertEquals("UTF-8", AdHelper.getCharset(Collections.<String, String>emptyMap()));
    }

    @Test
    public void cacheEntryFollowsCachingHeaders() {
        long now = System.currentTimeMillis();
        Cache.CacheEntry maxAge = entry("Cache-Control", "max-age=60, stale-while-revalidate=30");
        assertTrue(Math.abs(maxAge.softTtl - (now + 60000)) < 2000);
        assertEquals(maxAge.softTtl + 30000, maxAge.ttl);
        Cache.CacheEntry revalidate = entry("Cache-Control", "max-age=60, stale-while-revalidate=30, must-revalidate");
        assertEquals(revalidate.softTtl, revalidate.ttl);
        assertNull(entry("Cache-Control", "no-store"));

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Date", "Tue, 15 Nov 1994 08:12:31 GMT");
        headers.put("Expires", "Tue, 15 Nov 1994 08:14:31 GMT");
        Cache.CacheEntry expires = AdHelper.parseCacheEntry(new NetworkResponse(new byte[]{1}, headers));
        assertTrue(Math.abs(expires.ttl - (now + 120000)) < 2000);
        assertEquals(784887151000L, expires.serverDate);
        // Without caching headers the entry is stale at once.
        assertEquals(0, AdHelper.parseCacheEntry(new NetworkResponse(new byte[]{1}, headers("X", "y"))).ttl);
    }

    private static Cache.CacheEntry entry(String name, String value) {
        return AdHelper.parseCacheEntry(new NetworkResponse(new byte[]{1}, headers(name, value)));
    }

    private static Map<String, String> headers(String name, String value) {
        return Collections.singletonMap(name, value);
    }
}
