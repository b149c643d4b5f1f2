/*
 * Shows the "more" menu as a fragment. findViewById looks up the text rows, setListener wires each
 * row to this fragment, and the single onClick dispatches on the view id. Most rows open another
 * screen and leave this one in the back stack. The area row hands off to the hosting MainActivity
 * and the share row opens a share sheet. The switch row asks for confirmation before signing the
 * user out and restarting the app. initData is empty because the menu loads no data.
 */
package com.allaria.globalexchange.ui.more;

import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseFragment;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.ui.im.util.EasemobUtil;
import com.allaria.globalexchange.ui.main.MainActivity;
import com.allaria.globalexchange.ui.more.about.AboutActivity;
import com.allaria.globalexchange.ui.more.invitationCode.InvitationCodeActivity;
import com.allaria.globalexchange.ui.more.notice.NoticeListActivity;
import com.allaria.globalexchange.ui.more.questions.QuestionsActivity;
import com.allaria.globalexchange.ui.more.questions.RecordsActivity;
import com.allaria.globalexchange.ui.more.version.UpdateVersionActivity;
import com.allaria.globalexchange.utils.SharedPreferencesManager;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.utils.UMShareUtil;

/**
 * 更多界面
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * setListener dereferences every one of these fields, so findViewById must have run before it.
	 */
	private TextView tv_about, tv_update, tv_invitation, tv_switch, tv_share, tv_area;
    private TextView tv_qa;
    private TextView tv_records;
    private TextView tv_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void findViewById(View view) {
        tv_invitation = (TextView) view.findViewById(R.id.tv_invitation);
        tv_about = (TextView) view.findViewById(R.id.tv_about);
        tv_update = (TextView) view.findViewById(R.id.tv_update);
        tv_switch = (TextView) view.findViewById(R.id.tv_switch);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        // The field name differs from its id: this row is matched in onClick as
        // R.id.tv_switch_area.
        tv_area = (TextView) view.findViewById(R.id.tv_switch_area);
        tv_qa = (TextView) view.findViewById(R.id.tv_qa);
        tv_records = (TextView) view.findViewById(R.id.tv_records);
        tv_notice = (TextView) view.findViewById(R.id.tv_notice);
    }

    @Override
    protected void setListener() {
        tv_invitation.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_switch.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        tv_qa.setOnClickListener(this);
        tv_records.setOnClickListener(this);
        tv_notice.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

	/**
	 * Builds the confirm dialog from string resources; only the confirm button gets a listener,
	 * and the cancel button is passed null.
	 */
	private void switch_showDialog() {
		final ToolAlertDialog dialog = new ToolAlertDialog(context);
		String title = context.getString(R.string.common_dialog_title);
		String content = context.getString(R.string.switch_title);
		String confirmText = context.getString(R.string.common_dialog_ok);
		String cancelText = context.getString(R.string.common_dialog_cancel);
		dialog.showAlertDialog(title, content, confirmText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirm the steps run in order: close the dialog, log out of the chat
				// service, blank the stored username and password, then finish the activities and
				// restart. Because the credentials are cleared before the restart, the relaunched
				// app reads empty stored values.
				dialog.dismissAlertDialog();

				/* 退出环信 */
				EasemobUtil.getInstance().logout();

				/* 清空用户名字和密码 */
				SharedPreferencesManager.getInstance(context).putExtra(ConstantObj.USERNAME, "");
				SharedPreferencesManager.getInstance(context).putExtra(ConstantObj.USERPWD, "");

				/* 结束所有界面并重启应用 */
				finishAllActivity();
				restartApplication();
			}
		}, cancelText, null, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_update:
				startActivityAndDonotFinishThis(UpdateVersionActivity.class);
				break;
			case R.id.tv_about:
				startActivityAndDonotFinishThis(AboutActivity.class);
				break;
            case R.id.tv_records:
                startActivityAndDonotFinishThis(RecordsActivity.class);
                break;
            case R.id.tv_notice:
                startActivityAndDonotFinishThis(NoticeListActivity.class);
                break;
            case R.id.tv_qa:
                startActivityAndDonotFinishThis(QuestionsActivity.class);
                break;
			case R.id.tv_invitation:
                startActivityAndDonotFinishThis(InvitationCodeActivity.class);
				break;
			case R.id.tv_switch_area:
				// getActivity returns null while the fragment is detached, hence the check; the
				// cast assumes the host is MainActivity.
				MainActivity mainActivity = (MainActivity) getActivity();
				if (mainActivity != null) {
					mainActivity.changeAreaSelect();
				}
				break;
			case R.id.tv_switch:
				switch_showDialog();
				break;
			case R.id.tv_share:
				// Shares the app name as the title, a fixed share text, and BuildConfig.URL as the
				// link.
				UMShareUtil.getInstance().share(getActivity(), getString(R.string.app_name),
						getString(R.string.more_share_content), BuildConfig.URL);
				break;
			default:
				break;
		}
	}

}
