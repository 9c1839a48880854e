/*
 * Shows a goods or shop panel with a QR code that encodes the url extra, then lets the user save
 * the panel as a gallery image. onCreate calls initTopBar before initView, because initView may
 * overwrite the title that initTopBar sets on tv_top_title. initView fills the panel from intent
 * extras and the stored store name. An AsyncTask then loads the logo off the main thread and
 * builds the QR image when it completes. The save button renders ll_qr to a PNG under DCIM, asks
 * the media scanner to index it and closes the screen.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.QRCodeHelper;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.WeiApplication;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("HandlerLeak")
public class QRCodeActivity extends BaseActivity {
	private String TAG = "QRCodeActivity";
	private LinearLayout ll_back;
	private TextView tv_right_title, tv_top_title;
	@Bind(R.id.iv_goods)
	ImageView iv_goods;
	@Bind(R.id.tv_goods_spec)
	TextView tv_goods_spec;
	@Bind(R.id.iv_code_image)
	ImageView iv_code_image;
	@Bind(R.id.tv_store_name)
	TextView tv_store_name;
	private String image;
	private String url;
	@Bind(R.id.rl_goods)
	RelativeLayout rl_goods;
	@Bind(R.id.rl_shop)
	RelativeLayout rl_shop;
	@Bind(R.id.iv_shop)
	ImageView iv_shop;
	@Bind(R.id.tv_shopname)
	TextView tv_shopname;
	@Bind(R.id.tv_shop_spec)
	TextView tv_shop_spec;
	private String shopFlag;
	@Bind(R.id.ll_qr)
	LinearLayout ll_qr;
	/**
	 * Resolved once, when the class loads. Saved files are named by the current time in
	 * milliseconds, e.g. DCIM/<millis>.png.
	 */
	private static final String SAVE_PIC_PATH = Environment
			.getExternalStorageDirectory() + "/DCIM/";
	/**
	 * Path of the last saved PNG. saveAsImg sets it, and scanPhoto reads it right after.
	 */
	String filePath2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		ButterKnife.bind(this);
		mContext = this;
		initTopBar();
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		image = intent.getStringExtra("imageUrl");
		url = intent.getStringExtra("url");
		String store_name = SharedPreferencesUtil.getInstance(
				mContext.getApplicationContext()).getStringValue("storeName");
		tv_store_name.setText(String.format(mContext.getResources().getString(
				R.string.layout_dialog_storename), store_name));
		shopFlag = intent.getStringExtra("shopFlag");
		// Any shopFlag other than "shop" shows the goods panel. Only the shop branch replaces the
		// title that initTopBar set.
		if (shopFlag.equals("shop")) {

			rl_goods.setVisibility(View.GONE);
			rl_shop.setVisibility(View.VISIBLE);
			WeiApplication.getInstance().showImagge(mContext, image, iv_shop);
			tv_shopname.setText(store_name);
			tv_shop_spec.setText(intent.getStringExtra("desc"));
			tv_top_title.setText(R.string.layout_shop_code);
		} else {
			rl_shop.setVisibility(View.GONE);
			rl_goods.setVisibility(View.VISIBLE);
			WeiApplication.getInstance().showImagge(mContext, image, iv_goods);
			tv_goods_spec.setText(intent.getStringExtra("desc"));
		}

		// The logo is loaded in doInBackground, off the main thread. Encoding and display happen
		// in onPostExecute, on the main thread, between the dialog shown in onPreExecute and its
		// dismissal.
		new AsyncTask<Void, Void, Void>() {
			Bitmap logoBitmap;

			// 预处理的相关方法.
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				LoadingDialog.showProgressDialog(QRCodeActivity.this);
			}

			// 异步处理.
			@Override
			protected Void doInBackground(Void... arg0) {
				logoBitmap = QRCodeHelper.getLocalOrNetBitmap(image);
				return null;
			}

			// 收尾的相关处理.
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Each run writes a new file named by the current time, e.g. qr_<millis>.jpg. The
				// 800 by 800 size is passed straight to createQRImage.
				String saveName = Contents.SELECT_TEMPORARY_PATH + "/qr_"
						+ System.currentTimeMillis() + ".jpg";
				boolean codeSuccess = QRCodeHelper.createQRImage(url, 800, 800,
						logoBitmap, saveName);
				// On failure iv_code_image keeps whatever the layout gives it, and no error is
				// shown.
				if (codeSuccess) {
					WeiApplication.getInstance().showImagge(QRCodeActivity.this,
							saveName, iv_code_image);
				} 
				// The logo is recycled only after createQRImage has used it, and the isRecycled
				// check keeps this to once.
				if(logoBitmap != null && !logoBitmap.isRecycled()){
					logoBitmap.recycle();
					logoBitmap = null;
				}
				LoadingDialog.dismissProgressDialog();
			}
		}.execute();
	}

	/** 标题 */
	private void initTopBar() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);

		/** 标题 */
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_top_title.setText(R.string.layout_goods_code);
		tv_right_title.setText(R.string.common_save);
		tv_right_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving runs synchronously on the UI thread, then the scan broadcast is sent,
				// then the activity finishes.
				saveAsImg();
				scanPhoto(mContext, filePath2);
				finish();
			}
		});

	}

	/**
	 * Renders ll_qr at its current on-screen size into a new DCIM file. Any exception is
	 * logged and a failure toast is shown.
	 */
	void saveAsImg() {
		try {
			filePath2 = SAVE_PIC_PATH + System.currentTimeMillis() + ".png";
			FileOutputStream foStream = new FileOutputStream(filePath2);
			boolean result = false;
			// The inner finally closes the stream even when drawing or compressing throws, and the
			// outer catch then shows the failure toast.
			try {
				Bitmap bitmap = loadBitmapFromView(ll_qr);
				// A false result from compress selects the failure text in the toast below.
				result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, foStream);
				bitmap.recycle();
			} finally {
				foStream.close();
			}
			Toast.makeText(QRCodeActivity.this, result ? "保存到相册成功" : "保存到相册失败!",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.i(TAG, e.toString());
			Toast.makeText(QRCodeActivity.this, "保存到相册失败!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Draws v at its current width and height into a new RGB_565 bitmap, which has no alpha
	 * channel. A view that has not been laid out yet has size 0, which createBitmap rejects with
	 * an exception. A null view returns null.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		if (v == null) {
			return null;
		}
		Bitmap screenshot;
		screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(screenshot);
		v.draw(c);
		return screenshot;
	}

	/**
	 * Broadcasts a scan request for the file URI so the gallery can list the new image. The call
	 * does not wait for the scan to finish.
	 */
	private static void scanPhoto(Context ctx, String imgFileName) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(imgFileName);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		ctx.sendBroadcast(mediaScanIntent);
	}
}
