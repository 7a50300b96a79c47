/*
 * Part of the NopService stand-in (see NopServiceStub): registering an account and getting a
 * forgotten password sent by mail.
 */
package nopservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountOperations {
    /** New accounts join the demonstration enterprise. */
    private static final String DEFAULT_ENTERPRISE = "1";

    private AccountOperations() {
    }

    static void register(final NopServiceStub stub) {
        // {"username","password","email"}: a new user in table users (who can then log in with
        // AppLogin), or an error for an empty field or a taken name
        stub.register("AppRegister", param -> {
            String name = text(param, "username");
            String password = text(param, "password");
            String email = text(param, "email");
            if (name.isEmpty() || password.isEmpty() || email.isEmpty()) {
                return NopServiceStub.error("用户名、密码和邮箱不能为空");
            }
            JsonArray users = stub.table("users");
            synchronized (users) {
                if (stub.where("users", "userName", name).size() > 0) {
                    return NopServiceStub.error("用户名已存在");
                }
                JsonObject user = new JsonObject();
                user.addProperty("userId", String.valueOf(stub.nextId("users", "userId")));
                user.addProperty("userName", name);
                user.addProperty("password", password);
                user.addProperty("email", email);
                user.addProperty("userUrl", "");
                user.addProperty("enterpriseid", DEFAULT_ENTERPRISE);
                user.addProperty("userState", "1");
                users.add(user);
            }
            return NopServiceStub.success();
        });
        // {"username"} -> "1" when the user has a mail address to send the password to (the mail
        // is kept in table passwordmails), else "0"
        stub.register("AppForgetPassword", param -> {
            JsonArray found = stub.where("users", "userName", text(param, "username"));
            if (found.size() == 0) {
                return "0";
            }
            JsonObject user = found.get(0).getAsJsonObject();
            if (text(user, "email").isEmpty()) {
                return "0";
            }
            JsonArray mails = stub.table("passwordmails");
            synchronized (mails) {
                JsonObject mail = new JsonObject();
                mail.addProperty("userId", text(user, "userId"));
                mail.addProperty("email", text(user, "email"));
                mails.add(mail);
            }
            return "1";
        });
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
