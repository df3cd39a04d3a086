/*
 * Loads the image named by the "imgPath" intent extra, splits it into a grid of tiles and shows
 * them in a GridView, with four buttons to pick the grid shape. onCreate wires the title bar, then
 * cuts a 3x3 grid by default. Each button click runs cutImg again, which rewrites mRow, mCol and
 * mBitmapList; the adapter and the menu handler both read these fields. The menu action hands the
 * current tiles to YYNineCutSDK.mOnCutListener when one is set, saves each tile to the pictures
 * collection, and closes the screen.
 */
package com.brabevel.imageninecutsdk;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class YYNineCutActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String            TAG = "MainActivity00";
    private              TitleBarView      mIdTitleBar;
    private              GridView          mIdGridview;
    private              int               mRow;
    private              int               mCol;
    private              ImageView         mBtRow1X3;
    private              ImageView         mBtRow2X2;
    private              ImageView         mBtRow3X2;
    private              ImageView         mBtRow3X3;
    private              List<Bitmap>      mBitmapList;
    private              String            mImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._yy_activity_image_nine_cut);
        initView();
        // The title click does nothing, back closes the screen, and the menu commits the current
        // cut.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
                // The listener is a static field and may be unset, so the callback is skipped when
                // it is null; the tiles are still saved below.
                if (YYNineCutSDK.mOnCutListener != null) {
                    YYNineCutSDK.mOnCutListener.result(true, mRow, mCol, mBitmapList);
                }
                // One ID is shared by the whole batch, and tiles get suffixes in list order, so a
                // 3x3 cut saves names "<ID>_1" through "<ID>_9".
                String createID = createID();
                int i = 0;
                for (Bitmap bitmap : mBitmapList) {
                    i++;
                    noticSystem(YYNineCutActivity.this, bitmap, createID + "_" + i);
                }
                finish();
            }
        });
        // mImgPath must be read before the first cutImg call, because cutImg decodes the file at
        // this path.
        mImgPath = getIntent().getStringExtra("imgPath");
        cutImg(CutTypeEnum.t3x3);
    }

    /**
     * 生成唯一ID
     */
    public static String createID() {
        // nextInt(9999) gives 0 to 9998. The modulo-and-add step maps 0 to 8999 onto 1000 to 9999,
        // and 9000 to 9998 onto 1000 to 1998; for example 9500 becomes 500 and then 1500. The
        // suffix is therefore always four digits, and with the 14-digit timestamp the ID has 18
        // characters.
        int a = new Random().nextInt(9999);
        a = a % 9000 + 1000;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String format = simpleDateFormat.format(date);
        return format + a;
    }

    /**
     * 将位图保存到系统相册
     */
    public boolean noticSystem(Context context, Bitmap bitmap, String bitName) {
        // Null or empty inputs are rejected up front with false, before any MediaStore row is
        // created.
        if (context == null || bitmap == null || bitName == null || bitName.isEmpty()) return false;
        OutputStream fos = null;
        try {
            //设置保存参数到ContentValues中
            ContentValues contentValues = new ContentValues();
            //设置文件名
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, bitName + ".jpg");
            // 设置保存文件的格式
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");//此处，val == Bitmap.CompressFormat.JPEG
            // 设置文件存放路径，兼容Android Q和以下版本
            //android Q中不再使用DATA字段，而用RELATIVE_PATH代替
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android Q and later the location is given as a path relative to the shared
                // storage root, so the image lands in Pictures.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            } else {
                // Before Q, the absolute file path in the public Pictures directory is stored in
                // the DATA column instead.
                contentValues.put(MediaStore.MediaColumns.DATA, new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), bitName + ".jpg").getAbsolutePath());
            }
            //设置contentvalues中的内容到ContentResolver中，
            //成功将返回uri，失败将返回null
            Uri imgUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues);
            // A null Uri means the MediaStore insert failed, so nothing is written.
            if (imgUri == null) {
                return false;
            }
            //根据成功保存的uri，静默写入文件
            fos = context.getContentResolver().openOutputStream(imgUri);
            if (fos != null) {
                //静默写入
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every path, including after an exception during compress or
            // openOutputStream.
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdGridview = findViewById(R.id.id_gridview);
        mBtRow1X3 = findViewById(R.id.bt_row_1_x_3);
        mBtRow2X2 = findViewById(R.id.bt_row_2_x_2);
        mBtRow3X2 = findViewById(R.id.bt_row_3_x_2);
        mBtRow3X3 = findViewById(R.id.bt_row_3_x_3);

        mBtRow1X3.setOnClickListener(this);
        mBtRow2X2.setOnClickListener(this);
        mBtRow3X2.setOnClickListener(this);
        mBtRow3X3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch gives the chosen button the chosbg01 background and the other three
        // chosbg02, then re-cuts the image with the matching grid type.
        int id = v.getId();
        if (id == R.id.bt_row_1_x_3) {
            mBtRow1X3.setBackgroundResource(R.drawable.chosbg01);
            mBtRow2X2.setBackgroundResource(R.drawable.chosbg02);
            mBtRow3X2.setBackgroundResource(R.drawable.chosbg02);
            mBtRow3X3.setBackgroundResource(R.drawable.chosbg02);
            cutImg(CutTypeEnum.t1x3);
        } else if (id == R.id.bt_row_2_x_2) {
            mBtRow1X3.setBackgroundResource(R.drawable.chosbg02);
            mBtRow2X2.setBackgroundResource(R.drawable.chosbg01);
            mBtRow3X2.setBackgroundResource(R.drawable.chosbg02);
            mBtRow3X3.setBackgroundResource(R.drawable.chosbg02);
            cutImg(CutTypeEnum.t2x2);
        } else if (id == R.id.bt_row_3_x_2) {
            mBtRow1X3.setBackgroundResource(R.drawable.chosbg02);
            mBtRow2X2.setBackgroundResource(R.drawable.chosbg02);
            mBtRow3X2.setBackgroundResource(R.drawable.chosbg01);
            mBtRow3X3.setBackgroundResource(R.drawable.chosbg02);
            cutImg(CutTypeEnum.t3x2);
        } else if (id == R.id.bt_row_3_x_3) {
            mBtRow1X3.setBackgroundResource(R.drawable.chosbg02);
            mBtRow2X2.setBackgroundResource(R.drawable.chosbg02);
            mBtRow3X2.setBackgroundResource(R.drawable.chosbg02);
            mBtRow3X3.setBackgroundResource(R.drawable.chosbg01);
            cutImg(CutTypeEnum.t3x3);
        }
    }

    /**
     * The grid type sets both the row and column counts used for splitting and the GridView column
     * count, so the displayed tiles line up with the split.
     */
    private void cutImg(CutTypeEnum value) {
        mRow = value.getRow();
        mCol = value.getCol();
        mIdGridview.setNumColumns(mCol);
        // The file is decoded again on every cut rather than cached, so each switch of layout
        // starts from the full image.
        Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
        // The tile list replaces the previous one, and the menu handler saves whatever list is
        // current.
        mBitmapList = NineUtils.splitBitmap(bitmap, mRow, mCol);

        // A new adapter is set on every cut so the grid redraws from the new mBitmapList.
        MyAdapter adapter = new MyAdapter();
        mIdGridview.setAdapter(adapter);
    }

    /**
     * The adapter holds no data of its own: it reads the activity's mBitmapList on each call, so
     * the count and the tiles always reflect the latest cut.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBitmapList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated for every position and convertView is not reused.
            View v = View.inflate(YYNineCutActivity.this, R.layout._yy_item_nine_cut, null);
            ImageView imageView = v.findViewById(R.id.id_img);
            imageView.setImageBitmap(mBitmapList.get(position));
            return v;
        }
    }


}
