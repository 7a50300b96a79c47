/*
 * Part of the NopService stand-in (see NopServiceStub): the course centre - course lists, the
 * category tree, search, course detail with its chapter rows, and course reviews.
 */
package nopservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers the course-centre handlers on the stub and answers them from its in-memory tables.
 * Each course listing goes through products, which deep-copies every course row (or only those in
 * the given category ids), replaces the picture name with a file address, adds reviewCount and a
 * rounded mean score, and then sorts the rows. page reads "page", falls back to 1 when it does not
 * parse, and hands the slice to NopServiceStub.page. A category query covers the category and its
 * direct subcategories. A new review is appended under the reviews table's lock, with the next
 * reviewId and a rating from 1 to 5.
 */
final class CourseOperations {
    private static final int PAGE_SIZE = 10;
    /** CategoryActivity takes a first page of fewer than 30 as the last one. */
    private static final int CATEGORY_PAGE_SIZE = 30;

    private CourseOperations() {
    }

    static void register(final NopServiceStub stub) {
        // the course covers and chapter pictures the seed rows name
        for (String name : new String[] { "course_cover.png", "course_pic.png" }) {
            try (InputStream in = CourseOperations.class.getResourceAsStream(name)) {
                stub.file(name, NopServiceStub.readAll(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // {"page","userid","sid"} -> the online courses by id, 10 a page; a stale session is an error
        stub.register("AppGetHomePageTen", param -> {
            if (!text(param, "userid").isEmpty() && !validSession(stub, param)) {
                return NopServiceStub.error("登录已失效，请重新登录");
            }
            return page(stub, products(stub, null, byId(false)), param, PAGE_SIZE).toString();
        });
        // {"page"} -> most clicked first
        stub.register("AppGetProductFire", param -> page(stub, products(stub, null, byClicks()), param, PAGE_SIZE).toString());
        // {"page"} -> newest (highest id) first
        stub.register("AppGetProductNew", param -> page(stub, products(stub, null, byId(true)), param, PAGE_SIZE).toString());
        // {"page"} -> the courses recommended on the home page (isHome 1)
        stub.register("AppGetProductHome", param -> {
            List<JsonObject> home = new ArrayList<JsonObject>();
            for (JsonObject p : products(stub, null, byId(false))) {
                if ("1".equals(text(p, "isHome"))) {
                    home.add(p);
                }
            }
            return page(stub, home, param, PAGE_SIZE).toString();
        });
        // no parameter -> {"new":[...],"fire":[...]}, the first 6 of each list
        stub.register("AppGetHomePageForMobile", param -> {
            JsonObject one = new JsonObject();
            one.addProperty("page", "1");
            JsonObject reply = new JsonObject();
            reply.add("new", page(stub, products(stub, null, byId(true)), one, 6));
            reply.add("fire", page(stub, products(stub, null, byClicks()), one, 6));
            return reply.toString();
        });
        // {"userid","sid","categoryid","page"} -> the courses of the category and its subcategories
        stub.register("AppGetProductByCateforyId", param -> {
            String id = text(param, "categoryid");
            if (stub.where("categories", "id", id).size() == 0) {
                return NopServiceStub.error("分类不存在");
            }
            List<String> ids = new ArrayList<String>();
            ids.add(id);
            for (JsonElement sub : stub.where("categories", "parentId", id)) {
                ids.add(text(sub.getAsJsonObject(), "id"));
            }
            return page(stub, products(stub, ids, byId(false)), param, CATEGORY_PAGE_SIZE).toString();
        });
        // no parameter -> [{"id","name","subCategories":[{"id","name"}]}], a leaf without "subCategories"
        stub.register("AppGetCategory", param -> {
            JsonArray tree = new JsonArray();
            for (JsonElement e : stub.where("categories", "parentId", "")) {
                JsonObject group = node(e.getAsJsonObject());
                JsonArray subs = new JsonArray();
                for (JsonElement sub : stub.where("categories", "parentId", text(group, "id"))) {
                    subs.add(node(sub.getAsJsonObject()));
                }
                if (subs.size() > 0) {
                    group.add("subCategories", subs);
                }
                tree.add(group);
            }
            return tree.toString();
        });
        // {"name","page","type"} -> [courses whose name holds it]; with "searchtype" instead of
        // "type" -> {"searchcount":all matches,"serchproducts":[the page]}
        stub.register("AppSearchProduct", param -> {
            String name = text(param, "name").toLowerCase(Locale.ROOT);
            if (name.isEmpty()) {
                return NopServiceStub.error("请输入搜索内容");
            }
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject p : products(stub, null, byId(false))) {
                if (text(p, "productName").toLowerCase(Locale.ROOT).contains(name)) {
                    found.add(p);
                }
            }
            JsonArray slice = page(stub, found, param, PAGE_SIZE);
            if (!param.has("searchtype")) {
                return slice.toString();
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("searchcount", found.size());
            reply.add("serchproducts", slice);
            return reply.toString();
        });
        // {"productid","userid","sid"} -> the course with its "chapters"; [] for an unknown id
        stub.register("AppGetProductInfoTwoById", param -> {
            String id = text(param, "productid");
            if (id.isEmpty()) {
                return NopServiceStub.error("缺少课程编号");
            }
            JsonArray rows = stub.where("products", "productId", id);
            if (rows.size() == 0) {
                return "[]";
            }
            JsonObject product = product(stub, rows.get(0).getAsJsonObject());
            JsonArray chapters = new JsonArray();
            for (JsonElement e : stub.where("chapters", "productId", id)) {
                JsonObject chapter = e.getAsJsonObject().deepCopy();
                chapter.addProperty("chapterPic", fileUrl(stub, text(chapter, "chapterPic")));
                chapter.addProperty("chapterVideoUrl", fileUrl(stub, text(chapter, "chapterVideoUrl")));
                if (chapter.has("chapterPictures")) {
                    JsonArray pictures = new JsonArray();
                    for (JsonElement picture : chapter.getAsJsonArray("chapterPictures")) {
                        pictures.add(fileUrl(stub, picture.getAsString()));
                    }
                    chapter.add("chapterPictures", pictures);
                }
                chapters.add(chapter);
            }
            product.add("chapters", chapters);
            return product.toString();
        });
        // {"productid","page","userid","sid"} -> the course's reviews, newest first, 10 a page
        stub.register("AppGetProductReviewById", param -> {
            String id = text(param, "productid");
            if (stub.where("products", "productId", id).size() == 0) {
                return NopServiceStub.error("课程不存在");
            }
            return page(stub, newestFirst(stub.where("reviews", "productId", id)), param, PAGE_SIZE).toString();
        });
        // {"userid","sid","page"} -> the user's reviews, newest first, 10 a page
        stub.register("AppGetReviewByUserId", param -> {
            if (!validSession(stub, param)) {
                return NopServiceStub.error("登录已失效，请重新登录");
            }
            return page(stub, newestFirst(stub.where("reviews", "userId", text(param, "userid"))), param, PAGE_SIZE)
                    .toString();
        });
        // {"userid","sid"(optional),"productid","rating","review"}: kept in table reviews
        stub.register("AppInsertProductReview", param -> {
            JsonArray users = stub.where("users", "userId", text(param, "userid"));
            if (users.size() == 0 || (param.has("sid") && !validSession(stub, param))) {
                return NopServiceStub.error("请先登录");
            }
            if (stub.where("products", "productId", text(param, "productid")).size() == 0) {
                return NopServiceStub.error("课程不存在");
            }
            String review = text(param, "review").trim();
            if (review.isEmpty()) {
                return NopServiceStub.error("评论内容不能为空");
            }
            int rating;
            try {
                rating = Integer.parseInt(text(param, "rating"));
            } catch (NumberFormatException e) {
                rating = 0;
            }
            if (rating < 1 || rating > 5) {
                return NopServiceStub.error("评分应为1到5星");
            }
            JsonObject user = users.get(0).getAsJsonObject();
            JsonArray reviews = stub.table("reviews");
            synchronized (reviews) {
                JsonObject row = new JsonObject();
                row.addProperty("reviewId", String.valueOf(stub.nextId("reviews", "reviewId")));
                row.addProperty("productId", text(param, "productid"));
                row.addProperty("userId", text(user, "userId"));
                row.addProperty("userName", text(user, "userName"));
                row.addProperty("userImage", text(user, "userUrl"));
                row.addProperty("reviewText", review);
                row.addProperty("rating", rating);
                row.addProperty("createTime",
                        new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa", Locale.ENGLISH).format(new Date()));
                reviews.add(row);
            }
            return NopServiceStub.success();
        });
    }

    /** The courses (of the given category ids, or all) as the app reads them, in the given order. */
    private static List<JsonObject> products(NopServiceStub stub, List<String> categoryIds,
            Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonArray rows = stub.table("products");
        synchronized (rows) {
            for (JsonElement e : rows) {
                if (categoryIds == null || categoryIds.contains(text(e.getAsJsonObject(), "categoryId"))) {
                    list.add(product(stub, e.getAsJsonObject()));
                }
            }
        }
        list.sort(order);
        return list;
    }

    /** A course row with its cover address, review count and score (the rounded mean rating, "0" unrated). */
    private static JsonObject product(NopServiceStub stub, JsonObject row) {
        JsonObject p = row.deepCopy();
        p.addProperty("pictureUrl", fileUrl(stub, text(p, "picture")));
        p.remove("picture");
        JsonArray reviews = stub.where("reviews", "productId", text(p, "productId"));
        int sum = 0;
        for (JsonElement r : reviews) {
            sum += r.getAsJsonObject().get("rating").getAsInt();
        }
        p.addProperty("reviewCount", String.valueOf(reviews.size()));
        p.addProperty("score", String.valueOf(reviews.size() == 0 ? 0 : Math.round((float) sum / reviews.size())));
        return p;
    }

    private static JsonArray page(NopServiceStub stub, List<JsonObject> rows, JsonObject param, int size) {
        JsonArray all = new JsonArray();
        for (JsonObject row : rows) {
            all.add(row);
        }
        int page;
        try {
            page = Integer.parseInt(text(param, "page"));
        } catch (NumberFormatException e) {
            page = 1;
        }
        return NopServiceStub.page(all, page, size);
    }

    private static List<JsonObject> newestFirst(JsonArray rows) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : rows) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingInt((JsonObject r) -> r.get("reviewId").getAsInt()).reversed());
        return list;
    }

    private static Comparator<JsonObject> byId(boolean newestFirst) {
        Comparator<JsonObject> c = Comparator.comparingInt(p -> p.get("productId").getAsInt());
        return newestFirst ? c.reversed() : c;
    }

    private static Comparator<JsonObject> byClicks() {
        return Comparator.comparingInt((JsonObject p) -> p.get("clickCount").getAsInt()).reversed();
    }

    private static JsonObject node(JsonObject category) {
        JsonObject node = new JsonObject();
        node.addProperty("id", text(category, "id"));
        node.addProperty("name", text(category, "name"));
        return node;
    }

    /** A file name in the seed becomes the stand-in's address of that file; empty stays empty. */
    private static String fileUrl(NopServiceStub stub, String name) {
        return name.isEmpty() ? "" : stub.fileUrl(name);
    }

    private static boolean validSession(NopServiceStub stub, JsonObject param) {
        for (JsonElement s : stub.where("sessions", "sid", text(param, "sid"))) {
            if (text(s.getAsJsonObject(), "userId").equals(text(param, "userid"))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
