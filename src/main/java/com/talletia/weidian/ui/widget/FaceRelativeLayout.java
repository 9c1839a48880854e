/*
 * Builds a chat input strip from custom_facerelativelayout. The face button toggles a grid of
 * faces from FaceConversionUtil, hiding the soft keyboard when it opens. A tapped face is written
 * into et_sendmessage at the cursor, and any typing closes the grid. mTextWatcher is detached
 * during an insert so that the insert itself does not close the grid.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.talletia.weidian.R;
import com.talletia.weidian.util.FaceConversionUtil;

/**
 * 聊天输入区的表情面板：表情按钮切换面板（FaceConversionUtil读到的表情），点表情插入输入框的光标处，
 * 输入文字时收起面板。使用者把输入框赋给et_sendmessage，并给它加上mTextWatcher。
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Null until the host assigns it; onItemClick dereferences it directly.
	 */
	public EditText et_sendmessage;

	public TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any text change, typed or pasted, closes the face grid.
			hideFaceView();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private View mFaceView;
	private GridView mFaceGrid;

	public FaceRelativeLayout(Context context) {
		this(context, null);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout is attached to this view, so the findViewById calls below find the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.custom_facerelativelayout, this, true);
		mFaceView = findViewById(R.id.ll_facechoose);
		mFaceGrid = (GridView) findViewById(R.id.gv_face);
		mFaceGrid.setOnItemClickListener(this);
		findViewById(R.id.btn_face).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mFaceView.getVisibility() == View.VISIBLE) {
			hideFaceView();
		} else {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			// A fresh adapter is built on every opening, so the face list is read again from
			// FaceConversionUtil each time.
			mFaceGrid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
					FaceConversionUtil.getInstace().getFaces()));
			mFaceView.setVisibility(View.VISIBLE);
		}
	}

	/** 插入表情时面板保持打开 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		et_sendmessage.removeTextChangedListener(mTextWatcher);
		// The selection getters return -1 when there is no cursor, and clamping to 0 then inserts
		// at the start. Example: with the cursor at 3 in "abcdef" this is replace(3, 3, face), a
		// plain insert, while a selection from 1 to 4 replaces "bcd".
		et_sendmessage.getText().replace(Math.max(et_sendmessage.getSelectionStart(), 0),
				Math.max(et_sendmessage.getSelectionEnd(), 0), (String) parent.getItemAtPosition(position));
		et_sendmessage.addTextChangedListener(mTextWatcher);
	}

	/**
	 * 隐藏表情面板
	 */
	public void hideFaceView() {
		if (mFaceView.getVisibility() == View.VISIBLE) {
			// GONE rather than INVISIBLE, so the grid stops taking layout space.
			mFaceView.setVisibility(View.GONE);
		}
	}
}
