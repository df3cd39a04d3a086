/*
 * Drives FirstActivity's consent dialog under Robolectric: back is consumed while it shows,
 * confirming without the checkbox only toasts, and confirming after ticking it clears the
 * first-launch flag and opens MainActivity. Cancel finishes without starting anything and keeps
 * the flag set. The two links in the dialog must open WebViewActivity pages with matching title
 * and loaded URL. A later launch shows no dialog, and the main screen's web-cut button opens
 * WebTimeCutActivity.
 */
package com.telvalix.xzmtimecut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.telvalix.xzmtimecut.AD.ADSDK;
import com.telvalix.xzmtimecut.AD.FirstActivity;
import com.telvalix.xzmtimecut.Activity.MainActivity;
import com.telvalix.xzmtimecut.Activity.WebTimeCutActivity;
import com.telvalix.xzmtimecut.Activity.WebViewActivity;
import com.telvalix.xzmtimecut.Util.DataUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1 (first launch and consent), job 2 (agreement pages) and the main screen's buttons. */
public class FirstLaunchTest extends AppTest {

    /**
     * Each call builds a fresh FirstActivity from the launcher intent and runs it through setup,
     * so the dialog comes from the activity's own start-up.
     */
    private FirstActivity launch() {
        return Robolectric.buildActivity(FirstActivity.class, launcherIntent()).setup().get();
    }

    @Test
    public void firstLaunchAgreesAndOpensMain() {
        FirstActivity first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // onKeyDown returning true means back is consumed while the dialog is up.
        assertTrue(first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("请先勾选同意按钮才可继续！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Without the tick the toast asks for the agree box first, the dialog stays, and no
        // activity starts.
        assertNull(shadowOf(first).getNextStartedActivity());

        dialog.findViewById(R.id.id_checkbox).performClick();
        dialog.findViewById(R.id.tv_sure).performClick();
        // The flag read by DataUtil.getFisrtTip goes false once consent is given.
        assertFalse(DataUtil.getFisrtTip(first));
        assertFalse(dialog.isShowing());
        assertTrue(first.isFinishing());
        MainActivity main = next(first, MainActivity.class);

        main.findViewById(R.id.bt_web_cut).performClick();
        next(main, WebTimeCutActivity.class);
    }

    @Test
    public void cancelFinishesAndAsksAgain() {
        FirstActivity first = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        // Cancelling leaves the flag true, so consent is asked again next time.
        assertTrue(DataUtil.getFisrtTip(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void laterLaunchSkipsTheDialog() {
        MainActivity main = launchMain();
        // No dialog has been shown in this run, so MainActivity was reached without the consent
        // step.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void linksOpenTheAgreementPages() {
        FirstActivity first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] titles = {"《服务协议》", "《隐私政策》"};
        String[] pages = {"/server.html", "/private.html"};
        int[] links = {R.id.tv_server, R.id.tv_private};
        // Index i pairs each link with its title and the page path appended to ADSDK.HOST; for
        // example i = 1 clicks tv_private and expects HOST + /private.html.
        for (int i = 0; i < 2; i++) {
            dialog.findViewById(links[i]).performClick();
            WebViewActivity page = next(first, WebViewActivity.class);
            TitleBarView bar = page.findViewById(R.id.id_title_bar);
            // Child 1 of the title bar is its title word and child 0 its back word, the order in
            // which TitleBarView adds them.
            assertEquals(titles[i], ((TextView) bar.getChildAt(1)).getText().toString());
            assertEquals(ADSDK.HOST + pages[i], shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            bar.getChildAt(0).performClick();
            assertTrue(page.isFinishing());
        }
        // The dialog is still showing after both pages have been closed.
        assertTrue(dialog.isShowing());
    }
}
