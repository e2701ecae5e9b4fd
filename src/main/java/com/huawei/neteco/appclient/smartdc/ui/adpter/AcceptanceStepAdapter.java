/*
 * Renders each acceptance step as a list row: a title, an arrow icon, and either a free-text input
 * or a set of radio options. Whatever the user types or picks is written back into the step
 * through setDetaValue, and the whole list is then passed to the GuideViewRefresher. Each row
 * keeps its step in the title view's tag, so listeners on recycled rows always write to the step
 * currently shown. Callers set the refresh and arrow listeners before the list takes input, and
 * call updateTitle while scrolling to keep the parent-step header current.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.AcceptanceStep;
import com.huawei.neteco.appclient.smartdc.domain.Step;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.ui.view.CustomProgressBar;
import com.huawei.neteco.appclient.smartdc.ui.view.ForbiddenEmojiEditText;
import com.huawei.neteco.appclient.smartdc.ui.view.MyRadioButton;
import com.huawei.neteco.appclient.smartdc.util.DensityUtils;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.Collection;
import java.util.List;

/**
 * 验收step适配器
 * 
 */
public class AcceptanceStepAdapter extends StepBaseAdapter implements View.OnTouchListener
{
    
    /**
     * Last header text written by updateTitle, kept so scrolling within the same parent step does
     * not reset the TextView's text.
     */
    private String lastTitle = "";
    
    private LayoutInflater inflater = null;
    
    /**
     * Called after every text edit or radio choice with the full items list; it has no null check,
     * so it must be set before the user can interact.
     */
    private GuideViewRefresher refreshListener;
    
    /**
     * Shared by every row's arrow; the clicked arrow's tag holds the row position, so one listener
     * can tell which step was tapped.
     */
    private View.OnClickListener arrowClickListener;
    
    public AcceptanceStepAdapter(Context mContext, List<Step> guides)
    {
        super(mContext, guides);
        inflater = LayoutInflater.from(mContext);
    }
    
    /**
     * 为arrow add点击事件监听
     * 
     * @param l 监听器
     */
    public void setArrowClickListener(View.OnClickListener l)
    {
        this.arrowClickListener = l;
    }
    
    public void setRefreshListener(GuideViewRefresher radioGroupCheckRefresh)
    {
        this.refreshListener = radioGroupCheckRefresh;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Resources res = context.getResources();
        final AcceptanceViewHolder viewHolder;
        
        // Every item must be an AcceptanceStep, or this cast throws.
        AcceptanceStep step = (AcceptanceStep)items.get(position);
        
        if (convertView == null)
        {
            // Only a newly inflated row gets a view holder and a text watcher, so each EditText
            // has exactly one watcher however often it is rebound.
            convertView = inflater.inflate(R.layout.guide_acceptance_listview_item_activity, null);
            // 取所有控件内容
            viewHolder = new AcceptanceViewHolder();
            
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.title_tv);
            viewHolder.choiceGroup = (RadioGroup)convertView.findViewById(R.id.rg_choose);
            viewHolder.editText = (ForbiddenEmojiEditText)convertView.findViewById(R.id.et_input);
            viewHolder.arrowView = (ImageView)convertView.findViewById(R.id.arrow_right);
            viewHolder.editText.addTextChangedListener(new TextWatcher()
            {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                    String value = viewHolder.editText.getText().toString().trim();
                    // The step is read from the tag at edit time rather than captured here,
                    // because the same row is later rebound to other positions.
                    AcceptanceStep tagStep = (AcceptanceStep)viewHolder.titleView.getTag();
                    // The trimmed text is stored, so "  12 " is saved as "12". setText during
                    // binding also fires this watcher, which writes the bound value back and
                    // triggers a refresh.
                    tagStep.setDetaValue(value);
                    
                    refreshListener.refreshGuideView(items);
                }
            });
            
            convertView.setTag(viewHolder);
            // The tag is set before bindStepInput so any listener fired during binding writes into
            // the step for this position.
            viewHolder.titleView.setTag(step);
        }
        else
        {
            viewHolder = (AcceptanceViewHolder)convertView.getTag();
            // A recycled row takes the new step; without this its watcher and radio listener would
            // keep updating the previous step.
            viewHolder.titleView.setTag(step);
        }
        
        bindStepInput(res, step, viewHolder);
        
        // The arrow turns blue when the step already has photo info entries, and uses the plain
        // icon when the collection is empty.
        Collection infolist = step.getAcceptenceStepPhotoInfo();
        if (infolist.size() > 0)
        {
            viewHolder.arrowView.setBackgroundResource(R.drawable.icon_arrow_right_blue);
        }
        else
        {
            viewHolder.arrowView.setBackgroundResource(R.drawable.icon_arrow_right);
        }
        viewHolder.titleView.setText(step.getName());
        // Position in the tag is what arrowClickListener reads to find the tapped step.
        viewHolder.arrowView.setTag(position);
        viewHolder.arrowView.setOnClickListener(arrowClickListener);
        // The adapter itself handles touches on the input so it can open the soft keyboard.
        viewHolder.editText.setOnTouchListener(this);
        // A new listener replaces the previous one on each bind; it is set after bindStepInput, so
        // checks made while building the options reach the listener from the earlier bind.
        viewHolder.choiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                AcceptanceStep stepTag = (AcceptanceStep)viewHolder.titleView.getTag();
                // The checked button's label becomes the step's value, so the stored value is
                // exactly one of the option strings.
                RadioButton rb = (RadioButton)group.findViewById(checkedId);
                CharSequence value = rb.getText();
                stepTag.setDetaValue(value.toString());
                refreshListener.refreshGuideView(items);
            }
        });
        
        // Reapplies screen layout parameters to the whole list on every row bind.
        adaptLayoutToOrientation(parent);
        
        return convertView;
    }
    
    /**
     * Sets up the row for the step's method: "2" shows the EditText with the saved value and an
     * input type, while "1" rebuilds the radio options from the "$$"-separated item string. A null
     * or empty method, or any other value, leaves both views as the row last had them.
     */
    public void bindStepInput(Resources res, AcceptanceStep step, AcceptanceViewHolder viewHolder)
    {
        String value = step.getDetaValue();
        String stepitem = step.getDetaItem();
        String inputType = step.getDetaType();
        String referenceValue = step.getDetaReferenceValue();
        String txItemType = step.getDetaMethod(); // 单选 或填空题
        String para;
        String editValue;
        if (!StringUtils.isEmpty(txItemType))
        {
            if (txItemType.equals("2"))
            {
                viewHolder.editText.setVisibility(View.VISIBLE);
                AppState.disableSelectionActionMode(viewHolder.editText);
                if (!StringUtils.isEmpty(value))
                {
                    editValue = value;
                    viewHolder.editText.setText(editValue);
                    // Puts the cursor after the restored text rather than at its start.
                    viewHolder.editText.setSelection(viewHolder.editText.getText().length());
                }
                else
                {
                    // Clears text left over from the step this recycled row showed before.
                    viewHolder.editText.setText("");
                }
                if (!StringUtils.isEmpty(inputType))
                {
                    // Type "1" gives a text keyboard and type "2" a number keyboard; any other
                    // value keeps the hint and input type from the previous binding.
                    if (inputType.equals("1"))
                    {
                        viewHolder.editText.setHint(res.getString(R.string.input_text));
                        viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    else if (inputType.equals("2"))
                    {
                        viewHolder.editText.setHint(res.getString(R.string.input_number));
                        viewHolder.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                }
                viewHolder.choiceGroup.setVisibility(View.GONE);
            }
            else if (txItemType.equals("1"))
            {
                // 选择题
                viewHolder.editText.setVisibility(View.GONE);
                viewHolder.choiceGroup.setVisibility(View.VISIBLE);
                // Options are rebuilt from scratch on every bind, so buttons from a previously
                // shown step never remain.
                viewHolder.choiceGroup.removeAllViews();
                if (!StringUtils.isEmpty(stepitem))
                {
                    para = stepitem;
                    // The item string is split on a literal "$$"; for example "OK$$NG$$N/A"
                    // produces three buttons labelled OK, NG and N/A.
                    String[] checkStep = para.split("\\$\\$");
                    if (checkStep != null)
                    {
                        for (String deta : checkStep)
                        {
                            MyRadioButton rb = new MyRadioButton(context);
                            rb.setText(deta);
                            
                            // Default icon; it is kept when no reference value exists, for the
                            // reference option itself, and for "N/A".
                            Drawable drawable = context.getResources().getDrawable(R.drawable.guide_home_picture_selector1);
                            
                            // With reference "OK" and options OK, NG and N/A: OK is green with
                            // selector1, NG is gray with selector2, and N/A is gray with
                            // selector1.
                            if (!StringUtils.isEmpty(referenceValue))
                            {
                                if (referenceValue.equals(deta))
                                {
                                    rb.setTextColor(context.getResources().getColor(R.color.color_guide_he_ge_green));
                                }
                                else
                                {
                                    rb.setTextColor(context.getResources().getColor(R.color.color_gray_66));
                                }
                                // "N/A" is never given the second selector, even when it differs
                                // from the reference.
                                if (!deta.equals("N/A"))
                                {
                                    if (referenceValue.equals(deta))
                                    {
                                    }
                                    else
                                    {
                                        drawable =
                                                context.getResources().getDrawable(R.drawable.guide_home_picture_selector2);
                                    }
                                }
                            }
                            
                            rb.setTextSize(DensityUtils.dpToPx(5.5f, context));
                            rb.setClickable(true);
                            rb.setEllipsize(TextUtils.TruncateAt.END);
                            rb.setGravity(Gravity.CENTER_VERTICAL);
                            rb.setPadding(0, DensityUtils.dpToPx(3, context), 0, 0);
                            rb.setSingleLine();
                            rb.setDrawableLeft(drawable, DensityUtils.dpToPx(13, context));
                            rb.setCompoundDrawablePadding(DensityUtils.dpToPx(10, context));
                            // The button is added to the group before it is checked, so the
                            // RadioGroup can keep only one option checked.
                            viewHolder.choiceGroup.addView(rb);
                            
                            // 实现初始值回显
                            if (!StringUtils.isEmpty(value))
                            {
                                // A saved value restores its matching option; if the value is
                                // empty or matches none, no option is checked, because the buttons
                                // are new.
                                if (deta.equals(value))
                                {
                                    rb.setChecked(true);
                                }
                                else
                                {
                                    rb.setChecked(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    private void showKeyboard(View tv)
    {
        // Forces the soft keyboard open for the touched view.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(tv, InputMethodManager.SHOW_FORCED);
    }
    
    /**
     * 功能描述：根据横屏还是竖屏，定义LayoutParams参数值，
     */
    private void adaptLayoutToOrientation(ViewGroup parent)
    {
        // Landscape parameters are used only when the requested orientation is exactly
        // SCREEN_ORIENTATION_LANDSCAPE; every other value falls back to portrait.
        ScreenAdapter mst = null;
        // 如果是横屏就使用横屏参数
        if (AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            mst = ScreenAdapter.getLandscapeAdapter();
        }
        else
        {
            mst = ScreenAdapter.getPortraitAdapter();
        }
        mst.adaptView(parent);
    }
    
    /**
     * Sets the header to the name of the parent step of the first visible row; rows whose step has
     * no parent leave the header unchanged.
     */
    public void updateTitle(TextView titleTv, CustomProgressBar progressBar, int firstVisibleItem)
    {
        Step step = getItem(firstVisibleItem);
        
        String titleName;
        AcceptanceStep fatherStep;
        if (null != step && step instanceof AcceptanceStep)
        {
            fatherStep = ((AcceptanceStep)step).getFatherStep();
            if (fatherStep != null)
            {
                titleName = fatherStep.getName();
                // Writes the text only when the parent changes, so scrolling inside one parent
                // step causes no redundant updates.
                if (!lastTitle.equals(titleName))
                {
                    titleTv.setText(titleName);
                    lastTitle = titleName;
                }
            }
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only ACTION_DOWN opens the keyboard; move and up events are ignored.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                showKeyboard(v);
                break;
        }
        // Returning false lets the EditText still process the touch for focus and cursor
        // placement.
        return false;
    }
    
    /**
     * 通知调用者刷新界面的回调
     * 
     */
    public interface GuideViewRefresher
    {
        /**
         * Receives the adapter's complete step list after any value change, so the caller can
         * redraw dependent views.
         */
        void refreshGuideView(List<Step> steps);
    }
    
    /**
     * 为缓存界面控件信息增加一个viewholder,不用每次都到listview中读取
     * 
     */
    private static class AcceptanceViewHolder
    {
        /**
         * Holds one row's views so they are looked up once per inflation and not on every bind.
         */
        private ForbiddenEmojiEditText editText = null;// 填空题
        
        private TextView titleView = null;// 维护项名
        
        private ImageView arrowView = null;// 箭头图标
        
        private RadioGroup choiceGroup = null;// 选择题
    }
}
