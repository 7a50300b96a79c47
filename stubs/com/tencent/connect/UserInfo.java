/*
 * Stand-in for the QQ sign-in SDK (Tencent Open API; not served by any registry): the QQ profile
 * of the signed-in account, answered locally on the main thread (nickname, figureurl_qq_2).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * No request is sent: the profile is built here from the stored openid, with an empty picture
     * address, whereas the QQ SDK fetches it from QQ's servers.
     */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = token.getOpenId();
                if (openId == null || token.getAccessToken() == null) {
                    listener.onError(new UiError(100030, "QQ未登录", null));
                    return;
                }
                try {
                    JSONObject profile = new JSONObject();
                    profile.put("ret", 0);
                    profile.put("nickname", "QQ用户" + openId.substring(0, 6));
                    profile.put("figureurl_qq_2", "");
                    listener.onComplete(profile);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.toString(), null));
                }
            }
        });
    }
}
