/*
 * Part of the NopService stand-in (see NopServiceStub): the main screen's operations — the
 * enterprise's carousel pictures, news and news reviews, the address book, and a user's
 * questionnaires and exam reports.
 */
package nopservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers its handlers on the shared NopServiceStub, which holds the tables they read and write.
 * Every handler except the picture call first checks that the sid names a session row whose userId
 * matches the sent userid; if not, it replies with the login-expired error. Lookups go through
 * where(), which gathers the matching rows into a new array. The news and questionnaire replies
 * deep-copy each row before adding ReviewCount or Status, so the stored rows stay unchanged. A new
 * review is put ahead of the older ones by rebuilding the table under its lock, and a page number
 * that won't parse falls back to page 1.
 */
final class MainOperations {
    private static final int PAGE_SIZE = 10;
    private static final String STALE = "登录已失效，请重新登录";

    private MainOperations() {
    }

    static void register(final NopServiceStub stub) {
        for (int i = 1; i <= 3; i++) {
            String name = "main_nav_" + i + ".png";
            try (InputStream in = MainOperations.class.getResourceAsStream(name)) {
                stub.file(name, NopServiceStub.readAll(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // {"enterpriseid"} -> [{"PictureUrl"}] the enterprise's carousel pictures
        stub.register("AppGetPictureNavigation", param -> {
            if (stub.where("enterprises", "enterpriseId", text(param, "enterpriseid")).size() == 0) {
                return NopServiceStub.error("企业不存在");
            }
            JsonArray pictures = new JsonArray();
            for (JsonElement row : stub.where("navPictures", "enterpriseid", text(param, "enterpriseid"))) {
                JsonObject picture = new JsonObject();
                picture.addProperty("PictureUrl", stub.fileUrl(text(row.getAsJsonObject(), "file")));
                pictures.add(picture);
            }
            return pictures.toString();
        });
        // {"userid","sid","enterpriseid","page"} -> the enterprise's news, newest first, 10 a page
        stub.register("AppGetNews", param -> {
            if (!validSession(stub, param)) {
                return NopServiceStub.error(STALE);
            }
            JsonArray news = new JsonArray();
            for (JsonElement row : stub.where("news", "enterpriseid", text(param, "enterpriseid"))) {
                news.add(withReviewCount(stub, row.getAsJsonObject()));
            }
            return NopServiceStub.page(news, page(param), PAGE_SIZE).toString();
        });
        // {"userid","sid","newid"} -> the news item
        stub.register("AppGetOneNewInfo", param -> {
            if (!validSession(stub, param)) {
                return NopServiceStub.error(STALE);
            }
            JsonArray found = stub.where("news", "Id", text(param, "newid"));
            return found.size() == 0 ? NopServiceStub.error("资讯不存在")
                    : withReviewCount(stub, found.get(0).getAsJsonObject()).toString();
        });
        // {"userid","sid","newid","page"} -> the item's reviews, newest first, 10 a page
        stub.register("AppGetNewReview", param -> {
            if (!validSession(stub, param)) {
                return NopServiceStub.error(STALE);
            }
            return NopServiceStub.page(stub.where("newsReviews", "NewsId", text(param, "newid")), page(param),
                    PAGE_SIZE).toString();
        });
        // {"userid","sid","newid","reviewtxt"}: the review goes first in table newsReviews
        stub.register("AppAddNewReiview", param -> {
            if (!validSession(stub, param)) {
                return NopServiceStub.error(STALE);
            }
            if (text(param, "reviewtxt").trim().isEmpty()) {
                return NopServiceStub.error("评论内容不能为空");
            }
            if (stub.where("news", "Id", text(param, "newid")).size() == 0) {
                return NopServiceStub.error("资讯不存在");
            }
            JsonObject user = stub.where("users", "userId", text(param, "userid")).get(0).getAsJsonObject();
            JsonArray reviews = stub.table("newsReviews");
            synchronized (reviews) {
                JsonObject review = new JsonObject();
                review.addProperty("Id", stub.nextId("newsReviews", "Id"));
                review.addProperty("NewsId", text(param, "newid"));
                review.addProperty("UserId", text(param, "userid"));
                review.addProperty("TrueName", text(user, "userName"));
                review.addProperty("CommentText", text(param, "reviewtxt"));
                review.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                review.addProperty("UserImgUrl", text(user, "userUrl"));
                JsonArray all = new JsonArray();
                all.add(review);
                all.addAll(reviews);
                while (reviews.size() > 0) {
                    reviews.remove(0);
                }
                reviews.addAll(all);
            }
            return NopServiceStub.success();
        });
        // {"userid","sid","enterpriseid"} -> [{"Name","Phone"}] the enterprise's contacts
        stub.register("AppGetAdressBookByEnterpriseId", param -> {
            if (!validSession(stub, param)) {
                return NopServiceStub.error(STALE);
            }
            JsonArray contacts = new JsonArray();
            for (JsonElement row : stub.where("contacts", "enterpriseid", text(param, "enterpriseid"))) {
                JsonObject contact = new JsonObject();
                contact.addProperty("Name", text(row.getAsJsonObject(), "Name"));
                contact.addProperty("Phone", text(row.getAsJsonObject(), "Phone"));
                contacts.add(contact);
            }
            return contacts.toString();
        });
        // {"userid","sid","answered"} -> the questionnaires of the user's enterprise the user has
        // ("1") or has not ("0") answered; an unanswered one past its end date has Status "1"
        stub.register("AppGetQuestionNaireByUserId", param -> {
            if (!validSession(stub, param)) {
                return NopServiceStub.error(STALE);
            }
            String userid = text(param, "userid");
            String enterprise = text(stub.where("users", "userId", userid).get(0).getAsJsonObject(), "enterpriseid");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            boolean answered = "1".equals(text(param, "answered"));
            JsonArray list = new JsonArray();
            for (JsonElement row : stub.where("questionnaires", "enterpriseid", enterprise)) {
                JsonObject q = row.getAsJsonObject().deepCopy();
                boolean done = false;
                for (JsonElement a : stub.where("questionnaireAnswers", "questionnaireId", text(q, "Id"))) {
                    done |= userid.equals(text(a.getAsJsonObject(), "userid"));
                }
                if (done == answered) {
                    q.addProperty("Status", done || text(q, "EndDate").compareTo(today) >= 0 ? "0" : "1");
                    list.add(q);
                }
            }
            return list.toString();
        });
        // {"userid","sid"} -> the user's exam reports
        stub.register("AppGetExamReportByUserId", param -> {
            if (!validSession(stub, param)) {
                return NopServiceStub.error(STALE);
            }
            return stub.where("examReports", "userid", text(param, "userid")).toString();
        });
    }

    private static JsonObject withReviewCount(NopServiceStub stub, JsonObject news) {
        JsonObject copy = news.deepCopy();
        copy.addProperty("ReviewCount", stub.where("newsReviews", "NewsId", text(news, "Id")).size());
        return copy;
    }

    private static int page(JsonObject param) {
        try {
            return Integer.parseInt(text(param, "page"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static boolean validSession(NopServiceStub stub, JsonObject param) {
        JsonArray sessions = stub.where("sessions", "sid", text(param, "sid"));
        return sessions.size() > 0 && text(sessions.get(0).getAsJsonObject(), "userId").equals(text(param, "userid"));
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
