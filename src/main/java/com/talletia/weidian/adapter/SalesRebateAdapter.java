/*
 * Renders a timeline of monthly rebate groups, where each row shows a month badge, a point on a
 * vertical line and that month's profit. getView inflates item_sale_rebate only for a new view and
 * saves its original backgrounds and text colours in a ViewHolder. It then styles the row by
 * position: the first row keeps those originals and gets red profit text, and later rows get grey
 * drawables. formatMonthDispInfo builds the month label as a two-line span.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.SalesRebateGroupInfo;
import com.talletia.weidian.util.FontUtil;

import java.util.List;

public class SalesRebateAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    private Context context;
    /**
     * Its size is the row count and it is read on each bind, so it must not be null.
     */
    private List<SalesRebateGroupInfo> groupInfoList;

    public SalesRebateAdapter(Context mContext, List<SalesRebateGroupInfo> groups){
        this.context = mContext;
        listContainer = LayoutInflater.from(context);
        this.groupInfoList = groups;
    }

    @Override
    public int getCount() {
        return groupInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.e("SalesRebateAdapter","getView");

        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.item_sale_rebate,null);

            viewHolder.iv_seprate_point = (ImageView)convertView.findViewById(R.id.iv_seprate_point);
            viewHolder.tv_month=(TextView)convertView.findViewById(R.id.tv_month);
            viewHolder.view_seprator_up = convertView.findViewById(R.id.view_seprator_up);
            viewHolder.view_seprator_down = convertView.findViewById(R.id.view_seprator_down);

            viewHolder.tv_rebate = (TextView)convertView.findViewById(R.id.cb_rebate);
            viewHolder.tv_detail = (TextView)convertView.findViewById(R.id.tv_detail);

            FontUtil.setFont(viewHolder.tv_month,context,"fonts/xiyuan.ttf");
            FontUtil.setFont(viewHolder.tv_rebate,context,"fonts/xiyuan.ttf");
            FontUtil.setFont(viewHolder.tv_detail,context,"fonts/xiyuan.ttf");

            // These originals come from the layout. Row 0 is restored from them because a recycled
            // view may have been greyed while it showed a later row.
            viewHolder.bg_month = viewHolder.tv_month.getBackground();
            viewHolder.bg_point = viewHolder.iv_seprate_point.getBackground();
            viewHolder.bg_rebate = viewHolder.tv_rebate.getBackground();
            viewHolder.bg_detail = viewHolder.tv_detail.getBackground();
            viewHolder.color_month = viewHolder.tv_month.getTextColors();
            viewHolder.color_detail = viewHolder.tv_detail.getTextColors();

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // For the connector line, the first row hides the upper segment and the last row hides the
        // lower one, so the line starts and ends at the outer points. With a single group only the
        // first branch runs, which leaves the lower segment visible.
        if (position == 0){
            viewHolder.view_seprator_down.setVisibility(View.VISIBLE);
            viewHolder.view_seprator_up.setVisibility(View.INVISIBLE);
        } else if (position == groupInfoList.size() - 1){
            viewHolder.view_seprator_up.setVisibility(View.VISIBLE);
            viewHolder.view_seprator_down.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.view_seprator_up.setVisibility(View.VISIBLE);
            viewHolder.view_seprator_down.setVisibility(View.VISIBLE);
        }

        if (position == 0){
            viewHolder.tv_month.setTextColor(0xffffffff);
            viewHolder.tv_rebate.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.tv_detail.setTextColor(0xffffffff);
            viewHolder.tv_month.setBackgroundDrawable(viewHolder.bg_month);
            viewHolder.iv_seprate_point.setBackgroundDrawable(viewHolder.bg_point);
            viewHolder.tv_rebate.setBackgroundDrawable(viewHolder.bg_rebate);
            viewHolder.tv_detail.setBackgroundDrawable(viewHolder.bg_detail);
        }else{
            viewHolder.tv_month.setTextColor(viewHolder.color_month);
            viewHolder.tv_detail.setTextColor(viewHolder.color_detail);
            viewHolder.tv_month.setBackgroundResource(R.drawable.grey_circle);
            viewHolder.iv_seprate_point.setBackgroundResource(R.drawable.grey_circle_s);
            viewHolder.tv_rebate.setBackgroundResource(R.drawable.greyline_rectangle);
            viewHolder.tv_rebate.setTextColor(0xff888888);
            viewHolder.tv_detail.setBackgroundColor(context.getResources().getColor(R.color.seprator_line));
        }

        // Month and profit are set on every bind, so recycled rows never keep old text.
        viewHolder.tv_month.setText(formatMonthDispInfo(groupInfoList.get(position).getMonth()));
        viewHolder.tv_rebate.setText("￥"+groupInfoList.get(position).getProfit());

        return convertView;
    }

    /**
     * Expects a string whose first four characters are the year and whose last two are the month;
     * anything shorter than four characters makes substring throw StringIndexOutOfBoundsException.
     * For a six-character input the result is the two month characters in bold at 1.6 times size,
     * a newline, then the four year characters at 0.8 times size.
     */
    private SpannableStringBuilder formatMonthDispInfo(String date){
        SpannableStringBuilder resBuilder = new SpannableStringBuilder();
        int length = date.length();
        String monthString = date.substring(length-2);
        String year = date.substring(0,4);

        resBuilder.append(monthString);
        int start = 0;
        int end = monthString.length();
        resBuilder.setSpan(new StyleSpan(Typeface.BOLD),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resBuilder.setSpan(new RelativeSizeSpan(1.6f),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Steps past the newline appended next: with two month characters, end becomes 3, so the
        // year span covers indices 3 to 7.
        end++;
        resBuilder.append("\n");
        start = end;
        end = end+year.length();
        resBuilder.append(year);
        resBuilder.setSpan(new RelativeSizeSpan(0.8f),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return resBuilder;
    }

    /**
     * Filled once at inflation and kept as the row's tag.
     */
    private static class ViewHolder{
        private TextView tv_month;
        private TextView  tv_rebate;
        private TextView  tv_detail;
        private ImageView iv_seprate_point;
        private View view_seprator_up;
        private View view_seprator_down;
        private Drawable bg_month;
        private Drawable bg_point;
        private Drawable bg_rebate;
        private Drawable bg_detail;
        private ColorStateList color_month;
        private ColorStateList color_detail;
    }

}
