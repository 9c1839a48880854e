/*
 * Shows a quantity picker dialog where an EditText holds the count, add and minus buttons step it,
 * and confirm sends the final count to the caller's Handler. The constructor wires all four
 * buttons to onClick, seeds the text from num, and attaches a TextWatcher. After that, every
 * change to the text, typed or set by add and minus, passes through the watcher. The watcher
 * parses the text into mNum, greys minus below 2, greys add at the stock limit and clamps larger
 * values back to mStockString. Confirm reads mNum rather than the text and posts it as message 215
 * before dismissing.
 */
package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talletia.weidian.R;

/**
 * @Description 选择商品数量dialog
 */
public class GoodNumerDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Used for the toasts in onClick and to reach the input method service.
     */
    private Context context;
    private Button btn_common_dialog_negative;
    private Button btn_common_dialog_positive;
    private ImageButton ib_add;
    private ImageButton ib_minus;
    private EditText et_num;
    /**
     * Last count that parsed; written by the watcher and read by confirm. It keeps its previous
     * value while the text does not parse, for example when the field is empty.
     */
    private int mNum = 1;
    private View mDialogView;
    /**
     * Stock limit as decimal text; it is parsed on every comparison, so a value that is not a
     * number makes each check throw and be skipped.
     */
    protected String mStockString;
    /**
     * Receives the chosen count; it must be non-null by the time confirm is pressed.
     */
    private Handler mhandler;

    /**
     * 选择数量后通过handler回传
     *
     * @param context
     */
    public GoodNumerDialog(Context context, Handler handler, String stockString, int num) {
        super(context, R.style.Dialog_common);
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_good_num, null);
        setContentView(mDialogView);
        this.context = context;
        this.mhandler = handler;
        mNum = num;
        this.mStockString = stockString;

        btn_common_dialog_negative = (Button) mDialogView.findViewById(R.id.btn_negative); // 取消
        btn_common_dialog_negative.setOnClickListener(this);
        btn_common_dialog_positive = (Button) mDialogView.findViewById(R.id.btn_positive); // 确认
        btn_common_dialog_positive.setOnClickListener(this);
        ib_add = (ImageButton) mDialogView.findViewById(R.id.ib_add);
        ib_add.setOnClickListener(this);
        ib_minus = (ImageButton) mDialogView.findViewById(R.id.ib_minus);
        ib_minus.setOnClickListener(this);

        // Minus is set up by hand here because the watcher is added only after the first setText,
        // so it never sees the starting value. A count of 1 or less starts greyed and disabled.
        if (num < 2) {
            ib_minus.setBackgroundResource(R.drawable.bt_minus_num_gray);
            ib_minus.setEnabled(false);
        } else {
            ib_minus.setBackgroundResource(R.drawable.bt_minus_num);
            ib_minus.setEnabled(true);
        }

        et_num = (EditText) mDialogView.findViewById(R.id.et_num);
        et_num.setFocusable(true);// 让EditText获取焦点
        et_num.setText(mNum + "");
        CharSequence text = et_num.getText();
        // 光标移到文本后面
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }


        // Posted so the keyboard request runs on a later pass of the UI thread's queue, not in the
        // middle of construction.
        et_num.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(et_num, 0);
            }
        });


        et_num.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Reads the whole field again rather than s. Any parse failure (empty, non-digits,
            // beyond int range) ends in the empty catch, leaving mNum and both buttons as they
            // were.
            public void afterTextChanged(Editable s) {
                try {
                    int oldnum = Integer.parseInt(et_num.getText().toString());
                    mNum = oldnum;

                    if (oldnum < 2) {
                        ib_minus.setBackgroundResource(R.drawable.bt_minus_num_gray);
                        ib_minus.setEnabled(false);
                    } else {
                        ib_minus.setBackgroundResource(R.drawable.bt_minus_num);
                        ib_minus.setEnabled(true);
                    }
                    // At or above stock, add only turns grey and stays enabled; onClick's own
                    // stock check then shows the bigger-than-stock toast.
                    if (oldnum >= Integer.parseInt(mStockString)) {
                        ib_add.setBackgroundResource(R.drawable.bt_add_num_gray);
                        if (oldnum > Integer.parseInt(mStockString)) {
                            mNum = Integer.parseInt(mStockString);
                            // This setText re-enters the watcher with the stock value, and that
                            // pass takes the equal branch, so there is no second clamp or toast.
                            // Example: with stock 5, typing 7 gives mNum 5, the text "5" and one
                            // toast.
                            et_num.setText(mStockString);
                            //与购物车对应
                            Toast.makeText(getContext(), R.string.shoppingcart_product_add, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ib_add.setBackgroundResource(R.drawable.bt_add_num);
                    }
                } catch (Exception e) {
                }


            }

        });

    }

    // 设置数量点击事件
    @Override
    public void onClick(View v) {
        try {
            // Parsing happens before the switch, so while the text is not a number add and minus
            // do not react; cancel and confirm are handled where the parse fails.
            int oldnum = Integer.parseInt(et_num.getText().toString());
            switch (v.getId()) {
                case R.id.ib_add:
                    // Example: with stock 5, the text 4 becomes 5 and the watcher sets mNum to 5;
                    // the text 5 shows the toast instead.
                    if (oldnum + 1 <= Integer.parseInt(mStockString)) {
                        et_num.setText(oldnum + 1 + "");
                        CharSequence text = et_num.getText();
                        // 光标移到文本后面
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_bigger_than_stock),
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.ib_minus:
                    // The check is made on the text, not on oldnum; the watcher has already
                    // disabled minus once the value is below 2.
                    if (!et_num.getText().toString().equals("1")) {
                        et_num.setText(oldnum - 1 + "");
                        CharSequence text = et_num.getText();
                        // 光标移到文本后面
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }

                    break;
                case R.id.btn_positive:
                    // Uses mNum, the watcher's last good parse. Typing "0" sets mNum to 0, so
                    // confirm shows the smaller-than-one toast and keeps the dialog open.
                    if (mNum > 0) {
                        setGoodNumberBack();
                        dismiss();
                    } else {

                        Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_smaller_than_one),
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.btn_negative:
                    dismiss();
                    break;
            }
        } catch (NumberFormatException e) {
            if (v.getId() == R.id.btn_negative) {
                dismiss();
            } else if (v.getId() == R.id.btn_positive) {
                Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_smaller_than_one),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends mNum boxed as an Integer in obj with what set to 215, so the receiver must cast obj
     * back to Integer. sendMessage queues it, so the handler runs it after this click returns.
     */
    private void setGoodNumberBack() {
        Message msg = new Message();
        msg.what = 215;
        msg.obj = mNum;
        mhandler.sendMessage(msg);

    }

}
