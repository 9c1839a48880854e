/*
 * Builds a six-character password field from a hidden EditText that takes the keystrokes and six
 * bordered boxes that mirror its content. Every text change, whether typed or set through
 * setPassword or clearPassword, runs the watcher. The watcher redraws the boxes and then notifies
 * the listener, adding onInputFinish when the length reaches six. Tapping the row focuses the
 * hidden field and asks for the soft keyboard.
 */
package com.talletia.weidian.pass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6位支付密码输入框：一排方格显示已输入的位数，输入由隐藏的EditText接收
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

	public interface OnPasswordChangedListener {
		/** 每次输入或删除时调用 */
		void onTextChanged(String psw);

		/** 输满6位时调用 */
		void onInputFinish(String psw);
	}

	private static final int PASSWORD_LENGTH = 6;

	private final EditText inputView;
	private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
	private OnPasswordChangedListener onPasswordChangedListener;
	/**
	 * When false, filled boxes show a dot instead of the typed character.
	 */
	private boolean passwordVisible = false;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);

		inputView = new EditText(context);
		inputView.setCursorVisible(false);
		inputView.setBackgroundColor(Color.TRANSPARENT);
		inputView.setTextColor(Color.TRANSPARENT);
		// Caps typed input at PASSWORD_LENGTH, so onInputFinish fires when the sixth character
		// arrives and further keys are dropped.
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		// One pixel wide with transparent text and background, the field stays in the layout to
		// hold focus and input while the boxes do the drawing.
		addView(inputView, new LayoutParams(1, LayoutParams.MATCH_PARENT));

		// Converts a 1dp border to pixels, for example 3px at density 3; the cast truncates, so a
		// density below 1 gives a 0px stroke.
		int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke(stroke, Color.GRAY);
			TextView box = new TextView(context);
			box.setBackgroundDrawable(border);
			box.setGravity(Gravity.CENTER);
			box.setTextColor(Color.BLACK);
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			boxes[i] = box;
			// Zero width with weight 1 splits the row width evenly among the boxes.
			addView(box, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}

		setPasswordType(PasswordType.NUMBER);
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshBoxes();
				String psw = s.toString();
				if (onPasswordChangedListener != null) {
					onPasswordChangedListener.onTextChanged(psw);
					// Equality means onInputFinish fires each time the text reaches six
					// characters; deleting one and retyping fires it again.
					if (psw.length() == PASSWORD_LENGTH) {
						onPasswordChangedListener.onInputFinish(psw);
					}
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				forceInputViewGetFocus();
			}
		});
	}

	private void refreshBoxes() {
		String psw = inputView.getText().toString();
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			// Positions beyond the current length are blanked, so deletions clear their boxes. For
			// example, "12" fills boxes 0 and 1 and empties boxes 2 to 5.
			if (i < psw.length()) {
				boxes[i].setText(passwordVisible ? String.valueOf(psw.charAt(i)) : "●");
			} else {
				boxes[i].setText("");
			}
		}
	}

	/** 让隐藏的输入框获得焦点并弹出软键盘 */
	public void forceInputViewGetFocus() {
		// The field is made focusable first, since requestFocus has no effect on a view that
		// cannot take focus.
		inputView.setFocusable(true);
		inputView.setFocusableInTouchMode(true);
		inputView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void setPassword(String password) {
		inputView.setText(password);
	}

	@Override
	public String getPassWord() {
		return inputView.getText().toString();
	}

	@Override
	public void clearPassword() {
		inputView.setText("");
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!passwordVisible);
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		passwordVisible = visible;
		refreshBoxes();
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
		this.onPasswordChangedListener = onPasswordChangedListener;
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		switch (passwordType) {
		case TEXT:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		case TEXTVISIBLE:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			break;
		case TEXTWEB:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
			break;
		// NUMBER and any other value fall here, giving a numeric keypad with masked input; the
		// constructor selects this type.
		default:
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			break;
		}
	}
}
