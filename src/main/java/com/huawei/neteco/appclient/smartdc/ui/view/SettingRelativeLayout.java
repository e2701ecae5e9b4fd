/*
 * Row view for a settings list. It inflates a row layout into itself, shows a text label and a
 * check box image with three looks, and forwards taps on the check box area to a
 * SelectBoxListener.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.SelectBoxListener;

public class SettingRelativeLayout extends RelativeLayout implements View.OnClickListener {
    private JustifyTextView levelText;

    private ImageView checkBox;

    private SelectBoxListener regionSettingListener;

    private void initView(Context context) {
        // Every constructor reaches this; the inflated children become children of this layout, so
        // findViewById finds them.
        inflate(context, R.layout.layout_region_seting_line, this);
        levelText = findViewById(R.id.tv_region_level);

        LinearLayout llLayout = findViewById(R.id.check_ll);
        checkBox = findViewById(R.id.iv_check);
        llLayout.setOnClickListener(this);
    }

    public SettingRelativeLayout(Context context) {
        this(context, null);
    }

    public SettingRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setTextLevel(String level) {
        levelText.setText(level);
    }

    //修改自身margin
    public void setMargins(int l, int t, int r, int b) {
        // Applies only when the current layout params support margins; otherwise, including when
        // no params are set yet, the call does nothing.
        if (getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) getLayoutParams();
            p.setMargins(l, t, r, b);
            requestLayout();
        }
    }

    public void setSelectBoxIsVisible(boolean isVisible) {
        if (isVisible) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE); //还有一种visibility==INVISIBLE是不可视，但是占着欸个位置
        }
    }

    public void setSelectBoxStatus(boolean isSelect, boolean isHafSelect) {
        // Selected wins over half-selected, and both false shows the unselected image.
        if (isSelect) {
            checkBox.setImageResource(R.drawable.check_box_sel);
        } else {
            if (isHafSelect) {
                checkBox.setImageResource(R.drawable.check_half);
            } else {
                checkBox.setImageResource(R.drawable.check_box_nor);
            }
        }
    }

    public void setOnClicRegionSettingListner(SelectBoxListener regionSettingIntf) {
        this.regionSettingListener = regionSettingIntf;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the check box area is registered for clicks; the listener receives the ImageView,
        // and the tap is dropped when no listener is set.
        if (vId == R.id.check_ll) {
            if (regionSettingListener != null) {
                regionSettingListener.onClickRootSelectBox(checkBox);
            }
        }
    }
}
