/*
 * Shows a full-screen splash that, on first launch, requires the user to accept the service
 * agreement and privacy policy before going further. DataUtil's first-tip flag decides the path.
 * When it is set, a non-cancelable dialog offers links to two web pages, a cancel button that
 * closes the app screen, and an agree button that needs the checkbox ticked. Agreeing clears the
 * flag, initializes MyApp and shows the ad, while later launches skip straight to initialization
 * and the ad. When the ad finishes, MainActivity starts and this screen closes.
 */
package com.telvalix.xzmtimecut.AD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.telvalix.xzmtimecut.Activity.MainActivity;
import com.telvalix.xzmtimecut.Activity.WebViewActivity;
import com.telvalix.xzmtimecut.R;
import com.telvalix.xzmtimecut.Util.DataUtil;
import com.telvalix.xzmtimecut.Util.LayoutDialogUtil;

public class FirstActivity extends Activity {
    private static final String TAG = "SplashActivity00";
    private Intent mIntent;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ttt_splash);
        showTip();
    }

    private void showTip() {
        if (DataUtil.getFisrtTip(this)) {
            // Any dialog that is already showing is dismissed first, so two dialogs are never
            // stacked.
            if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
            mDialog = LayoutDialogUtil.createDailog(FirstActivity.this, R.layout.ddd_xy_agreement);
            // Making the dialog non-cancelable stops back presses or outside touches from skipping
            // the agreement.
            mDialog.setCancelable(false);
            TextView tv_content = mDialog.findViewById(R.id.id_content);
            TextView tv_server = mDialog.findViewById(R.id.tv_server);
            TextView tv_private = mDialog.findViewById(R.id.tv_private);
            TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
            TextView tv_sure = mDialog.findViewById(R.id.tv_sure);
            final CheckBox checkBox = mDialog.findViewById(R.id.id_checkbox);
            tv_content.setText("感谢您使用本软件，应国家工信部要求，同时为了更好地保护您的合法权益。请您务必在使用本软件前，认真阅读《服务协议》和《隐私政策》里面的全部条款，建议您在理解条款并接受的情况下才点击同意，一旦您点击了同意，即表示您已经阅读并接受条款的全部内容，该条款内容将构成对您具有法律约束力的法律文件。");
            tv_server.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(FirstActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《服务协议》");
                    // Both policy pages are loaded from ADSDK.HOST, and the title extra is shown
                    // by WebViewActivity.
                    mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                    startActivity(mIntent);
                }
            });
            tv_private.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(FirstActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《隐私政策》");
                    mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                    startActivity(mIntent);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    finish();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agree does nothing but show a toast until the checkbox is ticked.
                    if (!checkBox.isChecked()) {
                        Toast.makeText(FirstActivity.this, "请先勾选同意按钮才可继续！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Clearing the flag means the dialog is skipped on the next launch.
                    DataUtil.setFisrtTip(FirstActivity.this, false);
                    // MyApp is initialized only after consent on first launch, and directly on
                    // later ones.
                    MyApp.getInstance().init();
                    mDialog.dismiss();
                    showAD();
                }
            });
        } else {
            MyApp.getInstance().init();
            showAD();
        }
    }

    private void showAD() {
        ADSDK.getInstance().showAD(this, true, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean close) {
                jumMain();
            }
        });
    }

    private void jumMain() {
        startActivity(new Intent(FirstActivity.this, MainActivity.class));
        // finish removes the splash so back from MainActivity does not return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home presses, so the splash cannot be left through
        // these keys while the dialog or ad is running.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else return super.onKeyDown(keyCode, event);
    }
}
