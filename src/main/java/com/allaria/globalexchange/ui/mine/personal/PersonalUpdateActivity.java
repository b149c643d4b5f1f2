/*
 * Shows an editor for the signed-in user's profile and sends the edits back to the server. The
 * profile bean arrives as an intent extra and fills the form. Birthday, sex and area come from a
 * date dialog and from child activities started for a result, and onActivityResult writes their
 * results back into the bean or into areaBean. An avatar picked from camera or gallery is cropped,
 * then uploaded on its own request, and the returned path is kept in path. The update button
 * validates the email, builds the parameter map from the form, bean, area and path, and on success
 * returns result code 1 and finishes.
 */
package com.allaria.globalexchange.ui.mine.personal;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseApplication;
import com.allaria.globalexchange.base.DatePickerFragment;
import com.allaria.globalexchange.net.okhttp.callback.ResultCallback;
import com.allaria.globalexchange.net.okhttp.request.OkHttpRequest;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.area.AreaBean;
import com.allaria.globalexchange.ui.area.AreaSelectListActivity;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.FileUtil;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.CircleImageView;
import com.allaria.globalexchange.view.CropImageUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalUpdateActivity extends BaseActivity implements DatePickerFragment.OnDateSetListener {

    private EditText txt_nickname, edit_email;
    private TextView edit_birthday, txt_phone, edit_sex, edit_address;
    private Button btn_update;
    private CircleImageView imv_photo;

    /**
     * The month fields are 1-based, unlike DatePicker's 0-based month. tmp_year, tmp_month and
     * tmp_day keep the date the dialog opened with, while year, month and day follow the picker as
     * it changes.
     */
    private int year, month, day, tmp_year, tmp_month, tmp_day;

    /**
     * Set only from the launching intent or showViewByData, and later changed in place by the date
     * and sex pickers before being sent.
     */
    private PersonalBean personalBean;
    /**
     * Null until an area is picked; once set, its A value replaces the bean's H value in the
     * update.
     */
    private AreaBean areaBean;
    /**
     * Empty until an avatar upload succeeds, then holds that upload's picUrl; a failed update
     * resets it to empty.
     */
    private String path = "";

    public static final String INTENT_SELECT_CITY = "INTENT_SELECT_CITY";

    @Override
    protected void findViewById() {
        setTitle(R.string.personal_update_title);
        imv_photo = (CircleImageView) view.findViewById(R.id.personal_imv_photo);
        imv_photo.setDefaultImage(R.mipmap.default_head);
        txt_nickname = (EditText) view.findViewById(R.id.personal_edit_nickname);
        edit_birthday = (TextView) view.findViewById(R.id.personal_edit_birthday);
        edit_email = (EditText) view.findViewById(R.id.personal_edit_email);
        btn_update = (Button) view.findViewById(R.id.personal_btn_update);
        edit_sex = (TextView) view.findViewById(R.id.personal_edit_sex);
        edit_address = (TextView) view.findViewById(R.id.personal_edit_address);

        // The address, birthday and sex fields take no keyboard input, since their values come
        // from pickers and child screens.
        edit_address.setInputType(InputType.TYPE_NULL);
        edit_birthday.setInputType(InputType.TYPE_NULL);
        edit_sex.setInputType(InputType.TYPE_NULL);
        txt_phone = (TextView) view.findViewById(R.id.personal_phone);
    }

    @Override
    protected int getLayoutId() {
        // Makes the window pan, rather than resize, when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_personal_update;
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
    protected void onHeadRightButton(View v) {

    }

    /**
     * Requires the bean extra under PersonalActivity's simple class name; without it the screen
     * closes at once and shows nothing.
     */
    private void requestPersonalData() {
        if (getIntent().hasExtra(PersonalActivity.class.getSimpleName())) {
            personalBean = getIntent().getParcelableExtra(PersonalActivity.class.getSimpleName());
            showViewByData(personalBean);
        } else {
            finish();
        }
    }

    public boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    private void requestPersonalDataUpdate() {
        // An empty email skips validation and is sent as an empty string.
        if (!TextUtils.isEmpty(edit_email.getText()) && !isEmail(edit_email.getText().toString())) {
            ToastUtils.showToast(context, R.string.personal_email_error);
            return;
        }
        String url = BuildConfig.URL + "/a/ak";
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "" + app.getUserId());
        params.put("b", TextUtils.isEmpty(txt_nickname.getText()) ? "" : txt_nickname.getText().toString());
        // The birthday is sent as the yyyy-MM-dd date held on the bean, not as the text shown.
        params.put("c", personalBean == null || TextUtils.isEmpty(personalBean.getD()) ? "" : personalBean.getD());
        // Only a field equal to the male label sends "1", so an empty or unset sex field also
        // sends "2".
        if (edit_sex.getText().toString().equals(context.getString(R.string.Personal_nan))) {
            params.put("d", "1");
        } else {
            params.put("d", "2");
        }
        params.put("e", TextUtils.isEmpty(edit_email.getText()) ? "" : edit_email.getText().toString());
        params.put("f", path);
        // Area precedence: a newly picked areaBean wins, then the bean's H value, then an empty
        // string when there is no bean.
        if (areaBean == null) {
            if (personalBean == null) {
                params.put("g", "");
            } else {
                params.put("g", TextUtils.isEmpty(personalBean.getH()) ? "" : personalBean.getH());
            }
        } else {
            params.put("g", "" + areaBean.getA());
        }
        doPost(url, params, PersonalBean.class, new AllariaRequestCallBack<PersonalBean>() {
            @Override
            public void onSuccess(PersonalBean obj) {
                // A null body counts as an unstable network and keeps the screen open. A parsed
                // bean shows its hint and returns result code 1 to the caller.
                if (obj == null) {
                    ToastUtils.showToast(context, R.string.network_not_stable);
                } else {
                    ToastUtils.showToast(context, obj.getHint());
                    Intent intent = new Intent(PersonalUpdateActivity.this, PersonalActivity.class);
                    setResult(1, intent);
                    finish();
                }
            }

            @Override
            public void onGetErrorCode(Context context, PersonalBean personalBean) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                path = "";
            }
        });
    }

    /**
     * Uploads the cropped image as file part "b", with the user id under "a", to an avatar URL
     * that ends in the user id. The loading dialog stays up until one of the two callbacks
     * dismisses it.
     */
    private void requestPersonalPhoto(final File file) {
        String url = BuildConfig.IMGURL + "/avatar/esglobalex/" + app.getUserId();
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "" + app.getUserId());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(context.getApplicationContext(), url).params(params).files(new Pair<>("b", file)).tag(url);
        builder.upload(new ResultCallback<UploadAvataBean>(UploadAvataBean.class) {
            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                DebugLog.e("requestPersonalPhoto progress = " + progress);
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
                ToastUtils.showToast(context, R.string.image_upload_error);
                // The cropped temp file is deleted on error as well as on success, so a retry
                // needs a new pick and crop.
                FileUtil.deleteFile(file.getPath());
            }

            @Override
            public void onResponse(UploadAvataBean uploadAvataBean) {
                dismissLoadingDialog();
                FileUtil.deleteFile(file.getPath());
                // The stored signature is renewed as current millis followed by the user id, for
                // example 1000 and 42 give "100042". The new value is passed to the image loader
                // with the new URL, so it differs from any value used before. picUrl goes into
                // path so the next update sends it.
                if (uploadAvataBean != null && uploadAvataBean.getFullPicUrl() != null) {
                    SharedPreferencesManager.getInstance(context).putExtra("signature", ""+System.currentTimeMillis()+app.getUserId());
                    String signature = SharedPreferencesManager.getInstance(context).getString("signature",""+System.currentTimeMillis()+app.getUserId());
                    imv_photo.setImageUrl(context, uploadAvataBean.getFullPicUrl(), R.id.personal_imv_photo, true, signature);
                    path = uploadAvataBean.getPicUrl();
                } else {
                    ToastUtils.showToast(context, R.string.image_upload_error);
                }
            }
        });
    }

    /**
     * The bean date must parse as yyyy-MM-dd; it is then re-formatted with the birthday_style
     * resource pattern for display. If parsing throws, the birthday shows blank, but the finally
     * block still fills every other field.
     */
    private void showViewByData(PersonalBean bean) {
        if (bean != null) {
            this.personalBean = bean;

            String birthday = "";
            try {
                if (bean.getD() != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf2 = new SimpleDateFormat(BaseApplication.appContext.getResources().getString(R.string.birthday_style));
                    Date date = sdf.parse(TextUtils.isEmpty(bean.getD()) ? "" : bean.getD());
                    if (date != null) {
                        birthday = sdf2.format(date);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                txt_nickname.setText(TextUtils.isEmpty(bean.getB()) ? "" : bean.getB());
                edit_birthday.setText(birthday);
                edit_email.setText(TextUtils.isEmpty(bean.getC()) ? "" : bean.getC());
                edit_address.setText(TextUtils.isEmpty(bean.getG()) ? "" : bean.getG());
                String signature = SharedPreferencesManager.getInstance(context).getString("signature",""+System.currentTimeMillis()+app.getUserId());
                // Uses the same stored signature as the last successful upload. When none is
                // stored, the default is a fresh time-based value.
                imv_photo.setImageUrl(context, bean.getA(), R.id.personal_imv_photo, true, signature);
                txt_phone.setText(getString(R.string.personal_phone) + bean.getF());
                // Only "1" and "2" set a label. Any other value, or none, leaves the sex field as
                // it is.
                if ("1".equals(bean.getE())) {
                    edit_sex.setText(getString(R.string.Personal_nan));
                } else if ("2".equals(bean.getE())) {
                    edit_sex.setText(getString(R.string.Personal_nv));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Request codes used here: 1 for the area list, 100 for the sex screen, and 0 for both
        // image sources.
        switch (v.getId()) {
            case R.id.personal_imv_photo:
                showImagePickDialog();
                break;
            case R.id.personal_edit_birthday_layout:
                showDatePickerDialog();
                break;
            case R.id.personal_edit_address_layout:
                Intent intent = new Intent(this, AreaSelectListActivity.class);
                // The current address text goes along as "title" so the area list can show what is
                // selected now.
                intent.putExtra(INTENT_SELECT_CITY, true);
                intent.putExtra("title", edit_address.getText().toString());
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
        final ToolAlertDialog toolAlertDialog = new ToolAlertDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_datepicker, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        // With no birthday on the bean the picker starts at today. Otherwise it starts at the
        // stored date, which must be three dash-separated numbers; for example "1990-03-07" gives
        // year 1990, month 3 and day 7, and the picker is started with month index 2.
        if (personalBean == null || TextUtils.isEmpty(personalBean.getD())) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            // month is kept 1-based, like the value set by the date listener
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DATE);
            tmp_year = year;
            tmp_month = month;
            tmp_day = day;
            datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                    PersonalUpdateActivity.this.year = year;
                    // DatePicker reports a 0-based month, so 1 is added to keep the fields
                    // 1-based.
                    PersonalUpdateActivity.this.month = month + 1;
                    PersonalUpdateActivity.this.day = day;
                }
            });
        } else {
            String[] temp = personalBean.getD().split("-");
            year = new Integer(temp[0]);
            month = new Integer(temp[1]);
            day = new Integer(temp[2]);
            tmp_year = year;
            tmp_month = month;
            tmp_day = day;
            datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                    PersonalUpdateActivity.this.year = year;
                    PersonalUpdateActivity.this.month = month + 1;
                    PersonalUpdateActivity.this.day = day;
                }
            });
        }

        toolAlertDialog.showDatePickAlertDialogWithCustomView(view, getResources().getString(R.string.personal_check_birthday), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolAlertDialog.dismissDialog();
                // The bean date is stored zero padded as yyyy-MM-dd, for example "1990-03-07",
                // the form the update sends.
                PersonalUpdateActivity.this.personalBean.setD(String.valueOf(year) + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day));

                String birthday = "";
                String tsString = String.valueOf(year) + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat(BaseApplication.appContext.getResources().getString(R.string.birthday_style));
                try {
                    Date date = sdf.parse(TextUtils.isEmpty(PersonalUpdateActivity.this.personalBean.getD()) ? "" : PersonalUpdateActivity.this.personalBean.getD());
                    if (date != null) {
                        birthday = sdf2.format(date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    edit_birthday.setText(birthday);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolAlertDialog.dismissDialog();

                // On cancel the bean keeps its old birthday, so the field is redrawn from that
                // unchanged value.
                String birthday = "";
                String tsString = String.valueOf(tmp_year) + "-" + (tmp_month < 10 ? ("0" + tmp_month) : tmp_month) + "-" + (tmp_day < 10 ? ("0" + tmp_day) : tmp_day);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat(BaseApplication.appContext.getResources().getString(R.string.birthday_style));
                try {
                    Date date = sdf.parse(TextUtils.isEmpty(PersonalUpdateActivity.this.personalBean.getD()) ? "" : PersonalUpdateActivity.this.personalBean.getD());
                    if (date != null) {
                        birthday = sdf2.format(date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    edit_birthday.setText(birthday);
                }
            }
        });
    }

    /**
     * Passes the current bean under this class's simple name. The sex screen answers with result
     * code 1 or 2, which onActivityResult turns into a label and the bean's E value.
     */
    private void checkSex() {
        Intent intent = new Intent(this, PersonalSexActivity.class);
        intent.putExtra(PersonalUpdateActivity.class.getSimpleName(), personalBean);
        startActivityForResult(intent, 100);
    }

    public void showImagePickDialog() {
        String title = getString(R.string.huoqutupianfangshi);
        final ToolAlertDialog toolDialog = new ToolAlertDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_imagepicker, null);
        TextView tvC = (TextView) view.findViewById(R.id.tv_fromcamera);
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolDialog.dismissAlertDialog();
                // Camera and gallery both use request code 0, so either result goes to cropPicture
                // in onActivityResult.
                CropImageUtils.takeFromCamera(PersonalUpdateActivity.this, 0, CropImageUtils.fileName);
            }
        });
        TextView tvG = (TextView) view.findViewById(R.id.tv_fromgallery);
        tvG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolDialog.dismissAlertDialog();
                CropImageUtils.takeFromGallery(PersonalUpdateActivity.this, 0);
            }
        });
        toolDialog.showAlertDialogWithCustomView(view, title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child activity changes nothing, whatever the request code.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 0:
                    CropImageUtils.cropPicture(data, this);
                    break;
                case 2:
                    // Expects the cropped file path in the result under "cropImagePath".
                    String path = data.getStringExtra("cropImagePath");
                    File file = new File(path);
                    requestPersonalPhoto(file);
                    break;
                case 100:
                    if (resultCode == 1) {
                        edit_sex.setText(R.string.Personal_nan);
                        personalBean.setE("1");
                    } else if (resultCode == 2) {
                        edit_sex.setText(R.string.Personal_nv);
                        personalBean.setE("2");
                    }
                case 1:
                    // The area result is used only with RESULT_OK and an intent that carries an
                    // AreaBean; the picked name is shown and the bean is kept for the update.
                    if (resultCode == RESULT_OK && data != null) {
                        areaBean = data.getParcelableExtra(AreaBean.class.getSimpleName());
                        if (areaBean != null) {
                            edit_address.setText(areaBean.getB());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Puts the picked date into the birthday field as unpadded year-month-day text with the month
     * made 1-based, for example 2000, 0, 5 shows "2000-1-5". The bean's birthday is not changed,
     * so the update still sends the old stored value.
     */
    @Override
    public void onDateSet(int year, int month, int day) {
        try {
            String tsString = String.valueOf(year) + "-" + (month + 1) + "-" + day;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat(BaseApplication.appContext.getResources().getString(R.string.birthday_style));
            Date date = sdf.parse(TextUtils.isEmpty(tsString) ? "" : String.valueOf(year) + "-" + (month + 1) + "-" + day);
            if (date != null) {
                sdf2.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            edit_birthday.setText(String.valueOf(year) + "-" + (month + 1) + "-" + day);
        }
    }
}
