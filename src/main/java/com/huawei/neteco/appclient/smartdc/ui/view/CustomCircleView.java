/*
 * Compound view showing a circle label with a name beneath it. Both constructors inflate the same
 * layout into this view and then look up the two text views.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;

public class CustomCircleView extends RelativeLayout {
    private TextView circleView;

    private TextView nameView;

    public CustomCircleView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.circle_view_layout, this);
        initView();
    }

    public CustomCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.circle_view_layout, this);
        initView();
    }

    private void initView() {
        circleView = (TextView) findViewById(R.id.circle_View);
        // The circle background drawable is picked once, at construction, from the app-wide
        // AppState flag.
        if (AppState.isDcApp()) {
            circleView.setBackgroundResource(R.drawable.shape_background_tv_2);
        } else {
            circleView.setBackgroundResource(R.drawable.shape_background_tv_1);
        }

        nameView = (TextView) findViewById(R.id.textView1);
    }

    public void setName(String name) {
        // Names longer than 13 characters keep their first 10 plus an ellipsis, so a 20-character
        // name shows as 13 characters. A null name throws NullPointerException.
        if (name.length() > 13) {
            name = name.substring(0, 10) + "...";
        }
        nameView.setText(name);
    }

    public void setNumber(String number, int count, int index) {
        circleView.setText(number);
    }

}
