/*
 * Checks how PolicyRequest encodes its protobuf body and how a reply reaches its listeners, using
 * a JDK HttpServer on 127.0.0.1. send starts that server to record the posted bytes and
 * Content-Type and answer with given bytes, queues a PolicyRequest on the SDK's Volley queue and
 * idles the main looper until a listener fires. decode turns a message into field number to values
 * with protobuf's CodedInputStream, so the tests assert on raw field numbers; nested messages are
 * decoded again from their ByteString.
 */
package com.evbenix.ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.internal.helper.AdHelper;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicyRequestTest {

    /**
     * Created by send in each test; the After method stops it only if one was started.
     */
    private HttpServer server;
    /**
     * volatile because the server's handler thread writes these while the test thread reads them.
     */
    private volatile byte[] posted;
    private volatile String postedType;
    /**
     * Set by the Volley listeners; whichever is set first ends send's wait loop.
     */
    private QaoResponse response;
    private VolleyError error;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void postsQaoRequestAndDeliversParsedReply() throws Exception {
        // Only fields the SDK does not know: varint, fixed64, string, group, fixed32.
        send(new byte[] {0x08, 0x05, 0x11, 1, 2, 3, 4, 5, 6, 7, 8, 0x1A, 0x01, 'x', 0x23, 0x08, 0x01, 0x24,
                0x2D, 1, 2, 3, 4});
        // A reply made only of fields the parser does not know still gives a response, not an
        // error.
        assertNull(error);
        assertNotNull(response);
        assertEquals("application/x-protobuf", postedType);

        // Fields 4, 5 and 6 carry the URL, "news" and "games" passed to the constructor, and field
        // 7 the number 3, read as Long because it is a varint.
        Map<Integer, List<Object>> request = decode(ByteString.copyFrom(posted));
        // numbers(7) is the set 1 to 7, so any missing or extra top-level field fails.
        assertEquals(numbers(7), request.keySet());
        assertEquals("https://content.example/a", text(request, 4));
        assertEquals(Arrays.asList(ByteString.copyFromUtf8("news")), request.get(5));
        assertEquals(Arrays.asList(ByteString.copyFromUtf8("games")), request.get(6));
        assertEquals(3L, request.get(7).get(0));

        // Every field PolicyRequest sets is sent, the fixed falses and empties included.
        Map<Integer, List<Object>> device = decode((ByteString) request.get(1).get(0));
        assertEquals(numbers(18), device.keySet());
        for (int falseField : new int[] {2, 9, 10, 11, 12}) {
            // Booleans are varints, so each false decodes to 0L.
            assertEquals(0L, device.get(falseField).get(0));
        }
        for (int emptyField : new int[] {16, 17, 18}) {
            assertEquals(ByteString.EMPTY, device.get(emptyField).get(0));
        }
        // Field 15 holds "T1", the key send passes to MoreSDK.init.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), text(device, 4));
        assertEquals(device.get(13), device.get(14));
        assertEquals("T1", text(device, 15));

        Map<Integer, List<Object>> task = decode((ByteString) request.get(2).get(0));
        assertEquals(numbers(33), task.keySet());
        assertEquals(ByteString.EMPTY, task.get(8).get(0));
        // Field 7 is field 14, "x", field 19, so Longs 1080 and 1920 would have to give
        // "1080x1920".
        assertEquals(task.get(14).get(0) + "x" + task.get(19).get(0), text(task, 7));
        assertEquals(task.get(6), task.get(32));
        assertEquals(0L, task.get(33).get(0));

        Map<Integer, List<Object>> cache = decode((ByteString) request.get(3).get(0));
        assertEquals(numbers(6), cache.keySet());
        // The six-field message in field 3 repeats, as its field 4, the values of field 3 of the
        // 33-field message.
        assertEquals(task.get(3), cache.get(4));
    }

    @Test
    public void malformedReplyReachesErrorListener() throws Exception {
        // Field 1 announces 5 bytes, 1 follows.
        send(new byte[] {0x0A, 0x05, 'a'});
        assertNull(response);
        // Volley reports the failed parse to the error listener as a ParseError, and no response
        // is delivered.
        assertTrue(error instanceof ParseError);

        // Invalid wire type, field number 0, an end-group outside a group, a group never closed.
        for (final byte[] bad : new byte[][] {{0x0F}, {0x00}, {0x0C}, {0x0B, 0x08, 0x01}}) {
            // Calls the parser directly with the whole array's length, without HTTP.
            assertThrows(PbParseException.class, () -> new QaoResponse().mergeFrom(bad, bad.length));
        }
    }

    private void send(final byte[] reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches any path, so /qao is answered too.
        server.createContext("/", exchange -> {
            posted = exchange.getRequestBody().readAllBytes();
            postedType = exchange.getRequestHeaders().getFirst("Content-Type");
            // The declared length is the reply's size, so the client reads exactly these bytes.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();

        MoreSDK.init(RuntimeEnvironment.getApplication(), "T1");
        AdHelper.getRequestQueue().add(new PolicyRequest("news", "games", "https://content.example/a", 3,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/qao",
                r -> response = r, e -> error = e));
        // Waits up to 500 rounds of 20 ms, about 10 seconds; on timeout the loop just ends and the
        // assertions find both fields null.
        for (int i = 0; i < 500 && response == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Field number to values: varints as Long, length-delimited fields as ByteString.
     */
    private static Map<Integer, List<Object>> decode(ByteString message) throws IOException {
        // TreeMap keeps field numbers sorted, and keySet compares equal to the sets from numbers.
        Map<Integer, List<Object>> fields = new TreeMap<>();
        CodedInputStream in = message.newCodedInput();
        // readTag returns 0 at the end of the input, which ends the loop.
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            // Wire type 0 is read as a varint into Long; every other wire type is read as a
            // length-delimited ByteString.
            Object value = (tag & 7) == 0 ? in.readInt64() : in.readBytes();
            // tag >>> 3 is the field number; repeats of a number are kept in arrival order.
            fields.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    private static String text(Map<Integer, List<Object>> fields, int number) {
        // First value of the field as UTF-8 text.
        return ((ByteString) fields.get(number).get(0)).toStringUtf8();
    }

    private static Set<Integer> numbers(int last) {
        // Gives 1 to last inclusive, e.g. numbers(6) is {1, 2, 3, 4, 5, 6}.
        return IntStream.rangeClosed(1, last).boxed().collect(Collectors.toSet());
    }
}
