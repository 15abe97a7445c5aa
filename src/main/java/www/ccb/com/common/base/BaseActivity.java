/*
 * Base for screens. onCreate sets the layout, registers with EventBus, and runs initView, initData
 * and initList, stopping early once one of them finishes the screen. onDestroy unregisters, closes
 * the progress dialog and drops pending handler work. Screens share one lazily created progress
 * dialog, offer the back key to their fragments first, and get Base64 helpers to store
 * Serializable objects as text.
 */
package www.ccb.com.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.ccb.com.common.R;
import www.ccb.com.common.bean.EventMessage;
import www.ccb.com.common.utils.BackHandlerHelper;

/**
 * Sets the screen's layout, then runs initView, initData and initList in that order. Every screen
 * is an EventBus subscriber through getMsg.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    /**
     * Created on the main thread together with the activity. Its queued work is removed in
     * onDestroy so posted runnables do not touch a destroyed screen.
     */
    protected Handler mHandler = new Handler();
    private ProgressDialog progressDialog;

    public abstract int getContentViewResource();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getContentViewResource());
        // EventBus rejects a subscriber class that has no @Subscribe method, and the empty getMsg
        // supplies one for subclasses without their own. Registering before the hooks also means
        // events posted during them reach this screen.
        EventBus.getDefault().register(this);
        // A hook that finishes the screen skips the ones after it.
        initView();
        if (isFinishing()) return;
        initData();
        if (isFinishing()) return;
        initList();
    }

    @Override
    protected void onDestroy() {
        // This undoes the registration from onCreate, which also happened when a hook finished the
        // screen early.
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        // A null token removes every callback and message still queued on mHandler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Empty here; subclasses override it to react to events, and it runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(EventMessage message) {
    }

    /**
     * Sets the title bar's text (null leaves it alone); its back arrow closes the screen.
     */
    protected void UpTitle(String title) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (title != null && tvTitle != null) {
            tvTitle.setText(title);
        }
        View back = findViewById(R.id.tvTitleBack);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    public void showProgressDialog(String msg) {
        // No dialog is shown once the screen is finishing, since its window may be going away.
        if (isFinishing()) return;
        // One dialog is created per screen and reused, so later calls only change its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        // Show is skipped while the dialog is already up, so repeated calls just update the text.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments get the back key first, and the screen's default handling runs only when no
        // visible fragment used it.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * A Serializable object as text (Base64 of its Java serialization); null when it fails.
     */
    public static String object2String(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffered data before the bytes are read; reading
            // earlier could return an incomplete stream. An object that is not Serializable throws
            // here and yields null.
            out.close();
            // NO_WRAP keeps the result on one line, and string2Object decodes with the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The inverse of object2String; null when the text does not convert back.
     */
    public static Object string2Object(String text) {
        if (text == null) return null;
        try {
            // Bad Base64, a corrupt stream or an unknown class each throw here and make the method
            // return null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }
}
