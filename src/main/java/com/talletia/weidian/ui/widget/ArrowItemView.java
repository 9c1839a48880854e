/*
 * Builds a row with left text and an optional icon, and a right part holding text, an arrow, a
 * picture and a red dot. The three-argument constructor inflates view_arrow_item into the view
 * itself. initView then finds the children and applies the ArrowItemView XML attributes once, and
 * the public setters change the same children afterwards. The measure and touch overrides only
 * pass through to LinearLayout.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.ZteUtil;

/**
 * <p/>
 * 自定义分割的Item。包含左(文字)右(箭头，文字或图片)两部分,默认布局文件view_arrow_item
 * <p/>
 */
public class ArrowItemView extends LinearLayout {

    private TextView tv_left;//左侧文字TextView

    private TextView tv_middle;//右侧部分文字TextView

    private ImageView iv_arrow;

    private ImageView iv_pic;

    private ImageView iv_redpoint;

    public ArrowItemView(Context context) {
        // Both shorter constructors chain to the three-argument one, so every instance inflates
        // the layout and reads the attributes. With null attrs every attribute takes its default.
        this(context, null);
    }

    public ArrowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot true adds the layout's children to this LinearLayout, which
        // is why findViewById in initView finds them.
        LayoutInflater.from(context).inflate(R.layout.view_arrow_item, this,  true);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        tv_left = (TextView)findViewById(R.id.tv_left);
        tv_middle = (TextView)findViewById(R.id.tv_middle);
        iv_arrow = (ImageView)findViewById(R.id.iv_arrow);
        iv_pic = (ImageView)findViewById(R.id.iv_pic);
        iv_redpoint = (ImageView) findViewById(R.id.iv_redpoint);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArrowItemView);

        //左侧文字
        CharSequence textLeft = typedArray.getText(R.styleable.ArrowItemView_itemLeftText);
        if (!TextUtils.isEmpty(textLeft)) {
            tv_left.setText(textLeft);
        }
        //left显示图标
        Drawable drawableLeft = typedArray.getDrawable(R.styleable.ArrowItemView_itemLeftDrawable);
        if (drawableLeft != null) {
            // setCompoundDrawables uses the bounds set on the drawable, so the icon is sized to
            // 20dp square here, with a 10dp gap before the text.
            drawableLeft.setBounds(0, 0, ZteUtil.dip2px(getContext(), 20), ZteUtil.dip2px(getContext(), 20));
            tv_left.setCompoundDrawables(drawableLeft, null, null, null);
            tv_left.setCompoundDrawablePadding(ZteUtil.dip2px(getContext(), 10));
        }
        //right文字
        CharSequence textMiddle = typedArray.getText(R.styleable.ArrowItemView_itemcentreText);
        // Defaults when an attribute is unset: title_text colour, 14sp converted to pixels, right
        // text visible, arrow shown, red dot hidden, gravity code 0.
        int textColor = typedArray.getColor(R.styleable.ArrowItemView_itemRightTextColor, getResources().getColor(R.color.title_text));
        float textSize = typedArray.getDimension(R.styleable.ArrowItemView_itemRightSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        boolean textVisibleMiddle = typedArray.getBoolean(R.styleable.ArrowItemView_itemRightTextVisible, true);
        boolean itemArrowShow = typedArray.getBoolean(R.styleable.ArrowItemView_itemArrowShow, true);
        boolean itemArrowRedShow = typedArray.getBoolean(R.styleable.ArrowItemView_itemArrowRedShow, false);
        int textGravityMiddle = typedArray.getInt(R.styleable.ArrowItemView_itemRightTextGravity,0);
        // All attributes are read into locals first, because the TypedArray must not be used after
        // recycle.
        typedArray.recycle();
        //填充数据
        if (!TextUtils.isEmpty(textMiddle)) {
            tv_middle.setText(textMiddle);
        }
        tv_middle.setTextColor(textColor);
        // textSize is already in pixels from getDimension or applyDimension, so COMPLEX_UNIT_PX
        // keeps it from being scaled a second time.
        tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (itemArrowRedShow){
            iv_redpoint.setVisibility(View.VISIBLE);
            // With the red dot shown, the right text gets 6 pixels of top and 20 pixels of right
            // padding, raw pixels rather than dp; setArrowRedNoShow puts it back to zero.
            tv_middle.setPadding(0, 6, 20, 0);
        }else{
            iv_redpoint.setVisibility(View.GONE);
        }

        // Gravity code 0 is right and 1 is centre; any other value is left.
        if(textGravityMiddle == 0) tv_middle.setGravity(Gravity.RIGHT);
        else if(textGravityMiddle == 1) tv_middle.setGravity(Gravity.CENTER);
        else tv_middle.setGravity(Gravity.LEFT);

        if (textVisibleMiddle) tv_middle.setVisibility(View.VISIBLE);
        else {
            // Hidden right text uses INVISIBLE and keeps its space in the row, while a hidden
            // arrow uses GONE and gives its space up.
            tv_middle.setVisibility(View.INVISIBLE);
        }
        if (itemArrowShow){
            iv_arrow.setVisibility(View.VISIBLE);
        }else{
            iv_arrow.setVisibility(View.GONE);
        }
    }

    /**
     * 设置箭头Visible
     *
     * @param visibility
     */
    public void setArrowPicVisiblity(int visibility) {
        iv_arrow.setVisibility(visibility);
    }

    /**
     * 展示右侧图片显示
     */
    public ImageView getRightPic() {
        // Fetching the picture also makes it visible, so callers only need to load an image into
        // it.
        iv_pic.setVisibility(VISIBLE);
        return iv_pic;
    }

    /**
     * 设置右侧文字（不是红色）
     *
     * @param text
     */
    public void setRightText(String text) {
        tv_middle.setVisibility(VISIBLE);
        tv_middle.setText(text);
    }

    /**
     * 设置右侧文字（红色字体）
     *
     * @param text
     */
    public void setRightTextWithRed(String text) {
        tv_middle.setVisibility(VISIBLE);
        tv_middle.setText(text);
        // The red colour stays after this call; setRightText changes the text but not the colour
        // back.
        tv_middle.setTextColor(getResources().getColor(R.color.font_red));
    }

    /**
     * 设置左侧文字
     *
     * @param text
     */
    public void setLeftText(String text){
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText(text);
    }

    /**
     * 获取右侧部分显示内容
     */
    public String getRightText() {
        // Gives an empty string whenever the right text is not VISIBLE, whatever it still holds.
        // With itemRightTextVisible false, it returns "" until setRightText shows the text.
        return tv_middle.getVisibility() == View.VISIBLE ? tv_middle.getText().toString() : "";
    }

    /**
     * 获取右侧箭头ImageView
     */
    public ImageView getArrowView() {
        return iv_arrow;
    }

    /**
     * Unlike setRightText, this leaves visibility alone, so text hidden by itemRightTextVisible
     * stays hidden.
     */
    public void setMiddleText(String middleText){
        tv_middle.setText(middleText);
    }

    public void setMiddleText(String middleText,int gravity){
        tv_middle.setText(middleText);
        tv_middle.setGravity(gravity);
    }
    public void setArrowRedNoShow(){
        iv_redpoint.setVisibility(View.GONE);
        // Clears all padding on the right text, not only the padding added for the red dot.
        tv_middle.setPadding(0,0,0,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
