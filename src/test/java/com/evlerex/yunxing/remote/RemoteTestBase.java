package com.evlerex.yunxing.remote;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.camera.AndroidCamera;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The remote classroom screens on Robolectric's camera and media player, with the server replacement. */
public abstract class RemoteTestBase extends AppTestBase {
    static final String IC = "150102200001010011", IC2 = "150102200002020022";

    /** Robolectric has no JPEG encoder for preview frames: the frame comes out as a blank picture of its size. */
    @Implements(YuvImage.class)
    public static class FrameJpeg {
        @Implementation
        protected boolean compressToJpeg(Rect r, int quality, OutputStream out) {
            return Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    @Before
    public void devices() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1, 0));
        // the last click of an earlier test would make the first one here a double click
        ReflectionHelpers.setStaticField(StringUtils.class, "lastClickTime", 0L);
    }

    void student(String uid, int version) {
        login(uid, "123456");
        PreferencesUtils.setPreferencesInt(RuntimeEnvironment.getApplication(), "version", version);
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The display creates the surface of this view: screens that wait for it open their camera. */
    static void surface(Activity a, int id) {
        ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) a.findViewById(id)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) c.surfaceCreated(h);
    }

    /** The prompt sound ends and AndroidCamera's camera hands over its next preview frame. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        shadowOf((Camera) field(AndroidCamera.getBehind(), "mCamera")).invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog(String title) {
        try {
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        } catch (AssertionError e) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            throw new AssertionError("dialog: " + (d == null ? null : shadowOf(d).getTitle()));
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(String title, int button) {
        dialog(title).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toastSays(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen started another one, then opens it. */
    Activity next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    static void giveBack(Activity from, Activity child) {
        waitFor(child::isFinishing);
        shadowOf(from).receiveResult(new Intent(from, child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    List<JSONObject> table(String name) {
        return ((Map<String, List<JSONObject>>) field(field(server, "be"), "db")).computeIfAbsent(name, k -> new ArrayList<>());
    }

    List<JSONObject> records(String idcard, String subject) {
        return table("trainRecords").stream().filter(r -> idcard.equals(r.getString("idcard")) && subject.equals(r.getString("subject"))).toList();
    }

    /** The student took a face picture in the profile earlier. */
    static void faceEnrolled(String idcard) {
        JSONObject r = post("http://train.app.example/svc?method=addfacedata_fromphoto", new JSONObject().fluentPut("idcard", idcard).fluentPut("photo", "/9j/4AAQ"));
        if (r.getIntValue("flag") != 1) fail(r.toJSONString());
    }

    static JSONObject post(String url, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            c.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject().fluentPut("errorcode", 9).fluentPut("message", "网络异常，请稍后重试");
        }
    }

    static String classroomPage() {
        try {
            return new String(RuntimeEnvironment.getApplication().getAssets().open("html/classroom.html").readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static Object bridge(WebView w) {
        return shadowOf(w).getJavascriptInterface("jzjObj");
    }

    /** Calls a method of a page bridge as the page's script would. */
    static Object call(Object bridge, String name, Object... args) {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    Object r = m.invoke(bridge, args);
                    shadowOf(Looper.getMainLooper()).idle();
                    return r;
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /**
     * Acts as html/classroom.html, whose script Robolectric cannot run: takes the page function that the
     * screen called last on this WebView, sends what the page sends to commurl and reports back through jzjObj.
     */
    String page(WebView w) {
        waitFor(() -> {
            String u = shadowOf(w).getLastLoadedUrl();
            return u != null && u.startsWith("javascript:");
        });
        String url = shadowOf(w).getLastLoadedUrl();
        ReflectionHelpers.setField(shadowOf(w), "lastUrl", null);
        Matcher pc = Pattern.compile("%([0-9A-Fa-f]{2})").matcher(url.substring("javascript:".length()));
        StringBuffer js = new StringBuffer();
        while (pc.find()) pc.appendReplacement(js, Matcher.quoteReplacement("" + (char) Integer.parseInt(pc.group(1), 16)));
        pc.appendTail(js);
        String fn = js.substring(0, js.indexOf("(")).trim();
        List<String> a = args(js.toString());
        JSONObject info = JSON.parseObject(a.get(0)), body = new JSONObject().fluentPut("idcard", info.get("idcard")).fluentPut("signid", info.get("signid"));
        String[] spec = switch (fn) {
        case "trainlogin" -> new String[] { "appSignIn", "photo time imei", "LoginSuccess", "LoginFail" };
        case "uploadtraintime" -> new String[] { "appTrainTime", "itemcode seconds", "traintimeSuccess", "traintimeFail" };
        case "uploadphoto" -> new String[] { "appTrainPhoto", "photo time", "photoSuccess", "photoFail" };
        case "uploadSignout" -> new String[] { "appSignOut", "photo seconds time type", "SignoutSuccess", "SignoutFail" };
        default -> throw new AssertionError("not a page function: " + fn);
        };
        String html = classroomPage();
        assertTrue(fn, html.contains("function " + fn + "(") && html.contains("\"/trainperiod/" + spec[0] + "\""));
        String[] names = spec[1].split(" ");
        for (int k = 0; k < names.length; k++) body.put(names[k], a.get(k + 1));
        if (fn.equals("trainlogin")) body.fluentPut("subject", info.get("subject")).fluentPut("traintype", info.get("traintype"));
        JSONObject r = post(info.getString("commurl") + "/trainperiod/" + spec[0], body);
        Object jzj = bridge(w);
        if (r.getIntValue("errorcode") != 0) call(jzj, spec[3], r.getIntValue("errorcode"), r.getString("message"));
        else if (fn.equals("trainlogin")) call(jzj, spec[2], info.fluentPutAll(r.getJSONObject("data")).toJSONString());
        else if (fn.equals("uploadphoto")) call(jzj, spec[2], r.getString("photoid"));
        else call(jzj, spec[2]);
        return fn + " " + a.subList(1, a.size()).stream().map(s -> s.length() > 40 ? "<" + s.length() + ">" : s).toList();
    }

    /** The string arguments of a JavaScript call: '...' or "..." with \\uXXXX and \\x escapes. */
    static List<String> args(String call) {
        List<String> out = new ArrayList<>();
        for (int i = call.indexOf('('); i < call.length(); i++) {
            char q = call.charAt(i);
            if (q != '\'' && q != '"') continue;
            StringBuilder b = new StringBuilder();
            for (i++; call.charAt(i) != q; i++) {
                char c = call.charAt(i);
                if (c == '\\' && call.charAt(++i) == 'u') {
                    c = (char) Integer.parseInt(call.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == '\\') c = call.charAt(i);
                b.append(c);
            }
            out.add(b.toString());
        }
        return out;
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
