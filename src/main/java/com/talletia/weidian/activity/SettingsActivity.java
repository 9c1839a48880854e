/*
 * Shows the settings menu and routes each row's tap to account security, feature intro, update,
 * cache clearing, store rating or logout. On creation it starts a version-check task whose result
 * arrives in handler. When the reply's Data status is non-zero, the update row shows the new
 * version name in red. The screen also shows the size of the image cache folder and can delete the
 * files under it. onDestroy cancels the task and removes pending handler messages.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.UpdateVersionAsyncTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.LoginStatusUtil;
import com.talletia.weidian.util.WeiApplication;
import com.talletia.weidian.util.ZteUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description.更多界面
 */
@SuppressLint("ResourceAsColor")
public class SettingsActivity extends BaseActivity {

    private static final String TAG="SettingsActivity";

    private ArrowItemView arrow_settings_account_safe;
    private ArrowItemView arrow_settings_function_intro;
    private ArrowItemView arrow_settings_update;
    private ArrowItemView arrow_settings_clear_cache;
    private ArrowItemView arrow_settings_score;
    private TextView tv_settings_logout;

    /**
     * 检测更新的异步类
     */
    private UpdateVersionAsyncTask mUpdateVersionAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentTheme();
        super.onCreate(savedInstanceState);
        setContentView(TypefaceHelper.getInstance().setTypeface(this, R.layout.activity_settings, TypefaceHelper.FONT_NORMAL));
        mContext = this;
        initView();
        initEvent();
    }

    private void initView() {
        arrow_settings_account_safe = (ArrowItemView) getView(R.id.arrow_settings_account_safe);
        arrow_settings_function_intro = (ArrowItemView) getView(R.id.arrow_settings_function_intro);
        arrow_settings_update = (ArrowItemView) getView(R.id.arrow_settings_update);
        arrow_settings_clear_cache = (ArrowItemView) getView(R.id.arrow_settings_clear_cache);
        arrow_settings_score = (ArrowItemView) getView(R.id.arrow_settings_score);
        tv_settings_logout = (TextView) getView(R.id.tv_settings_logout);
    }

    /**
     * 初始化事件方法
     */
    private void initEvent() {
        arrow_settings_account_safe.setOnClickListener(this);
        arrow_settings_function_intro.setOnClickListener(this);
        arrow_settings_update.setOnClickListener(this);
        arrow_settings_clear_cache.setOnClickListener(this);
        arrow_settings_score.setOnClickListener(this);
        tv_settings_logout.setOnClickListener(this);
        // The version check starts as soon as the listeners are set, so it runs every time the
        // screen is created.
        runCheckVersionForIosTask();
        showCacheSize();
    }

    /**
     * 显示Cache文件夹的内容大小
     */
    private void showCacheSize() {
        try {
            // The size comes from ZteUtil for the folder at Contents.imagepath. If any exception
            // occurs, the row text is left unchanged and the error is only printed.
            File file = new File(Contents.imagepath);
            String cacheSize = ZteUtil.getTotalCacheSize(file);
            arrow_settings_clear_cache.setRightText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_settings_account_safe: //账号与安全
                turnToActivity(AccountSafeActivity.class, false);

                break;
            case R.id.arrow_settings_function_intro: //功能介绍
                turnToActivity(FunctionIntroActivity.class, false);

                break;
            case R.id.arrow_settings_update: //检查更新
                turnToActivity(UpdateActivity.class, false);

                break;

            case R.id.arrow_settings_clear_cache: //清除缓存
                //添加代码清楚图片缓存
                clearImageFile();
                //跳转到清除缓存成功
                showToast(R.string.set_menu_clear_cache_success);
                // 清空缓存大小的显示
                arrow_settings_clear_cache.setRightText("");

                break;
            case R.id.arrow_settings_score: //评分鼓励

                // Builds a market URI for this app's package. If no installed app handles it,
                // startActivity throws ActivityNotFoundException, which is logged and replaced by
                // a toast.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent scoreIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(scoreIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, e.toString());
                    showToast(R.string.settings_score_market_null);
                }
                break;

            case R.id.tv_settings_logout: //退出登录
                LoginStatusUtil.showLogoutDialog(mContext);
                break;
        }
    }

    /**
     * 清除Image文件夹中的文件
     */
    private void clearImageFile() {
        /*清理图片等文件缓存*/
        File file = new File(Contents.imagepath);
        // Only the files under the image folder are removed; deleteFile leaves the folder itself
        // in place.
        deleteFile(file);
    }

    /**
     * 清除缓存的方法
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Deletes files recursively but never deletes directories, including the root. The results
        // of delete are ignored, so a file that cannot be removed is passed over.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                // listFiles returns null when the directory cannot be listed, and recursion stops
                // at that directory.
                if (files == null) {
                    return;
                }
                for (File file1 : files) {
                    deleteFile(file1);
                }
            }
        }
    }

    /**
     * 检测客户端版本（IOS）
     */
    private void runCheckVersionForIosTask() {
        // A new check starts only when none is pending, because stopTask clears the field. The
        // loading dialog shown here is closed by the next handler message.
        if (mUpdateVersionAsyncTask == null) {
            LoadingDialog.showProgressDialog(mContext);
            // 获得当前客户端的版本号
            mUpdateVersionAsyncTask = new UpdateVersionAsyncTask(mContext,
                    handler, WeiApplication.getInstance().getVersionCode(mContext));
            mUpdateVersionAsyncTask.execute();
        }
    }

    @SuppressLint("NewApi")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Parsing the body first means that a body which is not valid JSON skips the switch
            // and is only printed.
            LoadingDialog.dismissProgressDialog();
            JSONObject jsonObject;
            try {
                if (msg.obj != null) {
                    System.out.println("update return content =" + msg.obj.toString());
                    jsonObject = new JSONObject(msg.obj.toString());
                }
                switch (msg.what) {
                    // Message 155 cancels the version-check task.
                    case 155:
                        stopTask();
                        break;
                    // Message 64 carries the version reply, and onVersionUpdateSuccess parses
                    // msg.obj again to read its Data object.
                    case 64:
                        onVersionUpdateSuccess(msg);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 停止异步任务
     */
    public void stopTask() {
        if (mUpdateVersionAsyncTask != null) {
            mUpdateVersionAsyncTask.cancel(true);
            mUpdateVersionAsyncTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopTask();
        // Removing queued messages keeps a late task reply from touching the views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        LoadingDialog.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * 客户端检测版本更新成功后进行的操作
     *
     * @param msg
     */
    private void onVersionUpdateSuccess(Message msg) {
        JSONObject json = new JSONObject();
        JSONObject dataJson;
        try {
            // 获得返回json的json数据
            json = new JSONObject(msg.obj.toString());
            dataJson = json.getJSONObject("Data");

            // A status of 0 means there is no update, and the row is left unchanged.
            if (dataJson.getInt("status") != 0) {
                String appName = dataJson.getString("appName");
                Log.d(TAG, "new version AppName=" + appName);
                // The displayed name starts at the first "V", else at the first "v", else at the
                // start. For example, "App V2.1.0" becomes "V2.1.0".
                int begin = appName.indexOf("V");
                if (begin < 0) {
                    begin = appName.indexOf("v");
                    if (begin < 0) {
                        begin = 0;
                    }
                }
                appName = appName.substring(begin, appName.length());
                // The trimmed name is shown in red after a fixed label.
                arrow_settings_update.setRightTextWithRed("有新版本" + appName);

            }
        }catch (Exception e){
            // Any failure, such as a missing Data, status or appName key, leaves the row unchanged
            // and is only printed.
            e.printStackTrace();
        }


    }

}
