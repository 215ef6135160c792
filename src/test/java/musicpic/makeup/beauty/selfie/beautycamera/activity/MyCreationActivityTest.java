package musicpic.makeup.beauty.selfie.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import config.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import musicpic.makeup.beauty.selfie.beautycamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationActivityTest {

    @Before
    public void setUp() throws Exception {
        forgetProviderRoots();
    }

    /** FileProvider keeps the storage roots it first saw; each test has new ones. */
    static void forgetProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Writes a noisy JPEG (well over 1 KB) into the storage folder. */
    static File saveJpeg(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), StorageConfig.folderName);
        folder.mkdirs();
        int[] pixels = new int[100 * 100];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = random.nextInt() | 0xFF000000;
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Lets Glide decode on its threads and deliver on the main looper. */
    static void awaitPicture(ImageView view) throws Exception {
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(view.getDrawable());
    }

    private static View control(MyCreationActivity activity, int position, int id) {
        RecyclerView rv = activity.findViewById(R.id.rv_gallery);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsJpegsOverOneKilobyteNewestFirst() throws Exception {
        File older = saveJpeg("20200101_101010.jpg");
        File newer = saveJpeg("20210101_101010.jpg");
        new FileOutputStream(new File(older.getParent(), "20220101_101010.jpg")).close();
        saveJpeg("notes.txt");
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), MyCreationActivity.imagePaths);
        RecyclerView rv = activity.findViewById(R.id.rv_gallery);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertNotNull(control(activity, 1, R.id.iv_thumbnail));
    }

    @Test
    public void emptyFolderListsNothing() {
        Robolectric.setupActivity(MyCreationActivity.class);
        assertTrue(MyCreationActivity.imagePaths.isEmpty());
    }

    @Test
    public void shareOpensChooserWithProviderUriAndText() throws Exception {
        File file = saveJpeg("20200101_101010.jpg");
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        control(activity, 0, R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(StorageConfig.folderName + "/" + file.getName()));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
    }

    @Test
    public void previewShowsPictureAndCloses() throws Exception {
        saveJpeg("20200101_101010.jpg");
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        control(activity, 0, R.id.iv_thumbnail).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        awaitPicture(preview.findViewById(R.id.ib_playImage));
        preview.findViewById(R.id.tv_close).performClick();
        assertFalse(preview.isShowing());
    }

    @Test
    public void deleteAsksRemovesAndReportsEmpty() throws Exception {
        File file = saveJpeg("20200101_101010.jpg");
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        control(activity, 0, R.id.btnDeleteItem).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnCancel).performClick();
        assertFalse(ask.isShowing());
        assertTrue(file.exists());
        assertEquals(1, MyCreationActivity.imagePaths.size());

        control(activity, 0, R.id.btnDeleteItem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertFalse(file.exists());
        assertTrue(MyCreationActivity.imagePaths.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_gallery)).getChildCount());
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFinishes() {
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        activity.findViewById(R.id.myCreation_backIV).performClick();
        assertTrue(activity.isFinishing());
    }
}
