/*
 * Connects a WebView's file-upload requests and JavaScript prompts to native code. Every
 * file-chooser entry point stores the WebView's pending upload callback and shows a bottom popup
 * offering camera or gallery. The popup's click listener either starts a camera capture into a
 * timestamped file under saveDir, or opens the Matisse multi-image picker. The hosting Activity
 * receives the result under request code PHO or PIC. The pending callback must be answered, or
 * cleared through CleanValueCallBack, before another upload can be handled; setPic then records a
 * captured photo in the database and in Image2JsBeanList.
 */
package com.belrinex.litehybird;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LHWebChromeClient extends WebChromeClient {

    /**
     * Request codes passed to the Activity: PIC for the Matisse gallery picker, PHO for the camera
     * intent.
     */
    public final static int PIC = 210;
    public final static int PHO = 211;

    private static final String TAG = "LHWebChromeClient";
    /**
     * Its mContext is cast to Activity throughout, so the engine must be created with an Activity
     * context.
     */
    protected final SystemWebViewEngine parentEngine;
    /**
     * Single-Uri callback stored by the openFileChooser overloads; uploadFiles below is the array
     * callback stored by onShowFileChooser.
     */
    public ValueCallback<Uri> uploadFile;
    public ValueCallback<Uri[]> uploadFiles;
    public File file;
    public String filePath = "";
    public Uri uri = null;
    public String uuid = "";
    public String filename;
    public String picPath;
    /**
     * Subtracted from 12 to cap how many images the gallery may return; while it is 0 the picker
     * allows up to 12.
     */
    private int nowPictureLength = 0;
    /**
     * Evaluated once at construction; camera photos are written here, and the path is also saved
     * to SharedPreferences.
     */
    public String saveDir = Environment.getExternalStorageDirectory() + "/work_photos";
    public AddpicPicPopupWindow addpicPicPopupWindow;
    private ImgSQLdm imgsqLdm;
    /**
     * Grows by one entry for each setPic call.
     */
    public List<Image2JsBean> Image2JsBeanList = new ArrayList<>();

    public LHWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;

        // The database is opened once here, with the engine's context, and written to in setPic.
        imgsqLdm= new ImgSQLdm();//相册数据库
        imgsqLdm.openDatabase(parentEngine.mContext);
    }


    //重写打开文件方法
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        Log.i("test", "openFileChooser 1");
        // Kept so the popup's cancel listener, through CleanValueCallBack, can answer it with
        // null.
        this.uploadFile = uploadFile;
        // The popup is built once and reused; if it already exists it is dismissed first, so
        // showing it again does not stack a second copy.
        if (addpicPicPopupWindow == null) {
            addpicPicPopupWindow = new AddpicPicPopupWindow(((Activity) parentEngine.mContext), addpicPopupMenuClicked, v -> {
                addpicPicPopupWindow.dismiss();
                CleanValueCallBack();
            });
            // The back-press listener is left empty, so back does not cancel the pending callback
            // here.
            addpicPicPopupWindow.setOnBackPressListener(() ->{

            });
        } else {
            addpicPicPopupWindow.dismiss();
        }
        addpicPicPopupWindow.showAtLocation(((Activity) parentEngine.mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Window alpha drops to 0.8 while the popup shows, and the dismiss listener restores it to
        // 1.
        backgroundAlpha(0.8f);
        addpicPicPopupWindow.setOnDismissListener(() ->{
            backgroundAlpha(1f);
        });
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Log.i("test", "openFileChooser 2");
        // Same popup flow as the overload above, for the single-argument form.
        this.uploadFile = uploadMsg;
        if (addpicPicPopupWindow == null) {
            addpicPicPopupWindow = new AddpicPicPopupWindow(((Activity) parentEngine.mContext), addpicPopupMenuClicked, v -> {
                addpicPicPopupWindow.dismiss();
                CleanValueCallBack();
            });
            addpicPicPopupWindow.setOnBackPressListener(() ->{

            });
        } else {
            addpicPicPopupWindow.dismiss();
        }
        addpicPicPopupWindow.showAtLocation(((Activity) parentEngine.mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.8f);
        addpicPicPopupWindow.setOnDismissListener(() ->{
            backgroundAlpha(1f);
        });
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Log.i("test", "openFileChooser 3");
        // Same popup flow; acceptType and capture are ignored, so both camera and gallery are
        // always offered.
        this.uploadFile = uploadMsg;
        if (addpicPicPopupWindow == null) {
            addpicPicPopupWindow = new AddpicPicPopupWindow(((Activity) parentEngine.mContext), addpicPopupMenuClicked, v -> {
                addpicPicPopupWindow.dismiss();
                CleanValueCallBack();
            });
            addpicPicPopupWindow.setOnBackPressListener(() ->{

            });
        } else {
            addpicPicPopupWindow.dismiss();
        }
        addpicPicPopupWindow.showAtLocation(((Activity) parentEngine.mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.8f);
        addpicPicPopupWindow.setOnDismissListener(() ->{
            backgroundAlpha(1f);
        });
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        Log.i("test", "openFileChooser 4:" + valueCallback.toString());
        // The array callback used by the WebView's onShowFileChooser path.
        this.uploadFiles = valueCallback;
        if (addpicPicPopupWindow == null) {
            addpicPicPopupWindow = new AddpicPicPopupWindow(((Activity) parentEngine.mContext), addpicPopupMenuClicked, v -> {
                addpicPicPopupWindow.dismiss();
                CleanValueCallBack();
            });
            addpicPicPopupWindow.setOnBackPressListener(() ->{

            });
        } else {
            addpicPicPopupWindow.dismiss();
        }
        addpicPicPopupWindow.showAtLocation(((Activity) parentEngine.mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.8f);
        addpicPicPopupWindow.setOnDismissListener(() ->{
            backgroundAlpha(1f);
        });
        // Returning true tells the WebView the app has taken over the chooser and will deliver a
        // result to valueCallback later.
        return true;
    }

    /**
     * Answers whichever callbacks are pending with null, which the WebView treats as a cancelled
     * upload, then drops both references so neither is answered twice.
     */
    public void CleanValueCallBack() {
        if (this.uploadFile != null) {
            this.uploadFile.onReceiveValue(null);
        }
        if (this.uploadFiles != null) {
            this.uploadFiles.onReceiveValue(null);
        }
        this.uploadFiles = null;
        this.uploadFile = null;
    }

    private View.OnClickListener addpicPopupMenuClicked = new View.OnClickListener() {
        public void onClick(View v) {
            // Dismissing first triggers the dismiss listener, which restores the window alpha
            // before the next screen opens.
            addpicPicPopupWindow.dismiss();
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                try {
//    判断sd卡已插入且未被写保护
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
//设置拍照后照片保存地址
                        File dirFile = new File(saveDir);
                        if (!dirFile.exists()) { //目录不存在则先创建
                            // mkdir creates only the last directory level, and its boolean result
                            // is not checked.
                            dirFile.mkdir();
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Names are "HL", then year, month, day, seconds and milliseconds, then
                        // ".png"; hours and minutes are not part of the pattern.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddssSSS");
                        filename = "HL" + dateFormat.format(new Date()) + ".png";
                        file = new File(saveDir, filename);
                        // A fresh uuid per capture; setPic uses it as the image's key in the
                        // database and in the bean.
                        uuid = UUID.randomUUID().toString();
//持久化存储这几个属性
                        SharedPreferences sp = parentEngine.mContext.getSharedPreferences("fileH5", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("filename", filename);
                        edit.putString("saveDir", saveDir);
                        edit.putString("uuid", uuid);
                        edit.commit();// 提交刷新数据

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri imgUri = FileProvider.getUriForFile(parentEngine.mContext,
                                    parentEngine.mContext.getApplicationInfo().processName + ".my_image_provider", file);//通过FileProvider创建一个content类型的Uri
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                            // Without this flag, the camera app could not write to the content
                            // Uri.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件

                        } else {
                            // Before Android N, a plain file Uri can be handed to the camera.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        }
                        ((Activity) parentEngine.mContext).startActivityForResult(intent, PHO);
                    } else {
                        Toast.makeText(parentEngine.mContext.getApplicationContext(), "存储卡不可用", Toast.LENGTH_LONG).show();
                        // Storage is unavailable, so the upload is cancelled rather than left
                        // pending.
                        CleanValueCallBack();

                    }
                } catch (Exception e) {
                    // Any failure here is reported as a missing camera permission, and the upload
                    // is cancelled.
                    Toast.makeText(parentEngine.mContext, "请打开相机权限！", Toast.LENGTH_SHORT).show();
                    CleanValueCallBack();
                    e.printStackTrace();
                }
            } else if (id == R.id.btn_pick_photo) {
                // Opens the picker for images only, with numbered selection and no capture inside
                // the picker; the result arrives under PIC.
                Matisse.from(((Activity) parentEngine.mContext))
                        .choose(MimeType.ofImage(), true)
                        .theme(R.style.Matisse_Zhihu)
                        .countable(true)
                        .capture(false)
                        .captureStrategy(
                                new CaptureStrategy(true, parentEngine.mContext.getApplicationInfo().processName))
                        .maxSelectable(12 - nowPictureLength)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideLoadEngine())
                        .forResult(PIC);
            }

        }
    };


    /**
     * The cancel and top buttons share onDismissListener and both photo buttons share
     * onClickListener. Their ids match the ones addpicPopupMenuClicked checks, so that listener
     * can tell the buttons apart by v.getId().
     */
    public AlertDialog getEditCustomDialog(View.OnClickListener onClickListener, View.OnClickListener onDismissListener) {
        LayoutInflater inflater = (LayoutInflater) parentEngine.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.alert_picpop_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(parentEngine.mContext, R.style.dialog);
        dialogLayout.findViewById(R.id.btn_top).setOnClickListener(onDismissListener);//取消
        dialogLayout.findViewById(R.id.btn_cancel).setOnClickListener(onDismissListener);//取消
        dialogLayout.findViewById(R.id.btn_pick_photo).setOnClickListener(onClickListener);//相册
        dialogLayout.findViewById(R.id.btn_take_photo).setOnClickListener(onClickListener);//拍照
        builder.setView(dialogLayout);
        return builder.create();
    }

    @Override
    public void onCloseWindow(WebView window) {
        Log.i("test", "CloseWindow" + window.getUrl());
        super.onCloseWindow(window);
    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The message goes to the engine. confirm() resolves the page's prompt() at once, and
        // returning true suppresses WebView's own dialog.
        this.parentEngine.handleJsPrompt(message);
        result.confirm();
        return true;
    }

    //打开系统文件选择器
    private void openFileChooseProcess() {
        // Offers any openable file type through the system chooser, under request code 0 rather
        // than PIC or PHO.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        ((Activity) parentEngine.mContext).startActivityForResult(Intent.createChooser(intent, "test"), 0);
    }

    /**
     * Depends on uuid, saveDir, filename and file, which the camera branch sets, so it is only
     * meaningful after a capture.
     */
    public void setPic(boolean isCamera) {
        imgsqLdm.Write(uuid, saveDir, filename);
        picPath = file.getPath();
        uri = Uri.fromFile(file);

        Bitmap rawBitmap = ImageUtils.getBitmapFromUri(parentEngine.mContext, uri);
        // The byte count comes from the decoded bitmap, not from the file size on disk.
        int byteCount = ImageUtils.getBitmapSize(rawBitmap);
        String fullPath = saveDir + "/" + filename;
        // Takes the text after the last dot; for "HL….png" the type is "png".
        String type = fullPath.substring(fullPath.lastIndexOf(".") + 1);
        Image2JsBean img = new Image2JsBean("0", uuid, fullPath, byteCount + "", "", "", type);
        Image2JsBeanList.add(img);

        // Camera photos get a media-scanner broadcast so the system gallery indexes the new file.
        if (isCamera) {//添加刷新gallery功能
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            parentEngine.mContext.sendBroadcast(intent);
        }
    }

    //    content://media/external/images/media
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Sets the alpha of the whole Activity window, from 0 (transparent) to 1 (opaque), not just a
     * dim layer behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) parentEngine.mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) parentEngine.mContext).getWindow().setAttributes(lp);
    }
}
