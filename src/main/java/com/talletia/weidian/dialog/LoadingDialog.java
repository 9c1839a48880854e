/*
 * Keeps one static loading dialog, mdialog, that any caller can show and hide. showProgressDialog
 * and dismissProgressDialog only post messages to a static Handler. That handler either builds and
 * shows the dialog through requestShow, or dismisses it and clears the stored context and callback
 * handler. requestShow and requestNewShow can also be called directly, and both replace the
 * current dialog. A caller that passes its own Handler gets message 155 when the user cancels with
 * the back key.
 */
package com.talletia.weidian.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletia.weidian.R;
import com.talletia.weidian.util.Contents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @Description dialog的动态加载
 */
public class LoadingDialog {

    private static LoadingDialog mProgressDialog;
    /**
     * Context from the last showProgressDialog; cleared when the dismiss message is handled.
     */
    private static Context context = null;
    /**
     * Receives message 155 on cancel. Only the two-argument showProgressDialog sets it, and only
     * the dismiss message clears it, so a later one-argument show keeps the earlier handler.
     */
    private static Handler mHandler = null;
    private static final String TAG = "LoadingDialog";
    private static Dialog mdialog = null;
    /**
     * Kept by this class alone. A back-key cancel does not reset it, so it can differ from what
     * showing() reports.
     */
    private static boolean isShowing = false;

    public static boolean isShowing() {
        return isShowing;
    }

    /**
     * Asks the dialog itself, so it reflects cancels that the isShowing flag does not.
     */
    public static boolean showing() {
        if (mdialog != null && mdialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }


    public static void setShowing(boolean isShowing) {
        LoadingDialog.isShowing = isShowing;
    }

    // 网络请求等待的dialog
    public static void requestShow(Context context) {

        // Dismisses and drops any earlier dialog so only one is held; each call builds a fresh
        // dialog for the given context.
        if (mdialog != null) {
            if (mdialog.isShowing()) {
                mdialog.dismiss();
            }
            mdialog = null;
        }

        mdialog = createLoadingDialog(context);


        mdialog.show();
        isShowing = true;
    }

    // 网络请求等待的dialog
    public static void requestNewShow(Context context) {
        Log.d(TAG, "requestNewShow....");
        // The previous dialog is dismissed here before mdialog is replaced.
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }
        mdialog = createLoadingDialog(context);


        mdialog.show();
        isShowing = true;
    }


    /**
     * Message codes for the static handler: 1 shows and 2 dismisses.
     */
    private static final int SHOW_PROGRESS_DIALOG = 1;
    private static final int DISMISS_PROGRESS_DIALOG = SHOW_PROGRESS_DIALOG + 1;

    /**
     * Made with the no-argument constructor, so it runs on the looper of the thread that first
     * loads LoadingDialog. Messages are handled in the order they are posted, so a show followed
     * at once by a dismiss leaves no dialog.
     */
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Any exception while showing or dismissing is swallowed, so later messages are still
            // handled.
            try {
                switch (msg.what) {
                    case SHOW_PROGRESS_DIALOG:
                        // The context travels with the message, so each show uses the context
                        // it was requested with.
                        requestShow((Context) msg.obj);
                        break;
                    case DISMISS_PROGRESS_DIALOG:
                        if (mdialog != null && mdialog.isShowing()) {
                            mdialog.dismiss();
                        }
                        // Dropping mdialog, context and mHandler releases them once the dialog is
                        // gone, and a fresh show must then build a new dialog.
                        mdialog = null;
                        isShowing = false;
                        context = null;
                        mHandler = null;
                }
            } catch (Exception e) {
            }
        }

    };

    /**
     * The callback handler is stored before posting, so a cancel on the new dialog reaches it. The
     * dialog itself appears only when the static handler processes the message.
     */
    public static void showProgressDialog(Context _context, Handler _handler) {
        try {
            context = _context;
            mHandler = _handler;
            handler.sendMessage(handler.obtainMessage(SHOW_PROGRESS_DIALOG, _context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showProgressDialog(Context _context) {
        try {
            context = _context;
            handler.sendMessage(handler.obtainMessage(SHOW_PROGRESS_DIALOG, _context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued behind any pending show, so it dismisses the dialog that show creates.
     */
    public static void dismissProgressDialog() {
        try {
            handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        } catch (Exception e) {
        }
    }


    /**
     * Dismisses at once on the calling thread and keeps mdialog and the isShowing flag unchanged,
     * unlike the message path.
     */
    public static void dismissDialog()
    {
        if (mdialog != null) {
            mdialog.dismiss();
        }
    }
    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createLoadingDialog(Context context) {
        // Inflated with a null root; the layout params are supplied at setContentView below.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading1, null);// 得到加载view
        ImageView imageView = (ImageView) v.findViewById(R.id.iv_loading);
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.dialog_loading);
        // 使用ImageView显示动画
        imageView.startAnimation(animation);

        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.Dialog_loading1);
        // Back cancels but a touch outside does not. The cancel listener reads the static mHandler
        // when the cancel happens, not when the dialog is built.
        try {
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(155);
                    }
                }
            });
            loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadingDialog;
    }

    @SuppressLint("NewApi")
    public static Dialog createLoadingDialogGif(Context context) {
        Dialog loadingDialog = new Dialog(context, R.style.Dialog_loading);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
        ImageView imageView = (ImageView) v.findViewById(R.id.img);
        WebView gifWebView = (WebView) v.findViewById(R.id.webViewGif);
        // Software rendering is requested only from API 11, where setLayerType exists.
        if (Build.VERSION.SDK_INT >= 11){
            //使用软件渲染
            gifWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //设置Webview背景
        gifWebView.setBackgroundColor(0);
        // From API 19 the page fits through a wide viewport and overview mode; older versions use
        // a single-column layout with zoom off.
        if (Build.VERSION.SDK_INT >= 19) {
            gifWebView.getSettings().setUseWideViewPort(true);
            gifWebView.getSettings().setLoadWithOverviewMode(true);
        } else {
            gifWebView.getSettings().setSupportZoom(false);
            gifWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        InputStream is = null;
        OutputStream outStream = null;
        try {

            File file = new File(Contents.imagepath + "ic_loading.gif");
            // Copied only when the file is absent; a file that already exists is reused as it is.
            if (!file.exists()) {
                outStream = new FileOutputStream(file);
                is = context.getResources().openRawResource(R.raw.ic_loading);
                // Copies in 1024-byte chunks, writing only the ch bytes that each read returned.
                byte[] buf = new byte[1024];
                int ch = -1;
                while ((ch = is.read(buf)) != -1) {
                    outStream.write(buf, 0, ch);
                }
                outStream.flush();


                outStream.close();
                // Set to null after closing so the finally block skips it.
                outStream = null;
            }
            String url = "file://" + Contents.imagepath + "ic_loading.gif";
            gifWebView.loadUrl(url);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(155);
                    }
                }
            });
            loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes any stream left open when the copy failed partway; errors while closing are
            // ignored.
            try {
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                }

                if (is != null)
                    is.close();
            } catch (Exception e) {
            }

        }
        // Returned even when setup threw, in which case the dialog may lack its content and its
        // cancel listener.
        return loadingDialog;
    }


}
