/*
 * Shows a date picker from view_datepicker inside an AlertDialog titled with
 * personal_check_birthday. On OK it reads the picker's year, month and day and passes them to the
 * host activity, but only if that activity implements OnDateSetListener; otherwise the choice is
 * dropped without error. Cancel only closes the dialog.
 */
package com.allaria.globalexchange.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.allaria.globalexchange.R;

/**
 * 选择日期的对话框（布局 view_datepicker）.
 * <p>点确定后回调宿主 activity 的 OnDateSetListener.onDateSet。</p>
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * 日期选择完成的回调，由宿主 activity 实现.
     */
    public interface OnDateSetListener {
        /**
         * @param year 年
         * @param month 月（从 0 开始，同 DatePicker）
         * @param day 日
         */
        void onDateSet(int year, int month, int day);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_datepicker, null);
        // Final so the OK listener can read the picker when the button is pressed.
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.personal_check_birthday)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked at click time against the current host, so a host that does not
                        // implement the interface gets no call; the month is zero-based, so March
                        // arrives as 2.
                        if (getActivity() instanceof OnDateSetListener) {
                            ((OnDateSetListener) getActivity()).onDateSet(datePicker.getYear(),
                                    datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
