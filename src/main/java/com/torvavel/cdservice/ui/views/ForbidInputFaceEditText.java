/*
 * An EditText whose InputFilter removes a fixed set of characters from every insertion before it
 * reaches the text. Because setFilters replaces the whole filter array, the android:maxLength
 * value is read back from the XML attributes and a LengthFilter is added again after the character
 * filter. With that order, the length limit counts only the characters that survive the filter.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class ForbidInputFaceEditText extends EditText {
    /**
     * -1 means no limit; only a value above 0 installs a LengthFilter.
     */
    int maxLength = -1;

    public ForbidInputFaceEditText(Context context) {
        super(context);
        applyFilters(null);
    }

    public ForbidInputFaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFilters(attrs);
    }

    public ForbidInputFaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFilters(attrs);
    }

    private void applyFilters(AttributeSet attrs) {
        if (attrs != null) {
            // Reads the raw android-namespace attribute and falls back to -1 when the layout does
            // not set it.
            this.maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1);
        }

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                // When a surrogate lead is the last char in range, i++ just ends the loop. If every
                // char is dropped, the empty result blocks the insertion.
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);
                    // drop emoji surrogate leads and common emoji symbols, skipping the char after a surrogate lead
                    if (codePoint != '\ud83c' && codePoint != '\ud83d' && codePoint != '\u274c' && codePoint != '\u2615'
                            && codePoint != '\u26bd' && codePoint != '\u2753' && codePoint != '\u2728' && codePoint != '\u2b50'
                            && codePoint != '\u26a1' && codePoint != '\u2601' && codePoint != '\u2b55' && codePoint != '\u26c4')
                        buffer.append(codePoint);
                    else if (codePoint == '\ud83c' || codePoint == '\ud83d')
                        i++;
                }

                // When nothing was removed, the source's spans are copied onto the result so
                // styling survives. Example: pasting "ab" keeps 2 chars, which equals end - start.
                // Any removal returns the plain buffer without spans.
                if (source instanceof Spanned && buffer.length() == end - start) {
                    SpannableString sp = new SpannableString(buffer);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                    return sp;
                } else
                    return buffer;
            }
        };

        // The character filter comes first, so LengthFilter sees text that has already been
        // stripped.
        if (maxLength > 0) {
            InputFilter lengthfilter = new InputFilter.LengthFilter(maxLength);
            setFilters(new InputFilter[]{filter, lengthfilter});
        } else
            setFilters(new InputFilter[]{filter});
    }
}
