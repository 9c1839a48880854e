/*
 * Home-screen section that turns a JSON response string into a grid of up to four activity cards.
 * setData parses the string through HttpResultBean, reads its data as a JSON array of objects and
 * hands the list to ActivitesAdapter. The adapter reuses RecommendItemHolder instances through the
 * row view's tag, and each holder fills in the title, summary and image, colors the title by
 * position, and opens the activity detail screen on tap. Both constructors inflate and bind the
 * grid, so setData can be called right after construction.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.ActivesDetailsActivity;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.ui.widget.image.CircleImageViewNew;
import com.talletia.weidian.util.UILApplication;

import java.util.List;

public class ActivitiesLayout extends LinearLayout {

    private static final String TAG = ActivitiesLayout.class.getSimpleName();

    @Bind(R.id.gv_actives)
    GridView gv_actives;

    public ActivitiesLayout(Context context) {
        super(context);
        initViews();
    }

    public ActivitiesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_home_activities, this, true);
        ButterKnife.bind(this);
    }

    public void setData(String str) {
        HttpResultBean respBean = HttpResultBean.parse(str);
        // items.size() is called right after this line, so the response's data must parse to a
        // JSON array.
        List<JSONObject> items = JSONArray.parseArray(respBean.getData(), JSONObject.class);
        Log.d(TAG, "setData items=" + items.size());
        ActivitesAdapter adapter = new ActivitesAdapter(items);
        gv_actives.setAdapter(adapter);
    }

    /**
     * Keeps the last 9 characters: "abcdefghijkl" becomes "defghijkl". A string shorter than 9
     * gives a negative start index, and substring throws.
     */
    private String formatTime(String time){
        int startIndex = time.length() - 9;
        return time.substring(startIndex);
    }

    class ActivitesAdapter extends BaseAdapter {

        List<JSONObject> items;

        public ActivitesAdapter(List<JSONObject> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Caps the grid at four cells: 6 items show 4 and 3 items show 3; getView is never
            // asked for a position past this count.
            return items.size() <= 4 ? items.size() : 4;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JSONObject object = items.get(position);
            RecommendItemHolder holder;
            // A new holder inflates its own row and stores itself as that row's tag; a recycled
            // view gives its holder back through getTag, so nothing else may replace that tag.
            if (convertView == null) {
                holder = new RecommendItemHolder();
            } else {
                holder = (RecommendItemHolder) convertView.getTag();
            }
            holder.setData(object, position);
            // Returns the holder's own row, which for a recycled holder is the same convertView
            // that was passed in.
            return holder.getConvertView();
        }
    }

    class RecommendItemHolder {
        View convertView;
        JSONObject object;
        @Bind(R.id.iv_pic)
        CircleImageViewNew iv_pic;
        @Bind(R.id.tv_title)
        TextView tv_title;
        @Bind(R.id.tv_desc)
        TextView tv_desc;
        /**
         * Captured once when the row is created so each bind can reset the title color before the
         * position rules run; without the reset, a recycled row would keep its previous color.
         */
        ColorStateList defaultTitleColors;

        RecommendItemHolder() {
            // Inflating with a null parent means the row root's layout params are not applied; the
            // GridView supplies its own.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_recommed, null);
            ButterKnife.bind(this, convertView);
            defaultTitleColors = tv_title.getTextColors();
            convertView.setTag(this);
        }

        public void setData(JSONObject object, int position) {
            Log.d(TAG, ",tv_title=" + tv_title);
            this.object = object;
            tv_title.setText(this.object.getString("activityName"));
            tv_desc.setText(this.object.getString("summary"));
            DisplayImageOptions options = UILApplication.setOptions();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(this.object.getString("activityImage"), iv_pic, options);
            // A new listener is set on each bind and reads the object passed to this call, so a
            // recycled row opens the activity it currently shows.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ActivesDetailsActivity.class);
                    intent.putExtra("activesId",object.getString("id"));
                    intent.putExtra("type", object.getString("type"));
                    intent.putExtra("title", object.getString("activityName"));
                    getContext().startActivity(intent);
                }
            });
            int nextPosition = position + 1;
            // The checks run in order and the later ones win. Position 0 passes all three and gets
            // rgb(31, 210, 170). Position 2 gets rgb(244, 97, 119), position 3 gets rgb(104, 187,
            // 0), and position 1 keeps the layout's default color.
            tv_title.setTextColor(defaultTitleColors);
            if (position % 2 == 0) {
                tv_title.setTextColor(Color.rgb(244, 97, 119));
            }
            if (position % 3 == 0) {
                tv_title.setTextColor(Color.rgb(104, 187, 0));
            }
            if (position % 4 == 0) {
                tv_title.setTextColor(Color.rgb(31, 210, 170));
            }
        }

        public View getConvertView() {
            return convertView;
        }
    }


}
