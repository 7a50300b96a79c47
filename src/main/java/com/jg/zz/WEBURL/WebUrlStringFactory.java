/*
 * Subclasses decide how a WebUrl's parts are joined into one string.
 */
package com.jg.zz.WEBURL;

/**
 * 由 WebUrl 拼出网页地址的工厂
 */
public abstract class WebUrlStringFactory {

    public abstract String createWebUrlStringFromFactory(WebUrl webUrl);
}
