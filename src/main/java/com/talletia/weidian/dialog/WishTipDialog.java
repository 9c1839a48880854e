/*
 * A dialog that shows five tip text views, a button and a checkbox, and saves the checkbox state
 * when the button is pressed. The constructor inflates the layout and sets it as content. It then
 * runs initView, which looks up the views and gives each one the same font asset, and then
 * initEvent, which attaches the button's listener. When tapped, the listener writes the checkbox
 * state to shared preferences under the key "wishRemind" and dismisses the dialog.
 */
package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;

public class WishTipDialog extends Dialog{
    private static final String TAG = "WishTipDialog";

    private final View mDialogView;
    private Context mContext;
    /**
     * Points back at this dialog so the anonymous click listener can dismiss it, since `this`
     * inside the listener is the listener itself.
     */
    private WishTipDialog mDialog;

    private TextView wish_add_wish_tip0;
    private TextView wish_add_wish_tip1;
    private TextView wish_add_wish_tip2;
    private TextView wish_add_wish_tip3;
    private TextView wish_add_wish_tip4;
    private Button btn_i_know;
    private CheckBox cb_reminder;

    public WishTipDialog(Context context) {
        super(context, R.style.WeidianAlertDialogTheme);
        mDialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_wish_tip, null);
        setContentView(mDialogView);

        this.mContext = context;
        this.mDialog = this;

        // initView must run before initEvent, because initEvent sets a listener on btn_i_know,
        // which is null until initView assigns it.
        initView();
        initEvent();
    }

    private void initEvent() {

        btn_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches together store exactly cb_reminder.isChecked(): checked writes
                // true and unchecked writes false, overwriting any earlier value.
                if(cb_reminder.isChecked()){
                    SharedPreferencesUtil.getInstance(mContext).putBooleanValue("wishRemind", true);
                }else{
                    SharedPreferencesUtil.getInstance(mContext).putBooleanValue("wishRemind", false);
                }

                mDialog.dismiss();
            }
        });
    }

    private void initView() {

        wish_add_wish_tip0 = (TextView) mDialogView.findViewById(R.id.wish_add_wish_tip0);
        wish_add_wish_tip1 = (TextView) mDialogView.findViewById(R.id.wish_add_wish_tip1);
        wish_add_wish_tip2 = (TextView) mDialogView.findViewById(R.id.wish_add_wish_tip2);
        wish_add_wish_tip3 = (TextView) mDialogView.findViewById(R.id.wish_add_wish_tip3);
        wish_add_wish_tip4 = (TextView) mDialogView.findViewById(R.id.wish_add_wish_tip4);

        btn_i_know = (Button) mDialogView.findViewById(R.id.btn_i_know);
        cb_reminder = (CheckBox) mDialogView.findViewById(R.id.cb_reminder);

        // The same font asset path is applied to all seven views, so changing the typeface means
        // editing each of these calls.
        FontUtil.setFont(btn_i_know, mContext, "fonts/zhunyuan.ttf");
        FontUtil.setFont(cb_reminder, mContext, "fonts/zhunyuan.ttf");

        FontUtil.setFont(wish_add_wish_tip0, mContext, "fonts/zhunyuan.ttf");
        FontUtil.setFont(wish_add_wish_tip1, mContext, "fonts/zhunyuan.ttf");
        FontUtil.setFont(wish_add_wish_tip2, mContext, "fonts/zhunyuan.ttf");
        FontUtil.setFont(wish_add_wish_tip3, mContext, "fonts/zhunyuan.ttf");
        FontUtil.setFont(wish_add_wish_tip4, mContext, "fonts/zhunyuan.ttf");

    }

}
