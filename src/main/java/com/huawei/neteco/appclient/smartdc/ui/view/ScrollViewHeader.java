/*
 * Inflates the header layout into itself and keeps the arrow, progress bar, hint and time views,
 * which setState switches by visibility, text and arrow rotation. getTopMargin and updateMargin
 * move the header through its layout params, so the header must sit in a LinearLayout: both cast
 * getLayoutParams to LinearLayout.LayoutParams. setState remembers the last state, because the
 * arrow animation it plays depends on the state it leaves.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;

/**
 * Pull-to-refresh header of RefreshScrollView. The scroll view shows it by changing its top
 * margin: -height hides it, above 0 it is pulled past its full height. States: 0 normal (pull to
 * refresh), 1 ready (release to refresh), 2 refreshing.
 */
public class ScrollViewHeader extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    
    public final static int STATE_READY = 1;
    
    public final static int STATE_REFRESHING = 2;
    
    private int state = STATE_NORMAL;
    
    private ImageView arrowImage;
    
    private ProgressBar progressBar;
    
    private TextView hintText;
    
    private TextView timeText;
    
    private Animation rotateUpAnimation;
    
    private Animation rotateDownAnimation;
    
    public ScrollViewHeader(Context context) {
        this(context, null);
    }
    
    public ScrollViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout's views as children of the header, so the
        // findViewById calls below search the header itself.
        inflate(context, R.layout.share_refresh_listview_header, this);
        arrowImage = (ImageView) findViewById(R.id.mylistview_header_arrow);
        hintText = (TextView) findViewById(R.id.mylistview_header_hint_textview);
        timeText = (TextView) findViewById(R.id.mylistview_header_time);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        
        // Both rotations turn about the arrow's own centre, and fillAfter holds the end angle
        // after the 180 ms, so the arrow stays pointing up while ready.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                                  Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);
    }
    
    /**
     * Top margin in the parent LinearLayout. Valid once the header has been added to it.
     */
    public int getTopMargin() {
        return ((LayoutParams) getLayoutParams()).topMargin;
    }
    
    public void updateMargin(int margin) {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        // For a header 60 px tall, a margin of -60 hides it and -20 shows its bottom 40 px.
        lp.topMargin = margin;
        // setLayoutParams asks the parent for a new layout; changing topMargin alone would not
        // move the header.
        setLayoutParams(lp);
    }
    
    /**
     * Repeating the current state does nothing, so the arrow animation is not restarted.
     */
    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        switch (newState) {
            case STATE_REFRESHING:
                // Drops the held rotation before hiding, so the arrow reappears unrotated in the
                // normal state.
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                hintText.setText(R.string.mylistview_header_hint_loading);
                break;
            case STATE_READY:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                // Cuts off a rotation still running so the up turn starts from the current view.
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnimation);
                hintText.setText(R.string.mylistview_header_hint_ready);
                break;
            default:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                // Back from ready the arrow turns down again; after refreshing it was hidden.
                if (state == STATE_READY) {
                    arrowImage.startAnimation(rotateDownAnimation);
                } else {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.mylistview_header_hint_normal);
                break;
        }
        // Set only after the switch, because the default branch reads the state being left.
        state = newState;
    }
    
    public void setRefreshTime(String time) {
        timeText.setText(time);
    }
    
    public void hideHeaderRefreshTime() {
        // GONE rather than INVISIBLE, so the time line takes no space.
        timeText.setVisibility(View.GONE);
    }
}
