/*
 * Stand-in for the QQ sign-in SDK (Tencent Open API; not served by any registry): the listener a
 * QQ call answers through.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
