/*
 * A checked text view that passes each value given to setText(CharSequence, BufferType) through
 * AppUtils.capitalizeWords before display.
 */
package com.torrarex.swal.tm.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import app.util.AppUtils;

public class CaseFormattingCheckedTextView extends AppCompatCheckedTextView
{

    public CaseFormattingCheckedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        // The cast requires the text to be a String or null.
        text = AppUtils.capitalizeWords((String)text);
        super.setText(text, type);
    }
}
