/*
 * Robolectric tests of the screen that lists the images inside an installed app's package. Each
 * test builds a fake package archive, registers it with the shadow package manager as a launchable
 * app labelled Demo, picks it from the main screen's popup and drives AppIconActivity through an
 * ActivityController. The list arrives through work posted to the main looper, so the tests call
 * idleUntil before reading the grid. The checks cover listing and saving to the history, failure
 * on a broken or removed package, search filtering with highlighted matches, and four sort orders.
 */
package com.telvalix.xzmtimecut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.View.MySearchView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.telvalix.xzmtimecut.Activity.AppIconActivity;
import com.telvalix.xzmtimecut.Activity.MainActivity;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBeanSqlUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 5: the images of an installed app's package. */
public class AppIconTest extends AppTest {
    /**
     * Each of these is set by openDemo for the test that called it; the grid's adapter stays null
     * until the listing arrives.
     */
    private AppIconActivity mActivity;
    private GridView mGrid;
    private ActivityController<AppIconActivity> mController;

    /**
     * Opens a valid, installed package, makes the screen visible and waits up to 10 seconds for
     * the grid to get an adapter.
     */
    private void openDemo() throws Exception {
        openDemo(true, true);
        mController.visible();
        idleUntil(10000, () -> mGrid.getAdapter() != null);
    }

    /**
     * Installs "Demo", whose package holds three images and two files that are not, then picks it,
     * and uninstalls it before its screen opens when installed is false.
     */
    private void openDemo(boolean zipped, boolean installed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File images = new File(app.getCacheDir(), "images");
        // A seeded 64 by 64 block of random colors makes big.png the same image on every run;
        // being noise, it compresses poorly and is the largest file, which the size sort relies
        // on.
        int[][] noise = new int[64][64];
        java.util.Random random = new java.util.Random(1);
        for (int[] row : noise) {
            for (int i = 0; i < row.length; i++) row[i] = random.nextInt();
        }
        File apk = new File(app.getCacheDir(), "demo.apk");
        // Three real images sit under res/drawable, res/mipmap and assets, beside a .png entry
        // that is not an image and a dex file; the listing test expects only the real images plus
        // Demo.png.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            add(zip, "res/drawable/big.png", png(new File(images, "big.png"), 1, noise));
            // A single red pixel at block size 4 gives a 4 by 4 image.
            add(zip, "res/mipmap/small.png", png(new File(images, "small.png"), 4, new int[][]{{0xFF0000}}));
            // PNG bytes stored under pic.JPG; one row of two colors at block size 3 gives 6 by 3,
            // checked as 6*3.
            add(zip, "assets/pic.JPG", png(new File(images, "pic.jpg"), 3, new int[][]{{0, 0xFFFFFF}}));
            add(zip, "res/raw/fake.png", "not an image".getBytes());
            add(zip, "classes.dex", "dex".getBytes());
        }
        // Overwriting the archive with plain text keeps its path but makes it unreadable as a zip.
        if (!zipped) Files.write(apk.toPath(), "not a zip archive".getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.demo";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.demo";
        // The package's source file is the fake archive.
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // A launcher entry for com.demo labelled Demo, so MainActivity's query of launcher
        // activities lists it in the popup.
        ResolveInfo launcher = new ResolveInfo();
        launcher.nonLocalizedLabel = "Demo";
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.demo";
        launcher.activityInfo.name = "com.demo.Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);

        // Goes through the splash to the main screen, presses the icon button and picks Demo,
        // which starts AppIconActivity.
        MainActivity main = launchMain();
        main.findViewById(R.id.bt_app_icon).performClick();
        pick("Demo");
        // Removing the package after the pick leaves the chosen app naming a package that no
        // longer exists.
        if (!installed) shadowOf(app.getPackageManager()).removePackage("com.demo");
        // Resumed but not yet shown: the list that the background work posts waits for the test to idle.
        mController = Robolectric.buildActivity(AppIconActivity.class, shadowOf(main).getNextStartedActivity())
                .create().start().postCreate(null).resume();
        mActivity = mController.get();
        mGrid = mActivity.findViewById(R.id.id_gridview);
    }

    /**
     * content is either a File whose bytes are copied or a raw byte array.
     */
    private static void add(ZipOutputStream zip, String name, Object content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content instanceof File ? Files.readAllBytes(((File) content).toPath()) : (byte[]) content);
        zip.closeEntry();
    }

    /**
     * Asks the adapter for a new view of the position, so this works whether or not the grid has
     * laid out its children.
     */
    private View item(int position) {
        return mGrid.getAdapter().getView(position, null, mGrid);
    }

    /**
     * Collects the text of one TextView id from every tile, in adapter order.
     */
    private List<String> texts(int id) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mGrid.getAdapter().getCount(); i++) {
            list.add(((TextView) item(i).findViewById(id)).getText().toString());
        }
        return list;
    }

    @Test
    public void listsTheImagesAndSavesTheChosenOnes() throws Exception {
        openDemo();
        List<String> names = texts(R.id.tv_name);
        assertEquals(4, names.size());
        assertTrue(names.containsAll(Arrays.asList("big.png", "small.png", "pic.JPG", "Demo.png")));
        // big.png is 64 blocks of size 1 on each side.
        assertEquals("64*64", texts(R.id.tv_size).get(names.indexOf("big.png")));
        assertEquals("6*3", texts(R.id.tv_size).get(names.indexOf("pic.JPG")));

        // With nothing selected, extracting only shows a toast and saves nothing.
        mActivity.findViewById(R.id.bt_start).performClick();
        assertEquals("请先选择一个图标导出", ShadowToast.getTextOfLatestToast());
        assertTrue(HistoryBeanSqlUtil.getInstance().searchAll().isEmpty());

        // Clicking two tiles selects them, and the button text shows the count.
        item(0).performClick();
        item(1).performClick();
        assertEquals("提取: 2个图标", ((TextView) mActivity.findViewById(R.id.bt_start)).getText().toString());
        // Extracting adds one history record per selected image and closes the screen.
        mActivity.findViewById(R.id.bt_start).performClick();
        assertEquals(2, HistoryBeanSqlUtil.getInstance().searchAll().size());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void aBrokenOrRemovedPackageSaysSoAndCloses() throws Exception {
        // When zipped is false the package is installed but its archive is not a zip; when it is
        // true the archive is fine but the package is removed. Both rounds must end with the
        // failure toast and the screen finishing.
        for (boolean zipped : new boolean[]{false, true}) {
            // Reset so that the toast read below comes from this round.
            ShadowToast.reset();
            openDemo(zipped, !zipped);
            idleUntil(10000, mActivity::isFinishing);
            assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void startSearchAndAnIconWithNoSizeDoNotCrashTheLoading() throws Exception {
        // A ColorDrawable has no intrinsic size (-1 by -1), so the loading must cope with an icon
        // that has no size.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setUnbadgedApplicationIcon("com.demo", new ColorDrawable(Color.RED));
        openDemo(true, true);
        // Pressed before the list arrives, the button still only shows a toast.
        mActivity.findViewById(R.id.bt_start).performClick();
        assertEquals("请先选择一个图标导出", ShadowToast.getTextOfLatestToast());
        ((MySearchView) mActivity.findViewById(R.id.id_search_view)).setText("pic");
        idleUntil(10000, () -> mGrid.getAdapter() != null);
        assertEquals(3, mGrid.getAdapter().getCount());
    }

    @Test
    public void sortMenuOrdersBySizeAndName() throws Exception {
        openDemo();
        List<List<String>> orders = new ArrayList<>();
        for (String word : new String[]{"从大到小", "从小到大", "按名称正序", "按名称反序"}) {
            ((TitleBarView) mActivity.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
            pick(word);
            orders.add(texts(R.id.tv_name));
        }
        // big.png comes first from large to small, and small to large must be the exact reverse.
        assertEquals("big.png", orders.get(0).get(0));
        List<String> reversed = new ArrayList<>(orders.get(0));
        java.util.Collections.reverse(reversed);
        assertEquals(reversed, orders.get(1));
        // The expected name order matches a case-sensitive comparison, where the capital D of
        // Demo.png sorts before the lowercase names.
        assertEquals(Arrays.asList("Demo.png", "big.png", "pic.JPG", "small.png"), orders.get(2));
        assertEquals(Arrays.asList("small.png", "pic.JPG", "big.png", "Demo.png"), orders.get(3));
    }

    @Test
    public void searchFiltersByNameAndMarksTheMatch() throws Exception {
        openDemo();
        MySearchView search = mActivity.findViewById(R.id.id_search_view);
        // Filtering takes effect as soon as the text is set, without idling.
        search.setText("pic");
        assertEquals(Arrays.asList("pic.JPG"), texts(R.id.tv_name));
        Spanned name = (Spanned) ((TextView) item(0).findViewById(R.id.tv_name)).getText();
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        // The matched pic is marked red over characters 0 to 3 of pic.JPG.
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(0, name.getSpanStart(spans[0]));
        assertEquals(3, name.getSpanEnd(spans[0]));

        // PNG matches the three .png names, so matching ignores case.
        search.setText("PNG");
        assertEquals(3, mGrid.getAdapter().getCount());
        // Empty text shows all four entries again.
        search.setText("");
        assertEquals(4, mGrid.getAdapter().getCount());
    }
}
