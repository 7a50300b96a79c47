/*
 * Tests the ask-a-question screen and its picture grid. While fewer than two pictures are picked,
 * the grid ends with an add cell whose item is an empty string; with two pictures the add cell is
 * gone. Picking from the gallery or the camera puts a compressed copy in front of earlier
 * pictures. Tapping a picture opens a preview whose delete result removes it. Sending posts the
 * text and pictures under the productId extra, and the question then appears first in the user's
 * own list with byte-identical pictures.
 */
package com.pelsalix.didiweixue.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.Share;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking a question with pictures, and previewing / deleting a picked picture. */
public class ShareCommentActivityTest extends AppTestBase {

    /**
     * Writes an 800x1200 blue PNG into the cache directory and returns the file, giving the
     * gallery and camera paths a real image to read.
     */
    private static File source(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.fragment_shared_img_gridview);
    }

    /**
     * performItemClick needs a view, so the cell's view is built through the adapter, and the
     * position doubles as the row id.
     */
    private static void tapCell(Activity activity, int position) {
        GridView grid = grid(activity);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Taps the add cell, picks "从相册选择" and returns the file from the gallery. */
    private static void pick(ShareCommentActivity activity, File file) {
        // The add cell is the last item, so its position is the count minus one.
        tapCell(activity, grid(activity).getAdapter().getCount() - 1);
        // Tapping the add cell opens a dialog whose gallery option starts an ACTION_PICK intent,
        // which is then answered as if the gallery had returned the file's Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_pic_pictrue).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // receiveResult feeds the captured intent back as the matching request, so the activity's
        // result handler runs as it would after a real pick.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Grid items are file paths held as strings; the add cell's item is the empty string.
     */
    private static String cell(Activity activity, int position) {
        return (String) grid(activity).getAdapter().getItem(position);
    }

    /**
     * productId 0 is the value MySharedActivity passes, so these tests post to the same product as
     * the full flow.
     */
    private static ShareCommentActivity ask() {
        return Robolectric.buildActivity(ShareCommentActivity.class, new Intent().putExtra("productId", "0"))
                .setup().get();
    }

    @Test
    public void aQuestionWithAPictureIsSentAndShowsInMyQuestions() throws Exception {
        loginAs("zhangsan", "123456");
        MySharedActivity mine = Robolectric.setupActivity(MySharedActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.fragment_test_popular_listview);
        // Waits until the first page of ten questions has loaded, so the list is settled before
        // the new question is sent.
        waitFor(() -> list.getAdapter().getCount() == 10);
        mine.findViewById(R.id.share_img_comment).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals("0", intent.getStringExtra("productId"));
        // The screen is built from the intent the ask button produced, so the productId sent is
        // the one that intent carries.
        ShareCommentActivity activity = Robolectric.buildActivity(ShareCommentActivity.class, intent).setup().get();

        File picked = source("picked.png");
        pick(activity, picked);
        assertEquals(2, grid(activity).getAdapter().getCount());
        // Cell 0 holds the path of the compressed copy under the BookTown/userMsg/img folder, not
        // the path of the picked file.
        File compressed = new File(cell(activity, 0));
        assertNotEquals(picked.getAbsolutePath(), compressed.getAbsolutePath());
        assertTrue(compressed.getPath().contains("BookTown/userMsg/img") && compressed.length() > 0);
        // With one picture the add cell remains, as the empty-string item after it.
        assertEquals("", cell(activity, 1));

        ((EditText) activity.findViewById(R.id.activity_share_comment_comment_content)).setText("如何申请调岗？");
        activity.findViewById(R.id.activity_share_comment_top_finish).performClick();
        // Sending is asynchronous; the activity finishes with RESULT_OK only after the service
        // accepts the question.
        waitFor(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The list reloads after the send and the new question is expected at position 0, so the
        // wait keys on its text there.
        waitFor(() -> "如何申请调岗？".equals(((Share) list.getAdapter().getItem(0)).getShareContent()));
        Share share = (Share) list.getAdapter().getItem(0);
        assertEquals("0", share.getProductId());
        assertEquals(1, share.getSharePictures().size());
        // The picture URL is fetched from the service and compared byte for byte with the
        // compressed file, showing that the upload is the compressed copy.
        InputStream in = new URL(share.getSharePictures().get(0).getPictureUrl()).openStream();
        assertArrayEquals(Files.readAllBytes(compressed.toPath()), in.readAllBytes());
        in.close();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the real photo, so a wrong path adds nothing
    public void aPhotoTakenWhileTheScreenWasRecreatedIsAdded() throws Exception {
        // A controller is kept so the activity can be recreated between starting the camera and
        // receiving its result.
        ActivityController<ShareCommentActivity> controller = Robolectric.buildActivity(ShareCommentActivity.class,
                new Intent().putExtra("productId", "0")).setup();
        // With no picture picked, the add cell is at position 0.
        tapCell(controller.get(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_pic_photo).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        // The camera intent carries the output Uri the activity chose, and the photo is written
        // there only after recreation, as a camera app would while the screen was gone.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Recreation replaces the activity instance, so the new instance's result handler must
        // still know the output path in order to add the photo.
        controller.recreate();
        Files.copy(source("photo.png").toPath(), new File(photo.getPath()).toPath());
        // A camera given EXTRA_OUTPUT returns no data intent, so null is passed and the photo has
        // to be read from the stored path.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // One photo plus the add cell gives two.
        assertEquals(2, grid(controller.get()).getAdapter().getCount());
    }

    @Test
    public void aPreviewedPictureIsDeletedAndTheAddCellComesBack() throws Exception {
        ShareCommentActivity activity = ask();
        pick(activity, source("one.png"));
        pick(activity, source("two.png"));
        // The newest picture comes first, so the second pick sits at cell 0 and the first pick at
        // cell 1.
        String second = cell(activity, 0);
        String first = cell(activity, 1);

        // Tapping a picture cell opens the preview instead of the pick dialog, passing that
        // picture's path.
        tapCell(activity, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareSendImgActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(second, intent.getStringExtra("path"));
        ShareSendImgActivity preview = Robolectric.buildActivity(ShareSendImgActivity.class, intent).setup().get();
        preview.findViewById(R.id.activity_share_img_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除当前图片吗?",
                ((TextView) dialog.findViewById(R.id.dialog_prompt_content)).getText().toString());
        // btn1 confirms the delete dialog, after which the preview finishes and sets its result.
        dialog.findViewById(R.id.btn1).performClick();
        assertTrue(preview.isFinishing());
        // The preview's result code and intent are delivered to the asking screen as the reply to
        // the captured request, so its handler removes the picture.
        shadowOf(activity).receiveResult(intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        // Removing one of two pictures leaves one picture, and the add cell returns after it.
        assertEquals(2, grid(activity).getAdapter().getCount());
        assertEquals(first, cell(activity, 0));
        assertEquals("", cell(activity, 1));
    }

    @Test
    public void emptyContentIsRefusedAThirdPictureIsNotOfferedAndARefusedSendStays() throws Exception {
        ShareCommentActivity activity = ask();
        ((EditText) activity.findViewById(R.id.activity_share_comment_comment_content)).setText("   ");
        activity.findViewById(R.id.activity_share_comment_top_finish).performClick();
        // Whitespace-only content is refused like empty content, synchronously and without
        // sending.
        assertEquals("提问内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        pick(activity, source("a.png"));
        pick(activity, source("b.png"));
        // With two pictures no cell is empty, so the add cell is no longer offered.
        assertFalse(cell(activity, 0).isEmpty() || cell(activity, 1).isEmpty());
        // The last position now holds a picture, so tapping it opens the preview with the
        // picture's index instead of the pick dialog.
        tapCell(activity, 1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareSendImgActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("index", -1));
        // logged out, the service refuses the question
        ((EditText) activity.findViewById(R.id.activity_share_comment_comment_content)).setText("能发吗？");
        activity.findViewById(R.id.activity_share_comment_top_finish).performClick();
        // No login was done, so the service refuses; the failure toast arrives asynchronously and
        // the activity stays open.
        waitFor(() -> "提交失败，请检查网络状态".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
