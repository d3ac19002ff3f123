/*
 * A settings row that pairs a title, a subtitle and an optional icon with an on/off switch and a
 * matching "on"/"off" label, filled from a ReminderInfoBean.QuizInfoBean. The constructor inflates
 * the layout into this view and registers itself on both the row and the switch. A tap anywhere on
 * the row flips the switch. Each change the switch reports updates the label and passes this
 * view's id and the new state to the OnItemCheckedListener.
 */
package com.selvivo.millionaire.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.millionaire.bean.ReminderInfoBean;
import com.selvivo.millionaire.switchButton.SwitchButton;

public class CalendarReminderItem extends RelativeLayout
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    private View itemView;
    private OnItemCheckedListener checkedListener;

    private ReminderInfoBean.QuizInfoBean quizInfo;

    private RelativeLayout clickArea;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView titleIcon;
    private SwitchButton toggle;
    private TextView stateText;

    public CalendarReminderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as the root attaches the layout as children of this view, so the
        // lookups below search inside this item.
        itemView = LayoutInflater.from(this.context).inflate(R.layout.view_calendar_reminder_item, this);

        clickArea = itemView.findViewById(R.id.rl_item);
        clickArea.setOnClickListener(this);

        titleText = itemView.findViewById(R.id.tv_title);
        subtitleText = itemView.findViewById(R.id.tv_subtitle);
        titleIcon = itemView.findViewById(R.id.iv_icon);

        toggle = itemView.findViewById(R.id.switch_toggle);
        stateText = itemView.findViewById(R.id.tv_state);

        toggle.setOnCheckedChangeListener(this);
    }

    public void setOnCheckedChangeListener(OnItemCheckedListener l) {
        this.checkedListener = l;
    }

    public ReminderInfoBean.QuizInfoBean getQuizInfoBean() {
        return quizInfo;
    }

    /**
     * A null bean is still stored, but the views keep whatever they showed before.
     */
    public void setQuizInfoBean(ReminderInfoBean.QuizInfoBean bean) {
        this.quizInfo = bean;
        if (this.quizInfo != null) {
            titleText.setText(bean.getTitle());
            subtitleText.setText(bean.getSubTitle());
            // Title rows hide the icon; all other rows show it.
            titleIcon.setVisibility(bean.isTitleItem() ? GONE : VISIBLE);
            // The label is set here as well as in onCheckedChanged, so it matches the bean whether
            // or not setChecked calls back into this item; if it does call back, the registered
            // listener is notified too.
            setStateText(bean.isChecked());
            setChecked(bean.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setStateText(isChecked);

        if (checkedListener != null) {
            // getId() is the id of this item view, not of the switch, so one listener can serve
            // several items and tell them apart by view id.
            checkedListener.onItemChecked(getId(), isChecked);
        }
    }

    private void setStateText(boolean isChecked) {
        if (isChecked) {
            stateText.setText("on");
        } else {
            stateText.setText("off");
        }
    }

    public void setChecked(boolean isChecked) {
        if (toggle != null) {
            toggle.setChecked(isChecked);
        }
    }

    /**
     * Returns false when the layout has no switch.
     */
    public final boolean isToggleOn() {
        if (toggle != null) {
            return toggle.isChecked();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_item:
                // Row taps go through the switch itself, so the label and the listener are updated
                // just as on a direct toggle.
                toggle.setChecked(!toggle.isChecked());
                break;
        }
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int id, boolean isChecked);
    }
}
