/*
 * Builds a request URL from a WebUrl by joining its base url, route filter and method name with
 * slashes, then appending the whole WebUrl, serialized to JSON and URI-encoded, as the last path
 * segment. BaseInfo only holds static, changeable string settings.
 */
package com.jg.zz.WEBURL;

import android.net.Uri;

import com.jg.zz.util.GsonUtils;

/**
 * 产生拼接后的url String factory
 *
 */
public class ZZWebUrlStringFactory extends WebUrlStringFactory {

    public static final class BaseInfo {
        public static String BaseUrl = "http://www.host.example";
        public static String appLogin = "appLogin";
        public static String appLoginpreview = "appLoginpreview";
        public static String apploginstudy = "apploginstudy";
        public static String apploginreport = "apploginreport";
        public static String OSType = "2";
    }

    @Override
    public String createWebUrlStringFromFactory(WebUrl webUrl) {

        // For example, url "a", filter "b" and method "c" give "a/b/c" before the parameter
        // segment.
        String webString = webUrl.getUrl() + "/"
                + webUrl.getRouteFilter() + "/" + webUrl.getMethodName();

        // the user's parameters as JSON, encoded as one path segment
        String params = Uri.encode(GsonUtils.toJson(webUrl));

        webString += "/" + params;

        return webString;
    }

}
