package com.evlerex.yunxing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.User;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Screen tests run the app's own code against the server replacement (stubs/server), reached through
 * the JVM's proxy setting as the README's start command does.
 */
public abstract class AppTestBase {
    protected StubServer server;
    private final ArrayList<ActivityController<?>> controllers = new ArrayList<>();
    private TimeZone zone;

    @Before
    public void startServer() throws Exception {
        // the screens and the server read the hour in the default zone: one where it is midday now
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        fresh();
    }

    /** The app's static state as a new process has it (other tests in this JVM change it). */
    public static void fresh() {
        StaticUserManager.setUser(null);
        StaticPool.mAdsList = new ArrayList<>();
        Constants.CHAPING_STATUS = "";
        Constants.BASE_URL = Constants.BASE_URL_OLD = Constants.BASE_URL_NEW = "http://menmian.app.example/app/";
        Constants.TRAIN_URL = "http://train.app.example/svc?method=";
        Constants.VIDEO_URL = "http://video.app.example/video";
        Constants.TRAIN_KEMU = "http://kemu.app.example/kemu";
        Constants.PAY_URL = "http://pay.app.example/pay";
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the test
            }
        }
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** Runs the main looper until the condition holds; requests answer on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /** Sends a request as the screens do and waits for its reply. */
    protected static MyJsonParser send(int type, String... values) {
        final MyJsonParser[] reply = new MyJsonParser[1];
        GetMsgByNet.getInternetMsg(RuntimeEnvironment.getApplication(), values, null, new GetMsgAction(type) {
            @Override
            public void onOver(MyJsonParser parser) {
                reply[0] = parser;
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** A field of the object's own class, read by reflection. */
    protected static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The key listener that the app set on a view; the test views don't pass key events to it. */
    protected static View.OnKeyListener keys(View v) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(v, "mListenerInfo"), "mOnKeyListener");
    }

    /** Logs in as the app does (request 1025) and keeps the user, as LoginActivity does. */
    protected User login(String account, String password) {
        User user = (User) send(1025, account, password, "1", "").getmResultBean();
        StaticUserManager.setUser(user);
        return user;
    }

    /** Starts a screen from its intent, as the screen that opens it would, and shows it. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** The screen that the given one started last, built and shown. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no screen was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The server replacement's settings. */
    protected JSONObject config() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(server, "be"), "cfg");
    }

    /** The server replacement's state under this key. */
    @SuppressWarnings("unchecked")
    protected List<JSONObject> table(String name) {
        return ((Map<String, List<JSONObject>>) ReflectionHelpers.getField(ReflectionHelpers.getField(server, "be"), "db")).computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Nothing is paid outside tests: the student buys these hours through the server's purchase, which the test marks paid. */
    protected void paidHours(String uid, int hours) {
        JSONObject p = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(server, "be"), "purchase", ClassParameter.from(JSONObject.class,
                new JSONObject().fluentPut("uid", uid).fluentPut("hours", hours).fluentPut("money", hours * 10).fluentPut("tradeway", "2").fluentPut("body", "学时充值")));
        p.put("trade_status", "2");
    }

    /** As the splash does before home opens: the service addresses [1000] kept in prefs. */
    protected static void allUrl() {
        SharedPreferencesUtils.editSharedPreferences(RuntimeEnvironment.getApplication(), "yunxing", "allurl", JSON.toJSONString(send(1000, "dxwl2022").getmResultBean()));
    }

    protected static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
