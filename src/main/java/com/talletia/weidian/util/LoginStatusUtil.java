/*
 * Handles what happens around a user session: on login it stores the server's "Data" object and
 * credentials in SharedPreferencesUtil, records sign state in SignCookie and Contents.TOKEN, then
 * opens MainActivity; on logout it clears preferences, keeps a few values, and returns to
 * LoginActivity2. It also builds the exit and logout confirmation dialogs. The static mContext is
 * shared state: the login methods and dialogs assign it, and setLoginedInfo, the logout dialog and
 * the preference reads depend on whatever it holds at that moment. Both login entry points call
 * onSign first, then write preferences, then call setLoginedInfo, which starts the next screen.
 */
package com.talletia.weidian.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.LoginActivity2;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.MyInfoFragment2;
import com.talletia.weidian.bean.CompanyUserInfo;
import com.talletia.weidian.dialog.CommonDialog;
import com.talletia.weidian.download.DownloadExcutor;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginStatusUtil {
    private static final String TAG = "LoginStatusUtil";

    private static Context mContext = null;

    /**
     * 登录页面登录成功后调用：清空配置时保留部分字段，再保存登录信息;
     */
    public static void onLoginSuccessFromLoginActivity(Context ctx, JSONObject value,
                                                       String username, String password)
            throws JSONException {
        // The kept values must be read before clearPreference below, because the clear removes
        // them and they are written back afterwards.
        SharedPreferencesUtil helper = SharedPreferencesUtil.getInstance(mContext);
        //清空前临时保存hot_time_share字段
        String hotTimeShare = helper.getStringValue("hot_time_share");

        //清空前保存company_banner_time，清空后恢复
        long lastPopTime = SharedPreferencesUtil.getInstance(mContext).getLongValue
                ("company_banner_time");
        // After the clear, netRemind and oneint are not carried over; they are set fresh to true.
        helper.clearPreference();
        //添加对流量使用提醒的设置
        helper.putBooleanValue("netRemind", true);
        //清空之后，把这个字段重新设置为true
        helper.putBooleanValue("oneint", true);

        // company_banner_time is always written back, whatever the read returned, while
        // hot_time_share is restored only when the read gave a non-null string.
        helper.putLongValue("company_banner_time",
                lastPopTime);
        //恢复hot_time_share字段
        if (hotTimeShare != null) {
            helper.putStringValue("hot_time_share", hotTimeShare);
        }
        // This method does not set mContext itself; onLoginSuccess assigns ctx to it before any
        // further preference use.
        onLoginSuccess(ctx, value, username, password);
    }

    /**
     * 登录成功时的操作;
     *
     * @param ctx
     * @param value
     * @param username
     * @param password
     * @throws JSONException
     */
    public static void onLoginSuccess(Context ctx, JSONObject value, String username, String password)
            throws JSONException {
        // Stored statically because setLoginedInfo builds the MainActivity intent from it and
        // casts it to Activity to finish it, so ctx must be an Activity.
        mContext = ctx;
        // onSign catches its own JSONException, so a missing token or id there does not stop the
        // preference writes below.
        onSign(value);

        SharedPreferencesUtil sharedPreferencesHelper = SharedPreferencesUtil.getInstance
                (mContext);
        sharedPreferencesHelper.putStringValue("username", username);
        sharedPreferencesHelper.putStringValue("password", password);

        // JSONException from a missing required key propagates to the caller, and preferences
        // written before the failing lookup stay written.
        setLoginedInfo(value, sharedPreferencesHelper);
    }

    /**
     * Writes shop data only when Data has a non-empty "id"; storeName, storeStrategyUrl, myOrder,
     * storesNumber, totalgem, token, userOrgConfig (with orgtype and orgname) and userType are
     * then all required, since getString and getInt throw when a key is absent.
     */
    private static void setLoginedInfo(JSONObject value, SharedPreferencesUtil sharedPreferencesHelper)
            throws JSONException {
        JSONObject jsonObject = value.getJSONObject("Data");
        // For example, Data {"id": ""} skips every write here and goes to startAddShopActivity.
        if (jsonObject.has("id") && !"".equals(jsonObject.getString("id"))) {
            // The whole Data object is stored twice, under myshop and under sales_json.
            sharedPreferencesHelper.putStringValue("myshop", jsonObject.toString());
            sharedPreferencesHelper.putStringValue("storeid", jsonObject.getString("id"));
            sharedPreferencesHelper.putStringValue("storeName", jsonObject.getString("storeName"));
            sharedPreferencesHelper.putStringValue("storeStrategyUrl", jsonObject
                    .getString("storeStrategyUrl"));

            // The push ids are optional: a missing key is only logged and the login continues.
            try {
                sharedPreferencesHelper.putStringValue("jpushid", jsonObject.getString("jpushid"));
                sharedPreferencesHelper.putStringValue("jpushGroupId", jsonObject.getString
                        ("jpushGroupId"));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            JSONObject j = new JSONObject();
            j.put("myOrder", jsonObject.getString("myOrder"));
            j.put("storesNumber", jsonObject.getString("storesNumber"));

            sharedPreferencesHelper.putStringValue("sales_json", jsonObject.toString());
            //总M币
            sharedPreferencesHelper.putStringValue("total_gem", jsonObject.getString
                    ("totalgem"));
            //用户登录的token存储
            sharedPreferencesHelper.putStringValue("token", jsonObject.getString
                    ("token"));
            // The token is also held in memory; logout resets Contents.TOKEN to an empty string.
            Contents.TOKEN = jsonObject.getString("token");
            //企业微店配置信息
            JSONObject userOrgConfig = jsonObject.getJSONObject("userOrgConfig");
            sharedPreferencesHelper.putStringValue("userOrgConfig", userOrgConfig
                    .toString());
            sharedPreferencesHelper.putIntegerValue("orgtype", userOrgConfig.getInt("orgtype"));
            sharedPreferencesHelper.putStringValue("orgname", userOrgConfig.getString
                    ("orgname"));

            HelpUtils.install();

            // userType 2 fills the company fields; any other value instead passes
            // indexAuthenticateImageUrl to MainActivity as the companyLogo extra.
            int userType = jsonObject.getInt("userType");
            Intent intent = new Intent(mContext, MainActivity.class);
            CompanyUserInfo companyUser = new CompanyUserInfo();
            companyUser.setUserType(userType);
            if (userType == 2) {//2是企业用户
                companyUser.setCompanyName(jsonObject.getString("companyName"));
                companyUser.setCompanyinvitecode(jsonObject.getString("companyinvitecode"));
                companyUser.setCompanyLevel(jsonObject.getString("companyLevel"));
            } else {
                intent.putExtra("companyLogo", jsonObject.getString("indexAuthenticateImageUrl"));
            }
            // The info object is registered statically before MainActivity starts, so it is in
            // place when that screen opens.
            CompanyUserInfo.setInfo(companyUser);
            mContext.startActivity(intent);
            ((Activity) mContext).finish();
        } else {
            startAddShopActivity();
        }
    }

    /**
     * Same flow as onLoginSuccess without the password: only username is stored, and no preference
     * clearing happens here.
     */
    public static void onLoginSuccess2(Context ctx, JSONObject value, String username)
            throws JSONException {
        mContext = ctx;
        onSign(value);

        SharedPreferencesUtil sharedPreferencesHelper = SharedPreferencesUtil.getInstance
                (mContext);
        sharedPreferencesHelper.putStringValue("username", username);
        setLoginedInfo(value, sharedPreferencesHelper);
    }

    private static void startAddShopActivity() {
    }

    /**
     * Confirming shuts down running download threads and then kills the app's own process;
     * cancelling only dismisses the dialog.
     */
    public static void showExitDialog(Context ctx) {
        mContext = ctx;
        final CommonDialog mDialog = new CommonDialog(mContext);
        // 8 is View.GONE, so only the first content line is shown.
        mDialog.setSecondLineContentVisi(8);
        mDialog.setFirstLineContent(mContext.getString(R.string.common_exit_tip));
        mDialog.setNegativeBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setPositiveBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    // 退出前，解除所有的下载线程
                    if (DownloadExcutor.getInstance().hasThread()) {
                        DownloadExcutor.getInstance().shutdown();
                    }
                    // Killing the process ends the app immediately, without finishing activities
                    // one by one.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        mDialog.show();
    }


    public static void showLogoutDialog(Context ctx) {
        mContext = ctx;
        final CommonDialog lmDialog = new CommonDialog(mContext);
        lmDialog.setTitle("是否确定退出登录？");
        lmDialog.setNegativeBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lmDialog.dismiss();
            }
        });
        lmDialog.setPositiveBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lmDialog != null) {
                    // Uses the static mContext, which holds ctx unless another call here has
                    // reassigned it before the click.
                    logout(mContext);
                    lmDialog.dismiss();
                }
            }
        });
        lmDialog.show();
    }

    /**
     * 退出登录
     *
     * @param context
     */
    public static void logout(Context context) {
        // 清除登录信息
        SharedPreferencesUtil helper = SharedPreferencesUtil.getInstance(context);
        // username survives the clear below, while password, token and the shop data do not.
        String username = helper.getStringValue("username");

        //清空前保存company_banner_time，清空后恢复
        long lastPopTime = SharedPreferencesUtil.getInstance(mContext)
                .getLongValue("company_banner_time");

        helper.clearPreference();

        helper.putStringValue("username", username);
        //添加对流量使用提醒的设置,因为在调用clearPreference()清空时已经删除，直接设为true
        helper.putBooleanValue("netRemind", true);
        //清空之后，把这个字段重新设置为true
        helper.putBooleanValue("oneint", true);

        helper.putLongValue("company_banner_time",
                lastPopTime);

        // Clears the in-memory token that setLoginedInfo set at login.
        Contents.TOKEN = "";
        // 退出前，解除所有的下载线程
        if (DownloadExcutor.getInstance().hasThread()) {
            DownloadExcutor.getInstance().shutdown();
        }
        //退出登陆之后我的信息界面需要刷新
        MyInfoFragment2.needRefresh = true;

        // FLAG_ACTIVITY_NEW_TASK lets the login screen start even when context is not an Activity.
        Intent in = new Intent(WeiApplication.getInstance().getApplicationContext(),
                LoginActivity2.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
        //把没登陆前的所有 Activity 销毁
        WeiApplication.getInstance().finishNoLoginActivity();
    }

    /**
     * setSign and setSignResult run before the lookups, so they are set even when Data lacks token
     * or id; the lookup failure is only printed.
     */
    private static void onSign(JSONObject value) {
        try {
            SignCookie.setSign(true);
            SignCookie.setSignResult(value.toString());
            JSONObject json = (JSONObject) value.get("Data");
            String token = json.getString("token");
            String id = json.getString("id");

            SignCookie.setUserID(id);
            SignCookie.setSignToken(token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
