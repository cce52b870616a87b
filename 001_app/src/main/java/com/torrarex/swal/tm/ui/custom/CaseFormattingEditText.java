/*
 * An EditText that passes each value given to setText(CharSequence, BufferType) through
 * AppUtils.capitalizeWords before storing it. A null value is forwarded as null.
 */
package com.torrarex.swal.tm.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppUtils;

public class CaseFormattingEditText extends EditText
{

    public CaseFormattingEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        // Any CharSequence is converted to a plain String before formatting.
        text = AppUtils.capitalizeWords(text == null ? null : text.toString());
        super.setText(text, type);
    }
}
