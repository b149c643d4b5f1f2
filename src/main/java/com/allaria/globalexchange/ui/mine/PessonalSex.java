/*
 * Lets the user pick one of two sex options and reports the choice back as the activity result
 * code. The profile arrives as an extra keyed by PersonalUpdateActivity's simple name, or the
 * screen closes if the extra is absent, and a stored "1" or "2" shows the matching checkmark.
 * Tapping a row sets `sex`, shows that row's checkmark, hides the other one, and calls okFinish,
 * which sets result code 1 or 2 and closes the screen.
 */
package com.allaria.globalexchange.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;

public class PessonalSex extends BaseActivity {

	private ImageView imgBoy;
	private ImageView imgGril;
	private LinearLayout linBoy;
	private LinearLayout linGril;

	/**
	 * Starts as "0", is replaced by the stored value, and then becomes "1" or "2" on a tap, before
	 * okFinish reads it.
	 */
	private String sex = "0";

	private PersonalBean personalBean;

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void findViewById() {
		setTitle(R.string.personal_check_sex);
		imgBoy = (ImageView) view.findViewById(R.id.imv_sex_boy);
		imgGril = (ImageView) view.findViewById(R.id.imv_sex_gril);
		linBoy = (LinearLayout) view.findViewById(R.id.lin_sex_boy);
		linGril = (LinearLayout) view.findViewById(R.id.lin_sex_gril);

	}

	@Override
	public View setBodyView() {
		return inflate(R.layout.activity_personalsex);
	}

	@Override
	protected void initData() {

		if (getIntent().hasExtra(PersonalUpdateActivity.class.getSimpleName())) {

			personalBean = getIntent().getParcelableExtra(
					PersonalUpdateActivity.class.getSimpleName());
			if (personalBean != null) {
				// The stored value, if any, preselects the matching checkmark.
				if ("1".equals(personalBean.getE())) {
					imgBoy.setVisibility(View.VISIBLE);
				} else if ("2".equals(personalBean.getE())) {
					imgGril.setVisibility(View.VISIBLE);
				}
				sex = personalBean.getE();

			}

		} else {
			finish();
		}

	}

	@Override
	protected void setListener() {
		linBoy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only this row's checkmark is shown; the other row's checkmark is hidden, so at
				// most one stays visible before the screen closes.
				if (imgBoy.getVisibility() == View.INVISIBLE) {
					imgBoy.setVisibility(View.VISIBLE);
				}
				sex = "1";

				imgGril.setVisibility(View.INVISIBLE);

				okFinish();

			}
		});

		linGril.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (imgGril.getVisibility() == View.INVISIBLE) {
					imgGril.setVisibility(View.VISIBLE);
				}
				sex = "2";
				imgBoy.setVisibility(View.INVISIBLE);
				okFinish();

			}
		});

	}

	@Override
	protected void getDataAgain() {

	}

	@Override
	protected void onHeadRightButton(View view) {

	}

	protected void okFinish() {
		// The intent carries no extras; the caller reads only the result code, 1 or 2.
		Intent intent = new Intent(PessonalSex.this, PersonalActivity.class);
		if (sex.equals("1")) {
			setResult(1, intent);
		} else if (sex.equals("2")) {
			setResult(2, intent);
		}
		finish();

	}

}
