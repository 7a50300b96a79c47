/*
 * Part of the NopService stand-in (see NopServiceStub): the question circle (shares on a course or,
 * with productid "0", general ones), their pictures and replies, best answers and deletes.
 */
package nopservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers the question-circle handlers on the stub and adds two seed pictures to its file map.
 * Shares and replies keep their ids as text, and each new id comes from nextId over the existing
 * rows, taken while the table's lock is held. The listing handlers sort by numeric id, newest
 * first, and then page the result. For each row on the page they deep-copy the share, turn its
 * stored picture names into PictureUrl entries and add the reply count. Setting a best answer and
 * deleting both require the caller to be the share's customerId. Deleting also drops the share's
 * replies and answers with plain strings instead of JSON.
 */
final class ShareOperations {
    private static final int PAGE_SIZE = 10;
    private static final String[] SEED_PICTURES = { "share_pic_1.png", "share_pic_2.png" };

    private ShareOperations() {
    }

    static void register(final NopServiceStub stub) throws IOException {
        for (String name : SEED_PICTURES) {
            InputStream in = ShareOperations.class.getResourceAsStream(name);
            stub.file(name, NopServiceStub.readAll(in));
            in.close();
        }
        // {"userid","sid","page","productid"} -> a page of the course's shares, newest first
        stub.register("AppGetPageProductShareByProductId", param -> {
            if (text(param, "productid").isEmpty()) {
                return NopServiceStub.error("课程不存在");
            }
            return sharePage(stub, stub.where("shares", "productId", text(param, "productid")), param);
        });
        // {"userid","sid","page"} -> a page of the user's own shares, newest first
        stub.register("AppGetShareByUserId", param -> {
            if (text(param, "userid").isEmpty()) {
                return NopServiceStub.error("请先登录");
            }
            return sharePage(stub, stub.where("shares", "customerId", text(param, "userid")), param);
        });
        // {"userid","sid","page","sharekey"} -> a page of the shares whose title or content holds the key
        stub.register("AppSearchProductShare", param -> {
            String key = text(param, "sharekey");
            JsonArray found = new JsonArray();
            JsonArray rows = stub.table("shares");
            synchronized (rows) {
                for (JsonElement row : rows) {
                    JsonObject share = row.getAsJsonObject();
                    if (text(share, "shareContent").contains(key) || text(share, "shareTitle").contains(key)) {
                        found.add(share);
                    }
                }
            }
            return sharePage(stub, found, param);
        });
        // {"userid","sid","productshareid","page"} -> a page of the share's replies, oldest first
        stub.register("AppGetPageSubProductShareByShareId", param -> {
            if (share(stub, text(param, "productshareid")) == null) {
                return NopServiceStub.error("该提问不存在");
            }
            return NopServiceStub.page(stub.where("sharereplies", "shareId", text(param, "productshareid")),
                    pageOf(param), PAGE_SIZE).toString();
        });
        // {"productid","fathershareid","sharecontent","userid","sid"} -> success; the reply is kept
        stub.register("AppAddProductShareReview", param -> {
            JsonObject share = share(stub, text(param, "fathershareid"));
            if (text(param, "userid").isEmpty()) {
                return NopServiceStub.error("请先登录");
            }
            if (share == null) {
                return NopServiceStub.error("该提问不存在");
            }
            if (text(param, "sharecontent").trim().isEmpty()) {
                return NopServiceStub.error("回复内容不能为空");
            }
            JsonArray replies = stub.table("sharereplies");
            synchronized (replies) {
                JsonObject reply = new JsonObject();
                reply.addProperty("id", String.valueOf(stub.nextId("sharereplies", "id")));
                reply.addProperty("shareId", text(share, "id"));
                reply.addProperty("productId", text(share, "productId"));
                reply.addProperty("customerId", text(param, "userid"));
                reply.addProperty("customerName", userName(stub, text(param, "userid")));
                reply.addProperty("shareContent", text(param, "sharecontent"));
                reply.addProperty("createTime", now());
                reply.addProperty("isBest", "0");
                replies.add(reply);
            }
            return NopServiceStub.success();
        });
        // {"userid","sid","shareid","sharereveiwid"} -> success when the asker picks a reply of the
        // unsolved share; the share becomes solved
        stub.register("AppSetBestProductShareReview", param -> {
            JsonObject share = share(stub, text(param, "shareid"));
            if (share == null) {
                return NopServiceStub.error("该提问不存在");
            }
            JsonArray rows = stub.table("shares");
            synchronized (rows) {
                if (!text(share, "customerId").equals(text(param, "userid"))) {
                    return NopServiceStub.error("只有提问者才能设置最佳答案");
                }
                if (!"0".equals(text(share, "solveState"))) {
                    return NopServiceStub.error("该提问已解决");
                }
                JsonObject reply = null;
                for (JsonElement row : stub.where("sharereplies", "shareId", text(share, "id"))) {
                    if (text(row.getAsJsonObject(), "id").equals(text(param, "sharereveiwid"))) {
                        reply = row.getAsJsonObject();
                    }
                }
                if (reply == null) {
                    return NopServiceStub.error("该回答不存在");
                }
                reply.addProperty("isBest", "1");
                share.addProperty("solveState", "1");
            }
            return NopServiceStub.success();
        });
        // {"sharetitle","sharecontent","productid","pictures":[{"picturename","picture"(Base64)}],
        // "customerid","sid"} -> success; the pictures are kept and served as files
        stub.register("AppAddProductShare", param -> {
            if (text(param, "customerid").isEmpty()) {
                return NopServiceStub.error("请先登录");
            }
            if (text(param, "sharecontent").trim().isEmpty()) {
                return NopServiceStub.error("提问内容不能为空");
            }
            JsonArray rows = stub.table("shares");
            synchronized (rows) {
                String id = String.valueOf(stub.nextId("shares", "id"));
                JsonArray pictures = new JsonArray();
                JsonElement sent = param.get("pictures");
                if (sent != null && sent.isJsonArray()) {
                    for (JsonElement p : sent.getAsJsonArray()) {
                        byte[] content;
                        try {
                            content = Base64.getDecoder().decode(text(p.getAsJsonObject(), "picture"));
                        } catch (IllegalArgumentException e) {
                            return NopServiceStub.error("图片格式错误");
                        }
                        String name = "share_" + id + "_" + pictures.size() + "_"
                                + text(p.getAsJsonObject(), "picturename").replaceAll("[^A-Za-z0-9._-]", "");
                        stub.file(name, content);
                        pictures.add(name);
                    }
                }
                JsonObject share = new JsonObject();
                share.addProperty("id", id);
                share.addProperty("productId", text(param, "productid").isEmpty() ? "0" : text(param, "productid"));
                share.addProperty("customerId", text(param, "customerid"));
                share.addProperty("customerName", userName(stub, text(param, "customerid")));
                share.addProperty("shareTitle", text(param, "sharetitle"));
                share.addProperty("shareContent", text(param, "sharecontent"));
                share.addProperty("createTime", now());
                share.addProperty("solveState", "0");
                share.add("pictures", pictures);
                rows.add(share);
            }
            return NopServiceStub.success();
        });
        // {"shareid","userid","sid"} -> "1" when the owner deleted it (replies go too), else the reason
        stub.register("AppDelShare", param -> {
            JsonObject share = share(stub, text(param, "shareid"));
            if (share == null) {
                return "该提问不存在";
            }
            if (!text(share, "customerId").equals(text(param, "userid"))) {
                return "只能删除自己的提问";
            }
            JsonArray rows = stub.table("shares");
            synchronized (rows) {
                rows.remove(share);
            }
            JsonArray replies = stub.table("sharereplies");
            synchronized (replies) {
                for (JsonElement reply : stub.where("sharereplies", "shareId", text(share, "id"))) {
                    replies.remove(reply);
                }
            }
            return "1";
        });
    }

    /** The page asked for of the rows, newest (highest id) first, each in the shape the app reads. */
    private static String sharePage(NopServiceStub stub, JsonArray rows, JsonObject param) {
        List<JsonObject> sorted = new ArrayList<JsonObject>();
        for (JsonElement row : rows) {
            sorted.add(row.getAsJsonObject());
        }
        sorted.sort((a, b) -> Integer.parseInt(text(b, "id")) - Integer.parseInt(text(a, "id")));
        JsonArray newestFirst = new JsonArray();
        for (JsonObject row : sorted) {
            newestFirst.add(row);
        }
        JsonArray page = new JsonArray();
        for (JsonElement row : NopServiceStub.page(newestFirst, pageOf(param), PAGE_SIZE)) {
            JsonObject share = row.getAsJsonObject().deepCopy();
            JsonArray pictures = new JsonArray();
            for (JsonElement name : share.remove("pictures").getAsJsonArray()) {
                JsonObject picture = new JsonObject();
                picture.addProperty("PictureUrl", stub.fileUrl(name.getAsString()));
                pictures.add(picture);
            }
            share.add("sharePictures", pictures);
            share.addProperty("subShareReviewCount", stub.where("sharereplies", "shareId", text(share, "id")).size());
            page.add(share);
        }
        return page.toString();
    }

    private static JsonObject share(NopServiceStub stub, String id) {
        JsonArray found = stub.where("shares", "id", id);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static String userName(NopServiceStub stub, String userId) {
        JsonArray found = stub.where("users", "userId", userId);
        return found.size() == 0 ? userId : text(found.get(0).getAsJsonObject(), "userName");
    }

    private static int pageOf(JsonObject param) {
        try {
            return Math.max(1, Integer.parseInt(text(param, "page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa", Locale.ENGLISH).format(new Date());
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
