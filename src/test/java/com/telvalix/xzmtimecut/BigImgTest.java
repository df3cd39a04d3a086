/*
 * Checks, under Robolectric, that a history image opened from the main screen's grid shows in a
 * PhotoView, is shared through a chooser as a file-provider content URI, and leaves the history
 * table empty after delete. A second test opens BigImgActivity directly with an imgPath extra and
 * checks the URI built for a file under external storage. Both tests share through the share
 * helper, which clicks the share button and unwraps the chooser.
 */
package com.telvalix.xzmtimecut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.telvalix.xzmtimecut.Activity.BigImgActivity;
import com.telvalix.xzmtimecut.Activity.MainActivity;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBeanSqlUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 6: a history image is shown, shared and deleted. */
public class BigImgTest extends AppTest {

    /** Shares the image and returns the stream that the chooser hands on. */
    private static Uri share(BigImgActivity big) {
        // The chooser is read from the application's shadow, so the click must have started an
        // activity; if none was started the chooser is null and the next line throws.
        big.findViewById(R.id.id_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Returns the stream URI carried by the inner ACTION_SEND intent, not anything on the
        // chooser itself.
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void showsSharesAndDeletesAHistoryImage() throws Exception {
        historyImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png"));
        MainActivity main = launchMain();
        GridView history = main.findViewById(R.id.id_gridview);
        assertEquals(1, history.getAdapter().getCount());
        // Clicking cell 0 and then picking the entry by its text leads to BigImgActivity.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        pick("查看大图");
        BigImgActivity big = next(main, BigImgActivity.class);

        PhotoView photo = big.findViewById(R.id.id_yy_photoview);
        // The drawable must be a BitmapDrawable; the width compared is its bitmap's, 60 pixels,
        // not the view's.
        assertEquals(60, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // A file in the app's files directory maps to the provider path files/shot.png.
        assertEquals("content://com.telvalix.xzmtimecut.fileprovider/files/shot.png", share(big).toString());

        big.findViewById(R.id.id_del).performClick();
        // Delete both finishes the screen and removes the history record.
        assertTrue(big.isFinishing());
        assertTrue(HistoryBeanSqlUtil.getInstance().searchAll().isEmpty());
    }

    @Test
    public void sharesImagesOfTheIconFolderToo() throws Exception {
        launchMain();
        // A file under AAA888/Demo on external storage must map to the provider path
        // AAA888/Demo/icon.png, so sharing covers that folder as well as the files directory.
        File file = new File(Environment.getExternalStorageDirectory(), "AAA888/Demo/icon.png");
        String path = historyImage(file);
        BigImgActivity big = Robolectric.buildActivity(BigImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BigImgActivity.class).putExtra("imgPath", path)).setup().get();
        assertEquals("content://com.telvalix.xzmtimecut.fileprovider/AAA888/Demo/icon.png", share(big).toString());
    }
}
