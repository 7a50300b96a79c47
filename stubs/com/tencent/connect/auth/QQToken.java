/*
 * Stand-in for the QQ sign-in SDK (Tencent Open API; not served by any registry): the openid and
 * access token of an app id's QQ session, kept in the app's preferences.
 */
package com.tencent.connect.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class QQToken {
    private final SharedPreferences prefs;

    QQToken(String appId, Context context) {
        prefs = context.getSharedPreferences("tencent_qq_" + appId, Context.MODE_PRIVATE);
    }

    public String getOpenId() {
        return prefs.getString("openid", null);
    }

    public void setOpenId(String openId) {
        prefs.edit().putString("openid", openId).commit();
    }

    public String getAccessToken() {
        return prefs.getString("access_token", null);
    }

    /**
     * Keeps expires_in as the raw text, whereas the QQ SDK turns it into an expiry time counted
     * from now.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        prefs.edit().putString("access_token", accessToken).putString("expires_in", expiresIn).commit();
    }

    /** The QQ account of this installation: made once, kept across logouts. */
    public String getInstallationOpenId() {
        String openId = prefs.getString("installation_openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("installation_openid", openId).commit();
        }
        return openId;
    }
}
