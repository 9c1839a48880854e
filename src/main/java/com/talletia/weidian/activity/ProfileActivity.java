/*
 * Shows and edits the user's profile. onCreate binds the views, shows either the company section
 * or the normal-user section according to CompanyUserInfo, and starts a background task whose
 * reply fills in the name, phone, gender, level and avatar. Every task reports to mHandler, which
 * dispatches on msg.what to the handle methods. Changing the avatar runs as a chain: photo picker
 * (request 8), then system crop (4), then the JPEG is saved and uploaded (code 17), then the logo
 * URL is saved (533), and finally the avatar is redrawn and the cached shop JSON updated. Each
 * task field is non-null only while its task runs, and the run methods check this to avoid
 * starting duplicates.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.company.CompanyUserActivity;
import com.talletia.weidian.activity.company.NormalUserActivity;
import com.talletia.weidian.bean.CompanyUserInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.image.select.MultiImageSelectorActivity;
import com.talletia.weidian.task.GainStoreMasterInfoTask;
import com.talletia.weidian.task.SaveStoreLogoTask;
import com.talletia.weidian.task.UploadImageTask;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.PictureUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ZteUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料设置页面
 */
public class ProfileActivity extends BaseActivity {
	private final static String	TAG					= "ProfileActivity";

	/**
	 * Holds the Data object of the last master-info reply. It stays null until that reply arrives,
	 * and the level click checks for that.
	 */
	private JSONObject			mMasterInfoJO;

	private SaveStoreLogoTask	mSaveStoreLogoTask;
	private GainStoreMasterInfoTask gainStoreMasterInfoTask;
	private UploadImageTask		uploadImageTask;
	private int					mIsIdentity;

	@Bind(R.id.arrow_profile_level_company)
	ArrowItemView arrowProfileLevelCompany;
	@Bind(R.id.arrow_profile_companyName)
	ArrowItemView arrowProfileCompanyName;
	@Bind(R.id.ll_company)
	LinearLayout llCompany;
	@Bind(R.id.arrow_profile_role_normal)
	ArrowItemView arrowProfileRoleNormal;
	@Bind(R.id.tv_level)
	TextView tvLevel;

	/**
	 * Request code for the gender picker. Name editing, crop and photo picking use the literals 5,
	 * 4 and 8, which onActivityResult matches.
	 */
	static final int	REQUEST_CODE_GENDER	= 0x01;

	/**
	 * 性别在 genderType 数组中的下标
	 */
	int					iGender;

	/**
	 * Every message dismisses the loading dialog, and the finally block clears the master-info
	 * task once its own result arrives, so a later runGainStoreMasterInfoTask can start a new one.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				LoadingDialog.dismissProgressDialog();

				// Codes 0 and 221 both show the timeout text. An exception thrown by any branch,
				// such as a gender index outside the array, lands in the catch and shows it too.
				switch (msg.what) {
					case 0:
						showToast(R.string.common_network_timeout);
						break;
					// The upload reference is cleared before handling, because handling goes on to
					// start the save-logo step.
					case 17:
						stopUploadImgTask();
						handleUploadImg(msg.obj);
						break;
					case 95:
						refreshGetMyProfileV4(msg.obj);
						break;
					case 155:
						// Only the master-info and upload tasks are stopped here; a pending
						// save-logo task keeps running.
						stopAllTask();
						break;
					case 221:
						stopUploadImgTask();
						Toast.makeText(mContext,
								getString(R.string.common_network_timeout),
								Toast.LENGTH_SHORT).show();
						break;
					case 533:
						stopSaveStoreLogoTask();
						handleSaveStoreLogo(msg.obj);
						break;
					case 534:
						stopGainStoreMasterInfoTask();
						handleGainStoreMasterInfo(msg.obj);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				showToast(R.string.common_network_timeout);
			} finally {
				if (msg.what == 534) {
					stopGainStoreMasterInfoTask();
				}
			}
		}
	};

	private void runGainStoreMasterInfoTask() {
		// Null means no fetch is pending, so a second call during one does nothing, not even show
		// the dialog.
		if(gainStoreMasterInfoTask == null){
			LoadingDialog.showProgressDialog(mContext);
			gainStoreMasterInfoTask = new GainStoreMasterInfoTask(mContext,mHandler);
			gainStoreMasterInfoTask.execute();
		}
	}

	private void stopGainStoreMasterInfoTask() {
		if(gainStoreMasterInfoTask != null){
			gainStoreMasterInfoTask.cancel(true);
			gainStoreMasterInfoTask = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTranslucentTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		// Binding must follow setContentView, because the bound views are found in the inflated
		// layout.
		ButterKnife.bind(this);
		// Set before initEmptyView and initData, which use mContext for sp2px, the dialog and the
		// task.
		mContext = this;
		initTopView();
		initView();
		initEmptyView();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the company/normal layout is refreshed; master info is not fetched again.
		initEmptyView();
	}

	private void initEmptyView() {
		if (CompanyUserInfo.getInfo().isCompany()){
			arrowProfileRoleNormal.setVisibility(View.GONE);
			llCompany.setVisibility(View.VISIBLE);
			arrowProfileCompanyName.setMiddleText(CompanyUserInfo.getInfo().getCompanyName());
			// The span covers characters 0 to 1, so only the first character of the formatted
			// level text is drawn at 8sp.
			SpannableString span = new SpannableString(getString(R.string.unit_company_level, CompanyUserInfo.getInfo().getCompanyLevel()));
			span.setSpan(new AbsoluteSizeSpan(ZteUtil.sp2px(mContext,
					8.0F)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvLevel.setText(span);

		}else{
			llCompany.setVisibility(View.GONE);
			arrowProfileRoleNormal.setVisibility(View.VISIBLE);
		}
	}

	protected void handleGainStoreMasterInfo(Object obj) {
		// Fields are read in order. A missing key throws at that point, so the rows set before it
		// stay updated and mIsIdentity keeps its old value.
		if (handleHttpResult2(obj, true, true)) {
			try {
				JSONObject json = new JSONObject(obj.toString());
				mMasterInfoJO = json.getJSONObject("Data");
				setShopLogo(mMasterInfoJO.getString("storeLogo"));
				arrow_profile_name.setRightText(mMasterInfoJO.getString("masterName"));
				arrow_profile_phone.setRightText(mMasterInfoJO.getString("userName"));

				arrow_profile_sex.setRightText(getGender(mMasterInfoJO));
				arrow_profile_level.setRightText(mMasterInfoJO
						.getString("levelName"));
				mIsIdentity = mMasterInfoJO.getInt("isIdentity");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	protected void handleSaveStoreLogo(Object obj) {
		// mShopLogoUrl was set by handleUploadImg before this save task started.
		if (handleHttpResult2(obj, false, true)) {
			setShopLogo(mShopLogoUrl);

			updateLocalShopLogo(mShopLogoUrl);

		}
	}

	protected void stopAllTask() {
		stopGainStoreMasterInfoTask();
		stopUploadImgTask();
	}

	protected void refreshGetMyProfileV4(Object obj) {
		// Only the gender row is updated from this reply; the whole Data object is cached under
		// "profile".
		if (handleHttpResult2(obj, true, false)) {
			try {
				JSONObject json = new JSONObject(obj.toString());
				JSONObject info = json.getJSONObject("Data");
				String sex = getGender(info);
				arrow_profile_sex.setRightText(sex);

				SharedPreferencesUtil.getInstance(getApplicationContext())
						.putStringValue("profile",
								info.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String getGender(JSONObject json) throws JSONException {
		// Also stores the index in iGender, which onSelectSex sends out. For example, gender 1
		// returns genderType[1].
		iGender = json.getInt("gender");
		String[] sexArray = mContext.getResources().getStringArray(R.array.genderType);
		return sexArray[iGender];
	}

	private void initData() {
		runGainStoreMasterInfoTask();
	}

	private ArrowItemView	arrow_profile_header;
	private ArrowItemView	arrow_profile_name;
	private ArrowItemView	arrow_profile_phone;
	private ArrowItemView	arrow_profile_sex;
	private ArrowItemView	arrow_profile_level;

	private void initView() {
		// These five views are looked up by hand, not bound, though header, name, sex and level
		// also get listeners from the binder.
		arrow_profile_header = (ArrowItemView) getView(R.id.arrow_profile_header);
		arrow_profile_name = (ArrowItemView) getView(R.id.arrow_profile_name);
		arrow_profile_phone = (ArrowItemView) getView(R.id.arrow_profile_phone);
		arrow_profile_sex = (ArrowItemView) getView(R.id.arrow_profile_sex);
		arrow_profile_level = (ArrowItemView) getView(R.id.arrow_profile_level);
	}

	@Override
	@OnClick({R.id.arrow_profile_header, R.id.arrow_profile_name, R.id.arrow_profile_sex, R.id.arrow_profile_level,
			R.id.arrow_profile_role, R.id.arrow_profile_role_normal})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.arrow_profile_header:
				onSelectPhoto();
				break;

			case R.id.arrow_profile_name:
				onModifyName();
				break;

			case R.id.arrow_profile_sex:
				onSelectSex();
				break;

			case R.id.arrow_profile_level:
				if (mMasterInfoJO == null) {
					break;
				}
				Intent intent = new Intent(ProfileActivity.this, ShopLevelActivity2.class);
				intent.putExtra("masterInfo", mMasterInfoJO.toString());
				startActivity(intent);
				break;
			case R.id.arrow_profile_role:
				startActivity(new Intent(mContext,CompanyUserActivity.class));
				break;
			case R.id.arrow_profile_role_normal:
				startActivity(new Intent(mContext,NormalUserActivity.class));
				break;
		}
	}

	private void onModifyName() {
		Intent intent = new Intent(mContext,MasterNameEditActivity.class);
		// The editor's result returns under request code 5 and replaces only the shown name.
		intent.putExtra("masterName", arrow_profile_name.getRightText());
		intent.putExtra("isIdentity", mIsIdentity);
		startActivityForResult(intent, 5);
	}

	public void onSelectPhoto() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 3);
		intent.putExtra("select_count_mode", 0);
		startActivityForResult(intent, 8);
	}

	public void onSelectSex() {
		Intent intent = new Intent(ProfileActivity.this,
				SexSelectActivity.class);
		// Sent as a string; the returned "gender" extra is parsed back with Integer.parseInt.
		String sGender = ""+iGender;
		intent.putExtra("gender", sGender);
		startActivityForResult(intent, REQUEST_CODE_GENDER);
	}

	private void cropImage(String selectPath) {
		// 调用系统裁剪
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		Uri uri = Uri.fromFile(new File(selectPath));
		// From API 19 the file path is resolved through PictureUtil.getPath before the crop URI is
		// built.
		if (Build.VERSION.SDK_INT >= 19) {
			String path = PictureUtil.getPath(mContext, uri);
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		// aspectX , aspectY : 裁剪框比例
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY : 裁剪后图片的大小
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// With return-data, the cropped 150x150 bitmap comes back in the extras under "data",
		// which request code 4 reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);

	}

	private String	mShopLogoUrl;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled picker or crop, is only logged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_GENDER:
					String newGender=data.getStringExtra("gender");
					iGender=Integer.parseInt(newGender);
					String[] sexArray = mContext.getResources().getStringArray(R.array.genderType);
					String sex=sexArray[iGender];
					arrow_profile_sex.setRightText(sex);
					showToast("修改性别成功");
					break;
				case 4:
					try {
						Log.i(TAG, "Enter Success!");
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							Bitmap photo = bundle.getParcelable("data");
							try {
								// 保存到本地
								String loadfilepath = Contents.imagepath
										+ Calendar.getInstance().getTime().getTime()
										+ ".jpg";
								FileOutputStream out = new FileOutputStream(loadfilepath);
								try {
									photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
								} finally {
									// Closing in finally releases the stream even if compress
									// throws; the catch then skips the upload.
									out.close();
								}
								uploadImage(loadfilepath);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception ex) {
						Log.e("fish", ex.toString());
					}
					break;
				case 5:// 修改店主名称成功
					updateMasterName(data);
					break;
				case 8:
					ArrayList<String> selectPaths = data
							.getStringArrayListExtra("select_result");
					StringBuilder sbi = new StringBuilder();
					// Paths are appended with no separator, so a single selection yields exactly
					// its own path.
					for (String p : selectPaths) {
						sbi.append(p);
					}
					String pathi = sbi.toString();
					Log.i(TAG, "path = " + pathi);
					cropImage(pathi);
					break;
			}

		} else {
			Log.i(TAG, "onActivityResult resultCode= "+resultCode+", requestCode :"+requestCode);
		}
	}

	private void updateLocalShopLogo(String newShopLogo) {
		SharedPreferencesUtil sharePreference = SharedPreferencesUtil
				.getInstance(mContext);
		try {
			String myshopInfo = sharePreference.getStringValue("myshop");
			// If "myshop" is absent or not valid JSON, the exception is caught and neither
			// fragment is flagged.
			JSONObject myshopJson = new JSONObject(myshopInfo);
			myshopJson.put("storeLogo", newShopLogo);
			sharePreference.putStringValue("myshop",
					myshopJson.toString());

			ShopFragment2.setNeedRefresh();
			MyInfoFragment2.setNeedRefresh();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 处理店主名称修改成功回调
	 */
	private void updateMasterName(Intent data) {
		String newMasterName=data.getStringExtra("masterName");
		arrow_profile_name.setRightText(newMasterName);
		showToast(R.string.master_name_edit_ok);
	}

	/* 个人头像上传服务器 */
	public void uploadImage(String image) {
		LoadingDialog.showProgressDialog(this, mHandler);
		try {
			Bitmap compressbitmap = PictureUtil.compressBitmap(image, 128,
					128);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compressbitmap.compress(Bitmap.CompressFormat.JPEG, 80,
					baos);
			String[] params = { "10" };

			String name = new File(image).getName();
			uploadImageTask = new UploadImageTask(this, mHandler, image,
					name, 0);
			uploadImageTask.execute(params);
		} catch (Exception e) {
			e.printStackTrace();
			// No handler message will follow a failure here, so the dialog shown above is
			// dismissed directly.
			LoadingDialog.dismissProgressDialog();
		}
	}

	private void stopUploadImgTask() {
		if (uploadImageTask != null) {
			uploadImageTask.cancel(true);
			uploadImageTask = null;
		}
	}

	private void stopSaveStoreLogoTask() {
		if (mSaveStoreLogoTask != null) {
			mSaveStoreLogoTask.cancel(true);
			mSaveStoreLogoTask = null;
		}
	}

	private void handleUploadImg(Object obj) {
		try {
			JSONObject jsonObject = new JSONObject(obj.toString());
			mShopLogoUrl = jsonObject.getString("path");
			if(!mShopLogoUrl.startsWith("http://"))
				mShopLogoUrl = Contents.url_image + mShopLogoUrl;
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// This runs only when parsing succeeds.
		runSaveStoreLogoTask(mShopLogoUrl);
		Log.i(TAG, "mShopLogoUrl:" + mShopLogoUrl);
	}

	private void runSaveStoreLogoTask(String shopLogoUrl) {
		// Ignored while a save is pending; code 533 clears the field through
		// stopSaveStoreLogoTask.
		if (mSaveStoreLogoTask == null) {
			mSaveStoreLogoTask = new SaveStoreLogoTask(mContext, mHandler);
			mSaveStoreLogoTask.execute(mShopLogoUrl);
		}
	}

	private void setShopLogo(String shopBgImage) {
		// The default picture shows while loading and on failure. The image is cached in memory
		// and on disk, decoded as RGB_565 and drawn with corner radius 15.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_userpic)
				.showImageOnFail(R.drawable.default_userpic).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15)).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(shopBgImage,
				arrow_profile_header.getRightPic(), options);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the master-info task is cancelled; unbind then clears the bound view fields.
		stopGainStoreMasterInfoTask();
		ButterKnife.unbind(this);
	}
}
