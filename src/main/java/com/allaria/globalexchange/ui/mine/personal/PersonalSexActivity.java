/*
 * Lets the user pick a sex code and hands the choice back to the caller as the result code.
 * initData needs a PersonalBean under the key "PersonalUpdateActivity" and finishes at once
 * without it; otherwise it shows the check mark for the current code. Tapping either option
 * updates the marks, records "1" or "2" and calls okFinish, so a single tap ends the screen.
 */
package com.allaria.globalexchange.ui.mine.personal;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;

/**
 * @Title: PersonalSexActivity.java
 * @Description: 设置>性别
 */
public class PersonalSexActivity extends BaseActivity{
    private ImageView imgBoy,imgGirl;
    private PersonalBean personalBean;
    private String sex="0";//记录使用者选择的性别，1为男，2为女

    @Override
    protected void findViewById() {
        setTitle(R.string.personal_check_sex);
        imgBoy=(ImageView)view.findViewById(R.id.imv_sex_boy);
        imgGirl=(ImageView)view.findViewById(R.id.imv_sex_gril);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personalsex;
    }

    @Override
    protected void initData() {
        if(getIntent().hasExtra(PersonalUpdateActivity.class.getSimpleName())){
            personalBean=getIntent().getParcelableExtra(PersonalUpdateActivity.class.getSimpleName());
            if(personalBean != null){
                // A code other than "1" or "2", or none, marks no option.
                if("1".equals(personalBean.getE())){
                    imgBoy.setVisibility(View.VISIBLE);
                }else if("2".equals(personalBean.getE())){
                    imgGirl.setVisibility(View.VISIBLE);
                }
                // sex can become null or some other code here, but each option tap overwrites it
                // with "1" or "2" before okFinish reads it.
                sex=personalBean.getE();
            }
        }else{
            finish();
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.lin_sex_boy://男
                if(imgBoy.getVisibility() == View.INVISIBLE){
                    imgBoy.setVisibility(View.VISIBLE);
                }
                sex="1";
                imgGirl.setVisibility(View.INVISIBLE);
                okFinish();
                break;
            case R.id.lin_sex_girl://女
                if(imgGirl.getVisibility() == View.INVISIBLE){
                    imgGirl.setVisibility(View.VISIBLE);
                }
                sex="2";
                imgBoy.setVisibility(View.INVISIBLE);
                okFinish();
                break;
        }
    }

    @Override
    protected void onHeadRightButton(View button) {

    }

    /**
     * 完成修改性别操作，设置返回码
     *
     */
    protected void okFinish() {
        // The result intent carries no extras, so the caller learns the choice only from the
        // result code; with any other sex value no result is set and the caller gets
        // RESULT_CANCELED.
        Intent intent = new Intent(this, PersonalActivity.class);
        if(sex.equals("1")) {
            setResult(1, intent);
        }
        else if(sex.equals("2")){
            setResult(2, intent);
        }
        finish();
    }
}
