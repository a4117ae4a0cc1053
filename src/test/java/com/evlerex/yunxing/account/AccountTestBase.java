package com.evlerex.yunxing.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.LoginActivity;
import com.evlerex.yunxing.util.PreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Helpers for the account, profile, notice, help and browser screens. */
public abstract class AccountTestBase extends AppTestBase {

    /** As the splash does: service addresses [1000] kept in prefs, and the home's platform choice. */
    protected void startApp() {
        allUrl();
        Constants.BASE_URL = "http://menmian.app.example/app/";
        PreferencesUtils.setPreferencesInt(RuntimeEnvironment.getApplication(), "version", 2);
    }


    /** Logs in through the login screen, which also keeps account and password in the prefs. */
    protected LoginActivity loginOnScreen(String account, String password) {
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.member_center_account_edt, account);
        type(a, R.id.member_center_passsword_edt, password);
        ((CheckBox) a.findViewById(R.id.member_center_ok)).setChecked(true);
        click(a, R.id.member_center_login_btn);
        waitFor(a::isFinishing);
        return a;
    }

    /** Hands the result of a screen back to the one that started it for a result. */
    protected static void giveBack(Activity from, Activity child) {
        ShadowActivity c = shadowOf(child);
        shadowOf(from).receiveResult(new Intent(from, child.getClass()), c.getResultCode(), c.getResultIntent());
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected static void toastSays(String text) {
        try {
            waitFor(() -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + toast());
        }
    }

    @SuppressWarnings("unchecked")
    protected List<JSONObject> table(String name) {
        return ((Map<String, List<JSONObject>>) field(field(server, "be"), "db")).get(name);
    }

    protected JSONObject account(String uid) {
        for (JSONObject o : table("accounts")) {
            if (uid.equals(o.getString("uid"))) return o;
        }
        return null;
    }
}
