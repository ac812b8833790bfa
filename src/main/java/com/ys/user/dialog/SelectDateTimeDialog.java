/*
 * Shows a centered date-and-time picker and, when its confirm button is pressed, passes the picked
 * value both as a string and as a Calendar to the listener. The picker starts at the given
 * Calendar, or at the current time when that is null.
 */
package com.ys.user.dialog;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;
import core.timepicker.DateTimePicker;

import java.util.Calendar;

public class SelectDateTimeDialog extends BaseDialog {

    @ViewInject(R.id.dateTimePicker)
    private DateTimePicker dateTimePicker;
    @ViewInject(R.id.positiveButton)
    private Button positiveButton;
    private OnselectListener listener;
    private Calendar date;

    public SelectDateTimeDialog(Context context, Calendar date, OnselectListener listener) {
        // Passes 0.97 and WRAP_CONTENT to BaseDialog as the size arguments.
        super(context, 0.97, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.date = date;
        this.listener = listener;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.select_datetimepicker_dialog;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        // With no starting date, the picker opens at the moment the dialog is created.
        if (date == null) {
            dateTimePicker.setCalendar(Calendar.getInstance());
        } else {
            dateTimePicker.setCalendar(date);
        }
    }

    /**
     * xUtils binds this method to the confirm button; the dialog closes whether or not a listener
     * was given.
     */
    @Event(value = R.id.positiveButton)
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.positiveButton:
                if(listener!=null){
                    listener.commplete(dateTimePicker.getDate(),dateTimePicker.getmCalendar());
                }
                dismiss();
                break;
        }
    }
    public interface OnselectListener {
        void commplete(String date,Calendar calendar);
    }
}
