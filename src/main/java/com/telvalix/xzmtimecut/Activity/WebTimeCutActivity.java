/*
 * Loads a user-entered address into a WebView and, once started, draws the page into a bitmap at a
 * fixed interval a chosen number of times, saving each image and adding it to the history store.
 * The page is loaded at startup or by the confirm button; the start button reads the interval and
 * count, reloads the page if the address changed, then calls startTimer. A java.util.Timer fires
 * on its own thread and posts each tick to the main-thread Handler, which captures, counts and
 * stops at the limit. mStartCut is the shared running flag read by ticks, the start button and
 * back handling, and stopTimer is the single path that ends a run and shows the settings panel
 * again.
 */
package com.telvalix.xzmtimecut.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBean;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBeanSqlUtil;
import com.telvalix.xzmtimecut.R;
import com.telvalix.xzmtimecut.Util.ImgUtil;
import com.telvalix.xzmtimecut.Util.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 业务:网页定时截图
 */
public class WebTimeCutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WebTimeCutActivity";

    private LinearLayout mLayoutSettings;
    private EditText mEtUrl;
    private TextView mBtConfirmUrl;
    private EditText mEtDelayTime;
    private EditText mEtCutNum;
    private TextView mBtStart;
    private WebView mWebView;
    private TitleBarView mIdTitleBar;
    /**
     * Last address loaded or accepted; startCutWeb compares the input text against it to decide
     * whether the page must be reloaded before capturing.
     */
    private String mUrl = "https://www.baidu.com";

    // 配置参数
    private int mDelayTime = 5;      // 定时时间（秒）
    private int mCutNum = 5;         // 截图数量
    private int mCurrentNum = 0;     // 当前已截图数量

    /**
     * Set to true by every load in this class and never cleared here, so once any page has loaded
     * an unchanged address starts capturing at once.
     */
    private boolean mHasLoadUrl= false;
    private boolean mStartCut = false;
    /**
     * Bound to the main looper so that Timer ticks, which run on the Timer's background thread,
     * touch views and the WebView only on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null whenever no run is active; stopTimer cancels it and resets it to null.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 允许绘制完整网页内容，便于截取整页
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Must run before setContentView inflates the WebView, because Android only honours
            // this switch for WebViews created afterwards; without it draw() in getWebViewBitmap
            // would render only the visible part.
            WebView.enableSlowWholeDocumentDraw();
        }

        setContentView(R.layout.activity_web_time_cut);

        initView();
    }

    private void initView() {
        mLayoutSettings = findViewById(R.id.layout_settings);
        mEtUrl = findViewById(R.id.et_url);
        mBtConfirmUrl = findViewById(R.id.bt_confirm_url);
        mEtDelayTime = findViewById(R.id.et_delay_time);
        mEtCutNum = findViewById(R.id.et_cut_num);
        mWebView = findViewById(R.id.webView);
        mBtStart = findViewById(R.id.bt_start);

        mBtConfirmUrl.setOnClickListener(this);
        mBtStart.setOnClickListener(this);

        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }
        });

        // 初始化 WebView 设置
        initWebView();

        // 默认加载
        confirmAndLoadUrl();
    }

    // 初始化 WebView 设置
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);

        // 设置 WebView 客户端
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-http(s) schemes such as tel: or mailto: are handed to another app; if no app
                // handles the Intent, startActivity throws, and returning false lets the WebView
                // try the URL itself.
                if (url == null) return false;

                // 处理所有HTTP/HTTPS链接
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true; // 拦截跳转
                }

                // 尝试用其他APP打开非HTTP链接
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the loading dialog opened by confirmAndLoadUrl or startCutWeb once the
                // page reports it has finished.
                LoadingDialog.hidden();
            }
        });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.id_back) {
            stopTimer();
            finish();
        } else if (id == R.id.bt_confirm_url) {
            confirmAndLoadUrl();
        } else if (id == R.id.bt_start) {
            // The start button toggles: while a run is active a press stops it instead of starting
            // another.
            if(mStartCut){
                stopTimer();
            }else{
                startCutWeb();
            }
        }
    }

    // 确认并加载URL
    private void confirmAndLoadUrl() {
        // 隐藏软键盘
        hideKeyboard();

        // 获取并验证URL
        final String inputUrl = mEtUrl.getText().toString().trim();
        if (TextUtils.isEmpty(inputUrl)) {
            ToastUtil.err("网址不能为空！");
            return;
        }

        // 验证URL格式
        if (!isValidUrl(inputUrl)) {
            ToastUtil.err("无效网址！");
            return;
        }

        // 保存URL并加载
        mUrl = inputUrl;
        // This flag lets startCutWeb skip reloading this address and the 1 s wait, and go
        // straight to the timer.
        mHasLoadUrl=true;

        // 加载网页
        LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, true, "");
        try {
            mWebView.loadUrl(mUrl);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.hidden();
            ToastUtil.err("网页加载错误!");
        }
    }

    // 开始定时截图
    private void startCutWeb() {
        // 隐藏软键盘
        hideKeyboard();

        // 1. 验证URL（与地址输入一致）
        final String inputUrl = mEtUrl.getText().toString().trim();
        if (TextUtils.isEmpty(inputUrl)) {
            ToastUtil.err("网址不能为空！");
            return;
        }

        if (!isValidUrl(inputUrl)) {
            ToastUtil.err("无效网址！");
            return;
        }

        // 2. 获取定时时间（秒）
        final String delayTimeText = mEtDelayTime.getText().toString().trim();
        if (!TextUtils.isEmpty(delayTimeText)) {
            try {
                // An empty field keeps the previous value (5 at first); "abc" or a number beyond
                // int range throws and falls back to 5, and "0" or "-2" is replaced by 5, while
                // "3" gives 3 seconds.
                mDelayTime = Integer.parseInt(delayTimeText);
                if (mDelayTime <= 0) mDelayTime = 5; // 防止输入0或负数
            } catch (NumberFormatException e) {
                mDelayTime = 5; // 默认5秒
            }
        }

        // 3. 获取截图数量
        final String cutNumText = mEtCutNum.getText().toString().trim();
        if (!TextUtils.isEmpty(cutNumText)) {
            try {
                mCutNum = Integer.parseInt(cutNumText);
                if (mCutNum <= 0) mCutNum = 5; // 防止输入0或负数
            } catch (NumberFormatException e) {
                mCutNum = 5; // 默认5次
            }
        }

        // 4. 保存URL
        // An address edited since the last load is loaded again before capturing.
        final boolean urlChanged = !inputUrl.equals(mUrl);
        mUrl = inputUrl;

        // 5. 加载网页
        if (!mHasLoadUrl || urlChanged) {
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, true, "");
            // The WebView is left on the old page until this load, so capturing without it would
            // save the previous address.
            mWebView.loadUrl(mUrl);
            mHasLoadUrl=true;

            // 等待WebView渲染完成（1秒后）
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.hidden();
                    startTimer();
                }
            }, 1000);
        } else {
            startTimer();
        }
    }

    // 开始定时器
    private void startTimer() {
        // 停止现有定时器
        stopTimer();

        // 重置状态
        mStartCut = true;
        mCurrentNum = 0;
        updateButtonState();

        // 隐藏配置区域
        mLayoutSettings.setVisibility(View.GONE);

        // 开始定时截图
        mTimer = new Timer();
        // Fixed-rate schedule with equal delay and period: with 5 s and a count of 3, captures
        // happen at about 5, 10 and 15 s, and the third tick stops the run. The long
        // multiplication keeps large second values from overflowing int milliseconds.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick posted just before cancel() can still reach the main queue, so
                        // the flag check makes such a late tick only stop the run rather than
                        // capture.
                        if (mStartCut) {
                            // 执行截图
                            captureWebView();
                            // The count advances even when captureWebView saved nothing, because
                            // that method swallows its failures, so a run always ends after
                            // mCutNum ticks.
                            mCurrentNum++;

                            // 更新状态显示
                            updateButtonState();

                            // 达到截图数量，自动停止
                            if (mCurrentNum >= mCutNum) {
                                stopTimer();
                            }
                        } else {
                            stopTimer();
                        }
                    }
                });
            }
        }, mDelayTime * 1000L, mDelayTime * 1000L);
    }

    // 停止定时器
    private void stopTimer() {
        // Cleared first so any tick already queued on mHandler sees the run as over; calling this
        // with no active timer is harmless and only resets the button and panel.
        mStartCut = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        updateButtonState();
        mLayoutSettings.setVisibility(View.VISIBLE);
    }

    // 更新按钮状态
    private void updateButtonState() {
        if (mStartCut) {
            // While running, the button shows progress, e.g. "(2/5)" after two of five captures.
            mBtStart.setText("定时截图中……("+mCurrentNum+"/"+mCutNum+")");
            mBtStart.setBackgroundColor(Color.RED);
        } else {
            mBtStart.setText("开始截图");
            mBtStart.setBackground(getResources().getDrawable(R.drawable.bt_blue));
        }
    }

    // 执行截图
    private void captureWebView() {
        try {
            // 截取整个 WebView 的内容
            Bitmap bitmap = getWebViewBitmap();

            // A null bitmap (no measurable height or a failed fallback) is skipped without a
            // message, whereas an exception shows the failure toast.
            if (bitmap != null) {
                final String id = TimeUtils.createID();
                final String path = ImgUtil.saveBitmpToAPPFile(bitmap, id);

                // 保存到历史记录
                HistoryBeanSqlUtil.getInstance().add(new HistoryBean(
                        null,
                        path,
                        path,
                        0,
                        0,
                        "",
                        "",
                        "",
                        TimeUtils.getCurrentTime()
                ));
                ToastUtil.success("已保存至历史记录");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("截图失败");
        }
    }

    // 获取 WebView 的完整 Bitmap
    private Bitmap getWebViewBitmap() {
        try {
            // 获取 WebView 的缩放比例
            float scale = mWebView.getScale();

            // 计算完整内容的高度
            int contentHeight = mWebView.getContentHeight();
            // getContentHeight is in CSS pixels, so it is scaled to screen pixels and rounded: a
            // 2000-unit page at scale 2.625 gives 5250.5, truncated to 5250.
            int webViewHeight = (int) (contentHeight * scale + 0.5);

            // 内容高度无效时使用 WebView 的当前高度
            if (webViewHeight <= 0) {
                // Content height is 0 before the page has laid out, so the view's own height is
                // the next choice; it is still 0 if the view has not been measured.
                webViewHeight = mWebView.getHeight();
            }

            // 高度仍然无效则放弃截图
            if (webViewHeight <= 0) {
                return null;
            }

            // 创建指定大小的 Bitmap
            Bitmap bitmap = Bitmap.createBitmap(mWebView.getWidth(), webViewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // 设置背景色为白色
            canvas.drawColor(Color.WHITE);

            // 绘制 WebView 内容
            mWebView.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // 内存不足时，改为只截取可见区域
            return getVisibleWebViewBitmap();
        }
    }

    // 获取可见区域的 Bitmap（内存不足时的备选方案）
    private Bitmap getVisibleWebViewBitmap() {
        try {
            // 启用 WebView 的绘图缓存
            mWebView.setDrawingCacheEnabled(true);
            mWebView.buildDrawingCache();

            Bitmap cacheBitmap = mWebView.getDrawingCache();
            if (cacheBitmap != null) {
                // 复制可见区域的 Bitmap 副本
                Bitmap bitmap = cacheBitmap.copy(Bitmap.Config.ARGB_8888, true);
                mWebView.destroyDrawingCache();
                return bitmap;
            }

            mWebView.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 验证URL是否有效
    private boolean isValidUrl(final String url) {
        final String regex = "^((https|http|ftp|rtsp|mms)?://)[^\\s]+";
        return Pattern.compile(regex)
                .matcher(url)
                .matches();
    }

    // 隐藏软键盘
    private void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final View view = getCurrentFocus();
        // getCurrentFocus returns null when no view holds focus, in which case there is no
        // keyboard window to hide.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * stopTimer clears mStartCut, and the queue of mHandler is emptied, so neither a queued capture
     * nor the delayed start draws the destroyed WebView.
     */
    @Override
    protected void onDestroy() {
        // 停止定时器
        stopTimer();
        mHandler.removeCallbacksAndMessages(null);

        // 释放 WebView 资源
        if (mWebView != null) {
            mWebView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // During a run the first back press only stops capturing and leaves the screen open; a
        // second press leaves.
        if (mStartCut) {
            stopTimer();
        } else {
            super.onBackPressed();
        }
    }
}
