/*
 * Value object for WebUrlStringFactory implementations. Only the address parts have getters. Gson
 * skips transient fields, and that is what keeps those parts out of the JSON.
 */
package com.jg.zz.WEBURL;

/**
 * 网页地址的各部分：站点地址、路由、方法名，以及作为参数的当前用户。
 * 转成JSON时只含参数：用户id、会话id和系统类型。
 */
public class WebUrl {

    private transient String url;
    private transient String routeFilter;
    private transient String methodName;
    private String userId;
    private String sid;
    private String osType;

    public WebUrl(String url, String routeFilter, String methodName, String userId,
            String sid, String osType) {
        this.url = url;
        this.routeFilter = routeFilter;
        this.methodName = methodName;
        this.userId = userId;
        this.sid = sid;
        this.osType = osType;
    }

    public String getUrl() {
        return url;
    }

    public String getRouteFilter() {
        return routeFilter;
    }

    public String getMethodName() {
        return methodName;
    }
}
