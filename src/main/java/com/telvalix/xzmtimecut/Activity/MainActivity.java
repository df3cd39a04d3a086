/*
 * Main screen: one button opens the timed web screenshot screen, another opens a popup of
 * launchable apps for icon extraction, and a grid shows the saved history from HistoryBeanSqlUtil.
 * The grid is refilled in every onResume, so records saved on other screens appear on return.
 * Tapping a tile opens a popup that either shows the image large or starts the nine-cut screen
 * through YYNineCutSDK, whose listener toasts the result. The chosen app is handed over through
 * the static DataUtil.mAppBeanNow, which is set before AppIconActivity starts.
 */
package com.telvalix.xzmtimecut.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevel.imageninecutsdk.YYNineCutSDK;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.YYSDK;
import com.bumptech.glide.Glide;
import com.telvalix.xzmtimecut.Bean.AppBean;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBean;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBeanSqlUtil;
import com.telvalix.xzmtimecut.R;
import com.telvalix.xzmtimecut.Util.DataUtil;

import java.util.List;

/**
 * 首页: opens the timed screenshots and the icon extraction, and lists the history.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the history records shown in the grid; it is filled in onResume, not in onCreate.
     */
    private ArrayAdapter<HistoryBean> mHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.bt_web_cut).setOnClickListener(this);
        findViewById(R.id.bt_app_icon).setOnClickListener(this);
        // Resource id 0 is never used because getView is overridden and inflates each tile itself.
        mHistoryAdapter = new ArrayAdapter<HistoryBean>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // No convertView is reused, so every call inflates a new item_app_icon layout.
                View inflate = View.inflate(MainActivity.this, R.layout.item_app_icon, null);
                HistoryBean bean = getItem(position);
                // The tile's label is the record's time string, not its name.
                Glide.with(MainActivity.this).load(bean.getImgPath()).into((ImageView) inflate.findViewById(R.id.id_img));
                ((TextView) inflate.findViewById(R.id.tv_name)).setText(bean.getTime());
                return inflate;
            }
        };
        GridView gridView = findViewById(R.id.id_gridview);
        gridView.setAdapter(mHistoryAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped tile anchors the popup, and the path is read from the adapter at the
                // moment of the tap.
                showHistoryMenu(view, mHistoryAdapter.getItem(position).getImgPath());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // addAll appends, so clearing first keeps records from doubling on each resume; searchAll
        // returns newest first, so the latest record leads the grid.
        mHistoryAdapter.clear();
        mHistoryAdapter.addAll(HistoryBeanSqlUtil.getInstance().searchAll());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_web_cut) {
            startActivity(new Intent(this, WebTimeCutActivity.class));
        } else if (v.getId() == R.id.bt_app_icon) {
            choseApp(v);
        }
    }

    // 列出可启动的应用，选中后提取其图标
    private void choseApp(View view) {
        final PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities that answer the launcher intent are listed, and names is built in the
        // same order as apps, so one popup position indexes both.
        final List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        String[] names = new String[apps.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = apps.get(i).loadLabel(pm).toString();
        }
        YYSDK.getInstance().showPopup(this, names, null, view, new OnSelectListener() {
            @Override
            public void onSelect(int position, String name) {
                ResolveInfo info = apps.get(position);
                // The app goes into a static field instead of intent extras, so it must be set
                // before the next screen starts.
                DataUtil.mAppBeanNow = new AppBean(name, info.activityInfo.packageName, info.loadIcon(pm));
                startActivity(new Intent(MainActivity.this, AppIconActivity.class));
            }
        });
    }

    private void showHistoryMenu(View view, final String imgPath) {
        // Position 0 is the first entry, viewing the image large; any other position is the
        // nine-grid cut entry.
        YYSDK.getInstance().showPopup(this, new String[]{"查看大图", "九宫格切图"}, null, view, new OnSelectListener() {
            @Override
            public void onSelect(int position, String name) {
                if (position == 0) {
                    startActivity(new Intent(MainActivity.this, BigImgActivity.class).putExtra("imgPath", imgPath));
                } else {
                    // The listener is kept in a static field of YYNineCutSDK and is called when
                    // the cut screen saves its tiles.
                    YYNineCutSDK.start(MainActivity.this, imgPath, new YYNineCutSDK.OnCutListener() {
                        @Override
                        public void result(boolean isSuccess, int row, int col, List<Bitmap> list) {
                            // The toast reports the grid and the tile count, for example 3x3 with
                            // 9 tiles.
                            ToastUtil.success("已保存" + row + "x" + col + "共" + list.size() + "张切图到相册");
                        }
                    });
                }
            }
        });
    }
}
