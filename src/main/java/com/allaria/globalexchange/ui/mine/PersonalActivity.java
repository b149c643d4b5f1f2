/*
 * Shows the user's profile, loaded by one POST keyed on the user id and filled into display-only
 * fields. Editing happens in PersonalUpdateActivity, opened from the button or the right header
 * icon with the loaded bean. It only opens once a load has succeeded. A result code of 1 from that
 * screen triggers a reload. A "BackHome" extra makes the screen go straight to MainActivity as
 * soon as listeners are set.
 */
package com.allaria.globalexchange.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.login.util.LoginUtil;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.CircleImageView;

import java.util.HashMap;

/**
 * 个人资料页面
 */

public class PersonalActivity extends BaseActivity {

    private CircleImageView imv_photo;//用户头像
    private EditText txt_nickname;//用户昵称
    private EditText edit_birthday;//生日时间
    private EditText edit_email;//用户邮箱
    private EditText edit_sex;//用户性别
    private TextView txt_phone;//用户手机号码
    private EditText edit_address;//用户地址
    private Button btn_update;//修改信息

    private PersonalBean personalBean;//个人中心的详情数据
    /**
     * "0" by default; set to "1" when the launching intent has a "BackHome" extra.
     */
    private String OneLoad="0";

    @Override
    protected void findViewById() {
        setTitle(R.string.personal_ziliao);
        getTitleBarView().setRightIcon(R.mipmap.personal_save);

        imv_photo = (CircleImageView) view.findViewById(R.id.personal_imv_photo);
        imv_photo.setDefaultImage(R.mipmap.default_head);
        txt_nickname = (EditText) view.findViewById(R.id.personal_edit_nickname);

        edit_birthday = (EditText) view.findViewById(R.id.personal_edit_birthday);
        edit_email = (EditText) view.findViewById(R.id.personal_edit_email);

        btn_update = (Button) view.findViewById(R.id.personal_btn_update);


        edit_sex = (EditText) view.findViewById(R.id.personal_edit_sex);

        txt_phone = (TextView) view.findViewById(R.id.personal_phone);
        edit_address = (EditText) view.findViewById(R.id.personal_edit_address);

        // TYPE_NULL stops the soft keyboard from opening, so these fields only display values
        // here.
        edit_birthday.setInputType(InputType.TYPE_NULL);
        edit_sex.setInputType(InputType.TYPE_NULL);
        edit_email.setInputType(InputType.TYPE_NULL);
        txt_nickname.setInputType(InputType.TYPE_NULL);
        edit_address.setInputType(InputType.TYPE_NULL);

        // Only the presence of the extra is checked, not its value.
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
                // Does nothing until a successful load has set personalBean; the bean travels
                // under this class's simple name and request code 100.
                if(personalBean!=null){
                    Intent intent = new Intent(PersonalActivity.this,PersonalUpdateActivity.class);
                    intent.putExtra(PersonalActivity.class.getSimpleName(),personalBean);
                    startActivityForResult(intent,100);
                }
            }
        });
        // Reads the flag set in findViewById, so that method has to run before this one; with the
        // flag set, this screen starts MainActivity and finishes itself at once.
        if(OneLoad.equals("1")){
            onHeadLeftButton(null);
        }
    }





    @Override
    protected void getDataAgain() {

    }

    // 返回键
    @Override
    protected void onHeadLeftButton(View v) {
        // The header back button leaves for MainActivity and closes this screen instead of just
        // returning.
        startActivityAndFinishThis(MainActivity.class);
    }

    @Override
    protected void onHeadRightButton(View v) {
        // Same launch as the update button, with the same null guard.
        if(personalBean!=null){
            Intent intent = new Intent(PersonalActivity.this,PersonalUpdateActivity.class);
            intent.putExtra(PersonalActivity.class.getSimpleName(),personalBean);
            startActivityForResult(intent,100);
        }
    }

    /**
     * 获取个人中心的详情数据
     */
    private void requestPersonalData() {

        // The user id is sent as a string under key "a".
        String url = ConstantObj.URL + "/a/ai";
        HashMap<String, String > params = new HashMap<>();
        params.put("a",""+app.getUserId());
        doPost(url, params, PersonalBean.class, new AllariaRequestCallBack<PersonalBean>() {
            @Override
            public void onSuccess(PersonalBean data) {
                // On null data the toast shows, personalBean becomes null (so editing is blocked
                // again) and showViewByData draws nothing.
                if (null == data) {
                    ToastUtils.showToast(context, R.string.no_data);
                }
                personalBean = data;
                showViewByData(data);
                if (data != null) {
                    // getA's value is passed on only when data is present.
                    LoginUtil.updateUserLogo(context,data.getA());
                }
            }

            @Override
            public void onFailure(int responseCode, String resultMsg) {

            }

            @Override
            public void onGetErrorCode(Context context, PersonalBean bean) {

            }
        });
    }


    private void showViewByData(PersonalBean data) {
        if(data!=null){
            // A null or empty value becomes "", so the field is cleared rather than left holding
            // old text.
            txt_nickname.setText(TextUtils.isEmpty(data.getB())?"":data.getB());

            edit_birthday.setText(TextUtils.isEmpty(data.getD())?"":data.getD());
            edit_email.setText(TextUtils.isEmpty(data.getC())?"":data.getC());
            edit_address.setText(TextUtils.isEmpty(data.getG())?"":data.getG());

            txt_phone.setText(getString(R.string.personal_phone)+data.getF());
            // Removing both cached copies under the same URL key makes the image load again, so a
            // new picture at an unchanged URL still shows.
            DiskCacheUtils.removeFromCache(data.getA(),ImageLoader.getInstance().getDiskCache());
            MemoryCacheUtils.removeFromCache(data.getA(),ImageLoader.getInstance().getMemoryCache());
            imv_photo.setImageUrl(data.getA());


            // Only "1" and "2" map to text; any other value, null included, leaves the field as it
            // was.
            if("1".equals(data.getE())){
                edit_sex.setText(getString(R.string.Personal_nan));
            } else if ("2".equals(data.getE())) {
                edit_sex.setText(getString(R.string.Personal_nv));
            }
            
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; 1 reloads the profile from the server, whatever the
        // requestCode.
        if(resultCode==1) {//更新成功直接调用接口更新数据
            requestPersonalData();
        }
    }
}
