/*
 * Lets the user edit a profile passed in as a PersonalBean extra and post the changes to the
 * server. The screen reads the bean from its intent, or closes if the extra is absent, and fills
 * the fields from it. The avatar comes from the camera or the gallery (request code 0) and is
 * cropped (handled under code 2). The cropped file is uploaded at once, and the returned relative
 * path is kept in `path` for the next submit. Sex comes back from PessonalSex (code 100) as result
 * code 1 or 2, and the address comes from AreaSelectListActivity (code 1) as an AreaBean. Submit
 * checks the email, posts keys "a" to "g", and on success returns result code 1 to the caller and
 * closes.
 */
package com.allaria.globalexchange.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.base.DatePickerFragment;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.net.HttpHelperPost;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.area.AreaBean;
import com.allaria.globalexchange.ui.area.AreaSelectListActivity;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.JsonTools;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.CircleImageView;
import com.allaria.globalexchange.view.CropImageUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalUpdateActivity extends BaseActivity
		implements DatePickerFragment.OnDateSetListener {

	/**
	 * Extra key sent as true when AreaSelectListActivity is opened to choose an address.
	 */
	public static final String INTENT_SELECT_CITY = "INTENT_SELECT_CITY";

	private CircleImageView imv_photo;
	private EditText txt_nickname;
	private TextView edit_birthday;
	private EditText edit_email;
	private Button btn_update;

	private TextView edit_sex;
	private TextView edit_address;
	private TextView txt_phone;

	/**
	 * Server-relative avatar path from the last successful upload, sent as "f". It is empty until
	 * an upload succeeds and is cleared again when the update post fails.
	 */
	private String path = "";

	/**
	 * Profile being edited. The sex and birthday pickers write their choices back into it, and it
	 * is forwarded to PessonalSex so that screen can preselect the current value.
	 */
	private PersonalBean personalBean;

	/**
	 * Area picked in AreaSelectListActivity. While it is null, the update sends the profile's
	 * stored getH() value as "g" instead.
	 */
	private AreaBean areaBean;

	/**
	 * year/month/day hold the date currently shown in the picker, with month 1-based.
	 * tmp_year/tmp_month/tmp_day keep the date the dialog opened with, so Cancel can restore it.
	 */
	private int year;
	private int month;
	private int day;
	private int tmp_year;
	private int tmp_month;
	private int tmp_day;

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void findViewById() {

		this.setTitle(R.string.personal_update_title);

		imv_photo = (CircleImageView) view
				.findViewById(R.id.personal_imv_photo);
		imv_photo.setDefaultImage(R.mipmap.default_head);

		txt_nickname = (EditText) view
				.findViewById(R.id.personal_edit_nickname);

		edit_birthday = (TextView) view
				.findViewById(R.id.personal_edit_birthday);

		edit_email = (EditText) view.findViewById(R.id.personal_edit_email);

		btn_update = (Button) view.findViewById(R.id.personal_btn_update);
		edit_sex = (TextView) view
				.findViewById(R.id.personal_edit_sex);

		edit_address = (TextView) view
				.findViewById(R.id.personal_edit_address);

		// TYPE_NULL stops the soft keyboard from opening, so these three fields change only
		// through their pickers and result screens.
		edit_address.setInputType(InputType.TYPE_NULL);
		edit_birthday.setInputType(InputType.TYPE_NULL);
		edit_sex.setInputType(InputType.TYPE_NULL);

		txt_phone = (TextView) view.findViewById(R.id.personal_phone);

	}

	@Override
	public View setBodyView() {
		// The window pans instead of resizing when the keyboard appears over the email or nickname
		// fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return inflate(R.layout.activity_personal_update);
	}

	@Override
	protected void initData() {

		requestPersonalData();

	}

	@Override
	protected void setListener() {

		btn_update.setOnClickListener(this);
		imv_photo.setOnClickListener(this);

	}

	@Override
	protected void getDataAgain() {

	}

	@Override
	protected void onHeadRightButton(View view) {

	}

	private void requestPersonalData() {

		// Without the extra there is nothing to edit, so the screen closes.
		if (getIntent().hasExtra(PersonalActivity.class.getSimpleName())) {
			personalBean = getIntent().getParcelableExtra(
					PersonalActivity.class.getSimpleName());
			showViewByData(personalBean);
		} else {
			finish();
		}

	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	private void requestPersonalDataUpdate() {

		// An empty email is allowed through. Only a non-empty email that fails the pattern blocks
		// the post and shows a toast.
		if (!TextUtils.isEmpty(edit_email.getText().toString())
				&& !isEmail(edit_email.getText().toString())) {
			ToastUtils.showToast(context,
					R.string.emial_not);

		} else {
			String url = ConstantObj.URL + "/a/ak";
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("a", "" + app.getUserId());
			hashMap.put("b", txt_nickname.getText().toString()); // nickname
			hashMap.put("c", edit_birthday.getText().toString()); // birthday
			// Only the exact text "男" sends "1". Any other text, including an empty field, sends
			// "2".
			if (edit_sex.getText().toString().equals("男")) {
				hashMap.put("d", "1"); // sex 1男/2女
			} else {
				hashMap.put("d", "2"); // sex 1男/2女
			}
			hashMap.put("e", edit_email.getText().toString()); // EMAIL
			hashMap.put("f", path); // avatar
			// The address id is chosen in this order: a newly picked area's getA(), then the
			// profile's stored getH(), then an empty string.
			if (areaBean == null) {
				if (personalBean == null) {
					hashMap.put("g", ""); // actionAddresId
				} else {
					hashMap.put(
							"g",
							TextUtils.isEmpty(personalBean.getH()) ? "" : personalBean.getH()); // actionAddresId
				}
			} else {
				hashMap.put("g", ""+areaBean.getA()); // actionAddresId
			}

			doPost(url, hashMap, PersonalBean.class,
					new AllariaRequestCallBack<PersonalBean>() {

						@Override
						public void onGetErrorCode(Context context,
								PersonalBean obj) {
						}

						@Override
						public void onFailure(int responseCode, String resultMsg) {
							// Clearing the path means the next submit sends no avatar unless a new
							// upload succeeds first.
							path = "";
						}

						@Override
						public void onSuccess(PersonalBean bean) {
							// A null bean is reported as an unstable network. A non-null bean
							// shows its hint, returns result code 1 (with an intent carrying no
							// extras) and closes the screen.
							if(bean==null){
								ToastUtils.showToast(context, R.string.network_not_stable);
							}else{
								ToastUtils.showToast(context, bean.getHint());

								Intent intent = new Intent(PersonalUpdateActivity.this, PersonalActivity.class);
								
								setResult(1, intent);
								finish();
							}							
						}
					});

		}

	}

	private void requestPersonalPhoto(File file) {

		// The upload goes to BuildConfig.IMGURL plus a fixed avatar segment plus the user id, and
		// the id is also posted as "a".
		String filePath = BuildConfig.IMGURL + "/avatar/esglobalex/"
				+ app.getUserId();

		HashMap<String, String> avMap = new HashMap<String, String>();
		avMap.put("a", "" + app.getUserId());

		showLoadingDialog();
		HttpHelperPost.post(context, filePath, avMap, new RequestCallBack<String>() {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Logs the percentage of bytes sent as current*100/total; for example, 512 of 2048
				// bytes logs 25.
				DebugLog.d("____" + current * 100 / total);
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				
				dismissLoadingDialog();
				UploadAvataBean avaBean = JsonTools.getInstance(context).parseObject(response.result, UploadAvataBean.class);
				DebugLog.e("bean=====" + (avaBean == null ? null : avaBean.getCode()));
				
				// The instanceof test is false when parsing returns null, so a response that
				// cannot be parsed falls to the else branch and is only logged.
				if (avaBean instanceof BaseBean) {

					int status = avaBean.getStatus();
					// A non-negative status counts as success. The codes -5000 and -10000 open a
					// dialog, passing 0 and 1 respectively, and any other status toasts the server
					// hint.
					if (status >= 0) {
						// success
						
						// evict the old avatar from the image caches
						DiskCacheUtils.removeFromCache(avaBean.getFullPicUrl(), ImageLoader.getInstance().getDiskCache());
						MemoryCacheUtils.removeFromCache(avaBean.getFullPicUrl(), ImageLoader.getInstance().getMemoryCache());
						
						imv_photo.setImageUrl(avaBean.getFullPicUrl());

						// Only the relative getPicUrl is kept for the profile update; the full URL
						// is used just to display the new image.
						path = avaBean.getPicUrl();
					} else if (status == -5000) {
						showDialog(0, avaBean.getHint());

					} else if (status == -10000) {
						showDialog(1, avaBean.getHint());

					} else {
						DebugLog.EChan("访问=解析bean成功=" + response.result);
						ToastUtils.showToast(context, avaBean.getHint());

					}

				} else {
					DebugLog.EChan("访问错误=解析Bean失败=" + response.result);

				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				
			}
		}
		, file);
	}

	/***
	 * 根据实体类显示数据
	 * 
	 * @param bean
	 */
	private void showViewByData(PersonalBean bean) {

		if (bean != null) {
			personalBean = bean;

			// TextUtils.isEmpty treats null as empty, so each missing profile value shows as blank
			// text rather than "null".
			txt_nickname.setText(TextUtils.isEmpty(bean.getB()) ? "" : bean
					.getB());

			edit_birthday.setText(TextUtils.isEmpty(bean.getD()) ? "" : bean
					.getD());

			edit_email.setText(TextUtils.isEmpty(bean.getC()) ? "" : bean
					.getC());

			edit_address.setText(TextUtils.isEmpty(bean.getG()) ? "" : bean
					.getG());

			imv_photo.setImageUrl(bean.getA());

			txt_phone.setText(getString(R.string.personal_phone) + bean.getF());

			// Values other than "1" or "2", or none, leave the sex field unchanged.
			if ("1".equals(bean.getE())) {
				edit_sex.setText(getString(R.string.Personal_nan));
			} else if ("2".equals(bean.getE())) {
				edit_sex.setText(getString(R.string.Personal_nv));
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.personal_imv_photo:
			showImagePickDialog();
			break;
		case R.id.personal_edit_birthday_layout:
			showDatePickerDialog();
			break;
		case R.id.personal_edit_address_layout:
			Intent intent = new Intent(PersonalUpdateActivity.this,
					AreaSelectListActivity.class);
			intent.putExtra(INTENT_SELECT_CITY, true);
			intent.putExtra("title",edit_address.getText().toString());
			// Request code 1: onActivityResult takes an AreaBean from a RESULT_OK reply and shows
			// its getB() as the address.
			startActivityForResult(intent, 1);
			break;

		case R.id.personal_btn_update:

			requestPersonalDataUpdate();

			break;

		case R.id.personal_edit_sex_layout:
			checkSex();
			break;

		default:
			break;
		}

	}

	private void showDatePickerDialog() {
		final ToolAlertDialog toolAlertDialog = new ToolAlertDialog(
				PersonalUpdateActivity.this);
		View view_alertdialog_filter = LayoutInflater.from(this).inflate(R.layout.view_datepicker, null);
		final DatePicker datePicker = (DatePicker) view_alertdialog_filter.findViewById(R.id.date_picker);
		
		if(personalBean != null && !TextUtils.isEmpty(personalBean.getD())){
			// The stored birthday is split on "-", so "1990-03-07" gives 1990, 3 and 7. DatePicker
			// months are 0-based, hence the month - 1 when calling init.
			String[] temp = personalBean.getD().split("-");
			year = tmp_year = new Integer(temp[0]);
			month = tmp_month = new Integer(temp[1]);
			day = tmp_day = new Integer(temp[2]);

			datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int mYear,
						int monthOfYear, int dayOfMonth) {
					year = mYear;
					// The picker reports 0-based months, so 1 is added to keep month 1-based.
					month = monthOfYear + 1;
					day = dayOfMonth;
				}
			});
		}else{
			Calendar c = Calendar.getInstance();
			year = tmp_year = c.get(Calendar.YEAR);
			// month is kept 1-based, Calendar.MONTH is 0-based
			month = tmp_month = c.get(Calendar.MONTH) + 1;
			day = tmp_day = c.get(Calendar.DAY_OF_MONTH);
	
			datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int mYear,
						int monthOfYear, int dayOfMonth) {
					year = mYear;
					month = monthOfYear + 1;
					day = dayOfMonth;
				}
			});
		}
		
		toolAlertDialog.showDatePickAlertDialogWithCustomView(
				view_alertdialog_filter,
				getResources().getString(
						R.string.personal_check_birthday),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toolAlertDialog.dismissDialog();
						
						// The bean stores the date unpadded, for example "1990-3-7", while the
						// field below shows it zero-padded as "1990-03-07".
						personalBean.setD(year+"-"+month+"-"+day);
						
						edit_birthday
								.setText(new StringBuilder()
										.append(String.valueOf(year))
										.append("-")
										.append((month < 10) ? ("0" + month)
												: month)
										.append("-")
										.append((day < 10) ? ("0" + day) : day));
					}
				},new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toolAlertDialog.dismissDialog();
						
						// Cancel restores the date the dialog opened with; without a stored
						// birthday that date is today, so the field is left empty.
						edit_birthday
						.setText(personalBean == null || TextUtils.isEmpty(personalBean.getD()) ? "" : new StringBuilder()
								.append(String.valueOf(tmp_year))
								.append("-")
								.append((tmp_month < 10) ? ("0" + tmp_month)
										: tmp_month)
								.append("-")
								.append((tmp_day < 10) ? ("0" + tmp_day) : tmp_day));
						
					}
				});

	}

	private void checkSex() {
		
		Intent intent = new Intent(PersonalUpdateActivity.this,
				PessonalSex.class);

		// Passes the profile so PessonalSex can preselect the current value.
		intent.putExtra(PersonalUpdateActivity.class.getSimpleName(),
				personalBean);

		// Request code 100: PessonalSex answers with result code 1 or 2, which onActivityResult
		// maps to the sex field.
		startActivityForResult(intent, 100);

	}

	public void showImagePickDialog() {
		String title = getString(R.string.huoqutupianfangshi);
		final ToolAlertDialog toolDialog = new ToolAlertDialog(this);
		View view_alertdialog = LayoutInflater.from(this).inflate(
				R.layout.view_imagepicker, null);

		TextView tvC = (TextView) view_alertdialog
				.findViewById(R.id.tv_fromcamera);
		tvC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toolDialog.dismissAlertDialog();
				// Camera and gallery both use request code 0, so onActivityResult sends either
				// picture on to cropping.
				CropImageUtils.takeFromCamera(PersonalUpdateActivity.this,0,CropImageUtils.fileName);
			}
		});

		TextView tvG = (TextView) view_alertdialog
				.findViewById(R.id.tv_fromgallery);
		tvG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toolDialog.dismissAlertDialog();
				CropImageUtils.takeFromGallery(PersonalUpdateActivity.this,0);
			}
		});

		toolDialog.showAlertDialogWithCustomView(view_alertdialog, title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断结果
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result from any launched screen leaves every field unchanged.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 0:
			// The cropped image comes back under request code 2, which reads it from
			// CropImageUtils.cropImageUri and uploads it.
			CropImageUtils.cropPicture(data,this);// 裁剪
			return;

		case 2:
			if (CropImageUtils.cropImageUri != null) {
				File file = CropImageUtils.getFileFromUri(this,
						CropImageUtils.cropImageUri);
				requestPersonalPhoto(file);
			}
			return;

		default:
			break;
		}

		// Result codes 1 and 2 are turned back into the same text and "1"/"2" values that
		// showViewByData and the update post use.
		if (requestCode == 100) {
			if (resultCode == 1) {
				edit_sex.setText("男");
				personalBean.setE("1");
			} else if (resultCode == 2) {
				edit_sex.setText("女");
				personalBean.setE("2");
			}

		}

		if (requestCode == 1 || requestCode == 100) {

			// The area branch runs only for RESULT_OK with non-null data. An AreaBean extra keyed
			// by its class simple name replaces areaBean, and a null extra leaves the address text
			// as it was.
			if (resultCode == RESULT_OK && data != null) {
				areaBean = data.getParcelableExtra(AreaBean.class
						.getSimpleName());

				if (areaBean != null) {
					edit_address.setText(areaBean.getB());
				}

			}

		}

	}

	@Override
	public void onDateSet(int year, int month, int day) {

		// The month arrives 0-based and is written without zero padding, so (1990, 2, 7) becomes
		// "1990-3-7".
		edit_birthday.setText(String.valueOf(year) + "-"
				+ (month + 1) + "-" + day);
	}

}
