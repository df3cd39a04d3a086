package com.telvalix.xzmtimecut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.telvalix.xzmtimecut.AD.FirstActivity;
import com.telvalix.xzmtimecut.Activity.MainActivity;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBean;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBeanSqlUtil;
import com.telvalix.xzmtimecut.Util.DataUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Starts the app as a phone does and resets the singletons that outlive one test's Application. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), FirstActivity.class.getName());
    }

    /** A returning user's start: from the launcher through the splash to the main screen. */
    static MainActivity launchMain() {
        DataUtil.setFisrtTip(RuntimeEnvironment.getApplication(), false);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launcherIntent()).setup().get();
        return next(first, MainActivity.class);
    }

    /** Builds the activity that the given one started last, checking that it is of that class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Picks a word of the popup that showed last. */
    static void pick(String word) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(word)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no " + word);
    }

    /** Writes a PNG of blocks: colors[r][c] fills block (r, c) of size block x block. */
    static File png(File file, int block, int[][] colors) throws IOException {
        BufferedImage image = new BufferedImage(block * colors[0].length, block * colors.length, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colors[y / block][x / block]);
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** A history record of a saved image, as the capture jobs leave it. */
    static String historyImage(File file) throws IOException {
        png(file, 20, NINE);
        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, file.getPath(), file.getName(), 60, 60, "", "", "", "2026-12-17 10:00:00"));
        return file.getPath();
    }

    static final int[][] NINE = {{0xFF0000, 0x00FF00, 0x0000FF}, {0xFFFF00, 0x00FFFF, 0xFF00FF}, {0x000000, 0x808080, 0xFFFFFF}};

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    static void idleUntil(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @After
    public void resetStatics() throws Exception {
        LoadingDialog.hidden();
        Field cache = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
        Method tearDown = Class.forName("com.bumptech.glide.Glide").getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field history = HistoryBeanSqlUtil.class.getDeclaredField("sInstance");
        history.setAccessible(true);
        if (history.get(null) != null) {
            Field helper = HistoryBeanSqlUtil.class.getDeclaredField("mHelper");
            helper.setAccessible(true);
            ((SQLiteOpenHelper) helper.get(history.get(null))).close();
            history.set(null, null);
        }
    }
}
