/*
 * Shows the withdrawal-failure screen with the bank card and real-name verification rows, built
 * from the "key_isbank" and "key_isidentity" values the wallet screen saved to SharedPreferences.
 * Each status key maps to a string resource. When the state counts as complete (bank 4, identity
 * 2), setStatus disables the row and hides its arrow. Enabled rows open the bind-card or name-auth
 * screen, and the commit button closes the screen.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.SharedPreferencesUtil;

/**
 * 提现失败
 *
 */
public class WithdrawFailActivity extends BaseActivity {
    private ArrowItemView ll_bank_card;
    private ArrowItemView ll_auth_person;

    private Button btn_commit;

    /**
     * Status keys read in initView. isidentity is also passed on to NameAuthActivity.
     */
    private int isidentity = 0;
    private int isbank = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_fail);
        mContext = this;
        initTopView();
        initView();
        initEvent();
    }

    private void initView() {
        ll_bank_card = (ArrowItemView) getView(R.id.ll_bank_card);
        ll_auth_person = (ArrowItemView) getView(R.id.ll_auth_person);

        btn_commit = (Button) getView(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

        // Must run after both rows are found, because the status helpers called next change the
        // rows through setStatus.
        isbank = SharedPreferencesUtil.getInstance(mContext).getIntegerValue("key_isbank");
        isidentity = SharedPreferencesUtil.getInstance(mContext).getIntegerValue("key_isidentity");

        ll_bank_card.setMiddleText(getBankStatusStrByKey(isbank));
        ll_auth_person.setMiddleText(getNameAuthStatusStrByKey(isidentity));

        // The left label is replaced only for a non-zero key, so for 0 the label from the layout
        // stays.
        if (isbank != 0){ // 显示绑定银行卡信息
            ll_bank_card.setLeftText(getResources().getString(R.string.fragment_mysales_bank));
        }
        if (isidentity != 0){// 显示实名认证状态
            ll_auth_person.setLeftText(getResources().getString(R.string.auth_person));
        }
    }

    private String getBankStatusStrByKey(int key) {
        String status;
        // Also the fallback for keys outside 0–4; in that case setStatus is not called and the row
        // keeps its enabled state from the layout.
        int resId = R.string.validate_go_bank;
        switch (key) {
            case 0:
                resId = R.string.validate_go_bank;
                setStatus(ll_bank_card,true,View.VISIBLE);
                break;
            case 1:
                resId = R.string.validate_approve_ongoing;
                setStatus(ll_bank_card,true,View.VISIBLE);
                break;
            case 2:
                resId = R.string.validate_ongoing;
                setStatus(ll_bank_card,true,View.VISIBLE);
                break;
            case 3:
                resId = R.string.validate_fail;
                setStatus(ll_bank_card,true,View.VISIBLE);
                break;
            case 4:
                resId = R.string.validate_succeed_bank;
                // 4 is the only bank state treated as complete: the row is disabled, so Android
                // delivers no clicks to it, and its arrow is hidden.
                setStatus(ll_bank_card,false,View.INVISIBLE);
                break;
            default:
                break;
        }
        status = getResources().getString(resId);
        return status;
    }

    /**
     * 根据key值返回认证状态字符串
     * @param key 状态值
     * @return
     */
    private String getNameAuthStatusStrByKey(int key) {
        String status;
        int resId = R.string.validate_go_nameauth;
        switch (key) {
            case 0:
                resId = R.string.validate_go_nameauth;
                setStatus(ll_auth_person,true,View.VISIBLE);
                break;
            case 1:
                resId = R.string.validate_ongoing;
                setStatus(ll_auth_person,true,View.VISIBLE);
                break;
            case 2:
                resId = R.string.validate_succeed_nameauth;
                // 2 is the only verification state treated as complete, so this row stops opening
                // NameAuthActivity.
                setStatus(ll_auth_person,false,View.INVISIBLE);
                break;
            case 3:
                resId = R.string.validate_fail;
                setStatus(ll_auth_person,true,View.VISIBLE);
                break;
            default:
                break;
        }
        status = getResources().getString(resId);
        return status;
    }

    /**
     * INVISIBLE keeps the arrow's space in the row, so the text does not move when the arrow is
     * hidden.
     */
    public void setStatus(ArrowItemView view,boolean enabled,int visiblity) {
        view.setEnabled(enabled);
        view.getArrowView().setVisibility(visiblity);
    }


    private void initEvent() {
        ll_bank_card.setOnClickListener(this);
        ll_auth_person.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class is called first, and then the three ids handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                onFinish();
                break;
            case R.id.ll_bank_card://绑定银行卡
                Intent bindcardIntent = new Intent(mContext, BindCardManageActivity.class);
                startActivity(bindcardIntent);
                break;
            case R.id.ll_auth_person://实名认证
                Intent nameAuthIntent = new Intent(mContext, NameAuthActivity.class);
                nameAuthIntent.putExtra("isidentity", isidentity);
                startActivity(nameAuthIntent);
                break;
        }
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        setTopViewTitleBack(getString(R.string.withdraw_fail_descriple));
    }

}
