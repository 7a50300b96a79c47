/*
 * Covers BookPlayActivity, which plays a downloaded .jgc lesson. It unpacks the file into the
 * release folder under external storage, shows the pages in a ViewPager with an "n/total" counter
 * and a page menu, sends page sounds to MusicService and opens video items in
 * VideoViewPlayActivity. downloadAndOpen gets chapter 1 through the chapter list the way a user
 * would, then waits for the counter text, which appears only once the pages are loaded. The last
 * test writes its own .jgc files to check a missing file and index entries whose names lead out of
 * the release folder.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.fragment.BookCityFragmentTest;
import com.pelsalix.didiweixue.fragment.BookPlayFragment;
import com.pelsalix.didiweixue.model.SaveItemList;
import com.pelsalix.didiweixue.utils.MusicService;
import com.pelsalix.didiweixue.widget.VideoView.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Playing a downloaded .jgc lesson: unpack, pages, menu, sound, video items. */
public class BookPlayActivityTest extends AppTestBase {
    /**
     * The folder chapter chapterId of book 1 is unpacked into. It ends with a slash so that file
     * names can be appended directly.
     */
    private static String release(String chapterId) {
        return Environment.getExternalStorageDirectory() + "/BookTown/Release/1/" + chapterId + "/";
    }

    private static ActivityController<BookPlayActivity> play(String chapterId) {
        return Robolectric.buildActivity(BookPlayActivity.class,
                new Intent().putExtra("chapterId", chapterId).putExtra("bookId", "1")).setup();
    }

    private static String counter(BookPlayActivity activity) {
        return ((TextView) activity.findViewById(R.id.book_play_current_index)).getText().toString();
    }

    /**
     * instantiateItem hands back the fragment for that position, so its view can be read even
     * while another page is current.
     */
    private static View page(BookPlayActivity activity, int index) {
        ViewPager pager = activity.getPager();
        return ((BookPlayFragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** Downloads chapter 1 through the list and opens it as the row does. */
    private static ActivityController<BookPlayActivity> downloadAndOpen() {
        View row = BookCityFragmentTest.chapters("1").getChildAt(0);
        BookCityFragmentTest.download(row);
        Intent open = BookCityFragmentTest.open(row);
        assertEquals(BookPlayActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<BookPlayActivity> controller = Robolectric.buildActivity(BookPlayActivity.class, open).setup();
        // The counter stays empty until the pages are loaded, so text in it marks the lesson as
        // ready.
        waitFor(() -> counter(controller.get()).length() > 0);
        return controller;
    }

    private static Intent nextService() {
        return shadowOf(MyApplication.getInstance()).getNextStartedService();
    }

    /**
     * Reads MusicService's private player field by reflection, so the test can see whether
     * playback really started and paused.
     */
    private static MediaPlayer player(MusicService service) throws Exception {
        Field field = MusicService.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }

    @Test
    public void unpacksPagesTurnsWithCounterAndMenuAndPlaysTheSound() throws Exception {
        ActivityController<BookPlayActivity> controller = downloadAndOpen();
        BookPlayActivity activity = controller.get();
        assertEquals("1/3", counter(activity));
        assertTrue(new File(release("1"), "p2.page").isFile());
        ViewPager pager = activity.getPager();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(320, pager.getLayoutParams().width);
        // The pager is sized to the pages' 600 by 800 proportions at a width of 320, so its height
        // is 800 * 320 / 600 = 426.67, cut to 426.
        assertEquals((int) (800 * 320 / 600.0), pager.getLayoutParams().height);

        pager.setCurrentItem(1);
        assertEquals("2/3", counter(activity));
        View first = page(activity, 0);
        pager.setCurrentItem(0);
        // The menu button sits on page 0's view, which was fetched while page 1 was current.
        // Choosing entry 2 moves the pager to the third page, and the counter follows to 3/3.
        first.findViewById(R.id.book_play_menu_btn).performClick();
        ListView menu = (ListView) first.findViewById(R.id.book_play_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("第三页 小结", menu.getAdapter().getItem(2));
        menu.performItemClick(null, 2, 2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", counter(activity));

        // the first page's sound went to MusicService, which pauses and resumes with the activity
        Intent sound = null;
        // Drains every service start that was recorded and keeps the last one whose status is
        // STATUS_PLAY. Other commands may be queued around it.
        for (Intent i; (i = nextService()) != null;) {
            if (i.getIntExtra("status", -1) == MusicService.STATUS_PLAY) {
                sound = i;
            }
        }
        assertEquals(release("1") + "sound.wav", sound.getStringExtra("path"));
        controller.pause();
        Intent pause = nextService();
        controller.resume();
        Intent resume = nextService();
        // Robolectric's MediaPlayer needs media info registered for a data source before it can
        // play. Here that is a 5000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(release("1") + "sound.wav"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // The recorded play, pause and resume intents are replayed in order into a new service,
        // checking that each one changes the player's state.
        service.onStartCommand(sound, 0, 1);
        assertTrue(player(service).isPlaying());
        service.onStartCommand(pause, 0, 2);
        assertFalse(player(service).isPlaying());
        service.onStartCommand(resume, 0, 3);
        assertTrue(player(service).isPlaying());
    }

    @Test
    public void videoItemOpensThePlayerWithItsPath() {
        BookPlayActivity activity = downloadAndOpen().get();
        ViewGroup content = (ViewGroup) page(activity, 1).findViewById(R.id.book_play_page);
        // Clicks every child of the second page that has a click listener; the video item is among
        // them. The first activity started after that must be the player.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).hasOnClickListeners()) {
                content.getChildAt(i).performClick();
            }
        }
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("video.mp4", ((SaveItemList) video.getSerializableExtra("saveItem")).getAssetPath());
        assertEquals(release("1"), video.getStringExtra("basePath"));

        VideoViewPlayActivity player = Robolectric.buildActivity(VideoViewPlayActivity.class, video).setup().get();
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(R.id.content_lin)).getChildAt(0);
        // The first child of the app's VideoView is the platform VideoView. Its path must be the
        // base path joined with the asset path.
        assertEquals(release("1") + "video.mp4", shadowOf((android.widget.VideoView) view.getChildAt(0)).getVideoPath());
    }

    @Test
    public void missingFileOrEntryLeavingTheFolderShowsNoPage() throws Exception {
        ShadowToast.reset();
        // Chapter 9 was never downloaded, so only the missing-file toast is expected.
        play("9");
        waitFor(() -> "文件不存在".equals(ShadowToast.getTextOfLatestToast()));

        File folder = new File(MyApplication.getInstance().getFilesDir(), "BookTown/DownLoad/1");
        folder.mkdirs();
        // One name climbs to the book's folder and the other into chapter 12's folder. Both point
        // outside chapter 7's release folder.
        for (String bad : new String[] { "../evil.page", "../12/evil.page" }) {
            // The index lists two entries of 4 bytes each as size and name lines. It is padded
            // with zeros to 65536 bytes, and the eight bytes that follow supply both entries'
            // content.
            byte[] index = ("4 ok.page\n4 " + bad + "\n").getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream jgc = new ByteArrayOutputStream();
            jgc.write(index);
            jgc.write(new byte[65536 - index.length]);
            jgc.write("sizesize".getBytes(StandardCharsets.UTF_8));
            Files.write(new File(folder, "7.jgc").toPath(), jgc.toByteArray());
            String release = release("7");
            BookPlayActivity activity = play("7").get();
            // ok.page appearing shows that unpacking has started on the index. The sleep and idle
            // then give the bad entry, and the result the main thread gets, time to arrive before
            // the checks.
            waitFor(() -> new File(release, "ok.page").exists());
            Thread.sleep(200);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The file outside the folder must not be written, and the lesson must not open: the
            // counter stays empty, the can't-open toast shows, and the latest dialog is not
            // showing.
            assertFalse(new File(release, bad).exists());
            assertEquals("", counter(activity));
            assertEquals("课程文件无法打开", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
