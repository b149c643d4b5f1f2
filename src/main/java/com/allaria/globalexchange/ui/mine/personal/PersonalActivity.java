/*
 * Shows the current user's profile without allowing typing, and routes edits through
 * PersonalUpdateActivity. initData posts the user id to the server; a reply is kept in
 * personalBean, drawn into the views by showViewByData and passed to LoginUtil. The header's right
 * button and the update button both open PersonalUpdateActivity with that bean, but only after a
 * reply has arrived, and a result code of 1 from it starts a fresh request. Back, by key or header
 * button, either finishes or, when the launching intent carried a BackHome extra, goes to
 * MainActivity.
 */
package com.allaria.globalexchange.ui.mine.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseApplication;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.login.util.LoginUtil;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Title: PersonalActivity.java
 * @Description: 设置>个人资料
 */
public class PersonalActivity extends BaseActivity{

    private CircleImageView imv_photo;
    private EditText txt_nickname,edit_birthday,edit_email,edit_sex,edit_address;
    private TextView txt_phone;
    private Button btn_update;
    /**
     * Null until the first successful request; while null the edit entry points do nothing, and a
     * failed refresh keeps the previous reply.
     */
    private PersonalBean personalBean;
    private String OneLoad="0";//1为带BackHome跳转而来，返回时回到首页；0默认


    @Override
    protected void findViewById() {

        setTitle(R.string.personal_ziliao);
        getTitleBarView().setRightIcon(R.mipmap.personal_save);

        imv_photo=(CircleImageView) view.findViewById(R.id.personal_imv_photo);
        imv_photo.setDefaultImage(R.mipmap.default_head);

        txt_nickname = (EditText) view.findViewById(R.id.personal_edit_nickname);
        edit_birthday= (EditText) view.findViewById(R.id.personal_edit_birthday);
        edit_email= (EditText) view.findViewById(R.id.personal_edit_email);
        btn_update = (Button) view.findViewById(R.id.personal_btn_update);
        edit_sex= (EditText) view.findViewById(R.id.personal_edit_sex);
        txt_phone= (TextView) view.findViewById(R.id.personal_phone);
        edit_address= (EditText) view.findViewById(R.id.personal_edit_address);

        // TYPE_NULL stops these fields from taking typed input, so the screen only displays
        // values; changes go through PersonalUpdateActivity.
        edit_birthday.setInputType(EditorInfo.TYPE_NULL);
        edit_sex.setInputType(EditorInfo.TYPE_NULL);
        edit_email.setInputType(EditorInfo.TYPE_NULL);
        txt_nickname.setInputType(EditorInfo.TYPE_NULL);
        edit_address.setInputType(EditorInfo.TYPE_NULL);
        // Only the presence of the BackHome extra counts, not its value; it sends both back paths
        // to MainActivity instead of simply finishing.
        if(getIntent().hasExtra("BackHome")){
            OneLoad="1";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void initData() {
        requestPersonalData();
    }

    @Override
    protected void setListener() {
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personalBean != null) {
                    Intent intent = new Intent(PersonalActivity.this, PersonalUpdateActivity.class);
                    // The bean travels under the key "PersonalActivity", this class's simple name;
                    // request code 100 is not checked when the result comes back.
                    intent.putExtra(PersonalActivity.class.getSimpleName(), personalBean);
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key is always consumed by returning true, so the base class never sees it;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(OneLoad.equals("1")){
                startActivityAndFinishThis(MainActivity.class);
            }else{
                finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    @Override
    protected void onHeadRightButton(View button) {
        // Same path as the update button: nothing happens until a reply has filled personalBean.
        if (personalBean != null) {
            Intent intent = new Intent(PersonalActivity.this, PersonalUpdateActivity.class);
            intent.putExtra(PersonalActivity.class.getSimpleName(), personalBean);
            startActivityForResult(intent, 100);
        }    }

    @Override
    protected void onHeadLeftButton(View button) {
        if (OneLoad.equals("1")) {
            startActivityAndFinishThis(MainActivity.class);
        } else {
            finish();
        }    }



    private void requestPersonalData(){
        // The current user id is sent as form parameter "a"; a null result or a failure leaves the
        // screen and personalBean untouched.
        String url = BuildConfig.URL+"/a/ai";
        final Map<String, String> params = new HashMap<String, String>();
        params.put("a", "" + app.getUserId());
        doPost(url,params,PersonalBean.class,new AllariaRequestCallBack<PersonalBean>() {

            @Override
            public void onSuccess(PersonalBean result) {
                if(result!= null){
                    personalBean=result;
                    DebugLog.i("" + result);
                    showViewByData(result);
                    // The value of getA, also used below as the photo's image URL, is handed to
                    // LoginUtil.
                    LoginUtil.updateUserLogo(context,result.getA());
                }
            }

            // Errors are dropped: no message and no retry, and on a first load the views keep
            // their layout contents.
            @Override
            public void onFailure(int errorCode, String msg) {
            }

            @Override
            public void onGetErrorCode(Context context,PersonalBean result) {
            }

        });
    }

    private void showViewByData(PersonalBean result){
        if(result != null){
            String birthday="";
            // A server value such as "1990-05-03" is parsed as yyyy-MM-dd and reformatted with the
            // pattern in R.string.birthday_style; an empty or malformed value throws, is caught,
            // and leaves birthday as an empty string.
            try{
                if(result.getD() != null) {
                    SimpleDateFormat sdf_server = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf_user = new SimpleDateFormat(BaseApplication.appContext.getResources().getString(R.string.birthday_style));
                    Date date = sdf_server.parse(TextUtils.isEmpty(result.getD()) ? "" : result.getD());
                    if (date != null) {
                        birthday = sdf_user.format(date);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // The finally block fills the views whether or not the birthday conversion failed,
                // so a bad date never blocks the rest of the profile.
                DebugLog.i("" + result.getB());//昵称
                txt_nickname.setText(TextUtils.isEmpty(result.getB()) ? "" : result.getB());
                edit_birthday.setText(birthday);
                edit_email.setText(TextUtils.isEmpty(result.getC()) ? "" : result.getC());
                edit_address.setText(TextUtils.isEmpty(result.getG()) ? "" : result.getG());
                txt_phone.setText(getString(R.string.personal_phone)+result.getF());

                // Uses the stored "signature" value if there is one; otherwise current millis
                // followed by the user id, e.g. time 1000 and id 42 give "100042", a value that
                // changes on every call.
                String signature= SharedPreferencesManager.getInstance(context).getString("signature", System.currentTimeMillis()+""+app.getUserId());
                imv_photo.setImageUrl(context,result.getA(),R.id.personal_imv_photo,true,signature);
                // Sex codes: "1" is male and "2" is female; any other code, or none, leaves the
                // field as it was.
                if("1".equals(result.getE())){
                    edit_sex.setText(getString(R.string.Personal_nan));
                }else if("2".equals(result.getE())){
                    edit_sex.setText(getString(R.string.Personal_nv));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 reloads the profile; RESULT_OK (-1), RESULT_CANCELED (0) and any
        // other code leave it as is, whatever request code produced the result.
        if (resultCode == 1) {
            //修改成功
            requestPersonalData();
        }
    }
}
