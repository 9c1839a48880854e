/*
 * Fills a list of refund orders. addJsonArray keeps the raw JSON array and a parsed
 * DrawbackPageDataBean list; getCount and getItem read the parsed list, while getView draws each
 * row from the raw JSON at the same position. Each row shows the store name and logo, the order
 * and refund amounts, and either one product's details or a horizontal grid of its pictures,
 * depending on how many URLs img_x holds. Tapping the row or a grid picture opens
 * RefundShipActivity when drawback_state is "2" and RefunDetailActivity otherwise, started from
 * the fragment's activity with request code 1. getView puts the current row's JSON in the shared
 * item field, which setSingleProductViewData then reads, so that helper only works right after
 * getView has set item.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.activity.BaseFragment;
import com.talletia.weidian.activity.RefunDetailActivity;
import com.talletia.weidian.activity.RefundShipActivity;
import com.talletia.weidian.bean.DrawbackPageDataBean;
import com.talletia.weidian.bean.SubOrder;
import com.talletia.weidian.util.WeiApplication;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.List;

public class RefundOrderItemAdapter extends BaseAdapter {

	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
    private Context mContext;
    /**
     * Row JSON of the latest getView call; setSingleProductViewData reads it too, so it is only
     * meaningful while a row is being drawn.
     */
    JSONObject item;
    /**
     * Raw server array kept next to pageDataList; getView reads each row from it by position.
     */
    private JSONArray mItems;
    private final static String TAG = RefundOrderItemAdapter.class.getSimpleName();
    private BaseFragment fragment;
    /**
     * Parsed beans, one per element of mItems and in the same order; it stays null until
     * addJsonArray runs, and while null getCount returns 0.
     */
    List<DrawbackPageDataBean> pageDataList;

    /**
     * The context is the fragment's activity, so the fragment must be attached when the adapter is
     * built; the fragment is kept so detail screens can be started from its activity.
     */
    public RefundOrderItemAdapter(BaseFragment fra) {
        mContext = fra.getActivity();
        inflater = LayoutInflater.from(mContext);
        this.fragment = fra;
        mImageLoader= BaseActivity.mImageLoader;
    }

    @Override
    public int getCount() {
    	if(pageDataList == null){
    		return 0;
    	}
        return pageDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Any failure, such as a null list or a position out of range, gives null instead of an
        // exception.
        Object ret;
		try {
			ret = pageDataList.get(position);
		} catch (Exception e) {
			ret = null;
		}
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Drops the parsed entry at position, so getCount falls by one, then redraws the list.
     */
    public void remove(int position){
    	pageDataList.remove(position);
    	this.notifyDataSetChanged();
    }

    /**
     * Replaces the contents instead of appending: each call builds a new list, and each element is
     * turned back into text and bound to DrawbackPageDataBean before init(1).
     */
    public void addJsonArray(JSONArray array) {
        this.pageDataList = new ArrayList<DrawbackPageDataBean>();
        this.mItems = array;
        for(int i=0;i<array.size();i++){
        	 String text = array.getJSONObject(i).toJSONString();
 			DrawbackPageDataBean data = JSON.parseObject(text, DrawbackPageDataBean.class);
 			data.init(1);
 			pageDataList.add(data);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
			// The cast assumes each element of the raw array is a JSON object.
			item = (JSONObject) mItems.get(position);
			Log.d("RefunOrderItem", "item="+item);
			// A row view is inflated only when none is recycled; the holder keeps its child views
			// in the tag, so later calls skip findViewById.
			if (convertView == null) {
			    convertView = inflater.inflate(R.layout.layout_order_item, null);
				holder = new ViewHolder();
				holder.ll_singleProduct = (LinearLayout)convertView.findViewById(R.id.ll_singleProduct);
				holder.hs_multiPicList = (HorizontalScrollView)convertView.findViewById(R.id.hs_multiPicList);
				holder.mHttpImage = (ImageView) convertView
						.findViewById(R.id.http_image);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.title);
				holder.mPrice = (TextView) convertView
						.findViewById(R.id.price);
				holder.mCount = (TextView) convertView
						.findViewById(R.id.count);
				holder.mSpecs = (TextView) convertView
						.findViewById(R.id.specs);
				holder.gv_pic_list = (GridView)convertView.findViewById(R.id.gv_pic_list);
				holder.iv_brand_img = (ImageView) convertView
						.findViewById(R.id.iv_brand_img);
				holder.tv_brand_name = (TextView) convertView
						.findViewById(R.id.tv_brand_name);
				holder.tv_order_stauts = (TextView) convertView
                        .findViewById(R.id.tv_order_stauts);
				holder.tv_total_amount = (TextView) convertView
						.findViewById(R.id.tv_total_amount);
				holder.tv_close = (TextView) convertView.findViewById(R.id.tv_close); //关闭订单/退款/退货详情
				holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay); //立即付款/退款
				holder.tv_del_order = (TextView) convertView.findViewById(R.id.tv_del_order);
				holder.tv_delivery = (TextView) convertView.findViewById(R.id.tv_delivery); //提交物流/退货物流
				holder.tv_transport = (TextView) convertView.findViewById(R.id.tv_transport); //查询物流
				holder.tv_suredelivery = (TextView) convertView.findViewById(R.id.tv_suredelivery); //确认收货
				holder.tv_pay_wait = (TextView) convertView.findViewById(R.id.tv_pay_wait);

				holder.order_list_btn = (LinearLayout) convertView
						.findViewById(R.id.order_list_btn);
				// The action-button bar is hidden once, when the row is created, and nothing in
				// this adapter shows it again.
				holder.order_list_btn.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		    if (item != null) {
	            final String orderStatus = item.getString("drawback_state");
	            // Both amounts are read as doubles and formatted by ZteUtil.getUnitMoney;
	            // Html.fromHtml shows the order amount in black and the refund amount in red.
	            String total_amount_str = ZteUtil.getUnitMoney(item.getDoubleValue("order_amount"));
	             final String refundAmount = ZteUtil.getUnitMoney(item.getDoubleValue("total_money"));
	            holder.tv_total_amount.setText(Html.fromHtml("<font color=#000000>订单金额：￥"+total_amount_str+"    退款金额："+"</font>"
	                    + "<font color=#F3002B>￥"+ refundAmount +"</font>"));
	            final String refundOrderId = item.getString("Id");
	            final String refundOrderTime = item.getString("updatetime");
	            holder.tv_brand_name.setText(item.getString("storeName"));
	            // ext_type 1 picks the brand_logo_jd image; any other value, including a missing
	            // field that getIntValue reads as 0, shows brand_logo.
	            if (item.getIntValue("ext_type") == 1){
	            	 holder.iv_brand_img.setImageResource(R.drawable.brand_logo_jd);
	            }else{
	            	 holder.iv_brand_img.setImageResource(R.drawable.brand_logo);
	            }

	            final String refundOrderNo = item.getString("order_no");
	            List<SubOrder> picList = getPicList(item);
	            // Exactly one picture URL gives the single-product layout; any other count gives
	            // the horizontal picture grid.
	            if (picList.size() == 1){
	                holder.ll_singleProduct.setVisibility(View.VISIBLE);
	                holder.hs_multiPicList.setVisibility(View.GONE);
	                 setSingleProductViewData(holder, picList);
	            }else{
	                holder.hs_multiPicList.setVisibility(View.VISIBLE);
	                holder.ll_singleProduct.setVisibility(View.GONE);
	                // The grid is resized before its adapter is set, so every picture sits in one
	                // row inside the horizontal scroll view.
	                initGridView(holder.gv_pic_list, picList);
	                ProductPicAdapter adapter = new ProductPicAdapter(this.mContext, picList);
	                holder.gv_pic_list.setAdapter(adapter);
	                holder.gv_pic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                    @Override
	                    public void onItemClick(AdapterView<?> adapterview, View view, int i,
	                            long l) {
	                        try {
	                            Intent intent = new Intent();

	                            Log.e("RefunOrderItem","orderStatus="+orderStatus);
	                            // Grid taps send order_no under the orderNo key, while row taps
	                            // send the Id field under that same key.
	                            if(orderStatus.equals("2")){
	                                intent.setClass(mContext, RefundShipActivity.class);
	                                intent.putExtra("refund_amount",refundAmount);
	                                intent.putExtra("refund_time",refundOrderTime);
	                                intent.putExtra("orderStatus",orderStatus);
	                            }else{
	                                intent.setClass(mContext, RefunDetailActivity.class);
	                            }
	                            intent.putExtra("orderNo", refundOrderNo);
	                            intent.putExtra("request", mContext.getClass().getName());
	                            // Request code 1 sends the result back to the fragment's activity,
	                            // not to the fragment.
	                            fragment.getActivity().startActivityForResult(intent,1);
	                        } catch (Exception e) {
	                        }
	                    }
	                });
	            }
	            // Writes the row's position into its own JSON object, so the position goes along
	            // with the data.
	            item.put("position", position);
	            convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    try {
		                    Intent intent = new Intent();
		                    // State "2" opens RefundShipActivity with the refund amount, time and
		                    // state; any other state opens RefunDetailActivity, which also gets
		                    // the caller's class name as request.
		                    if(orderStatus.equals("2")){
		                        intent.setClass(mContext,RefundShipActivity.class);
		                        intent.putExtra("orderNo", refundOrderId);
		                        intent.putExtra("orderStatus", orderStatus);
		                        intent.putExtra("refund_amount",refundAmount);
		                        intent.putExtra("refund_time",refundOrderTime);
		                        intent.putExtra("position", position);
		                        fragment.getActivity().startActivityForResult(intent,1);
		                    }else{
		                        intent.setClass(mContext, RefunDetailActivity.class);
		                        intent.putExtra("orderNo", refundOrderId);
		                        intent.putExtra("position", position);
		                        intent.putExtra("request", mContext.getClass().getName());
		                        fragment.getActivity().startActivityForResult(intent,1);
		                    }
					    } catch (Exception e) {
	                    }
					}

				});
			}
		}catch (JSONException e1) {
			// On a JSON error the row view is returned without this row's data filled in.
			return convertView;
		}

        return convertView;
    }

	/**
	 * Reads the item field, not a parameter, so it shows whatever row getView set last; picList
	 * must hold at least one entry, because its first URL is loaded into the image.
	 */
	private void setSingleProductViewData(ViewHolder holder, List<SubOrder> picList) {
	    String title = item.getString("goods_title");
	    holder.mTitle.setText(title);

	    String unitprice = item.getString("sellprice");
	    holder.mPrice.setText("￥"+unitprice);

	    String count = item.getString("sellcount");
	    holder.mCount.setText("×"+count);

	       String specs = item.getString("specs");
		    // Empty or missing specs clear the text but leave its visibility unchanged; non-empty
		    // specs make the view visible.
		    if (TextUtils.isEmpty(specs)) {
		        holder.mSpecs.setText("");
		    }else {
		        holder.mSpecs.setVisibility(View.VISIBLE);
		        holder.mSpecs.setText(specs);
		    }

        Log.e("SubOrder","=====picList："+picList);

        String url = picList.get(0).getPicUrl();
        Log.e("SubOrder","=====picListurl："+url);
        WeiApplication.getInstance().showImagge(mContext,url,holder.mHttpImage);
    }

    /**
     * Sizes the grid so every picture fits side by side, with one column per picture: the width is
     * size images of 90dp plus size-1 gaps of 5dp, each converted to pixels. With 3 pictures that
     * is 270dp plus 10dp.
     */
    private void initGridView(GridView gridView,List<SubOrder> picList){
        int size = picList.size();
        Log.e("SubOrder","=====picList："+picList+"："+"=====size："+size);
        int imageWidth = ZteUtil.dip2px(mContext, 90F);
        int horizontalSpaceWidth = ZteUtil.dip2px(mContext, 5F);
        // 计算gridview的宽度
        int gridViewWidht = imageWidth * size + (size - 1) * horizontalSpaceWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidht, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(size);
    }

    /**
     * Splits img_x on commas into one SubOrder per URL, keeping their order. "a.jpg,b.jpg" gives
     * two entries, and because Java's split drops trailing empty strings, "a.jpg,b.jpg," also
     * gives two.
     */
    private List<SubOrder> getPicList(JSONObject item){
        String[] urlString = item.getString("img_x").split(",");
        List<SubOrder> picList = new ArrayList<SubOrder>();
        for(int i=0; i<urlString.length; ++i) {
            SubOrder subOrder = new SubOrder();
            String url = urlString[i];
            Log.e("SubOrder","=====url："+url);
            subOrder.setPicUrl(url);
            picList.add(subOrder);
        }
        return picList;
    }

    private String getDrawbackStatus(JSONObject itemJSon) throws JSONException{
        return itemJSon.getString("status");
    }
    /**
     * Holds a row's child views; one is created per inflated row and stored in that row's tag.
     */
    class ViewHolder {
    	ImageView iv_brand_img;
        TextView tv_brand_name;
        TextView tv_order_stauts;
        TextView tv_total_amount;
        TextView tv_close;
        TextView tv_pay;
        TextView tv_del_order;
        TextView tv_delivery;
        TextView tv_transport;
        TextView tv_suredelivery;
        TextView tv_pay_wait;

        TextView mSpecs;
        ImageView mHttpImage;
        TextView mTitle;
        TextView mPrice;
        TextView mCount;
        LinearLayout order_list_btn;

        HorizontalScrollView hs_multiPicList;
        GridView gv_pic_list;
        LinearLayout ll_singleProduct;
    }
}
