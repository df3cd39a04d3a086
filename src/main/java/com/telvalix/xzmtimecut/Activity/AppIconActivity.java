/*
 * Shows every image file bundled inside the installed package of the app held in
 * DataUtil.mAppBeanNow, and lets the user pick some to save into history. On create, a background
 * task copies the package file to a zip under mSaveFolder, unzips it, walks the extracted tree
 * with recycleFile, and collects an ImageBean for each decodable file whose extension is allowed.
 * Back on the UI thread, the app's own launcher icon is added, and showListView sorts the list by
 * mSortPosition and binds a MyAdapter grid. Search text, the sort menu and taps on grid cells
 * share mImageBeanList, mChoseSet and mSearchName. The start button writes the selected beans
 * through HistoryBeanSqlUtil.
 */
package com.telvalix.xzmtimecut.Activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.View.MySearchView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;
import com.telvalix.xzmtimecut.AppSDK.ImageBean;
import com.telvalix.xzmtimecut.AppSDK.ImageBeanSorter;
import com.telvalix.xzmtimecut.AppSDK.ZipUtilOld;
import com.telvalix.xzmtimecut.Bean.SQL.HistoryBeanSqlUtil;
import com.telvalix.xzmtimecut.R;
import com.telvalix.xzmtimecut.Util.DataUtil;
import com.telvalix.xzmtimecut.Util.ImgUtil;
import com.telvalix.xzmtimecut.Util.LogUtil;
import com.telvalix.xzmtimecut.Util.TimeUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 当前apk内的icon列表
 *
 */
public class AppIconActivity extends AppCompatActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    /**
     * Full list of extracted images, set only in the extraction callback; the search filter and
     * the save loop in onClick both read from it, while the adapter may hold a filtered subset.
     */
    private List<ImageBean> mImageBeanList;
    private GridView mIdGridview;
    private MyAdapter mMyAdapter;
    //已选中的图标路径
    private Set<String> mChoseSet = new HashSet<>();
    private TextView mBtStart;
    private LinearLayout mIdEmpty;
    private File mSaveFolder;
    //存自己允许的全类型
    private Set<String>mNameSet;
    /**
     * Accumulator filled by recycleFile; a new list is created for each successful extraction and
     * handed to the OnFileListener.
     */
    private List<ImageBean>mRecyImgList;
    private MySearchView mIdSearchView;
    /**
     * Last text typed in the search view; MyAdapter.getView also reads it to highlight matches in
     * names.
     */
    private String mSearchName;
    /**
     * Index picked in the sort popup; the default 0 selects the first branch of sortMehtod.
     */
    private int mSortPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttt_app_icon);

        // Root for both the copied zip and the per-app extraction folder, both named after the app
        // name.
        mSaveFolder=new File(Environment.getExternalStorageDirectory()+"/AAA888");
        if(!mSaveFolder.exists()){
            mSaveFolder.mkdirs();
        }
        initView();
        // Runs on a background executor and returns at once. mIdEmpty stays visible until the
        // extraction callback, or a failed copy, hides it on the UI thread.
        getAppIconList();
        // DataUtil.mAppBeanNow must already be set when this activity starts; every step below
        // reads the app's name, package or icon from it.
        mIdTitleBar.setTitle(DataUtil.mAppBeanNow.getAppName());

        setSearchView();
    }

    private void setSearchView() {
        mIdSearchView.setOnTextChangeListener(new MySearchView.OnTextChangeListener() {
            @Override
            public void change(String name) {
                mSearchName=name;
                // Until the list has loaded there is nothing to filter.
                if(mMyAdapter==null){
                    return;
                }
                // An empty query restores the whole unfiltered list.
                if(TextUtils.isEmpty(mSearchName)){
                    mMyAdapter.setData(mImageBeanList);
                }else{
                    // Both sides are lowercased, so the query "IC" keeps "ic_launcher.png"; the
                    // equals test is already covered by contains.
                    List<ImageBean>currentList=new ArrayList<>();
                    for (ImageBean bean : mImageBeanList) {
                        String name1 = bean.getName().toLowerCase();
                        String lowerCase = mSearchName.toLowerCase();
                        if(name1.equals(lowerCase)||name1.contains(lowerCase)){
                            currentList.add(bean);
                        }
                    }
                    mMyAdapter.setData(currentList);
                }
            }

            @Override
            public void onclick(String Name) {

            }
        });
    }

    private void getAppIconList(){
        mIdEmpty.setVisibility(View.VISIBLE);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If the package is not found this is null, and new File(null) throws a
                // NullPointerException, which lands in the catch below.
                String apkPath = getApkPath(AppIconActivity.this, DataUtil.mAppBeanNow.getPackageName());
                try {
                    File file = new File(apkPath);
                    // The same zip name is reused on each visit; FileOutputStream in copyFile
                    // truncates it before writing.
                    File desFile = new File(mSaveFolder,DataUtil.mAppBeanNow.getAppName()+".zip");
                    if (!desFile.exists()) {
                        new File(desFile.getParent()).mkdirs();
                        desFile.createNewFile();
                    }
                    // Turning a failed copy into an exception sends it through the same
                    // toast-and-finish path as any other error.
                    if(!copyFile(file,desFile)){
                        throw new IOException("安装包复制失败");
                    }

                    // Extensions are listed in lowercase because recycleFile lowercases each
                    // file's suffix before the lookup.
                    unZipAndGetFile(desFile.getAbsolutePath(), DataUtil.mAppBeanNow.getAppName(), new OnFileListener() {
                        @Override
                        public void result(final boolean isSuccess, final List<ImageBean> list) {
                            // list is null on failure, and must not stop the failure branch below.
                            LogUtil.d("AppIconActivity00","获取结果："+isSuccess+(list == null ? 0 : list.size()));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIdEmpty.setVisibility(View.GONE);
                                    if(isSuccess){
                                        mImageBeanList=list;
                                        // The launcher icon is inserted at index 0, but
                                        // showListView sorts right after, so its final position
                                        // depends on the sort. getAppIconPath returns null on any
                                        // failure, and then the list goes without it.
                                        ImageBean imageBean = getAppIconPath();
                                        if(imageBean!=null){
                                            mImageBeanList.add(0,imageBean);
                                        }
                                        showListView();
                                    }else{
                                        ToastUtil.err("获取失败");
                                        finish();
                                    }
                                }
                            });
                        }
                    },"jpeg","jpg","png","bmp");

                } catch (Exception e) {
                    // Catches failures from path lookup, file creation and copying; extraction
                    // failures arrive through the listener instead.
                    LogUtil.d("AppIconActivity00","安装包路径0："+e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIdEmpty.setVisibility(View.GONE);
                            ToastUtil.err("获取失败");
                            finish();
                        }
                    });
                }
            }
        });


    }

    //获取app自带的icon
    private ImageBean getAppIconPath(){
        try {
            // Runs on the UI thread inside the extraction callback; any exception below makes the
            // whole method return null.
            Bitmap bitmap = DrawableToBitmap(DataUtil.mAppBeanNow.getAppIcon());
            File appFolder=new File(mSaveFolder+"/"+DataUtil.mAppBeanNow.getAppName());

            if(!appFolder.exists()){
                appFolder.mkdirs();
            }
            // Saved as <app name>.png inside the extraction folder; because it is written after
            // the walk has finished, it is not collected a second time in this pass.
            File iconFile=new File(mSaveFolder+"/"+DataUtil.mAppBeanNow.getAppName(),DataUtil.mAppBeanNow.getAppName()+".png");
            if (!iconFile.exists()) {
                new File(iconFile.getParent()).mkdirs();
                iconFile.createNewFile();
            }
            String path = ImgUtil.saveBitmpToFile(bitmap,iconFile);
            File file = new File(path);

            // The saved file is decoded again only to read its pixel size; a null result throws
            // here and is caught.
            Bitmap bitmpa = getBitmpaRealSizeByPath(file.getAbsolutePath(),true);
            ImageBean imageBean = new ImageBean(path, file.getName(), bitmpa.getWidth(), bitmpa.getHeight(), formatFileSize(file.length()),DataUtil.mAppBeanNow.getPackageName(),DataUtil.mAppBeanNow.getAppName(), TimeUtils.getCurrentTime(), file.length());
            bitmpa.recycle();
            return imageBean;

        }catch (Exception e){
            return null;

        }
    }

    /**
     * Renders the drawable at its intrinsic size; an opaque drawable gets RGB_565 and anything
     * else ARGB_8888. A drawable reporting an intrinsic size of -1 makes createBitmap throw.
     */
    public  Bitmap DrawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private void showListView() {
        // Each call replaces the selection set, so choosing a sort order also clears all
        // selections.
        mChoseSet = new HashSet<>();
        // The count includes the launcher icon when one was added.
        mIdTitleBar.setTitle(DataUtil.mAppBeanNow.getAppName()+"（"+mImageBeanList.size()+")");
        //排序
        sortMehtod(mImageBeanList);

        mMyAdapter = new MyAdapter(mImageBeanList);
        mIdGridview.setAdapter(mMyAdapter);
    }

    private void sortMehtod(List<ImageBean> imageBeanList) {
        // Cases 0–3 follow the order of the popup menu strings; any other index leaves the list in
        // walk order.
        switch (mSortPosition){
            case 0:
                ImageBeanSorter.sortListBySizLongDesc(imageBeanList);
                break;
            case 1:
                ImageBeanSorter.sortListBySizLongAsc(imageBeanList);
                break;
            case 2:
                ImageBeanSorter.sortListByNameAsc(imageBeanList);
                break;
            case 3:
                ImageBeanSorter.sortListByNameDesc(imageBeanList);
                break;
        }
    }

    /*
解压方法
 */
    public void unZipAndGetFile(String zipPath, final String folderName, final OnFileListener onFileListener, String... typesInput) {
        // The zip is extracted into mSaveFolder/<folderName>, which is the same folder
        // getAppIconPath writes into.
        File fileZip=new File(zipPath);
        //先创建一个与压缩包同名的文件夹
        final  File folder1=new File(mSaveFolder+"/"+folderName);
        //判断上述文件夹是否存在
        if(!folder1.exists()){
            folder1.mkdirs();
        }
        //过滤全类型
        mNameSet = new HashSet<>();
        // Duplicate extensions collapse in the set; mNameSet is rebuilt on every call.
        for (String type : typesInput) {
            mNameSet.add(type);
        }

        //将zip包内容解压到文件夹
        ZipUtilOld.upZipFile(fileZip, folder1.getAbsolutePath(), new ZipUtilOld.UnZipListener() {
            @Override
            public void result(boolean isSuc) {
                if(isSuc){
                    mRecyImgList = new ArrayList<>();
                    recycleFile(folder1);
                    if(onFileListener!=null){
                        onFileListener.result(true,mRecyImgList);
                    }
                }else{
                    if(onFileListener!=null){
                        onFileListener.result(false,null);
                    }
                }
            }
        });
    }

    /*
遍历方法
 */
    private void recycleFile(File dir) {
        // Depth-first walk: subfolders are recursed into as they appear, so images are appended in
        // directory-listing order.
        File[] files=dir.listFiles();

        for(File file:files){
            //如果当前目录为文件夹
            if(file.isDirectory()){
                //递归调用遍历方法
                LogUtil.d("AppIconActivity00","遍历文件夹"+file.getName());
                recycleFile(file);
            }else{
                //文件则按后缀筛选图片
                LogUtil.d("AppIconActivity00",file.getName());
                LogUtil.d("AppIconActivity00","遍历文件======"+file.getName());
                // "Icon.PNG" yields "png"; a name with no dot yields the whole name lowercased,
                // which will not match an extension.
                String fileEndName = getFileEndName(file).toLowerCase();

                if(mNameSet.contains(fileEndName)){
                    //获取宽高
                    Bitmap bitmpa = getBitmpaRealSizeByPath(file.getAbsolutePath(),true);
                    if (bitmpa == null) {
                        continue;
                    }
                    mRecyImgList.add(new ImageBean(file.getAbsolutePath(), file.getName(), bitmpa.getWidth(), bitmpa.getHeight(), formatFileSize(file.length()),DataUtil.mAppBeanNow.getPackageName(),DataUtil.mAppBeanNow.getAppName(), TimeUtils.getCurrentTime(), file.length()));
                    bitmpa.recycle();
                }
            }
        }
    }

    /**
     * With realSize true, inScaled is off, so width and height are the file's pixel size
     * with no density scaling. False decodes with default options.
     */
    public Bitmap getBitmpaRealSizeByPath(String path, boolean realSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = !realSize;
        Bitmap bitmpa = null;
        if (realSize) {
            bitmpa = BitmapFactory.decodeFile(path, options);
        } else {
            bitmpa = BitmapFactory.decodeFile(path);
        }
        return bitmpa;
    }

    /**
     * lastIndexOf returns -1 when there is no dot, so substring(0) returns the whole name;
     * "a.b.png" gives "png".
     */
    private String getFileEndName(File file) {
        try {
            String name = file.getName();
            int index = name.lastIndexOf(".");
            return name.substring(index+1);
        }catch (Exception e){
            return "";
        }

    }

    /*
    自动转化存储类型
     */
    private String formatFileSize(long size) {
        // 500 bytes gives "500.00B", 1536 gives "1.50KB", and 2097152 gives "2.00MB".
        DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
        if (size < 1024) {
            return df.format((float) size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format((float) size / 1024) + "KB";
        } else {
            return df.format((float) size / 1024 / 1024) + "MB";
        }
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdGridview = findViewById(R.id.id_gridview);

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
                // The position of each label is the case number used in sortMehtod.
                String[] menuStrings = {"从大到小", "从小到大", "按名称正序","按名称反序"};
                YYSDK.getInstance().showPopup(AppIconActivity.this, menuStrings, null, view, new OnSelectListener() {
                    @Override
                    public void onSelect(final int position, String valuer) {

                        // showListView rebinds the full list, re-sorted, and clears selections.
                        mSortPosition=position;
                        showListView();
                    }
                });
            }
        });

        mBtStart = findViewById(R.id.bt_start);
        mBtStart.setOnClickListener(this);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdSearchView = findViewById(R.id.id_search_view);
    }

    private class MyAdapter extends BaseAdapter{

        /**
         * Either the full list or the filtered list passed through setData.
         */
        private List<ImageBean> mList;

        public MyAdapter(List<ImageBean>list) {
            mList=list;
        }
        @Override
        public int getCount() {
            return mList.size();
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
            // A fresh view is inflated on every call, so selection visibility is always reapplied
            // from mChoseSet below.
            View inflate = View.inflate(AppIconActivity.this,R.layout.item_app_icon,null);
            final RoundedImageView idImg = inflate.findViewById(R.id.id_img);
            TextView tvSize = inflate.findViewById(R.id.tv_size);
            TextView tvName = inflate.findViewById(R.id.tv_name);
            final RelativeLayout idChoseLayout = inflate.findViewById(R.id.id_chose_layout);
            final ImageBean bean = mList.get(position);

            Glide.with(AppIconActivity.this).load(bean.getPath()).into(idImg);

            String name = bean.getName();

            if(TextUtils.isEmpty(mSearchName)){
                tvName.setText(name);
            }else{
                // The replacement is case-sensitive: the query "ic" turns "ic_launcher.png" into
                // "<font color='#FF0000'>ic</font>_launcher.png", but "IC_launcher.png" is listed
                // without highlighting.
                String highlightedName = name.replace(mSearchName, "<font color='#FF0000'>" + mSearchName + "</font>");
                Spanned spanned = Html.fromHtml(highlightedName);
                tvName.setText(spanned);
            }
            // Shows pixel size, for example "192*192", not the formatted file size stored in the
            // bean.
            tvSize.setText(bean.getWidth()+"*"+bean.getHeight());


            inflate.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    YYSDK.getInstance().showBigImg(AppIconActivity.this,idImg,bean.getPath(),true);
                    return true;
                }
            });


            // Selection is looked up by path so the marker matches mChoseSet after filtering or
            // scrolling.
            if(mChoseSet.contains(bean.getPath())){
                idChoseLayout.setVisibility(View.VISIBLE);
            }else{
                idChoseLayout.setVisibility(View.GONE);
            }

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles the path in the set and updates only this cell's marker and
                    // the button label.
                    if(mChoseSet.contains(bean.getPath())){
                        mChoseSet.remove(bean.getPath());
                        idChoseLayout.setVisibility(View.GONE);
                    }else{
                        mChoseSet.add(bean.getPath());
                        idChoseLayout.setVisibility(View.VISIBLE);

                    }
                    mBtStart.setText("提取: "+mChoseSet.size()+"个图标");

                }
            });
            return inflate;
        }

        public void setData(final List<ImageBean> list) {

            // The title count then reflects the filtered size, while showListView shows the full
            // count.
            mList=list;
                LogUtil.d("AppIconActivity00", "ImageBeansss="+mList.size());
                mIdTitleBar.setTitle(DataUtil.mAppBeanNow.getAppName()+"（"+mList.size()+")");
                this.notifyDataSetChanged();

        }
    }

    /**
     * sourceDir is the path of the installed package file; a NameNotFoundException gives null.
     */
    public String getApkPath(Context context, String pakeagName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pakeagName, PackageManager.GET_META_DATA);
            return applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Byte copy through 4 KB buffers; it returns false when the source is missing, the parent
     * folder cannot be created, or any exception occurs.
     */
    public boolean copyFile(File oldFile, File newFile) {
        //存在有效性检查
        if (!oldFile.exists()) {
            return false;
        }

        //新路径不存在自动创建
        if (!newFile.getParentFile().isDirectory()) {
            //自动创建失败返回false
            if (!newFile.getParentFile().mkdirs()) {
                return false;
            }
        }

        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(oldFile));

            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(newFile));

            // 缓冲数组
            byte[] b = new byte[1024 * 4];
            int len = 0;
            // read returns -1 only at end of stream; a zero-length read is simply skipped.
            while ((len = inBuff.read(b, 0, b.length)) != -1) {
                if (len > 0) {
                    outBuff.write(b, 0, len);
                }
            }
            // 刷新此缓冲的输出流
            outBuff.flush();

            // The finally block still closes both streams before this value is returned;
            // exceptions fall through to the final false.
            return true;
        } catch (Exception e) {
        } finally {
            //防止数据没写进文件所以关闭流
            try {
                if (inBuff != null) {
                    inBuff.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (outBuff != null) {
                    outBuff.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){

           case R.id.bt_start:

               // With nothing selected, only a warning is shown and the activity stays open.
               if(mChoseSet.size()==0){
                   ToastUtil.warning("请先选择一个图标导出");
               }else{
                   LoadingDialog.show(AppIconActivity.this,LoadingDialog.DialogType.CENTER,true,"保存中……");
                   //保存数据
                   for (final ImageBean bean : mImageBeanList) {
                        if(mChoseSet.contains(bean.getPath())){
                            HistoryBeanSqlUtil.getInstance().addByImgBean(bean);
                        }
                   }
                   // The save runs synchronously on the UI thread, so the dialog is hidden in the
                   // same call that showed it.
                   LoadingDialog.hidden();
                   ToastUtil.success("保存成功，可前往历史记录查看！");

                   finish();
               }

               break;
       }
    }

    /*
获取文件完毕的回调
 */
    public interface OnFileListener {
        /**
         * isSuccess false always comes with a null list.
         */
        void result(boolean isSuccess,List<ImageBean>list);

    }
}
