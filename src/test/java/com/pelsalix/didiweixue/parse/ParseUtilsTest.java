/*
 * Tests ParseUtils on the .jgc lesson files: the index text, the ".page" files in a folder and its
 * "tree.txt". Files are written into a JUnit TemporaryFolder. rejects writes one bad file, runs
 * the parser that matches its name, expects an IOException and then deletes the file, so every
 * case meets the same folder.
 */
package com.pelsalix.didiweixue.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelsalix.didiweixue.model.Index;
import com.pelsalix.didiweixue.model.SaveItemList;
import com.pelsalix.didiweixue.model.SavePageInfo;
import com.pelsalix.didiweixue.model.TreeSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The .jgc lesson format: index text, page files, tree file. */
public class ParseUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new test class instance for each test, so every test gets its own parser and
     * empty folder.
     */
    private final ParseUtils parse = new ParseUtils();

    private File write(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * For "index" the text is parsed directly and the written file goes unused. Page and tree
     * cases parse the whole folder, so the file must be deleted in finally before the next case.
     */
    private void rejects(String name, String text) throws IOException {
        File file = write(name, text);
        try {
            if (name.equals("index")) {
                parse.parseIndex(text);
            } else if (name.endsWith(".page")) {
                parse.parserContent(folder.getRoot().getPath());
            } else {
                parse.parseTreeSource(folder.getRoot().getPath());
            }
            // fail throws an AssertionError, which the IOException catch does not swallow.
            fail("accepted " + text);
        } catch (IOException expected) {
        } finally {
            file.delete();
        }
    }

    @Test
    public void indexStopsAtThePaddingAndRejectsBadLines() throws IOException {
        // CRLF line ends and blank lines are accepted, and the name keeps its inner space. Parsing
        // stops at the NUL padding, so "99 ignored" is never read, giving 2 entries.
        Index index = parse.parseIndex("12 p1.page\r\n\n3 media/a b.png\n\0\0\0" + "99 ignored\n");
        assertEquals(2, index.getFiles().size());
        assertEquals("media/a b.png", index.getFiles().get(1).getName());
        assertEquals(3, index.getFiles().get(1).getLength());
        // A non-numeric length, a negative length and a line with no name each throw.
        rejects("index", "x p1.page\n");
        rejects("index", "-1 p1.page\n");
        rejects("index", "12\n");
    }

    @Test
    public void pagesReadTheirItemsAndRejectBadLines() throws IOException {
        // A "#" line is skipped. size gives width and height, so 800 is the height. A text item
        // takes four numbers and keeps the rest, spaces included, as its text. The page id is the
        // file name without ".page".
        write("p1.page", "# first\nsize 600 800\npicture bg.png\ntext 1 2 3 4 两个 词\nvideo 5 6 7 8 v.mp4\nsound s.wav\n");
        write("tree.txt", "");
        List<SavePageInfo> pages = parse.parserContent(folder.getRoot().getPath());
        assertEquals(1, pages.size());
        SavePageInfo page = pages.get(0);
        assertEquals("p1", page.getPageId());
        assertEquals(800f, page.getHeight(), 0);
        assertEquals("bg.png", page.getPicture());
        assertEquals("两个 词", page.getItems().get(0).getText());
        SaveItemList video = page.getItems().get(1);
        assertEquals("v.mp4", video.getAssetPath());
        assertEquals(8f, video.getHeight(), 0);
        assertEquals("s.wav", page.getSound().getAssetPath());
        // A picture before any size line, a non-numeric size, an image with only three numbers and
        // an unknown kind "flash" are each refused.
        rejects("p2.page", "picture bg.png\n");
        rejects("p2.page", "size 600 wide\n");
        rejects("p2.page", "size 600 800\nimage 1 2 3 a.png\n");
        rejects("p2.page", "size 600 800\nflash 1 2 3 4 a.swf\n");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void treeGivesTheOrderAndMenuOrNothing() throws IOException {
        // With no tree.txt the parser gives null rather than throwing.
        assertNull(parse.parseTreeSource(folder.getRoot().getPath()));
        // Line order gives the sort order, so p2 is 0 and p1 is 1. A line with no title uses the
        // page id as its menu title.
        write("tree.txt", "p2 第二页\np1\n");
        Map<String, Object> tree = parse.parseTreeSource(folder.getRoot().getPath());
        assertEquals("p1", ((Map<Integer, String>) tree.get("treeChildren")).get(1));
        assertEquals(Integer.valueOf(0), ((Map<String, Integer>) tree.get("sortMap")).get("p2"));
        List<TreeSource> menu = (List<TreeSource>) tree.get("treeList");
        assertEquals("第二页", menu.get(0).getTitle());
        assertEquals("p1", menu.get(1).getTitle());
        // The same page id twice is refused.
        rejects("tree.txt", "p1 一\np1 二\n");
    }
}
