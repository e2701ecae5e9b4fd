/*
 * Text field that rejects any insertion containing a character in the pattern's emoji-like ranges
 * and shows a toast; each constructor appends this filter after the filters already present.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 禁止Emoji类型输入
 */
public class ForbiddenEmojiEditText extends EditText
{
    private Context context;

    public ForbiddenEmojiEditText(Context context)
    {
        super(context);
        this.context = context;
        initFilters();
    }

    public ForbiddenEmojiEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initFilters();
    }

    public ForbiddenEmojiEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initFilters();
    }

    /**
     * Android calls filter on every edit; returning "" drops the whole inserted chunk, while null
     * accepts it unchanged.
     */
    InputFilter emojiFilter = new InputFilter()
    {
        Pattern emojiPattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // Searches the entire source rather than only start to end, so a single matching
            // character rejects all of the new text, for example a pasted sentence that ends in
            // one.
            Matcher emojiMatcher = emojiPattern.matcher(source);
            if (emojiMatcher.find())
            {
                ToastUtils.showToast(context.getResources().getString(R.string.forbiden_emoji));
                return "";
            }
            return null;
        }
    };

    /**
     * The filter field is initialized right after super() returns, so it already exists when the
     * constructors call this method.
     */
    private void initFilters()
    {
        InputFilter[] oldFilters = getFilters();
        InputFilter[] emojiFilters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, emojiFilters, 0, oldFilters.length);
        emojiFilters[oldFilters.length] = emojiFilter;
        // Keeps all filters already set, including one created from android:maxLength.
        setFilters(emojiFilters);

    }
}
