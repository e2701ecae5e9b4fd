/*
 * Shows six NumberPickers for year, month, day, hour, minute and second, and keeps a "yyyy-MM-dd
 * HH:mm:ss" string of the choice in a TextView and in dateTimeText. The constructor stores the
 * starting values twice: as ints for the pickers and as strings for the text. onCreate builds the
 * views, sets the ranges and values, then attaches one change listener per picker. Each listener
 * copies its picker's value into the matching string and rebuilds the text; the year and month
 * listeners first recompute the day range, so February gets 28 or 29 days. On confirm, typed input
 * in each picker is range-checked before the confirm listener runs and the dialog closes.
 */
package com.huawei.neteco.appclient.smartdc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.impl.ExtensionManager;
import com.huawei.neteco.appclient.smartdc.impl.ResourceInfo;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;
import com.huawei.neteco.appclient.smartdc.util.DateUtil;

import java.lang.reflect.Field;

/**
 * A Dialog in the dialog_two style whose pickers exist only after onCreate, which runs when the
 * dialog is first shown, so every picker field stays null until then.
 */
public class DateAndTimePickDialog extends Dialog
{
    /**
     * Picker references looked up by id in onCreate; all methods that touch pickers need onCreate
     * to have run.
     */
    private NumberPicker yearPicker;

    private NumberPicker monthPicker;

    private NumberPicker dayPicker;

    private NumberPicker hourPicker;

    private NumberPicker minutePicker;

    private NumberPicker secondPicker;

    /**
     * Shows the same string that updateDisplayText stores in dateTimeText.
     */
    private TextView dateText;

    private ScreenAdapter screenAdapter = ScreenAdapter.getLandscapeAdapter();

    /**
     * Set through setBackListener and setConfirmListener and read when onCreate wires the buttons;
     * a null listener leaves its button without a handler.
     */
    private OnClickListener backListener;

    private OnClickListener confirmListener;

    /**
     * Last text built by updateDisplayText; null until onCreate has run.
     */
    private String dateTimeText;

    /**
     * Current selection as strings, seeded by the constructor and overwritten by the listeners and
     * validate methods. Each must stay parseable as an int, because the leap-year check, the
     * restore paths and updateDisplayText all parse them. Month and day are stored unpadded; hour,
     * minute and second are padded only when validation sets them, since the display pads every
     * field anyway.
     */
    private String year = "2000";

    private String month = "1";

    private String day = "1";

    private String hour = "00";

    private String minute = "00";

    private String second = "00";

    /**
     * Both separators are assigned on every updateDisplayText call rather than here.
     */
    private String dateSeparator = "";

    private String timeSeparator = "";

    /**
     * Starting picker values; onCreate applies them after the ranges exist.
     */
    private int initYear = 2000;

    private int initMonth = 1;

    private int initDay = 1;

    private int initHour = 0;

    private int initMinute = 0;

    private int initSecond = 0;

    /**
     * Lowest selectable year; 0 means none was given, and the year picker then starts at 2000.
     */
    private int minYear = 0;

    /**
     * With this constructor the dialog starts at 2000-01-01 00:00:00 with minYear 0, so years
     * range from 2000 to 2068.
     */
    public DateAndTimePickDialog(Context context)
    {
        super(context, R.style.dialog_two);
    }

    /**
     * Values are stored as given, with no range checks. Only initYear is later compared with
     * minYear. The month and year strings feed the first day-range computation, so they must be
     * values that DateUtil and Integer.parseInt accept.
     */
    public DateAndTimePickDialog(Context context, int initYear, int initMonth, int initDay, int initHour,
            int initMinute, int initSecond, int minYear)
    {
        super(context, R.style.dialog_two);
        this.year = initYear + "";
        this.month = initMonth + "";
        this.day = initDay + "";
        this.hour = initHour + "";
        this.minute = initMinute + "";
        this.second = initSecond + "";
        this.initYear = initYear;
        this.initMonth = initMonth;
        this.initDay = initDay;
        this.initHour = initHour;
        this.initMinute = initMinute;
        this.initSecond = initSecond;
        this.minYear = minYear;
    }

    /**
     * Runs before the setValue calls in onCreate, so the starting values are placed against the
     * final bounds. Example: minYear 1990 gives years 1990 to 2068; minYear 0 gives 2000 to 2068.
     */
    private void initPickerRanges()
    {
        if (minYear != 0)
        {
            yearPicker.setMinValue(minYear);
        }
        else
        {
            yearPicker.setMinValue(2000);
        }

        yearPicker.setMaxValue(2068);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setMinValue(0);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        // The first day range comes from the stored month and year.
        updateDayRange();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The resource lookup below needs ExtensionManager initialised, so init runs here if that
        // has not happened yet.
        if (!ExtensionManager.isResourceInit())
        {
            ExtensionManager.init();
        }

        // The layout id comes from the "datepickDialog" resource entry instead of a fixed
        // R.layout. Whatever layout it names must contain every id looked up below, or the casts
        // and calls fail.
        ResourceInfo resInfo = ExtensionManager.getResourceInfo("datepickDialog");
        int resId = resInfo.getResId();

        setContentView(resId);

        LinearLayout layout = (LinearLayout) findViewById(R.id.mm_layout);
        screenAdapter.adaptView(layout);
        // A handler that does nothing makes the root layout consume taps on its empty areas.
        layout.setOnClickListener(new NoOpClickListener());

        yearPicker = (NumberPicker) findViewById(R.id.np1);
        monthPicker = (NumberPicker) findViewById(R.id.np2);
        dayPicker = (NumberPicker) findViewById(R.id.np3);
        hourPicker = (NumberPicker) findViewById(R.id.np4);
        minutePicker = (NumberPicker) findViewById(R.id.np5);
        secondPicker = (NumberPicker) findViewById(R.id.np6);

        // Each picker's selection divider is recoloured green through reflection.
        setDividerColor(yearPicker);
        setDividerColor(monthPicker);
        setDividerColor(dayPicker);
        setDividerColor(hourPicker);
        setDividerColor(minutePicker);
        setDividerColor(secondPicker);

        dateText = (TextView) findViewById(R.id.date_text);

        // Blocking descendant focus keeps each picker's inner edit field from taking focus.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        initPickerRanges();

        // Keeps the starting year at or above minYear. Example: initYear 2010 with minYear 2015
        // starts the picker at 2015.
        if (initYear >= minYear)
        {
            yearPicker.setValue(initYear);
        }
        else
        {
            yearPicker.setValue(minYear);
        }

        yearPicker.setOnValueChangedListener(yearChangeListener);
        monthPicker.setValue(initMonth);
        monthPicker.setOnValueChangedListener(monthChangeListener);
        dayPicker.setValue(initDay);
        hourPicker.setValue(initHour);
        minutePicker.setValue(initMinute);
        secondPicker.setValue(initSecond);
        dayPicker.setOnValueChangedListener(dayChangeListener);
        hourPicker.setOnValueChangedListener(hourChangeListener);
        minutePicker.setOnValueChangedListener(minuteChangeListener);
        secondPicker.setOnValueChangedListener(secondChangeListener);
        // Buttons are wired only here, so listeners set after the first show are never attached.
        // The text is then built once from the starting values.
        initButtons();
        updateDisplayText();
    }

    /**
     * Looks up NumberPicker's private mSelectionDivider field by name and replaces it with a green
     * ColorDrawable. If no field has that name, the loop ends without change and the default
     * divider stays; a failed set simply stops the search.
     */
    private void setDividerColor(NumberPicker number)
    {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();

        for (Field pf : pickerFields)
        {
            if (!pf.getName().equals("mSelectionDivider"))
            {
                continue;
            }

            pf.setAccessible(true);
            int color = getContext().getResources().getColor(R.color.color_green);

            try
            {
                pf.set(number, new ColorDrawable(color));
            }
            catch (IllegalAccessException | IllegalArgumentException e)
            {
                break;
            }

            break;
        }
    }

    /**
     * Left-pads one-digit values with a zero: 7 gives "07", while 12 stays "12".
     */
    private String padTwoDigits(int value)
    {
        String str = String.valueOf(value);

        if (value < 10)
        {
            str = "0" + str;
        }

        return str;
    }

    private NumberPicker.OnValueChangeListener yearChangeListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldValue, int newValue)
        {
            // A year change can change February between 28 and 29 days, so the day range is
            // recomputed and the day re-read before the text is updated.
            year = String.valueOf(yearPicker.getValue());
            onYearChanged();
            day = String.valueOf(dayPicker.getValue());
            updateDisplayText();
        }
    };

    /**
     * The hour, minute and second listeners store the unpadded value; padTwoDigits adds the zero
     * at display time, so 5 shows as "05".
     */
    private NumberPicker.OnValueChangeListener hourChangeListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldValue, int newValue)
        {
            hour = String.valueOf(hourPicker.getValue());
            updateDisplayText();
        }
    };

    private NumberPicker.OnValueChangeListener minuteChangeListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldValue, int newValue)
        {
            minute = String.valueOf(minutePicker.getValue());
            updateDisplayText();
        }
    };

    private NumberPicker.OnValueChangeListener secondChangeListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldValue, int newValue)
        {
            second = String.valueOf(secondPicker.getValue());
            updateDisplayText();
        }
    };

    /**
     * NumberPicker pulls its value down when the maximum shrinks below it, so the day is read back
     * after updateDayRange. Example: going from day 31 to a month classed as 30-day sets the
     * maximum to 30, and day becomes "30".
     */
    private NumberPicker.OnValueChangeListener monthChangeListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldValue, int newValue)
        {
            month = String.valueOf(monthPicker.getValue());
            updateDayRange();
            day = String.valueOf(dayPicker.getValue());
            updateDisplayText();
        }
    };

    private NumberPicker.OnValueChangeListener dayChangeListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldValue, int newValue)
        {
            day = String.valueOf(dayPicker.getValue());
            updateDisplayText();
        }
    };

    /**
     * Static, so it holds no reference to the dialog.
     */
    static class NoOpClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
        }
    }

    /**
     * A button whose listener is null gets no click handler at all.
     */
    private void initButtons()
    {

        if (null != backListener)
        {
            Button bckButton = (Button) findViewById(R.id.dialog_back);
            bckButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // backListener is told first, then the dialog closes.
                    backListener.onClick(DateAndTimePickDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }

        if (null != confirmListener)
        {
            Button cfmButton = (Button) findViewById(R.id.dialog_confirm);
            cfmButton.setOnClickListener(confirmClickListener);
        }
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Typed values are checked year first, then month and day, then the time fields. Each
            // check uses its picker's range as it stands at that moment.
            validateYear();
            validateMonth();
            validateDay();
            validateHour();
            validateMinute();
            validateSecond();
            confirmListener.onClick(DateAndTimePickDialog.this, DialogInterface.BUTTON_NEGATIVE);
            dismiss();

        }

    };

    /**
     * Reads the text in the picker's EditText child, so a value typed but not yet committed is
     * used. An in-range number is set on the picker and stored padded. An out-of-range number puts
     * the picker back to the stored second. Example: "75" exceeds 59, so the picker returns to the
     * stored value and second is left unchanged.
     */
    private void validateSecond()
    {
        int maxValue = secondPicker.getMaxValue();
        int minValue = secondPicker.getMinValue();
        View view;

        for (int i = 0; i < secondPicker.getChildCount(); i++)
        {
            view = secondPicker.getChildAt(i);

            if (view instanceof EditText)
            {
                if (null != ((EditText) view).getText())
                {
                    String worth = ((EditText) view).getText().toString().trim();

                    try
                    {
                        int num = Integer.parseInt(worth);

                        if (num >= minValue && num <= maxValue)
                        {
                            secondPicker.setValue(num);
                            second = new StringBuilder(String.valueOf(padTwoDigits(num))).toString();
                        }
                        else
                        {
                            secondPicker.setValue(Integer.parseInt(second));
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        throw ex;
                    }
                    catch (Exception ex)
                    {
                        AppLogger.logInfo(ex.getMessage());
                        secondPicker.setValue(Integer.parseInt(second));
                    }
                }
            }
        }
    }

    /**
     * Same steps as validateSecond, for minutes in the range 0 to 59.
     */
    private void validateMinute()
    {
        int maxValue = minutePicker.getMaxValue();
        int minValue = minutePicker.getMinValue();
        View view;

        for (int i = 0; i < minutePicker.getChildCount(); i++)
        {
            view = minutePicker.getChildAt(i);

            if (view instanceof EditText)
            {
                if (null != ((EditText) view).getText())
                {
                    String worth = ((EditText) view).getText().toString().trim();

                    try
                    {
                        int num = Integer.parseInt(worth);

                        if (num >= minValue && num <= maxValue)
                        {
                            minutePicker.setValue(num);
                            minute = new StringBuilder(String.valueOf(padTwoDigits(num))).toString();
                        }
                        else
                        {
                            minutePicker.setValue(Integer.parseInt(minute));
                        }

                    }
                    catch (RuntimeException ex)
                    {
                        throw ex;
                    }
                    catch (Exception ex)
                    {
                        AppLogger.logInfo(ex.getMessage());
                        minutePicker.setValue(Integer.parseInt(minute));
                    }
                }
            }
        }
    }

    /**
     * Same steps, for hours in the range 0 to 23.
     */
    private void validateHour()
    {
        int maxValue = hourPicker.getMaxValue();
        int minValue = hourPicker.getMinValue();
        View view;

        for (int i = 0; i < hourPicker.getChildCount(); i++)
        {
            view = hourPicker.getChildAt(i);

            if (view instanceof EditText)
            {
                if (null != ((EditText) view).getText())
                {
                    String worth = ((EditText) view).getText().toString().trim();

                    try
                    {
                        int num = Integer.parseInt(worth);

                        if (num >= minValue && num <= maxValue)
                        {
                            hourPicker.setValue(num);
                            hour = new StringBuilder(String.valueOf(padTwoDigits(num))).toString();
                        }
                        else
                        {
                            hourPicker.setValue(Integer.parseInt(hour));
                        }

                    }
                    catch (RuntimeException ex)
                    {
                        throw ex;
                    }
                    catch (Exception ex)
                    {
                        AppLogger.logInfo(ex.getMessage());
                        hourPicker.setValue(Integer.parseInt(hour));
                    }
                }
            }
        }
    }

    /**
     * Same steps, for a year between the picker's minimum and 2068; the year is stored unpadded.
     */
    private void validateYear()
    {
        int maxValue = yearPicker.getMaxValue();
        int minValue = yearPicker.getMinValue();
        View view;

        for (int i = 0; i < yearPicker.getChildCount(); i++)
        {
            view = yearPicker.getChildAt(i);

            if (view instanceof EditText)
            {
                if (null != ((EditText) view).getText())
                {
                    String worth = ((EditText) view).getText().toString().trim();

                    try
                    {
                        int num = Integer.parseInt(worth);

                        if (num >= minValue && num <= maxValue)
                        {
                            yearPicker.setValue(num);
                            year = new StringBuilder(String.valueOf(num)).toString();
                        }
                        else
                        {
                            yearPicker.setValue(Integer.parseInt(year));
                        }

                    }
                    catch (RuntimeException ex)
                    {
                        throw ex;
                    }
                    catch (Exception ex)
                    {
                        AppLogger.logInfo(ex.getMessage());
                        yearPicker.setValue(Integer.parseInt(year));
                    }
                }
            }
        }
    }

    /**
     * Same steps, for months 1 to 12, stored unpadded.
     */
    private void validateMonth()
    {
        int maxValue = monthPicker.getMaxValue();
        int minValue = monthPicker.getMinValue();
        View view;

        for (int i = 0; i < monthPicker.getChildCount(); i++)
        {
            view = monthPicker.getChildAt(i);

            if (view instanceof EditText)
            {
                if (null != ((EditText) view).getText())
                {
                    String worth = ((EditText) view).getText().toString().trim();

                    try
                    {
                        int num = Integer.parseInt(worth);

                        if (num >= minValue && num <= maxValue)
                        {
                            monthPicker.setValue(num);
                            month = new StringBuilder(String.valueOf(num)).toString();
                        }
                        else
                        {
                            monthPicker.setValue(Integer.parseInt(month));
                        }

                    }
                    catch (RuntimeException ex)
                    {
                        throw ex;
                    }
                    catch (Exception ex)
                    {
                        AppLogger.logInfo(ex.getMessage());
                        monthPicker.setValue(Integer.parseInt(month));
                    }
                }
            }
        }
    }

    /**
     * Same steps for the day, against the range last set by the day-range methods, stored
     * unpadded. Example: typing 31 while a 28-day February is shown restores the stored day.
     */
    private void validateDay()
    {
        int maxValue = dayPicker.getMaxValue();
        int minValue = dayPicker.getMinValue();
        View view;

        for (int i = 0; i < dayPicker.getChildCount(); i++)
        {
            view = dayPicker.getChildAt(i);

            if (view instanceof EditText)
            {
                if (null != ((EditText) view).getText())
                {
                    String worth = ((EditText) view).getText().toString().trim();

                    try
                    {
                        int num = Integer.parseInt(worth);

                        if (num >= minValue && num <= maxValue)
                        {
                            dayPicker.setValue(num);
                            day = new StringBuilder(String.valueOf(num)).toString();
                        }
                        else
                        {
                            dayPicker.setValue(Integer.parseInt(day));
                        }

                    }
                    catch (RuntimeException ex)
                    {
                        throw ex;
                    }
                    catch (Exception ex)
                    {
                        AppLogger.logInfo(ex.getMessage());
                        dayPicker.setValue(Integer.parseInt(day));
                    }
                }
            }
        }
    }

    /**
     * Sets the day maximum from the stored month: 31 or 30 for months DateUtil classes that way.
     * Any other month falls through to the February rule, which uses the stored year.
     */
    private void updateDayRange()
    {
        if (DateUtil.isThirtyOneDayMonth(month))
        {
            dayPicker.setMaxValue(31);
            dayPicker.setMinValue(1);
        }
        else if (DateUtil.isThirtyDayMonth(month))
        {
            dayPicker.setMaxValue(30);
            dayPicker.setMinValue(1);
        }
        else
        {
            updateFebruaryDays();
        }
    }

    /**
     * Gives 29 days when DateUtil accepts the stored year as a leap year, and 28 otherwise.
     */
    private void updateFebruaryDays()
    {
        if (DateUtil.isLeapYear(Integer.parseInt(year)))
        {
            dayPicker.setMaxValue(29);
            dayPicker.setMinValue(1);
        }
        else
        {
            dayPicker.setMaxValue(28);
            dayPicker.setMinValue(1);
        }
    }

    /**
     * Produces the same ranges as updateDayRange but branches on the year first. It is protected,
     * so a subclass that overrides it changes what the year listener does.
     */
    protected void onYearChanged()
    {
        if (DateUtil.isLeapYear(Integer.parseInt(year)))
        {
            setDayRangeLeap();
        }
        else
        {
            setDayRangeNonLeap();
        }
    }

    /**
     * Non-leap ranges: 31, 30, or 28 for any month in neither DateUtil class.
     */
    private void setDayRangeNonLeap()
    {
        if (DateUtil.isThirtyOneDayMonth(month))
        {
            dayPicker.setMaxValue(31);
            dayPicker.setMinValue(1);
        }
        else if (DateUtil.isThirtyDayMonth(month))
        {
            dayPicker.setMaxValue(30);
            dayPicker.setMinValue(1);
        }
        else
        {
            dayPicker.setMaxValue(28);
            dayPicker.setMinValue(1);
        }
    }

    /**
     * Leap-year ranges: 31, 30, or 29 for any month in neither DateUtil class.
     */
    private void setDayRangeLeap()
    {
        if (DateUtil.isThirtyOneDayMonth(month))
        {
            dayPicker.setMaxValue(31);
            dayPicker.setMinValue(1);
        }
        else if (DateUtil.isThirtyDayMonth(month))
        {
            dayPicker.setMaxValue(30);
            dayPicker.setMinValue(1);
        }
        else
        {
            dayPicker.setMaxValue(29);
            dayPicker.setMinValue(1);
        }
    }

    /**
     * 点击取消按钮的点击事件监听
     */
    public void setBackListener(OnClickListener listener)
    {
        backListener = listener;
    }

    /**
     * 点击确定按钮的点击事件监听
     */
    public void setConfirmListener(OnClickListener listener)
    {
        confirmListener = listener;
    }

    /**
     * Returns null until onCreate has built the text for the first time.
     */
    public String getDateTimeText()
    {
        return dateTimeText;
    }

    /**
     * The year comes from the picker itself and the other fields from the stored strings, each
     * padded to two digits. Example: 2024 with "3", "7", "9", "5" and "0" gives "2024-03-07
     * 09:05:00".
     */
    private void updateDisplayText()
    {
        dateSeparator = "-";
        timeSeparator = ":";
        dateTimeText = new StringBuilder().append(this.yearPicker.getValue()).append(dateSeparator)
                .append(padTwoDigits(Integer.valueOf(month).intValue())).append(dateSeparator)
                .append(padTwoDigits(Integer.valueOf(day).intValue())).append(" ")
                .append(padTwoDigits(Integer.valueOf(hour).intValue())).append(timeSeparator)
                .append(padTwoDigits(Integer.valueOf(minute).intValue())).append(timeSeparator)
                .append(padTwoDigits(Integer.valueOf(second).intValue())).toString();

        dateText.setText(dateTimeText);
    }
}
