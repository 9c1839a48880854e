/*
 * Binds each BankBranchInfo row to the item_bank_branch layout and shows only its subbranch name;
 * the list starts empty because null is passed as the initial data.
 */
package com.talletia.weidian.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.BankBranchInfo;

public class BankBranchQuickAdapter extends BaseQuickAdapter<BankBranchInfo> {

    public BankBranchQuickAdapter(Context context) {
        super(R.layout.item_bank_branch,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankBranchInfo item) {
        // Only the subbranch name is shown, so two branches with the same name look identical in
        // the list.
        helper.setText(R.id.tv_name,item.getSubbranchName());
    }
}
