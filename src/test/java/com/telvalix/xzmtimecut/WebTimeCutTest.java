/*
 * Tests WebTimeCutActivity's timed web screenshots. The start helper opens it from the main
 * screen, fills the URL, delay and count fields, confirms the URL and clicks start, leaving the
 * activity in mActivity for later checks. The tests check the running label and hidden settings,
 * that the set number of captures lands in history with non-empty files, and that empty or invalid
 * URLs capture nothing. They also check that a zero or non-numeric delay becomes 5, that start
 * loads a URL edited after the last load, and that start or back stops a run.
 */
package com.telvalix.xzmtimecut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvalix.xzmtimecut.Activity.MainActivity;
import com.telvalix.xzmtimecut.Activity.WebTimeCutActivity;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBean;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBeanSqlUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** Job 4: web page timed screenshots. */
public class WebTimeCutTest extends AppTest {
    private WebTimeCutActivity mActivity;

    /**
     * Returns the start button, whose label shows the run state; a further click on it stops a
     * running capture.
     */
    private TextView start(String url, String delay, String num) {
        MainActivity main = launchMain();
        main.findViewById(R.id.bt_web_cut).performClick();
        mActivity = next(main, WebTimeCutActivity.class);
        ((EditText) mActivity.findViewById(R.id.et_url)).setText(url);
        ((EditText) mActivity.findViewById(R.id.et_delay_time)).setText(delay);
        ((EditText) mActivity.findViewById(R.id.et_cut_num)).setText(num);
        mActivity.findViewById(R.id.bt_confirm_url).performClick();
        TextView button = mActivity.findViewById(R.id.bt_start);
        button.performClick();
        return button;
    }

    private static List<HistoryBean> history() {
        return HistoryBeanSqlUtil.getInstance().searchAll();
    }

    @Test
    public void capturesEveryDelayAndStopsAfterTheCount() throws Exception {
        final TextView button = start("http://localhost/page.html", "1", "2");
        // The label counts captures done out of the set number, here 0 of 2.
        assertEquals("定时截图中……(0/2)", button.getText().toString());
        assertEquals(View.GONE, mActivity.findViewById(R.id.layout_settings).getVisibility());

        // Robolectric's WebView has no renderer and measures 0x0: give it the size a phone would.
        final WebView webView = mActivity.findViewById(R.id.webView);
        // The size is set again on each check because a layout pass can put the WebView back to
        // 0x0; the check ends the wait once the label is back to the start word, meaning the run
        // is over.
        idleUntil(6000, () -> {
            webView.setRight(320);
            webView.setBottom(400);
            return button.getText().toString().equals("开始截图");
        });
        List<HistoryBean> list = history();
        assertEquals(2, list.size());
        for (HistoryBean bean : list) {
            // Each of the two history entries must point at a file with data.
            assertTrue(new File(bean.getImgPath()).length() > 0);
        }
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.layout_settings).getVisibility());
    }

    @Test
    public void emptyOrInvalidUrlCapturesNothing() throws Exception {
        // An empty URL toasts that it can't be empty; a URL with a space is then refused as
        // invalid.
        TextView button = start("", "1", "1");
        assertEquals("网址不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) mActivity.findViewById(R.id.et_url)).setText("localhost page");
        button.performClick();
        assertEquals("无效网址！", ShadowToast.getTextOfLatestToast());
        // Sleeping 1.5 seconds, past the 1-second delay, before idling lets any capture that was
        // wrongly scheduled run, so the empty history proves none was.
        Thread.sleep(1500);
        idleUntil(0, () -> true);
        assertEquals("开始截图", button.getText().toString());
        assertTrue(history().isEmpty());
    }

    @Test
    public void zeroOrTextDelayFallsBackToFiveSeconds() throws Exception {
        // Reads the private mDelayTime field by reflection to see the delay that start settles on.
        Field delay = WebTimeCutActivity.class.getDeclaredField("mDelayTime");
        delay.setAccessible(true);
        for (String text : new String[]{"0", "abc"}) {
            // The extra click stops the run begun with delay 1, so the next click starts afresh
            // with the edited text; reading 1 first shows the 5 comes from the new text, not from
            // a default.
            start("http://localhost/", "1", "3").performClick();
            assertEquals(1, delay.getInt(mActivity));
            ((EditText) mActivity.findViewById(R.id.et_delay_time)).setText(text);
            mActivity.findViewById(R.id.bt_start).performClick();
            assertEquals(5, delay.getInt(mActivity));
        }
    }

    @Test
    public void startLoadsAnAddressEditedAfterTheLastLoad() throws Exception {
        // The first start loads a.html and the extra click stops the run, so the next start must
        // load b.html rather than reuse the loaded page.
        start("http://localhost/a.html", "1", "1").performClick();
        ((EditText) mActivity.findViewById(R.id.et_url)).setText("http://localhost/b.html");
        mActivity.findViewById(R.id.bt_start).performClick();
        WebView webView = mActivity.findViewById(R.id.webView);
        // getLastLoadedUrl gives the newest load, so b.html shows start reloaded the edited
        // address.
        assertEquals("http://localhost/b.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void startButtonAndBackStopARunningCapture() throws Exception {
        TextView button = start("http://localhost/", "1", "5");
        // A second click stops the run: the label goes back to the start word and the settings
        // show again.
        button.performClick();
        assertEquals("开始截图", button.getText().toString());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.layout_settings).getVisibility());

        button.performClick();
        // Back during a run stops it without finishing the activity, as the last assertion checks.
        mActivity.onBackPressed();
        assertEquals("开始截图", button.getText().toString());
        // Waiting past the 1-second delay before idling shows that no capture was left scheduled
        // after the stop.
        Thread.sleep(1500);
        idleUntil(0, () -> true);
        assertTrue(history().isEmpty());
        assertTrue(!mActivity.isFinishing());
    }
}
