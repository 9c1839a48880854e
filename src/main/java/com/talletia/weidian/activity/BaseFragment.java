/*
 * Base fragment giving subclasses a shared toolbar, one reusable toast, a server-reply check and
 * share-dialog setup. initTopView looks up the toolbar views in an inflated layout. Every
 * setTopView*, setTopViewTitle* and setRightPic method then writes to those fields, so initTopView
 * must run first. handleHttpResult2 reads a JSON reply made of ResultCode, Data and Message, and
 * can raise a toast through the same mContext that showToast, startActivity and setShareParam use.
 * mContext is never assigned in this class, so a subclass has to set it before any of these calls.
 */
package com.talletia.weidian.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.onekeyshare.MySharePlatformView;
import com.talletia.weidian.onekeyshare.OnekeyShare;
import com.talletia.weidian.task.PublicAsyncTask;
import com.talletia.weidian.util.Contents;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements OnClickListener {

    /** 顶部标题 */
    protected TextView tv_top_title = null;
    
    protected TextView tv_right_title = null;

    /** 顶部左侧按钮 */
    protected ImageButton iv_top_left = null;

    /** 顶部右侧按钮 */
    protected ImageButton iv_top_right = null;
    
    protected ImageButton iv_top_right1 = null;

    /**
     * Red dot beside the right icon; only setRightPic(int, boolean) toggles it.
     */
    protected ImageView iv_redpoint;
    
    /**
     * Single toast shared by both showToast overloads.
     */
    protected Toast mToast;

    /** 上下文对象 */
    protected Context mContext = null;

    @Override
    public void onClick(View v) {

    }

    /*
     * http请求结果处理
     * datatag 是否对data进行验证的标记
     * showtag 是否显示未验证成功时的提示
     */
    public Boolean handleHttpResult2(Object obj, boolean datatag, boolean showtag) {
        // Returns true only when ResultCode reads "1000" and, if datatag is set, Data is not
        // empty; any parse error or missing key lands in the catch and gives false. Example:
        // {"ResultCode":"1000","Data":[]} with datatag true gives false, and with showtag true the
        // toast shows Message.
        try {
            // 1.先判断ResultCode(即外层的返回码)是不是为1000（成功），如果为1000说明服务器内码没有报错，接着获取data的值，即内码，进行创建成功的判断
            if (obj == null) {
                return false;
            } else {
                // obj's text must be a JSON object; a reply that is not JSON throws and returns
                // false.
                JSONObject jo = new JSONObject(obj.toString());
                boolean result = true;
                // getString coerces values, so a numeric 1000 in the reply also matches the string
                // "1000".
                if (jo.getString("ResultCode").equals("1000")) {
                    if (datatag) { // 如果不对data进行判断，则返回true

                        // Data is read as text, so an empty array or object fails the check by its
                        // JSON form, "[]" or "{}".
                        if (TextUtils.isEmpty(jo.getString("Data")) || jo.getString("Data").equalsIgnoreCase("null")
                                || jo.getString("Data").equals("[]") || jo.getString("Data").equals("{}")) {
                            result = false;
                        }
                    }
                } else {
                    result = false;
                }
                if (!result && showtag) { // 如果显示未验证结果的提示
                    // If Message is absent, getString throws here and the catch still returns
                    // false, with no toast.
                    Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
                }
                return result;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reuses mToast so a new message replaces the one on screen instead of queueing behind it; the
     * first call creates it from mContext.
     */
    public void showToast(String str) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public void showToast(int paramInt) {
        // The string resource is resolved first, so an unknown id throws
        // Resources.NotFoundException before any toast is touched.
        String str = getResources().getString(paramInt);
        if (mToast == null) {
            mToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    // 根据一个id或者convertView返回一个view
    protected <T extends View> T getView(View view, int id) {
        // Unchecked cast: T comes from the assignment target, so a mismatched view type fails with
        // ClassCastException at the caller rather than here.
        return (T) view.findViewById(id);
    }

    // 初始化并且设置顶部
    protected void initTopView(View view) {
        // findViewById returns null for ids missing from the layout, and a setter below that
        // touches such a field then fails, so each layout must contain the views its setters use.
        tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);
        iv_top_left = (ImageButton) view.findViewById(R.id.iv_top_left);
        tv_right_title = (TextView) view.findViewById(R.id.tv_right_title);
        iv_top_right = (ImageButton) view.findViewById(R.id.iv_top_right);
        iv_top_right1 = (ImageButton) view.findViewById(R.id.iv_top_right1);
        iv_redpoint = (ImageView) view.findViewById(R.id.iv_redpoint);
    }

    // 设置上标题
    protected void setTopViewTitle(CharSequence c) {
        tv_top_title.setText(c);
        tv_top_title.setVisibility(View.VISIBLE);
    }

    protected void setTopViewTitleBack(CharSequence c) {
        tv_top_title.setText(c);

        iv_top_left.setVisibility(View.VISIBLE);
        iv_top_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
    }

    // 设置上标题(右侧为分享)
    protected void setTopViewTitleShare(CharSequence c, OnClickListener shareClickListener) {
        tv_top_title.setText(c);
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setOnClickListener(shareClickListener);
    }

    // 设置上标题（左侧图标）
    protected void setTopViewTitleLeft(CharSequence title, int leftid, OnClickListener leftClickListener) {
        tv_top_title.setText(title);
        iv_top_left.setVisibility(View.VISIBLE);
        iv_top_right.setVisibility(View.INVISIBLE);
        iv_top_left.setBackgroundResource(leftid);
        iv_top_left.setOnClickListener(leftClickListener);
    }

    // 设置上标题（右侧文字）
    protected void setTopViewTitleRight(CharSequence title, int rightid, OnClickListener rightClickListener) {
        tv_top_title.setText(title);
        iv_top_left.setVisibility(View.INVISIBLE);
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setText(rightid);
        tv_right_title.setOnClickListener(rightClickListener);
    }

    protected void setTopViewTitleRight(CharSequence title, String righText, OnClickListener rightClickListener) {
        tv_top_title.setText(title);
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setText(righText);
        tv_right_title.setOnClickListener(rightClickListener);
    }

    // 设置顶部（隐藏左侧，右侧图标）
    protected void setTopView(CharSequence title, int rightid, OnClickListener rightClickListener) {
        // Reuses setTopViewTitleBack for the title, then hides the left button it just showed,
        // which leaves only the right icon visible.
        setTopViewTitleBack(title);
        iv_top_left.setVisibility(View.INVISIBLE);
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setBackgroundResource(rightid);
        iv_top_right.setOnClickListener(rightClickListener);
    }

    // 设置顶部右侧图标样式
    protected void setRightPic(int rightid) {
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setBackgroundResource(rightid);
    }

    // 设置顶部右侧图标样式和是否显示红点
    protected void setRightPic(int rightid, boolean b) {
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setBackgroundResource(rightid);
        if (b) {
            iv_redpoint.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's space in the layout, unlike GONE.
            iv_redpoint.setVisibility(View.INVISIBLE);
        }
    }

    // 设置顶部（左侧图标，右侧文字）
    protected void setTopView(CharSequence title, int leftid, OnClickListener leftClickListener, String righText,
            OnClickListener rightClickListener) {
        tv_top_title.setText(title);
        iv_top_left.setVisibility(View.VISIBLE);
        iv_top_left.setBackgroundResource(leftid);
        iv_top_left.setOnClickListener(leftClickListener);
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setText(righText);
        tv_right_title.setOnClickListener(rightClickListener);
    }

    // 设置顶部（左右侧均为图标）
    protected void setTopView(CharSequence title, int leftid, OnClickListener leftClickListener, int rightid,
            OnClickListener rightClickListener) {
        // The argument order picks the overload: an int after leftClickListener selects this
        // two-icon form, and a String selects the icon-plus-text form above.
        tv_top_title.setText(title);
        iv_top_left.setVisibility(View.VISIBLE);
        iv_top_left.setBackgroundResource(leftid);
        iv_top_left.setOnClickListener(leftClickListener);
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setBackgroundResource(rightid);
        iv_top_right.setOnClickListener(rightClickListener);
    }

    // 设置顶部（右侧均为两个图标）
    protected void setTopView(CharSequence title, int rightid1, int rightid, OnClickListener rightClickListener1,
            OnClickListener rightClickListener) {
        // Here both ids come before the listeners; rightid1 styles iv_top_right1 and rightid
        // styles iv_top_right.
        tv_top_title.setText(title);
        iv_top_right1.setVisibility(View.VISIBLE);
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right1.setBackgroundResource(rightid1);
        iv_top_right.setBackgroundResource(rightid);
        iv_top_right1.setOnClickListener(rightClickListener1);
        iv_top_right.setOnClickListener(rightClickListener);
    }

    public void startActivity(Intent intent) {
        // Launches through mContext rather than through the fragment's host, so it fails while
        // mContext is still null.
        mContext.startActivity(intent);
    }

    // 取消一个异步任务
    protected void cancelTask(PublicAsyncTask task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    public void turnToActivity(Class<?> clazz) {
        // getActivity() is null once the fragment is detached, so call this only while it is
        // attached.
        Intent intent = new Intent(getActivity(), clazz);
        getActivity().startActivity(intent);
    }

    /*
     * 描述：设置分享参数和内容
     */
    public OnekeyShare setShareParam(String title, String subject, String imgurl, String urls, MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener,
    		boolean flag,String storeid,String productid,String rebates,String integrity,String sharetype) {
    	// Builds and returns the share config without showing it; setShareFrameBtnVisibility shows
    	// it afterwards.
    	OnekeyShare oks = new OnekeyShare();
    	oks.setMyShopActvity(mContext);
    	oks.setShareDialogOnClickListener(shareDialogOnClickListener);
        oks.setNotification(R.drawable.ic_launcher, getResources().getString(R.string.app_name));

        oks.setTitle(title);
        oks.setTitleUrl(urls);
        // When flag is true the subject argument is ignored and a fixed string resource becomes
        // the share text.
        if(flag){
            oks.setText(getString(R.string.myshop_share_text));
        }else{
        	oks.setText(subject);
        }
        oks.setFlag(flag);
        // Null, empty or GIF URLs fall back to the launcher icon on the image server; for example
        // "p/1.gif" becomes Contents.url_image + "images/ic_launcher.png".
        if (imgurl == null || TextUtils.isEmpty(imgurl)||imgurl.endsWith(".gif")) {
            oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
        } else {
            oks.setImageUrl(imgurl);
        }
        oks.setUrl(urls);
        oks.setSite(getResources().getString(R.string.app_name));
        oks.setSiteUrl(urls);
            oks.setComment(getString(R.string.MyShopActivity_share_des));
        oks.setProductId(productid);
        oks.setStoreId(storeid);
        oks.setSilent(false);
        // The caller tag is set only for a non-empty product id; a share without a product leaves
        // it unset.
        if(productid!=null && !productid.equals("")){
        	oks.setCaller("shareAppGoods");
        }
        oks.setShareType(sharetype);
		oks.setRebate(rebates);
		oks.setIntegral(integrity);//积分
        return oks;
    }
    
    /**
     * Sets the four button flags and then shows the dialog, so every flag is applied before show;
     * pass it the object returned by setShareParam.
     */
    public void setShareFrameBtnVisibility(OnekeyShare oks,boolean isBtnCopyInfoHidden, boolean isBtnPreHidden, boolean isBtnEditHidden, boolean isBtnDelHidden){
    	oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
    	oks.setBtnPreHidden(isBtnPreHidden);
    	oks.setBtnEditHidden(isBtnEditHidden);
    	oks.setBtnDelHidden(isBtnDelHidden);
    	oks.show(mContext);
    }
    protected void goToGoodsDetail(String id){
    	// The detail screen receives the goods id under the extra key "id".
    	Intent intent=new Intent(mContext,GoodsDetailActivity2.class);
    	intent.putExtra("id", id);
    	mContext.startActivity(intent);
    }
}
