/*
 * Part of the NopService stand-in (see NopServiceStub): the chapter downloads. At start-up it
 * serves one file per chapter row, "chapter<chapterId>.<chapterType>": a .jgc lesson packed from
 * the lesson/ folder, the sample PDF or the lesson's tiny MP4.
 */
package nopservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

final class ChapterOperations {
    /** The files packed into the .jgc, in this order (tree, pages, then their media). */
    static final String[] LESSON = { "tree.txt", "p1.page", "p2.page", "p3.page", "bg.png", "figure.png",
            "sound.wav", "video.mp4" };
    /** The .jgc's index text is padded to this many bytes. */
    static final int INDEX_SIZE = 65536;

    private ChapterOperations() {
    }

    static void register(final NopServiceStub stub) {
        byte[] jgc = jgc();
        byte[] pdf = resource("sample.pdf");
        byte[] mp4 = resource("lesson/video.mp4");
        for (JsonElement e : stub.table("chapters")) {
            String type = text(e.getAsJsonObject(), "chapterType");
            byte[] content = "jgc".equals(type) ? jgc : "mp4".equals(type) ? mp4 : "pdf".equals(type) ? pdf : null;
            if (content != null) {
                stub.file(fileName(e.getAsJsonObject()), content);
            }
        }
        // {"chapterid","userid","sid","ostype"} -> {"url": the chapter's file}
        stub.register("AppGetDownUrlByChapterId", param -> {
            for (JsonElement e : stub.where("chapters", "chapterId", text(param, "chapterid"))) {
                JsonObject reply = new JsonObject();
                reply.addProperty("url", stub.fileUrl(fileName(e.getAsJsonObject())));
                return reply.toString();
            }
            return NopServiceStub.error("课件不存在");
        });
    }

    static String fileName(JsonObject chapter) {
        return "chapter" + text(chapter, "chapterId") + "." + text(chapter, "chapterType");
    }

    /** The index text ("<length> <name>" lines) padded with zeros, then each file's bytes in order. */
    static byte[] jgc() {
        StringBuilder index = new StringBuilder();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String name : LESSON) {
            byte[] content = resource("lesson/" + name);
            index.append(content.length).append(' ').append(name).append('\n');
            body.write(content, 0, content.length);
        }
        byte[] head = index.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head, 0, head.length);
        out.write(new byte[INDEX_SIZE - head.length], 0, INDEX_SIZE - head.length);
        byte[] rest = body.toByteArray();
        out.write(rest, 0, rest.length);
        return out.toByteArray();
    }

    private static byte[] resource(String name) {
        try (InputStream in = ChapterOperations.class.getResourceAsStream(name)) {
            return NopServiceStub.readAll(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
