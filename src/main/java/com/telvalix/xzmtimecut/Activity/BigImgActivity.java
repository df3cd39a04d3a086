/*
 * Full-screen viewer for one saved image whose path arrives in the "imgPath" intent extra, shown
 * in a zoomable PhotoView under an immersive top bar. The back button closes it. Share sends the
 * file to a system chooser, and delete removes the history record for that path before closing.
 */
package com.telvalix.xzmtimecut.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.telvalix.xzmtimecut.AD.MyApp;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBeanSqlUtil;
import com.telvalix.xzmtimecut.R;
import com.telvalix.xzmtimecut.Util.StateBarUtil;

import java.io.File;

/**
 * 点击放大图
 *
 */
public class BigImgActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIdBack;
    private ImageView mIdShare;
    private RelativeLayout mIdTopLayout;
    private PhotoView mIdYyPhotoview;
    private String mImgPath;
    private ImageView mIdDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_img_activity);
        initView();
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this,mIdTopLayout);
        // The same path is later used for sharing and for the history delete.
        mImgPath = getIntent().getStringExtra("imgPath");
        // decodeFile returns null for an unreadable path, which leaves the view empty.
        mIdYyPhotoview.setImageBitmap(BitmapFactory.decodeFile(mImgPath));
    }

    private void initView() {
        mIdBack = findViewById(R.id.id_back);
        mIdShare = findViewById(R.id.id_share);
        mIdTopLayout = findViewById(R.id.id_top_layout);
        mIdYyPhotoview = findViewById(R.id.id_yy_photoview);
        mIdBack.setOnClickListener(this);
        mIdShare.setOnClickListener(this);
        mIdDel = findViewById(R.id.id_del);
        mIdDel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back:
                finish();
                break;
            case R.id.id_share:
                share(mImgPath);
                break;
            case R.id.id_del:
                // Removes the history record keyed by this exact path, then closes the viewer.
                HistoryBeanSqlUtil.getInstance().delByPath(mImgPath);
                finish();
                break;
        }
    }
    /**
     * 分享
     *
     * @param picPath 图片路径
     */
    public void share(String picPath) {
        if (TextUtils.isEmpty(picPath)) {
            ToastUtil.err("分享失败！");
        } else {


            Uri imageUri = Uri.fromFile(new File(picPath));
            // Above API 23, a file URI cannot be shared, so a content URI is built with the
            // authority "<package>.fileprovider".
            if (Build.VERSION.SDK_INT >   Build.VERSION_CODES.M) {
                //兼容android7.0 使用共享文件的形式
              imageUri=  FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(picPath));
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooserIntent = Intent.createChooser(shareIntent, "分享到");
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started from the application context rather than this activity, which is why both
            // intents carry FLAG_ACTIVITY_NEW_TASK.
            MyApp.getContext().startActivity(chooserIntent);
        }

    }
}
