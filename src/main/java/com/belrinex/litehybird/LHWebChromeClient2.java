/*
 * Bridges a web page to native code in two ways: JavaScript prompt calls dispatched to annotated
 * Java methods, and page file-upload requests answered through a bottom popup offering a camera
 * shot or a gallery pick. The constructor scans the given interactor objects once, filling
 * methodCache, and onJsPrompt later looks up names in it. Each file-chooser entry point stores the
 * WebView's callback in uploadFile or uploadFiles, then shows the shared popup. The popup's
 * buttons start the camera (PHO) or the Matisse picker (PIC) through the activity, so results
 * reach the activity's onActivityResult, not this class. CleanValueCallBack answers any pending
 * callback with null.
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

import com.alibaba.fastjson.JSONObject;
import com.belrinex.litehybird.loadstatus.ILoadingErrorView;
import com.belrinex.litehybird.loadstatus.ILoadingView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LHWebChromeClient2 extends WebChromeClient {
    private static final String TAG = "LHWebChromeClient";
    protected final Activity activity;
    /**
     * Callback from the older openFileChooser overloads; it expects a single Uri.
     */
    public ValueCallback<Uri> uploadFile;
    /**
     * Callback from onShowFileChooser; it expects an array of Uris.
     */
    public ValueCallback<Uri[]> uploadFiles;
    public String filePath = "";
    /**
     * Camera target file, set on each take-photo click and read back by setPic.
     */
    public File file;//图片文件
    public Uri uri = null;
    public String filename;
    /**
     * Fresh random id per camera shot, stored both in preferences and in the image database.
     */
    public String uuid = "";
    /**
     * Built once at construction from the external storage root.
     */
    public String saveDir = Environment.getExternalStorageDirectory() + "/work_photos";
    /**
     * setPic appends one entry per call; nothing in this class removes entries.
     */
    public List<Image2JsBean> Image2JsBeanList = new ArrayList();
    public String picPath; //图片路径 getpic
    public AddpicPicPopupWindow addpicPicPopupWindow;
    private ILoadingView mLoadingView;
    private ILoadingErrorView mErrorView;
    private ImgSQLdm imgsqLdm;
    /**
     * Private and never reassigned here, so it stays 0 and the gallery picker allows 12
     * selections.
     */
    private int nowPictureLength = 0;
    /**
     * Request codes passed to startActivityForResult: PIC for the gallery picker, PHO for the
     * camera. The activity must match on these in onActivityResult.
     */
    public static final int PIC = 0xD2;
    public static final int PHO = 0xD3;


    public LHWebChromeClient2(Activity ctx, ILoadingView loadingView, ILoadingErrorView errorView
            , Object... javaInteractor) {
        // methodCache is a field initializer, so it already exists here even though it is declared
        // further down.
        mLoadingView = loadingView;
        mErrorView = errorView;
        activity = ctx;
        imgsqLdm = new ImgSQLdm();
        // The database is opened before any picture can be taken, because setPic writes to it.
        imgsqLdm.openDatabase(ctx);
        for (Object target : javaInteractor) {
            // Only methods declared on each object's own class are scanned, not inherited ones. A
            // later annotation with the same value replaces an earlier entry in the map.
            for (Method method : target.getClass().getDeclaredMethods()) {
                INVOKE annotation = method.getAnnotation(INVOKE.class);
                if (annotation != null)
                    methodCache.put(annotation.value(), new Target(target, method));
            }
        }
    }

    /**
     * Older WebViews found these overloads by signature rather than through an override, so their
     * names and parameter lists must stay as they are.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        Log.i("test", "openFileChooser 1");
        this.uploadFile = uploadFile;
        // The popup is created once and reused. Its cancel action dismisses it and answers the
        // pending callback with null; an already-built popup is dismissed before it is shown
        // again.
        if (addpicPicPopupWindow == null) {
            addpicPicPopupWindow = new AddpicPicPopupWindow(activity, addpicPopupMenuClicked, (v) -> {
                addpicPicPopupWindow.dismiss();
                CleanValueCallBack();
            });
            addpicPicPopupWindow.setOnBackPressListener(() -> {
            });
        } else
            addpicPicPopupWindow.dismiss();

        addpicPicPopupWindow.showAtLocation(activity.
                getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the window to 80% while the popup is up; the dismiss listener, replaced on each
        // call, restores full opacity.
        backgroundAlpha(0.8f);
        addpicPicPopupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    /**
     * Same flow as the two-argument overload.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        Log.i("test", "openFileChooser 2");
        this.uploadFile = uploadFile;
        if (addpicPicPopupWindow == null) {
            addpicPicPopupWindow = new AddpicPicPopupWindow(activity, addpicPopupMenuClicked, (v) -> {
                addpicPicPopupWindow.dismiss();
                CleanValueCallBack();
            });
            addpicPicPopupWindow.setOnBackPressListener(() -> {
            });
        } else
            addpicPicPopupWindow.dismiss();

        addpicPicPopupWindow.showAtLocation(activity.
                getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.8f);
        addpicPicPopupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    /**
     * Same flow as the two-argument overload. The accept type and capture hints are ignored.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String AcceptType,
                                String capture) {
        Log.i("test", "openFileChooser 3");
        this.uploadFile = uploadFile;

        if (addpicPicPopupWindow == null) {
            addpicPicPopupWindow = new AddpicPicPopupWindow(activity, addpicPopupMenuClicked, (v) -> {
                addpicPicPopupWindow.dismiss();
                CleanValueCallBack();
            });
            addpicPicPopupWindow.setOnBackPressListener(() -> {
            });
        } else
            addpicPicPopupWindow.dismiss();

        addpicPicPopupWindow.showAtLocation(activity.
                getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.8f);
        addpicPicPopupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
        // Returning true below tells the WebView the app owns this callback, so it must later be
        // answered with a result or with null through CleanValueCallBack.
        uploadFiles=filePathCallback;
        if (addpicPicPopupWindow == null) {
            addpicPicPopupWindow = new AddpicPicPopupWindow(activity, addpicPopupMenuClicked, (v) -> {
                addpicPicPopupWindow.dismiss();
                CleanValueCallBack();
            });
            addpicPicPopupWindow.setOnBackPressListener(() -> {
            });
        } else
            addpicPicPopupWindow.dismiss();

        addpicPicPopupWindow.showAtLocation(activity.
                getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.8f);
        addpicPicPopupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
        });
        return true;
    }

    /**
     * Null tells the WebView the choice was cancelled. Both fields are then cleared so the same
     * callback is not answered twice.
     */
    public void CleanValueCallBack() {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
        }
        this.uploadFiles = null;
        this.uploadFile = null;
    }

    /**
     * The top and cancel buttons share one listener, and pick and take share the other, so each
     * listener must tell its buttons apart by view id.
     */
    public AlertDialog getEditCustomDialog(View.OnClickListener listener_add, View.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_picpop_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
        layout.findViewById(R.id.btn_top).setOnClickListener(listener);
        layout.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        layout.findViewById(R.id.btn_pick_photo).setOnClickListener(listener_add);
        layout.findViewById(R.id.btn_take_photo).setOnClickListener(listener_add);
        builder.setView(layout);
        return builder.create();
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // The loading view shows for any progress below 100 and hides only at exactly 100.
        if (progress == 100) {
            mLoadingView.hide();
        } else {
            mLoadingView.show();
        }

        super.onProgressChanged(view, progress);
    }

    @Override
    public void onCloseWindow(WebView window) {
        Log.i("test", "CloseWindow" + window.getUrl());
        super.onCloseWindow(window);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Every prompt is confirmed here, so the page never sees a native prompt dialog, even for
        // plain-text prompts that handleJsPrompt ignores.
        handleJsPrompt(message);
        result.confirm();
        return true;
    }

    private Map<String, Target> methodCache = new LinkedHashMap<>();

    /**
     * Expects a message such as {"invoke":"scan","paras":{"a":1}}, which looks up "scan" in
     * methodCache and invokes that method with the paras JSONObject. A missing paras passes null,
     * and unknown names are silently ignored.
     */
    public void handleJsPrompt(String data) {
        // 纯文字的普通 prompt 不是对应用的调用
        if (!JSONObject.isValidObject(data)) {
            return;
        }
        JSONObject jsonObj = JSONObject.parseObject(data);
        String invoke = jsonObj.getString("invoke");
        JSONObject paras = jsonObj.getJSONObject("paras");
        Target target = methodCache.get(invoke);
        if (target != null) {
            try {
                // The target method must take one parameter that accepts a JSONObject. Its
                // exceptions arrive wrapped in InvocationTargetException and are only printed.
                target.method.invoke(target.owner, paras);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开文件
     */
    private void openFileChooseProcess() {
        // Lets the user open any file type through the system chooser, with result request code 0.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(i, "test"), 0);
    }

    /**
     * 添加图片与文件回调
     */
    private View.OnClickListener addpicPopupMenuClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first fires the dismiss listener, which restores the window alpha. The
            // upload callback stays pending here because the result arrives later in the activity.
            addpicPicPopupWindow.dismiss();
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                try {
                    //获取SD卡状态，如果SD卡插入了手机，则允许写入图片
                    String sdcardState = Environment.getExternalStorageState();
                    // Only a mounted external storage can hold the photo. Otherwise a toast is
                    // shown and the upload is cancelled.
                    if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                        File destDir = new File(saveDir);
                        if (!destDir.exists()) {
                            // mkdir creates only the last path segment, so the storage root must
                            // already exist.
                            destDir.mkdir();
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddssSSS");// 获取时间
                        String date = dateFormat.format(new java.util.Date());
                        // The name is "HL" plus the formatted timestamp plus ".png".
                        filename = "HL" + date + ".png";
                        file = new File(saveDir, filename);
                        uuid = UUID.randomUUID().toString();
                        // filename, saveDir and uuid are also written to the private "fileH5"
                        // preferences, so they can be read outside this instance.
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("fileH5", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("filename", filename);
                        editor.putString("saveDir", saveDir);
                        editor.putString("uuid", uuid);
                        editor.commit();
                        // 指定调用相机拍照后照片的储存路径
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(activity, activity.getApplicationInfo().processName + ".my_image_provider", file));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        }
                        activity.startActivityForResult(intent, PHO);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "存储卡不可用", Toast.LENGTH_LONG).show();
                        CleanValueCallBack();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, "请打开相机权限！", Toast.LENGTH_SHORT).show();
                    CleanValueCallBack();
                    e.printStackTrace();
                }
            } else if (id == R.id.btn_pick_photo) {
                // Image-only, numbered multi-select picker locked to portrait, with in-picker
                // capture off; its result returns under request code PIC.
                Matisse.from(activity)
                        .choose(MimeType.ofImage(), true)
                        .theme(R.style.Matisse_Zhihu)
                        .countable(true)
                        .capture(false)
                        .captureStrategy(
                                new CaptureStrategy(true, activity.getApplicationInfo().processName))
                        .maxSelectable(12 - nowPictureLength)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideLoadEngine())
                        .forResult(PIC);
            }
        }
    };

    /**
     * 图片拍照添加的
     */
    public void setPic(boolean isCamera) {
        // Depends on file, filename, uuid and saveDir from the latest take-photo click, so it must
        // run after one. The extension comes from the last dot, so "HL123.png" gives "png".
        imgsqLdm.Write(uuid, saveDir, filename);
        picPath = file.getPath();
        uri = Uri.fromFile(file);
        int size = ImageUtils.getBitmapSize(ImageUtils.getBitmapFromUri(activity, uri));
        String fullPath = saveDir + "/" + filename;
        String type = fullPath.substring(fullPath.lastIndexOf(".") + 1);
        Image2JsBean image2JsBean = new Image2JsBean("0", uuid, fullPath, "" + size, "", "", type);
        Image2JsBeanList.add(image2JsBean);
        // A media-scan broadcast makes the new camera file visible to gallery apps.
        if (isCamera) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            activity.sendBroadcast(intent);
        }
    }

    /**
     * 兼容的拍照的URi路径
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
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
     * Window alpha is the whole window's opacity: 0.8 dims it behind the popup, and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
       activity.getWindow().setAttributes(lp);
    }
}
