/*
 * Stand-in for the QQ sign-in SDK (Tencent Open API; not served by any registry). No QQ account
 * can be reached, so login authorises at once: the openid (one per installation) and the access
 * token are made locally and kept like a real session, and the listener is answered on the main
 * thread with the JSON object QQ returns.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final QQAuth qqAuth;

    private Tencent(QQAuth qqAuth) {
        this.qqAuth = qqAuth;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(QQAuth.createInstance(appId, context));
    }

    /**
     * The scope is ignored and no QQ screen opens; the session is stored before this returns,
     * whereas the QQ SDK asks the user and answers through the activity's result.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final QQToken token = qqAuth.getQQToken();
        token.setOpenId(token.getInstallationOpenId());
        token.setAccessToken(UUID.randomUUID().toString().replace("-", ""), "7776000");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject response = new JSONObject();
                    response.put("ret", 0);
                    response.put("openid", token.getOpenId());
                    response.put("access_token", token.getAccessToken());
                    response.put("expires_in", "7776000");
                    listener.onComplete(response);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.toString(), null));
                }
            }
        });
    }

    public String getOpenId() {
        return qqAuth.getQQToken().getOpenId();
    }

    public String getAccessToken() {
        return qqAuth.getQQToken().getAccessToken();
    }
}
