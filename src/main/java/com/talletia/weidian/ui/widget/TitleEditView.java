/*
 * Inflates a row layout into this horizontal LinearLayout and applies its XML attributes: title,
 * hint, colours, one text size shared by title and field, and an optional entry array. Only when
 * that array is present is a Spinner adapter built from it and setSpinnerVisibility(true) called,
 * which swaps the field for the spinner. getText and setText work on the EditText;
 * getSelectContent and setSelectContent work on the spinner.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.talletia.weidian.R;

/**
 * 左边标题、右边输入框的一行；设置了 tevSpinnerArrays 时右边改为下拉选择
 */
public class TitleEditView extends LinearLayout {

	private TextView mTitleView;
	private EditText mEditText;
	private Spinner mSpinner;

	public TitleEditView(Context context) {
		this(context, null);
	}

	public TitleEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// attachToRoot true places the inflated views under this view, so the findViewById calls
		// below find them.
		LayoutInflater.from(context).inflate(R.layout.view_title_edit_view, this, true);
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mEditText = (EditText) findViewById(R.id.tv_right_edit);
		mSpinner = (Spinner) findViewById(R.id.sp_select);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleEditView);
		mTitleView.setText(a.getString(R.styleable.TitleEditView_tevTitle));
		mEditText.setHint(a.getString(R.styleable.TitleEditView_tevHint));
		// Colours and size are applied only when given, so the layout's own values stay otherwise.
		if (a.hasValue(R.styleable.TitleEditView_tevTextColor)) {
			mTitleView.setTextColor(a.getColor(R.styleable.TitleEditView_tevTextColor, 0));
		}
		if (a.hasValue(R.styleable.TitleEditView_tevContentColor)) {
			mEditText.setTextColor(a.getColor(R.styleable.TitleEditView_tevContentColor, 0));
		}
		if (a.hasValue(R.styleable.TitleEditView_tevTextSize)) {
			// getDimension has already converted sp or dp into pixels, so the size is applied as
			// COMPLEX_UNIT_PX.
			float size = a.getDimension(R.styleable.TitleEditView_tevTextSize, 0);
			mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		CharSequence[] items = a.getTextArray(R.styleable.TitleEditView_tevSpinnerArrays);
		if (items != null) {
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,
					android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner.setAdapter(adapter);
			// Title shown when the spinner opens as a dialog.
			mSpinner.setPrompt(a.getString(R.styleable.TitleEditView_tevSPinnerPrompt));
			setSpinnerVisibility(true);
		}
		// The TypedArray must not be read after recycle.
		a.recycle();
	}

	/**
	 * Reads the edit field even while the spinner hides it.
	 */
	public String getText() {
		return mEditText.getText().toString();
	}

	public void setText(String text) {
		mEditText.setText(text);
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public EditText getEditText() {
		return mEditText;
	}

	public TextView getTextView() {
		return mTitleView;
	}

	/** 只给了标志位（如 TYPE_NUMBER_FLAG_DECIMAL）时按数字键盘处理 */
	public void setInputTypes(int type) {
		// Example: TYPE_NUMBER_FLAG_DECIMAL alone has no class bits and becomes TYPE_CLASS_NUMBER
		// with the decimal flag; TYPE_NULL and any type that already has a class pass unchanged.
		if (type != InputType.TYPE_NULL && (type & InputType.TYPE_MASK_CLASS) == 0) {
			type |= InputType.TYPE_CLASS_NUMBER;
		}
		mEditText.setInputType(type);
	}

	public void setEditTextEnable(boolean enable) {
		mEditText.setEnabled(enable);
	}

	public void setEditTextColor(int color) {
		mEditText.setTextColor(color);
	}

	/**
	 * Returns an empty string when nothing is selected.
	 */
	public String getSelectContent() {
		Object item = mSpinner.getSelectedItem();
		return item == null ? "" : item.toString();
	}

	/**
	 * Selects the first entry whose text equals content; with no adapter, no match or a null
	 * content, the selection is left unchanged.
	 */
	public void setSelectContent(String content) {
		SpinnerAdapter adapter = mSpinner.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).toString().equals(content)) {
				mSpinner.setSelection(i);
				return;
			}
		}
	}

	public void setSpinnerBackground(Drawable background) {
		mSpinner.setBackgroundDrawable(background);
	}

	public void setSpinnerPadding(int left, int top, int right, int bottom) {
		mSpinner.setPadding(left, top, right, bottom);
	}

	/** 下拉框和输入框二选一显示 */
	public void setSpinnerVisibility(boolean visible) {
		mSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
		mEditText.setVisibility(visible ? View.GONE : View.VISIBLE);
	}
}
