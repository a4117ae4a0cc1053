/*
 * Shared setup and helpers for the remote classroom tests, built on AppTestBase. Before each test
 * it registers two cameras, makes every media source one millisecond long and clears the app's
 * double-click guard. The helpers log students in, move the main looper ahead, fire surface and
 * preview-frame callbacks, wait on dialogs and toasts, and post to the server directly. For lesson
 * pages, page and run execute html/classroom.html's script in Rhino, with one scope per WebView
 * kept in pages. In that scope the screen's bridge is jzjObj, and XMLHttpRequest is a Java class
 * that posts over HttpURLConnection and keeps the last body, so a test can read what the page
 * sent.
 */
package com.evlerex.yunxing.remote;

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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.camera.AndroidCamera;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;

import org.junit.Before;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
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
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The remote classroom screens on Robolectric's camera and media player, with the server replacement. */
public abstract class RemoteTestBase extends AppTestBase {
    /**
     * The id cards the server holds for student01 and student02, as the tests' lesson URLs and
     * face rows show.
     */
    static final String IC = "150102200001010011", IC2 = "150102200002020022";
    /** The script of html/classroom.html in each WebView that a screen loaded it into. */
    private final Map<WebView, Scriptable> pages = new HashMap<>();

    /** Robolectric has no JPEG encoder for preview frames: the frame comes out as a blank picture of its size. */
    @Implements(YuvImage.class)
    public static class FrameJpeg {
        @Implementation
        protected boolean compressToJpeg(Rect r, int quality, OutputStream out) {
            // A bitmap of the rectangle's width and height is JPEG-encoded at the requested
            // quality into out, and compress's success is returned.
            return Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    @Before
    public void devices() {
        // Camera ids 0 and 1 face back and front, because CameraInfo's facing constants are 0 and
        // 1.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // MediaInfo(1, 0) gives every source a length of one millisecond and no preparation delay,
        // so prompt sounds finish almost at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1, 0));
        // the last click of an earlier test would make the first one here a double click
        ReflectionHelpers.setStaticField(StringUtils.class, "lastClickTime", 0L);
    }

    void student(String uid, int version) {
        // Every student logs in with the same password; the platform version then goes into the
        // shared preferences under version.
        login(uid, "123456");
        PreferencesUtils.setPreferencesInt(RuntimeEnvironment.getApplication(), "version", version);
    }

    static void idle(long seconds) {
        // idleFor moves the main looper's clock ahead and runs each task that falls due, so the
        // screens' timers fire as if that time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The display creates the surface of this view: screens that wait for it open their camera. */
    static void surface(Activity a, int id) {
        ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) a.findViewById(id)).getFakeSurfaceHolder();
        // The callback list is copied first, because a callback may add or remove callbacks while
        // it runs, which would break iteration over the live list.
        for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) c.surfaceCreated(h);
    }

    /** The prompt sound ends and AndroidCamera's camera hands over its next preview frame. */
    static void frame() {
        // Five milliseconds cover the one-millisecond sound set in devices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        // The buffer is one zeroed NV21 frame at 1280 by 720: 1280 × 720 × 3 / 2 = 1,382,400
        // bytes, 12 bits per pixel.
        shadowOf((Camera) field(AndroidCamera.getBehind(), "mCamera")).invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog(String title) {
        try {
            // String.valueOf turns a missing title into "null", so a null title neither matches
            // nor throws.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        } catch (AssertionError e) {
            // On timeout the error names the title actually shown, or null when no dialog was ever
            // shown.
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            throw new AssertionError("dialog: " + (d == null ? null : shadowOf(d).getTitle()));
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(String title, int button) {
        // button is one of AlertDialog's BUTTON_ constants; the idle then runs what the click
        // posted.
        dialog(title).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toastSays(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // The error names the latest toast's text, or null if none was shown.
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The idle lets work posted by the click, such as starting a screen, happen before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen started another one, then opens it. */
    Activity next(Activity from) {
        // peek leaves the intent in place so that follow can take it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    static void giveBack(Activity from, Activity child) {
        waitFor(child::isFinishing);
        // The new intent only names the child's class; Robolectric matches it against the intents
        // the parent started to find the request code, then delivers the child's result code and
        // data.
        shadowOf(from).receiveResult(new Intent(from, child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    List<JSONObject> records(String idcard, String subject) {
        // Both filters compare strings, so rows without these fields drop out; table order is
        // kept.
        return table("trainRecords").stream().filter(r -> idcard.equals(r.getString("idcard")) && subject.equals(r.getString("subject"))).toList();
    }

    /** The student took a face picture in the profile earlier. */
    static void faceEnrolled(String idcard) {
        JSONObject r = post("http://train.app.example/svc?method=addfacedata_fromphoto", new JSONObject().fluentPut("idcard", idcard).fluentPut("photo", "/9j/4AAQ"));
        // getIntValue gives 0 for a missing flag, so an error reply from post also fails the test,
        // with that reply as the message.
        if (r.getIntValue("flag") != 1) fail(r.toJSONString());
    }

    static JSONObject post(String url, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            // The body goes as UTF-8 JSON text; writing to the output stream makes the request a
            // POST.
            c.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            // Any failure, such as a refused connection, an error status that makes getInputStream
            // throw, or unparsable text, becomes the errorcode 9 object below, which callers read
            // like a server reply.
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject().fluentPut("errorcode", 9).fluentPut("message", "网络异常，请稍后重试");
        }
    }

    static String classroomPage() {
        try {
            // The file is read from the app's own assets on each call; if it can't be read, the
            // test fails.
            return new String(RuntimeEnvironment.getApplication().getAssets().open("html/classroom.html").readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static Object bridge(WebView w) {
        // The object that the screen registered under jzjObj with addJavascriptInterface.
        return shadowOf(w).getJavascriptInterface("jzjObj");
    }

    /** Calls a method of a page bridge as the page's script would. */
    static Object call(Object bridge, String name, Object... args) {
        // The first public method with this name and argument count is used; argument types are
        // not checked.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    // setAccessible lets the call reach a public method of a non-public bridge
                    // class.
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
     * Runs the call that the screen sent last to this WebView (a javascript: address) in the script of
     * html/classroom.html, as the WebView would, and returns the body that the page posted.
     */
    JSONObject page(WebView w) {
        waitFor(() -> {
            String u = shadowOf(w).getLastLoadedUrl();
            return u != null && u.startsWith("javascript:");
        });
        // Plus signs are escaped before decoding because URLDecoder reads "+" as a space: "a+b"
        // stays "a+b" instead of becoming "a b".
        String code = URLDecoder.decode(shadowOf(w).getLastLoadedUrl().substring("javascript:".length()).replace("+", "%2B"), StandardCharsets.UTF_8);
        // Clearing the shadow's last URL makes the next page call wait for a new javascript: load
        // instead of running this one twice.
        ReflectionHelpers.setField(shadowOf(w), "lastUrl", null);
        // Resetting sent keeps an earlier body from being returned when this call posts nothing.
        XMLHttpRequest.sent = null;
        // The page text is passed on every call, but it is evaluated only when this WebView has no
        // scope yet.
        run(w, classroomPage(), code);
        return JSON.parseObject(XMLHttpRequest.sent);
    }

    /** Runs code in the script of the page (html) that this WebView shows, with the screen's bridge as jzjObj. */
    void run(WebView w, String html, String code) {
        // Rhino needs an entered Context on this thread; the try-with-resources exits it after the
        // code runs.
        try (Context cx = Context.enter()) {
            Scriptable scope = pages.computeIfAbsent(w, k -> {
                ScriptableObject s = cx.initStandardObjects();
                // The Java class becomes a script constructor, so new XMLHttpRequest() in the page
                // makes a Java object whose public fields and methods the script uses.
                ScriptableObject.putProperty(s, "XMLHttpRequest", new NativeJavaClass(s, XMLHttpRequest.class));
                // the WebView gives the page the bridge's @JavascriptInterface methods
                Scriptable jzj = cx.newObject(s);
                // Only methods declared by the bridge's own class and annotated
                // @JavascriptInterface are exposed, as a WebView does on newer API levels.
                for (Method m : bridge(w).getClass().getDeclaredMethods()) {
                    if (m.isAnnotationPresent(JavascriptInterface.class)) {
                        jzj.put(m.getName(), jzj, new LambdaFunction(s, m.getName(), m.getParameterCount(), (c, f, self, a) -> {
                            // Script values are converted in place to the Java parameter types
                            // before the call.
                            for (int i = 0; i < a.length; i++) a[i] = Context.jsToJava(a[i], m.getParameterTypes()[i]);
                            // Going through call also idles the main looper after each bridge
                            // method.
                            return Context.javaToJS(call(bridge(w), m.getName(), a), f);
                        }));
                    }
                }
                ScriptableObject.putProperty(s, "jzjObj", jzj);
                // The page's element lookups get throwaway empty objects, so its writes to the
                // page do nothing.
                cx.evaluateString(s, "var document = { getElementById: function () { return {}; } };", "document", 1, null);
                // Only the text between the first <script> and </script> runs; 8 is the length of
                // "<script>".
                cx.evaluateString(s, html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>")), "page", 1, null);
                return s;
            });
            cx.evaluateString(scope, code, "javascript:", 1, null);
        }
        // Runs what the bridge methods and the page's request handlers posted, after the Context
        // is exited.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The XMLHttpRequest of classroom.html's script: it posts through the JVM's proxy and keeps the last body sent. */
    public static class XMLHttpRequest {
        /**
         * Static, so page can read the body after the script ends; the last send of any instance
         * wins.
         */
        static String sent;
        /**
         * Public, so that Rhino exposes them to the page as properties.
         */
        public int readyState, status;
        public String responseText;
        /**
         * Holds the script function that the page assigns; send calls it.
         */
        public Object onreadystatechange;
        private HttpURLConnection c;

        /**
         * async is ignored: the connection is created here and send runs synchronously.
         */
        public void open(String method, String url, boolean async) throws java.io.IOException {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
        }

        public void setRequestHeader(String name, String value) {
            c.setRequestProperty(name, value);
        }

        public void send(String body) {
            // The body is recorded before the request, so page sees it even when the post fails.
            sent = body;
            try {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
                // status is taken before the body: on an error status getInputStream throws,
                // status keeps that code and responseText stays null.
                status = c.getResponseCode();
                responseText = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                // the page sees the failed status
            }
            // 4 is the done state, set whether the request succeeded or not.
            readyState = 4;
            Function f = (Function) onreadystatechange;
            // The handler runs with its parent scope as both scope and this, no arguments, in the
            // Context that run entered.
            f.call(Context.getCurrentContext(), f.getParentScope(), f.getParentScope(), new Object[0]);
        }
    }
}
