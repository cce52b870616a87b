/*
 * A TextView that formats each setText(CharSequence, BufferType) value with
 * AppUtils.capitalizeWords. The cast requires the value to be a String or null.
 */
package com.torrarex.swal.tm.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.AppUtils;

public class CaseFormattingTextView extends TextView
{

    public CaseFormattingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        text = AppUtils.capitalizeWords((String)text);
        super.setText(text, type);
    }
}
