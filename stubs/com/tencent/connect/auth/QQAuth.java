/*
 * Stand-in for the QQ sign-in SDK (Tencent Open API; not served by any registry): the QQ session
 * of an app id, kept in the app's preferences.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
    private final QQToken token;

    private QQAuth(QQToken token) {
        this.token = token;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(new QQToken(appId, context.getApplicationContext()));
    }

    /**
     * expires_in is ignored, so a stored session never runs out, unlike the QQ SDK, which also
     * checks the expiry time.
     */
    public boolean isSessionValid() {
        return token.getAccessToken() != null && token.getOpenId() != null;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, null);
    }
}
