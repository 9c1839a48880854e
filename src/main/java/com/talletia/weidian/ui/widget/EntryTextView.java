/*
 * A compound row with a label on the left and, on the right, either a plain text view or an edit
 * field, plus an optional arrow, configured from XML attributes. Each constructor inflates the
 * layout into this view and binds the children; the attribute constructors then read the styleable
 * values. tv_right points at whichever right view is active, and every right-side getter and
 * setter goes through it, so switching type changes which view they affect. The context-only
 * constructor skips attributes, leaving the text view active.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class EntryTextView extends LinearLayout {
    /**
     * Opaque grey 0x333333, used when a colour attribute is not set.
     */
    public static final int DEFAULT_TEXT_COLOR = Color.argb(0xff, 0x33, 0x33, 0x33);

    // left view
    @Bind(R.id.tv_left_text)
    TextView tv_left_text;

    // right views
    @Bind(R.id.tv_right_text)
    TextView tv_right_text;
    @Bind(R.id.tv_right_edit)
    EditText tv_right_edit;
    /**
     * Alias for the active right view: the text view after initViews, switched by
     * setRightViewType.
     */
    TextView tv_right;

    @Bind(R.id.iv_arrow)
    ImageView iv_arrow;

    /**
     * Input type for the edit field, taken from attribute index 7 and reapplied when switching to
     * the edit field.
     */
    int edit_input_type = InputType.TYPE_CLASS_TEXT;

    public EntryTextView(Context context) {
        super(context);
        initViews();
    }

    public EntryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initAttrs(attrs);
    }

    public EntryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initAttrs(attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_entry_textview, this, true);
        // Must follow inflate, because binding looks up ids among the children just added.
        ButterKnife.bind(this);
        tv_right = tv_right_text;
    }

    private void initAttrs(AttributeSet attrs) {
        // Attributes are read below by position, 0 to 8, so those indices depend on the attribute
        // order in the styleable declaration.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EntryTextView);

        // The right views go first so tv_right is switched before its text and colour are applied.
        setRightViews(typedArray);

        setRightArrow(typedArray);

        setLeftViews(typedArray);

        // The TypedArray is returned to the system here and must not be read afterwards.
        typedArray.recycle();
    }

    /**
     * 根据xml中配置的数据设置左边的view
     */
    private void setLeftViews(TypedArray typedArray) {
        int textColor = typedArray.getColor(2, DEFAULT_TEXT_COLOR);
        tv_left_text.setTextColor(textColor);

        String text = typedArray.getString(0);
        if (!TextUtils.isEmpty(text)) {
            tv_left_text.setText(text);
        }

        // HTML text, when present, replaces any plain text from index 0.
        String html = typedArray.getString(1);
        if (!TextUtils.isEmpty(html)) {
            tv_left_text.setText(Html.fromHtml(html));
        }
    }

    /**
     * 根据xml中配置的数据设置右边的箭头是否显示
     */
    private void setRightArrow(TypedArray typedArray) {
        boolean show = typedArray.getBoolean(5, false);
        showRightArrow(show);
    }

    /**
     * 根据xml中配置的数据设置右边的views
     */
    private void setRightViews(TypedArray typedArray) {
        // 0 selects the text view and 1 the edit field; any other value hides both and leaves
        // tv_right as it was.
        int rightType = typedArray.getInt(8, 0);//default is TextView

        setRightViewType(rightType);

        String text = typedArray.getString(3);
        int textColor = typedArray.getColor(4, DEFAULT_TEXT_COLOR);
        // Text and colour go to the active right view only, while the hint and input type below
        // always go to the edit field, even when it is hidden.
        tv_right.setText(text);
        tv_right.setTextColor(textColor);

        String hint = typedArray.getString(6);
        int rightEditInputType = typedArray.getInt(7, 0);
        // Values other than 0, 1 and 2 leave the previous input type in place.
        switch (rightEditInputType) {
            case 0:
                edit_input_type = InputType.TYPE_CLASS_TEXT;
                break;
            case 1:
                edit_input_type = InputType.TYPE_CLASS_NUMBER;
                break;
            case 2:
                edit_input_type = InputType.TYPE_CLASS_PHONE;
                break;
        }
        tv_right_edit.setHint(hint);
        tv_right_edit.setInputType(edit_input_type);
        tv_right.setFocusable(true);
    }

    /**
     * 设置右边的显示是textView还是EditText,0为textView,1为EditText
     */
    public int setRightViewType(int type) {
        // Example: type 1 hides the text, shows the edit field, points tv_right at it and returns
        // VISIBLE; type 0 returns GONE. The return value is the edit field's visibility.
        int visibleText = type == 0 ? VISIBLE : GONE;
        int visibleEdit = type == 1 ? VISIBLE : GONE;

        tv_right_text.setVisibility(visibleText);
        tv_right_edit.setVisibility(visibleEdit);

        switch (type) {
            case 0:
                tv_right = tv_right_text;
                break;
            case 1:
                tv_right = tv_right_edit;
                // During initAttrs this applies the type set so far, since index 7 is read only
                // afterwards and applied again there.
                tv_right_edit.setInputType(edit_input_type);
                break;
        }

        return visibleEdit;
    }

    /**
     * 设置左边的显示文字
     */
    public void setLeftText(String text) {
        tv_left_text.setText(text);
    }

    /**
     * 设置左边的显示文字
     */
    public void setLeftText(Spanned html) {
        tv_left_text.setText(html);
    }

    /**
     * 设置右边的显示文字
     */
    public void setRightText(int resId) {
        tv_right.setText(resId);
    }

    /**
     * 设置右边的显示文字
     */
    public void setRightText(String text) {
        tv_right.setText(text);
    }

    /**
     * 设置右边文字的颜色
     */
    public void setRightTextColor(int resId) {
        // The value goes straight to setTextColor, so it must be a colour value, not a resource
        // id.
        tv_right.setTextColor(resId);
    }

    /**
     * 显示或隐藏右边的箭头
     */
    public void showRightArrow(boolean show) {
        int visible = show ? VISIBLE : GONE;
        // GONE, so a hidden arrow takes no space in the row.
        iv_arrow.setVisibility(visible);
    }

    /**
     * 所得右边的显示文字
     */
    public String getRightText() {
        // Reads the active view, so in edit mode this returns what the user typed.
        return tv_right.getText().toString();
    }

    /**
     * 所得左边的显示文字
     */
    public String getLeftText() {
        return tv_left_text.getText().toString();
    }

    /**
     * 请求右边的view获得焦点并显示软键盘
     */
    public void requestRightInputFocuse() {
        tv_right.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request that the system may decline.
        imm.showSoftInput(tv_right, InputMethodManager.SHOW_IMPLICIT);
    }
}
