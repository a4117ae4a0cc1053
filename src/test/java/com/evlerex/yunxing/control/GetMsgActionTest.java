/*
 * Checks that GetMsgByNet, given a GetMsgAction of some type, sends the right request to a local
 * HttpServer and passes the parsed reply to onOver. Setup starts a server on a free loopback port.
 * Its single handler records every request URI and body in `seen` and always answers with the same
 * JSON. Setup then points Constants.BASE_URL and TRAIN_URL at that server. start() launches a
 * request whose onOver pushes the parser into `results`, send() waits up to ten seconds for that
 * parser, and last() returns the newest recorded request for the tests to inspect.
 */
package com.evlerex.yunxing.control;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Requests go out through GetMsgByNet and HttpUtil to a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GetMsgActionTest {

    private HttpServer server;
    private String base;
    /**
     * Written by the server's handler thread and read by the test thread, so every access except
     * the clear in the train test takes its lock.
     */
    private final List<String[]> seen = new ArrayList<>();
    /**
     * Holds at most four parsers; add() throws IllegalStateException when full, so a test gets at
     * most four replies before they must be polled.
     */
    private final BlockingQueue<MyJsonParser> results = new ArrayBlockingQueue<>(4);

    @Before
    public void start() throws Exception {
        com.evlerex.yunxing.AppTestBase.fresh();
        // Port 0 lets the system pick a free port, and backlog 0 uses the system default; the
        // chosen port is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (seen) {
                seen.add(new String[] { ex.getRequestURI().toString(), body });
            }
            // Fixed reply for every request: code 1 and flag 1, so the tests can tell a reply that
            // reached the parser from the -1 defaults.
            byte[] out = "{\"code\":1,\"flag\":1,\"errorcode\":0,\"msg\":\"ok\",\"data\":{\"newmenmian\":\"http://n/\"}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Plain types post to BASE_URL plus the type number, and train types post to TRAIN_URL
        // plus a method name; both now resolve to this server.
        Constants.BASE_URL = base + "/app/";
        Constants.TRAIN_URL = base + "/svc?method=";
    }

    @After
    public void stop() {
        server.stop(0);
        com.evlerex.yunxing.AppTestBase.fresh();
    }

    private void start(int type, String url, String... params) {
        boolean started = GetMsgByNet.getInternetMsg(RuntimeEnvironment.getApplication(), url, params, null, new GetMsgAction(type) {
            @Override
            public void onOver(MyJsonParser parser) {
                results.add(parser);
            }
        });
        // Only says the call was accepted: the wrong-count test shows it is still true when no
        // request goes out.
        assertTrue(started);
    }

    private MyJsonParser send(int type, String url, String... params) throws Exception {
        start(type, url, params);
        // poll returns null after the timeout, so a reply that never arrives leaves p null and the
        // test's next call on it throws.
        return results.poll(10, TimeUnit.SECONDS);
    }

    private String[] last() {
        synchronized (seen) {
            // Null when the server has recorded nothing yet.
            return seen.isEmpty() ? null : seen.get(seen.size() - 1);
        }
    }

    @Test
    public void plainTypesPostTheKeyedEnvelopeToBaseUrlPlusType() throws Exception {
        // Type 1025 takes four values, which fill uid, password, a third field and imei in that
        // order.
        MyJsonParser p = send(1025, "", "stu", "pw", "3", "imei");
        assertEquals(1, p.getCode());
        String[] req = last();
        // The path is "/app/" from BASE_URL followed by the type number.
        assertEquals("/app/1025", req[0]);
        assertTrue(req[1].startsWith("content="));
        // substring(8) drops the 8 characters of "content=", and the remaining form value is
        // URL-decoded before being parsed as JSON.
        JSONObject sent = JSON.parseObject(URLDecoder.decode(req[1].substring(8), "UTF-8"));
        JSONObject datas = sent.getJSONArray("datas").getJSONObject(0);
        assertEquals("stu", datas.getString("uid"));
        assertEquals("pw", datas.getString("password"));
        assertEquals("imei", datas.getString("imei"));
        assertNotNull(sent.getString("authid"));
    }

    @Test
    public void plainTypeWithWrongNumberOfValuesSendsNothing() throws Exception {
        start(1025, "", "only-one");
        // the server here answers at once: a short wait shows that nothing went out or came back
        assertNull(results.poll(1, TimeUnit.SECONDS));
        assertNull(last());
    }

    @Test
    public void trainTypesPostRawJsonAndAlwaysAnswer() throws Exception {
        // Type 88888 posts raw JSON, not a form, to TRAIN_URL with the method "chkface" appended.
        MyJsonParser p = send(88888, "", "110101", "photo64");
        assertEquals(1, p.getFlag());
        String[] req = last();
        assertEquals("/svc?method=chkface", req[0]);
        assertEquals("110101", JSON.parseObject(req[1]).getString("idcard"));
        // Emptied so last() can show whether the second call sent anything.
        seen.clear();
        p = send(88888, "", "110101");
        // With one value missing, onOver still receives a parser, with flag -1, and no request
        // reaches the server.
        assertEquals(-1, p.getFlag());
        assertNull(last());
    }
}
