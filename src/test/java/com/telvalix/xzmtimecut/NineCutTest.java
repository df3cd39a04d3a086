/*
 * Opens a history image in YYNineCutActivity through the main screen's grid and checks the cut
 * tiles: nine 20x20 tiles by default whose centre pixels match the NINE table, then the tile count
 * and size after each layout button. Saving through the title bar's menu word records one gallery
 * insert per tile, named in order, and finishes the screen; the inserts are read from
 * Robolectric's content resolver shadow.
 */
package com.telvalix.xzmtimecut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.brabevel.imageninecutsdk.YYNineCutActivity;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.telvalix.xzmtimecut.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Job 7: nine-grid cutting of a history image. */
public class NineCutTest extends AppTest {

    /**
     * Builds the cell view at position through the adapter and reads its bitmap, so the cell must
     * be an ImageView holding a BitmapDrawable.
     */
    private static Bitmap tile(GridView grid, int position) {
        ImageView view = (ImageView) grid.getAdapter().getView(position, null, grid);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void cutsIntoTilesAndSavesThemToTheGallery() throws Exception {
        historyImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cut.png"));
        MainActivity main = launchMain();
        GridView history = main.findViewById(R.id.id_gridview);
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        pick("九宫格切图");
        YYNineCutActivity cut = next(main, YYNineCutActivity.class);

        GridView grid = cut.findViewById(R.id.id_gridview);
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            Bitmap tile = tile(grid, i);
            // Three columns of the 60-pixel-wide image give 20-pixel tiles.
            assertEquals(20, tile.getWidth());
            assertEquals(20, tile.getHeight());
            // Tile i sits at row i / 3, column i % 3, so i = 5 is row 1, column 2; its centre
            // pixel (10, 10) is compared with that NINE entry made opaque by OR-ing in alpha 0xFF.
            assertEquals(0xFF000000 | NINE[i / 3][i % 3], tile.getPixel(10, 10));
        }

        int[] buttons = {R.id.bt_row_1_x_3, R.id.bt_row_3_x_2, R.id.bt_row_2_x_2};
        // Each pair is rows by columns for the button at the same index.
        int[][] grids = {{1, 3}, {3, 2}, {2, 2}};
        for (int b = 0; b < buttons.length; b++) {
            cut.findViewById(buttons[b]).performClick();
            // The clicked button takes the chosbg01 background while the 3x3 button keeps
            // chosbg02, checked through the resource id each drawable was created from.
            assertEquals(R.drawable.chosbg01, shadowOf(cut.findViewById(buttons[b]).getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.chosbg02, shadowOf(cut.findViewById(R.id.bt_row_3_x_3).getBackground()).getCreatedFromResId());
            assertEquals(grids[b][0] * grids[b][1], grid.getAdapter().getCount());
            // Width is 60 over the columns and height 60 over the rows; the 3x2 button, for
            // example, gives tiles 30 wide and 20 high.
            assertEquals(60 / grids[b][1], tile(grid, 0).getWidth());
            assertEquals(60 / grids[b][0], tile(grid, 0).getHeight());
        }

        ((TitleBarView) cut.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
        // Child 2 of the title bar is its menu word; the save uses the last layout chosen, 2x2, so
        // four tiles are saved.
        assertEquals("已保存2x2共4张切图到相册", ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(cut.getContentResolver()).getInsertStatements();
        assertEquals(4, inserts.size());
        for (int i = 0; i < 4; i++) {
            ContentValues values = inserts.get(i).getContentValues();
            // Each name is 18 digits, an underscore, the 1-based tile number and .jpg, so the
            // first insert ends in _1.jpg.
            assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("\\d{18}_" + (i + 1) + "\\.jpg"));
        }
        assertTrue(cut.isFinishing());
    }
}
