package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talletia.weidian.R;

/**
 * 聊天输入区的表情面板：表情按钮切换面板，输入文字时收起面板。
 * 使用者把输入框赋给et_sendmessage，并给它加上mTextWatcher。
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener {

	public EditText et_sendmessage;

	public TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			hideFaceView();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private View mFaceView;

	public FaceRelativeLayout(Context context) {
		this(context, null);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.custom_facerelativelayout, this, true);
		mFaceView = findViewById(R.id.ll_facechoose);
		findViewById(R.id.btn_face).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mFaceView.getVisibility() == View.VISIBLE) {
			hideFaceView();
		} else {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			mFaceView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏表情面板
	 */
	public void hideFaceView() {
		if (mFaceView.getVisibility() == View.VISIBLE) {
			mFaceView.setVisibility(View.GONE);
		}
	}
}
