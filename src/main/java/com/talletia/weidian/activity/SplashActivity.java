/*
 * Acts as the launch screen, where a marker file in the app's private files directory decides
 * between a first-run image guide and an automatic login. On the first run the marker is created
 * and a ViewPager shows four full-screen images and a final start page whose button opens
 * LoginActivity2. On later runs createFileDir prepares storage folders and initLogin runs
 * LoginAsyncTask with stored credentials, which reports back through handler. A ten-second timeout
 * message races the task's reply, and whichever arrives first removes or cancels the other. The
 * timeout, error and missing-credential paths all end on the login screen.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.LoginAsyncTask;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.FileUtil;
import com.talletia.weidian.util.LoginStatusUtil;
import com.talletia.weidian.util.SDUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.WeiHandler;
import com.talletia.weidian.util.ZteUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "HandlerLeak", "SetJavaScriptEnabled"})
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "SplashActivity";
    private ProgressBar mProgressBar;
    SharedPreferencesUtil sharedPreferencesUtil = null;
    // A what code for handler messages, posted by initLogin as the login timeout; the delay itself
    // is set in initLogin.
    private static final int MSG_LOGIN_TIMEOUT = 2000;

    // Message code on which handler starts a new SplashActivity.
    private static final int CLEAR_CACHE = 3000;
    private WebView mWebView;
    // Pages of the guide pager; starting with an empty list lets onDestroy loop over it on runs
    // where the guide is never built.
    ArrayList<View> pageViews = new ArrayList<View>();
    // The running auto-login task, kept so a timeout, back press or destroy can cancel it; null
    // when no task is pending.
    private LoginAsyncTask loginTask = null;
    // Credentials read in initLogin and passed on to LoginStatusUtil together with the reply.
    String username;
    String password;
    // Marker file whose presence in getFilesDir() means the app has launched before.
    public static final String FILE_APP_LOADED = "app_loaded.tag";
    private String mWebUrl = "file:///android_asset/guideh5/index.html";
    private Button btn_first_register = null;
    private Button btn_first_Preview = null;
    private Button btn_first_login = null;

    @Bind(R.id.guidePages)
    ViewPager viewPager;
    @Bind(R.id.start_btn)
    Button start_btn;
    @Bind(R.id.iv_points)
    ImageView iv_points;

    // Guide images and indicator drawables are parallel arrays of equal length, so points[i] marks
    // the page that shows pics[i].
    private static final int[] pics = {R.drawable.image_ing_2, R.drawable.image_ing_3, R.drawable.image_ing_4, R.drawable.image_ing_5};
    private static final int[] points = {R.drawable.points_1, R.drawable.points_2, R.drawable.points_3, R.drawable.points_4};
    private ViewPagerAdapter vpAdapter;
    public static final String KEY_APP_LOADED = "app_loaded";
    public static final String fistload = "firstload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before either branch runs because StartAppPage inflates its layout with
        // it during initGuidePage.
        mContext = SplashActivity.this;

        Contents.VERSION_CODE = ZteUtil.getVersionCode(mContext);
        Log.i(TAG, "SplashActivity oncreate VERSION_CODE="
                + Contents.VERSION_CODE);
        sharedPreferencesUtil = SharedPreferencesUtil
                .getInstance(SplashActivity.this);
        // The marker is created before the guide is shown, so a launch left during the guide still
        // counts as seen; if createNewFile fails, the error is only printed and the guide appears
        // again on the next launch.
        File file = new File(getFilesDir(), FILE_APP_LOADED);
        if (file.exists()) {
            initialization();
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            initGuidePage();
            createFileDir();
        }
    }

    // Deletes the folder at Contents.imagepath on a background thread, and only when it exists;
    // any exception from the delete is swallowed.
    public void clearCache() {
        if (FileUtil.isFolderExist(Contents.imagepath)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        FileUtil.deleteFile(Contents.imagepath);
                        super.run();
                    } catch (Exception e) {
                    }

                }

            }.start();
        }
    }

    // Later-launch path: folders are prepared first, then auto-login starts.
    private void initialization() {
        createFileDir();
        initLogin();
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending timeout and the task so that neither can open the login screen after
        // the user has left.
        removeLoginTimeoutMsg();
        stopAllTask();
        super.onBackPressed();
    }

    /**
     * 资源文件目录
     */
    private void createFileDir() {
        // Initializes the WeiHandler instance with this activity on every call, before any folder
        // is created.
        WeiHandler crashHandler = WeiHandler.getInstance();
        crashHandler.init(SplashActivity.this);
        String state = Environment.getExternalStorageState();
        // With external storage mounted, the folder paths come from Contents; mkdirs also creates
        // missing parents, so one call per folder is enough.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File appfile = new File(Contents.HOME_DIR);
            File patchfile = new File(Contents.imagepathmemo);
            File selectFile = new File(Contents.SELECT_TEMPORARY_PATH);
            if (!appfile.exists()) {
                appfile.mkdirs();
            }
            if (!patchfile.exists()) {
                patchfile.mkdirs();
            }
            if (!selectFile.exists()) {
                selectFile.mkdirs();
            }

        } else {
            File appfile = null;
            File patchfile = null;
            File selectFile = null;
            // Otherwise the folders go under the second path from SDUtil.storePathList, so that
            // array must hold at least two entries.
            String[] SDCardPath = SDUtil.storePathList(SplashActivity.this);
            String appMsg = SDCardPath[1] + "/zteweidian/";
            appfile = new File(appMsg.trim());
            patchfile = new File(SDCardPath[1] + "/zteweidian/image/memo/");
            selectFile = new File(SDCardPath[1] + "/zteweidian/image/Select/");
            if (!appfile.exists()) {
                appfile.mkdirs();
            }
            if (!patchfile.exists()) {
                patchfile.mkdirs();
            }
            if (!selectFile.exists()) {
                selectFile.mkdirs();
            }


        }

    }

    private void initGuideH5() {
        // The oneint preference is set on the first call, so the web guide loads at most once and
        // later calls go straight to initLogin. mWebView and mProgressBar must already be assigned
        // by initView.
        if (!sharedPreferencesUtil.getBooleanValue("oneint")) {
            sharedPreferencesUtil.putBooleanValue("oneint", true);

            mWebView.setVisibility(View.VISIBLE);
            // 开启js
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setAppCacheEnabled(false);

            mWebView.setWebViewClient(new WebViewClient() {

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Only 5500 ms after the page finishes loading does start_btn get a listener
                    // that runs initLogin.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            findViewById(R.id.start_btn)
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            initLogin();
                                        }
                                    });
                        }
                    }, 5500);

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this same WebView; returning true keeps the system
                    // from handing the URL to another app.
                    view.loadUrl(url);
                    return true;
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.postInvalidate();// 刷新进度
                    // The bar is hidden only at full progress, 100.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Only console messages containing Uncaught ReferenceError are logged; the
                    // default handling still follows for all of them.
                    if (consoleMessage.message().contains(
                            "Uncaught ReferenceError")) {
                        Log.e("WebChromeClient", "ConsoleMessage：："
                                + consoleMessage.message());
                    }
                    return super.onConsoleMessage(consoleMessage);
                }

            });
            loadUrl(mWebUrl);
        } else {
            initLogin();
        }
    }

    /**
     * 加载指定url单页面
     *
     * @param url
     */
    private void loadUrl(String url) {
        // Calls made before initView has assigned mWebView are ignored.
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mWebView = (WebView) findViewById(R.id.webview_view);
        // The WebView starts hidden; initGuideH5 shows it only on its first run.
        mWebView.setVisibility(View.GONE);
        btn_first_register = (Button) findViewById(R.id.btn_first_register);
        // The three buttons share this activity as their click listener, so their clicks arrive in
        // onClick.
        btn_first_register.setOnClickListener(this);

        btn_first_login = (Button) findViewById(R.id.btn_first_login);
        btn_first_login.setOnClickListener(this);

        btn_first_Preview = (Button) findViewById(R.id.btn_first_Preview);
        btn_first_Preview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /*
     * 根据保存的用户名和密码自动登陆，没有保存时直接跳转登陆界面
     */
    private void initLogin() {
        // TextUtils.isEmpty treats null as empty, so a missing or empty name or password skips
        // auto-login and opens the login screen.
        username = sharedPreferencesUtil
                .getStringValue("username");
        password = sharedPreferencesUtil
                .getStringValue("password");

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            String[] par = new String[]{username, password};

            loginTask = new LoginAsyncTask(SplashActivity.this,
                    handler);
            loginTask.execute(par);
            // Schedules the timeout 1000 * 10 = 10000 ms after starting the task; a reply from the
            // task removes it, and if it fires first the task is cancelled.
            handler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, 1000 * 10);
        } else {
            startLoginActivity();
        }
    }

    private void startVisitActivity() {
    }

    /*
     * 直接进入到登陆界面
     */
    private void startLoginActivity() {

        Intent intent = new Intent(SplashActivity.this, LoginActivity2.class);
        startActivity(intent);
        // finish takes the splash off the back stack, so Back from the login screen does not
        // return here.
        finish();
    }



    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Every message dismisses the loading dialog first; msg.obj, when present, is then
                // parsed as a JSON string, and a parse failure skips the switch and goes to the
                // catch.
                super.handleMessage(msg);
                LoadingDialog.dismissProgressDialog();
                JSONObject jsonObject = null;
                if (msg.obj != null) {
                    jsonObject = new JSONObject(msg.obj.toString());
                }
                switch (msg.what) {
                    case MSG_LOGIN_TIMEOUT:
                        Toast.makeText(
                                SplashActivity.this,
                                SplashActivity.this
                                        .getString(R.string.common_network_timeout),
                                Toast.LENGTH_SHORT).show();

                        // Cancels the still-running task before opening the login screen.
                        stopAllTask();
                        startLoginActivity();
                        break;
                    case 68:
                        // Code 68 hands the parsed reply and the stored credentials to
                        // LoginStatusUtil.onLoginSuccess, and the task reference is dropped
                        // without cancelling it.
                        removeLoginTimeoutMsg();
                        loginTask = null;
                        LoginStatusUtil.onLoginSuccess(SplashActivity.this,
                                jsonObject, username, password);

                        break;
                    case 69:
                        removeLoginTimeoutMsg();
                        stopAllTask();
                        // Shows the reply's Message field, so code 69 expects msg.obj to carry a
                        // JSON object with that key.
                        Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        // 登陆失败
                        startLoginActivity();
                        break;
                    case 0:
                        // Code 0 shows the same timeout text as MSG_LOGIN_TIMEOUT but first
                        // removes the pending timeout.
                        removeLoginTimeoutMsg();
                        Toast.makeText(
                                SplashActivity.this,
                                SplashActivity.this
                                        .getString(R.string.common_network_timeout),
                                Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        startLoginActivity();
                        break;

                    case CLEAR_CACHE:
                        // Starts a new SplashActivity without finishing this one.
                        Intent intent = new Intent(mContext, SplashActivity.class);
                        mContext.startActivity(intent);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                startVisitActivity();
            }
        }
    };

    private void removeLoginTimeoutMsg() {
        // Only messages with the timeout code are removed; other queued messages stay.
        if (handler.hasMessages(MSG_LOGIN_TIMEOUT)) {
            handler.removeMessages(MSG_LOGIN_TIMEOUT);
        }
    }

    private void stopAllTask() {
        if (loginTask != null) {
            // cancel(true) may interrupt the background work, and clearing the field turns repeat
            // calls into no-ops.
            loginTask.cancel(true);
            loginTask = null;
        }

    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending message and callback, including the timeout, so none
        // of them reaches the handler after destroy.
        handler.removeCallbacksAndMessages(null);
        stopAllTask();
        // Cleanup errors are only printed, so super.onDestroy still runs.
        try {
            for (int i = 0; i < pageViews.size(); i++) {
                View v = pageViews.get(i);
                destroyView(v);
            }
            if (mWebView != null) {
                mWebView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    public void onPause() {
        super.onPause();
        // JPush pause and resume calls follow the activity's own lifecycle callbacks.
        JPushInterface.onPause(mContext);

    }

    public void onResume() {
        super.onResume();
        JPushInterface.onResume(mContext);
    }

    /**
     * 第一次启动显示的引导页
     */
    private void initGuidePage() {
        // The layout must be set before ButterKnife.bind, which looks up viewPager, start_btn and
        // iv_points in it.
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        pageViews = new ArrayList<View>();
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = buildImageView(pics[i]);
            // Each image carries its index as a tag, and a tap moves to the next page, so tapping
            // image 3 opens page 4, the start page.
            iv.setTag(i);
            iv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    setCurView(pos + 1);
                }
            });

            pageViews.add(iv);
        }
        // The start page is added last, giving five pages for four indicator images.
        pageViews.add(new StartAppPage(this));
        vpAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(vpAdapter);
        viewPager.setOnPageChangeListener(this);
        iv_points.setVisibility(View.VISIBLE);
    }


    // Builds a full-size page whose drawable is stretched by FIT_XY to fill it, regardless of
    // aspect ratio.
    private ImageView buildImageView(int id) {
        ImageView iv = new ImageView(this);
        iv.setImageResource(id);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Page 4, the start page, has no indicator image, so the indicator is hidden; pages 0 to 3
        // show points[pos].
        if (pos >= points.length) {
            iv_points.setVisibility(View.INVISIBLE);
        } else {
            iv_points.setVisibility(View.VISIBLE);
            iv_points.setImageResource(points[pos]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void setCurView(int position) {
        // Out-of-range positions are ignored; with five pages only 0 to 4 move the pager.
        if (position < 0 || position >= pageViews.size()) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    // Last guide page: a layout inflated into itself, whose button leaves the guide for the login
    // screen.
    class StartAppPage extends RelativeLayout {
        @Bind(R.id.start_btn1)
        Button start_btn1;

        public StartAppPage(Context context) {
            super(context);
            initViews();
        }

        /**
         * 初始化布局
         */
        public void initViews() {
            // Passing true for attachToRoot puts the page_start_app views inside this layout,
            // where ButterKnife then finds start_btn1.
            LayoutInflater.from(mContext).inflate(R.layout.page_start_app, this, true);
            ButterKnife.bind(this);
        }

        @OnClick(R.id.start_btn1)
        public void onStartAppClicked(View view) {
            startLoginActivity();
        }
    }

    // Serves the prebuilt page views directly instead of creating new ones.
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Holds the caller's list itself, so later changes to that list show up in the pager.
         */
        private ArrayList<View> views = null;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {

            // A null list gives zero pages.
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // An identity match works because instantiateItem returns the page view itself as its
            // key.
            return view == object;
        }

        /**
         * Removes the page view from the pager, while the view stays in the list for later reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Adds the page at child index 0 and returns that same view as the key.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(views.get(position), 0);

            return views.get(position);
        }
    }
}
