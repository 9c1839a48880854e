/*
 * Labelled form row made of a left label, an editable right field, an optional arrow and a bottom
 * line. XML attributes set the text, colours, arrow, editability, hint and input type once at
 * construction. Code can change these later through chained setters that return the row. Through
 * InputableView the row also checks that the right field is non-empty, focuses it with the soft
 * keyboard, and supplies its value under the key held in the view's tag.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.util.InputableView;
import com.talletia.weidian.util.UiUtils;

/**
 * 列表item，布局 item_order_info_entry
 */
public class OrderInfoEntryItem extends LinearLayout implements InputableView {
    @Bind(R.id.tv_left)
    TextView tv_left;
    @Bind(R.id.tv_right)
    EditText tv_right;

    @Bind(R.id.iv_jiantou_you)
    ImageView iv_jiantou_you;

    @Bind(R.id.ll_entry)
    LinearLayout ll_entry;

    @Bind(R.id.bottom_line)
    View bototom_line;

    /**
     * Without attributes only the layout is inflated, so styling comes from item_order_info_entry
     * and the chained setters.
     */
    public OrderInfoEntryItem(Context context) {
        super(context);
        initViews();
    }


    public OrderInfoEntryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initAttrs(attrs);
    }

    public OrderInfoEntryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.OrderInfoEntryItem);
        setLeftTextView(t);
        setRightTextView(t);
        setRightArrowImageView(t);
        // recycle must come last, because all three setters read from t.
        t.recycle();

    }

    private void setLeftTextView(TypedArray t) {
        String text = t.getString(0);
        if (!TextUtils.isEmpty(text)) {
            tv_left.setText(text);
        }
        int color =
                t.getColor(1, Color.argb(255, 0, 0, 0));
        tv_left.setTextColor(color);
    }

    private void setRightTextView(TypedArray t) {
        String text = t.getString(2);
        if (!TextUtils.isEmpty(text)) {
            tv_right.setText(text);
        }
        int color =
                t.getColor(3, Color.argb(255, 0, 0, 0));
        tv_right.setTextColor(color);
        // Index 5 decides editability. When it is false, the field stays enabled and clickable but
        // not focusable, so it cannot be typed in.
        boolean b = t.getBoolean(5, false);
        Log.d("", "1 tv_right enabled=" + tv_right.isEnabled() + ",focusable=" + tv_left.isFocusable());
        if (!b) {
            tv_right.setEnabled(true);
            tv_right.setClickable(true);
            tv_right.setFocusable(false);
            // 点击输入框时转发为整个条目的点击事件
            tv_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callOnClick();
                }
            });
        }
        else {
            tv_right.setEnabled(true);
            // When index 5 is true, the field is made focusable so it accepts typing.
            tv_right.setFocusable(true);
        }

        String hint = t.getString(6);
        // A missing hint attribute gives null, which clears any hint from the layout.
        tv_right.setHint(hint);
        Log.d("", "tv_right enabled=" + tv_right.isEnabled() + ",focusable=" + tv_left.isFocusable());
        // Phone input is kept only when index 7 holds a value other than 0, 1 or 2. An absent
        // attribute defaults to 0, which selects plain text.
        tv_right.setInputType(InputType.TYPE_CLASS_PHONE);// 默认

        int inputType = t.getInt(7, 0);// 0表示普通文本
        // 输入的唯一值
        switch (inputType) {
            case 0: // 文本输入
                tv_right.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1:// 数字输入
                tv_right.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:// 电话号码输入
                tv_right.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            default:
                break;
        }

    }

    private void setRightArrowImageView(TypedArray t) {
        // The arrow is hidden with GONE unless index 4 is true, so the row closes up when it is
        // hidden.
        boolean b = t.getBoolean(4, false);
        if (b) {
            iv_jiantou_you.setVisibility(View.VISIBLE);
        }
        else {
            iv_jiantou_you.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_order_info_entry, this, true);
        ButterKnife.bind(this);
    }

    /**
     * 在代码中手动构造
     *
     * @param context
     * @return
     */
    public static OrderInfoEntryItem create(Context context) {
        return new OrderInfoEntryItem(context);
    }


    public OrderInfoEntryItem setRightText(int resId) {
        // The resource string is looked up before it is set. Every setter returns this, so calls
        // can chain, as in create(ctx).setLeftText("Name").showRightArrow(true).
        tv_right.setText(getContext().getString(resId));
        return this;
    }

    public OrderInfoEntryItem setRightText(String text) {
        tv_right.setText(text);
        return this;
    }

    public OrderInfoEntryItem setLeftText(int resId) {
        tv_left.setText(resId);
        return this;
    }

    public OrderInfoEntryItem setLeftText(String text) {
        tv_left.setText(text);
        return this;
    }

    public OrderInfoEntryItem setLeftTextColor(int color) {
        tv_left.setTextColor(color);
        return this;
    }

    public OrderInfoEntryItem setRightTextColor(int color) {
        tv_right.setTextColor(color);
        return this;
    }

    public OrderInfoEntryItem showRightArrow(boolean b) {
        if (b) {
            iv_jiantou_you.setVisibility(View.VISIBLE);
        }
        else {
            iv_jiantou_you.setVisibility(View.GONE);
        }
        return this;
    }

    public OrderInfoEntryItem showBottomLine(boolean b) {
        if (b) {
            bototom_line.setVisibility(View.VISIBLE);
        }
        else {
            bototom_line.setVisibility(View.GONE);
        }
        return this;
    }

    public String getRightText() {
        // Both getters trim surrounding spaces; getInputValue below does not.
        return tv_right.getText().toString().trim();
    }

    public String getLeftText() {

        return tv_left.getText().toString().trim();
    }

    @Override
    public void requestInputFocus() {
        tv_right.requestFocus();
        InputMethodManager mgr =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT only asks for the keyboard as a hint, and the system may ignore it.
        mgr.showSoftInput(tv_right, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public String getTagKey() {
        // The tag must be a String or null, otherwise the cast throws ClassCastException.
        return (String) getTag();
    }

    @Override
    public void input(String text) {
        tv_right.setText(text);
    }

    @Override
    public boolean checkInput() {
        boolean result = true;
        // Whitespace-only input counts as empty. In that case the user gets a toast naming the
        // left label, the field gets focus and the keyboard, and false is returned.
        if (TextUtils.isEmpty(tv_right.getText().toString().trim())) {
            toastNoInput();
            requestInputFocus();
            result = false;
        }
        return result;
    }


    @Override
    public void toastNoInput() {
        UiUtils.toastMessage(getContext(), "请输入 " + tv_left.getText());
    }

    @Override
    public String getInputValue() {
        return tv_right.getText().toString();
    }


    @Override
    public void setInputEnable(boolean b) {
        // Only the enabled state changes; focusability set from the attributes stays as it was.
        tv_right.setEnabled(b);
    }


}
