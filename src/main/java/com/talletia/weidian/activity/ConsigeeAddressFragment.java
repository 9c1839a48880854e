/*
 * Shows the user's delivery addresses as a selectable list and keeps track of the chosen one. On
 * view creation it binds views, attaches an adapter to mData and calls refreshData, which shows a
 * loading dialog and posts a request. When the result code is 1000, the parsed list replaces mData
 * and the default address, or else the first, is marked selected. The listener callbacks then give
 * the list to the adapter and close the dialog, and any failure swaps in an empty list. Tapping a
 * row selects that address alone, and getSelectedAddress returns it to the host.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.AddressBean;
import com.talletia.weidian.bean.ConfirmOrderInfos;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.task.SubHttpTask;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ConsigeeAddressFragment extends Fragment implements SubHttpTask, SubHttpTask.SubHttpTaskListener
{
	/**
	 * Backing list shared with the adapter. Each load replaces it rather than clearing it, so
	 * every replacement must also be passed to adapter.setData.
	 */
	List<AddressBean> mData = new ArrayList<AddressBean>();

	/**
	 * Passed straight to setVisibility, so it holds a View visibility constant. It is read back
	 * from the arguments bundle in onCreateView.
	 */
	int add_new_address_visible;
	Context context;
	@Bind(R.id.lv_address)
	ListView listview;
	AddressAdapter adapter;
	/**
	 * Set in onCreateView, and each Holder inflates its row with it, so rows can only be built
	 * after the view has been created.
	 */
	LayoutInflater mInflater;
	/**
	 * Null until a non-empty list is loaded or a row is tapped. A later failed load replaces mData
	 * but leaves this reference as it was.
	 */
	AddressBean selectedAddress;

	@Bind(R.id.rl_add_new_address)
	RelativeLayout rl_add_new_address;

	// For the system, which restores a fragment when its activity is recreated; the value given
	// below comes back from the arguments in onCreateView.
	public ConsigeeAddressFragment()
	{
		super();
	}

	/**
	 * Also stores the value in the arguments, so an instance recreated through the no-arg
	 * constructor gets the same visibility back.
	 */
	public ConsigeeAddressFragment(int add_new_address_visible)
	{
		super();
		this.add_new_address_visible = add_new_address_visible;
		Bundle args = new Bundle();
		args.putInt("add_new_address_visible", add_new_address_visible);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mInflater = inflater;
		if (getArguments() != null)
		{
			add_new_address_visible = getArguments().getInt("add_new_address_visible");
		}
		View v = inflater.inflate(R.layout.fragment_consignee_address, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v)
	{
		// Binding must come first, because the adapter and visibility lines below use listview and
		// rl_add_new_address, which are null until bound.
		ButterKnife.bind(this, v);

		context = getActivity();
		adapter = new AddressAdapter();
		listview.setAdapter(adapter);
		adapter.setData(mData);
		adapter.notifyDataSetChanged();
		rl_add_new_address.setVisibility(add_new_address_visible);
		refreshData();

	}

	/**
	 * Picks the first entry whose isdefult is 1, or element 0 when none has it. For example, flags
	 * [0,1,1] select index 1. Only that bean is flagged and the others are not touched. An empty
	 * list leaves selectedAddress unchanged.
	 */
	protected void setDefaultSelected(List<AddressBean> mData)
	{
		if (!mData.isEmpty())
		{
			AddressBean defaultBean = mData.get(0);
			for (AddressBean bean : mData)
			{
				if (bean.getIsdefult() == 1)
				{
					defaultBean = bean;
					break;
				}
			}

			defaultBean.setSelected(true);
			this.selectedAddress = defaultBean;
		}
	}

	/**
	 * Opens the dialog before the request, because every listener callback below dismisses it.
	 */
	public void refreshData()
	{
		LoadingDialog.showProgressDialog(getActivity());
		startTask(this);
	}

	/**
	 * Owns one inflated row view and the bean shown in it. The holder is stored as the view's tag
	 * so getView can recover it from a recycled view.
	 */
	class Holder
	{
		@Bind(R.id.tv_name)
		TextView tv_name;

		@Bind(R.id.tv_phone)
		TextView tv_phone;

		@Bind(R.id.tv_address)
		TextView tv_address;

		@Bind(R.id.ll_address_item)
		LinearLayout ll_address_item;

		@Bind(R.id.iv_selected)
		ImageView iv_selected;

		/**
		 * These views are recoloured together by setSelected. The array is filled only after
		 * ButterKnife.bind, so it holds the bound views rather than nulls.
		 */
		TextView[] textViews = null;;

		View convertView;
		AddressBean bean;

		public Holder()
		{
			convertView = mInflater.inflate(R.layout.item_consignee_address, null);
			convertView.setTag(this);
			ButterKnife.bind(this, convertView);
			textViews = new TextView[] { tv_name, tv_phone, tv_address };
		}

		public void setData(AddressBean bean)
		{

			this.bean = bean;
			tv_name.setText(bean.getReceiveUserName());
			showUserPhone(bean);
			showAddress(bean);
			setSelected(bean.isSelected());
		}

		private void setSelected(boolean hasSelected)
		{
			// An unselected row gets black text on white. The selected row gets white text on the
			// address_bg colour and shows the check mark, which is hidden as INVISIBLE so it still
			// takes up layout space.
			int textColor =getResources().getColor(  R.color.font_black);
			int bgColor=getResources().getColor( R.color.white);
			if (hasSelected )
			{
				bgColor= getResources().getColor( R.color.address_bg);
				textColor = getResources().getColor(R.color.font_white);
				iv_selected.setVisibility(View.VISIBLE);
				
			}else {
				iv_selected.setVisibility(View.INVISIBLE);
			}
			ll_address_item.setBackgroundColor(bgColor);
			
			for (TextView v:textViews) {
				v.setTextColor(textColor);
			}

		}

		private void showAddress(AddressBean bean2)
		{
			// Joins the five address parts in order with no separators, and prefixes the result
			// when the address is the default.
			String address = bean2.getProvice() + bean2.getCity() + bean2.getDeliveryArea() + bean2.getTown()
					+ bean2.getDeliveryAddress();
			if (bean2.getIsdefult()==1) {
				address = "[默认]" + address;
			}
			tv_address.setText(address);
		}

		private void showUserPhone(AddressBean bean2)
		{
			String phone = bean2.getReceiveUserTel();
			// A number longer than 7 characters shows its first three characters, four asterisks,
			// then everything from index 7, so 13812345678 becomes 138****5678. A number of seven
			// or fewer characters is shown unchanged.
			if (phone.length() > 7)
			{
				// 隐藏手机号第4到7位
				String showPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
				tv_phone.setText(showPhone);
			} else
			{
				tv_phone.setText(phone);
			}
		}

		public View getConvertView()
		{
			return convertView;
		}

		@OnClick(R.id.ll_address_item)
		public void onItemClicke(View v)
		{
			// Marks the tapped bean first, then onItemSelected unselects every other bean in mData
			// and refreshes the list.
			bean.setSelected(true);
			onItemSelected(bean);
		}

	}

	/**
	 * Reads whatever list setData last gave it. Rows are rebound on every call through the Holder
	 * kept in the view's tag.
	 */
	class AddressAdapter extends BaseAdapter
	{
		List<AddressBean> list;

		public void setData(List<AddressBean> data)
		{
			list = data;
		}

		@Override
		public int getCount()
		{
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null for an empty or unset list instead of indexing into it.
			return list == null || list.isEmpty() ? null : list.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			AddressBean bean = list.get(position);
			Holder holder;
			// A new row is inflated only when no view is offered for reuse. Otherwise the holder
			// in the view's tag is reused, so any convertView passed in must come from this
			// adapter.
			if (convertView == null)
			{
				holder = new Holder();
			}else{
				holder =(Holder)convertView.getTag();
			}
			holder.setData(bean);
			convertView = holder.getConvertView();
			return convertView;
		}

	}

	/**
	 * Matches by reference, not equals, so the bean must be one of the objects now in mData. A
	 * bean from an older list leaves every current entry unselected and selectedAddress unchanged.
	 */
	public void onItemSelected(AddressBean bean)
	{

		for (AddressBean data : mData)
		{
			if (data == bean)
			{
				data.setSelected(true);
				this.selectedAddress = data;
			} else
			{
				data.setSelected(false);
			}
		}

		// adapter is null before onCreateView, so a selection can be made before the view exists
		// without touching the list.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	public AddressBean getSelectedAddress()
	{
		return selectedAddress;
	}

	/**
	 * Posts to the address-book action and reports through listner. An optional first param of
	 * type ConfirmOrderInfos receives the selected address once the list is parsed; refreshData
	 * passes none.
	 */
	@Override
	public void startTask(final SubHttpTask.SubHttpTaskListener listner, Object... param)
	{
		String action = "/StoreServer/Store/GainBook";

		VolleyHelper.post(Contents.URL_HTTP, action, new VolleyHelper.VolleyResponse()
		{

			@Override
			public void onSucceed(String result)
			{
				// mData is reset before any check, so an empty or rejected result leaves it empty.
				// The adapter only sees the change when a listener callback calls setData.
				mData = new ArrayList<AddressBean>();
				if (TextUtils.isEmpty(result))
				{
					listner.onTaskFailed();
				} else
				{

					HttpResultBean httpResult = HttpResultBean.parse(result);
					// 1000 is the only code treated as success. Any other code shows the server's
					// message as a toast.
					if (httpResult.getResultCode() != 1000)
					{
					
							UiUtils.toastMessage(getActivity(), httpResult.getMessage());
						

						listner.onTaskFailed();

					} else
					{
						mData = JSONArray.parseArray(httpResult.getData(), AddressBean.class);
						// The default is chosen before the order info is filled, so con receives
						// the address just selected. For an empty list it receives whatever
						// selectedAddress held before.
						setDefaultSelected(mData);

						if (param != null && param.length > 0 && param[0] instanceof ConfirmOrderInfos)
						{
							ConfirmOrderInfos con = (ConfirmOrderInfos) param[0];
							con.setReceiverAddress(selectedAddress);
						}
						listner.onTaskSuccessed();

					}
				}
			}

			@Override
			public void onFailed(String error)
			{
				listner.onNetworkFailed();

			}

		});

	}

	/**
	 * adapter is null if the response arrives before the view is created. In that case initViews
	 * hands mData to the adapter later.
	 */
	@Override
	public void onTaskSuccessed()

	{
		if (adapter != null)
		{
			adapter.setData(mData);
			adapter.notifyDataSetChanged();
		}
		LoadingDialog.dismissProgressDialog();

	}

	@Override
	public void onNetworkFailed()
	{
		// Network and server failures both put in a fresh empty list, so a failed refresh empties
		// the screen rather than keeping the earlier addresses.
		mData = new ArrayList<AddressBean>();
		if (adapter != null)
		{
			adapter.setData(mData);
			adapter.notifyDataSetChanged();
		}
		LoadingDialog.dismissProgressDialog();

	}

	@Override
	public void onTaskFailed()
	{
		mData = new ArrayList<AddressBean>();
		if (adapter != null)
		{
			adapter.setData(mData);
			adapter.notifyDataSetChanged();
		}
		LoadingDialog.dismissProgressDialog();

	}

}
