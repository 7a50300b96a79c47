/*
 * Part of the NopService stand-in (see NopServiceStub): sign-in, sessions (sid), enterprises,
 * password change, QQ sign-in, feedback and the app version.
 */
package nopservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Registers the sign-in, session, enterprise, password, feedback and version handlers on the stub.
 * AppLogin and AppQQLogin both end in signedIn, which appends a random-UUID sid to the sessions
 * table. The reply is a one-element array holding a copy of the user without password and
 * qqOpenId, plus sId. QQ sign-in creates the user the first time an openid is seen, inside the
 * users lock. The enterprise and password calls must pass validSession, which requires the first
 * session row for the sid to name customerid as its user. New rows are added under their table's
 * lock.
 */
final class UserOperations {
    private UserOperations() {
    }

    static void register(final NopServiceStub stub) {
        // {"username","password"} -> [user with a new sId], or an error
        stub.register("AppLogin", param -> {
            JsonObject user = first(stub.where("users", "userName", text(param, "username")));
            String password = text(param, "password");
            if (user == null || password.isEmpty() || !password.equals(text(user, "password"))) {
                return NopServiceStub.error("用户名或密码错误");
            }
            return signedIn(stub, user);
        });
        // {"openid","accesstoken","nickname","userurl"} -> [user bound to the QQ openid, made on first use]
        stub.register("AppQQLogin", param -> {
            String openId = text(param, "openid");
            if (openId.isEmpty() || text(param, "accesstoken").isEmpty()) {
                return NopServiceStub.error("QQ授权无效");
            }
            JsonArray users = stub.table("users");
            JsonObject user;
            synchronized (users) {
                user = first(stub.where("users", "qqOpenId", openId));
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("userId", String.valueOf(stub.nextId("users", "userId")));
                    user.addProperty("userName", text(param, "nickname"));
                    user.addProperty("password", "");
                    user.addProperty("email", "");
                    user.addProperty("userUrl", text(param, "userurl"));
                    user.addProperty("enterpriseid", "1");
                    user.addProperty("userState", "1");
                    user.addProperty("qqOpenId", openId);
                    users.add(user);
                }
            }
            return signedIn(stub, user);
        });
        // {"customerid","sid","enterpriseid"} -> the enterprise
        stub.register("AppGetEnterpriseInfo", param -> {
            if (!validSession(stub, param)) {
                return NopServiceStub.error("登录已失效，请重新登录");
            }
            JsonObject enterprise = first(stub.where("enterprises", "enterpriseId", text(param, "enterpriseid")));
            return enterprise == null ? NopServiceStub.error("企业不存在") : enterprise.toString();
        });
        // {"username","customerid","sid","oldpassword","newpassword"}: the password changes, state becomes "1"
        stub.register("AppUpdatePassword", param -> {
            if (!validSession(stub, param)) {
                return NopServiceStub.error("登录已失效，请重新登录");
            }
            JsonObject user = first(stub.where("users", "userId", text(param, "customerid")));
            String newPassword = text(param, "newpassword");
            synchronized (stub.table("users")) {
                if (user == null || !text(param, "oldpassword").equals(text(user, "password"))) {
                    return NopServiceStub.error("原密码错误");
                }
                if (newPassword.isEmpty()) {
                    return NopServiceStub.error("新密码不能为空");
                }
                user.addProperty("password", newPassword);
                user.addProperty("userState", "1");
            }
            return NopServiceStub.success();
        });
        // {"sid","content","customerid","email"}: kept in table feedbacks
        stub.register("AppAddFeedBack", param -> {
            if (text(param, "content").isEmpty()) {
                return NopServiceStub.error("反馈内容不能为空");
            }
            JsonArray feedbacks = stub.table("feedbacks");
            synchronized (feedbacks) {
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(stub.nextId("feedbacks", "id")));
                row.addProperty("customerid", text(param, "customerid"));
                row.addProperty("content", text(param, "content"));
                row.addProperty("email", text(param, "email"));
                feedbacks.add(row);
            }
            return NopServiceStub.success();
        });
        // no parameter -> the newest version row {"version","URL"}
        stub.register("AppGetVersion", param -> {
            JsonArray versions = stub.table("versions");
            synchronized (versions) {
                if (versions.size() == 0) {
                    return NopServiceStub.error("没有版本信息");
                }
                JsonObject row = versions.get(versions.size() - 1).getAsJsonObject();
                JsonObject version = new JsonObject();
                version.addProperty("version", text(row, "version"));
                version.addProperty("URL", stub.fileUrl(text(row, "file")));
                return version.toString();
            }
        });
    }

    /** Opens a session for the user: the reply is [the user without its password, with sId]. */
    private static String signedIn(NopServiceStub stub, JsonObject user) {
        String sid = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("sid", sid);
        session.addProperty("userId", text(user, "userId"));
        JsonArray sessions = stub.table("sessions");
        synchronized (sessions) {
            sessions.add(session);
        }
        JsonObject reply = user.deepCopy();
        reply.remove("password");
        reply.remove("qqOpenId");
        reply.addProperty("sId", sid);
        JsonArray list = new JsonArray();
        list.add(reply);
        return list.toString();
    }

    private static boolean validSession(NopServiceStub stub, JsonObject param) {
        JsonObject session = first(stub.where("sessions", "sid", text(param, "sid")));
        return session != null && text(session, "userId").equals(text(param, "customerid"));
    }

    private static JsonObject first(JsonArray rows) {
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
