/*
 * An EditText that tells an optional OnTextChangedListener when delete, digit or numpad-dot keys
 * are handled, and registers a NumberEditTextWatcher on itself at construction. Delete is reported
 * from onKeyPreIme, onKeyDown and onKeyUp, so one delete press can reach the listener more than
 * once. Digits and the dot are reported only from onKeyDown.
 */
package com.torrarex.swal.tm.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torrarex.swal.tm.ui.widgets.NumberEditTextWatcher;

public class NumberEditText extends EditText
{
    public static interface OnTextChangedListener
    {

        public abstract void onTextChanged();
    }


    public int inputLimit;
    public OnTextChangedListener listener;

    public NumberEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The watcher receives this view and is registered once per instance.
        super.addTextChangedListener(new NumberEditTextWatcher(this));
    }

    @Override
    public void append(CharSequence text, int start, int end)
    {
        super.append(text, start, end);
    }

    @Override
    public void onCommitCompletion(CompletionInfo completionInfo)
    {
        super.onCommitCompletion(completionInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // super handles the key first. The method then returns false whatever super returned.
        super.onKeyDown(keyCode, event);
        // Delete, digit keys 0-9 and the numpad dot
        if(keyCode == KeyEvent.KEYCODE_DEL || keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT)
        {
            if(listener != null)
                listener.onTextChanged();
        }
        return false;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Fires on the delete key before the IME sees the event, whether the event is a press or a
        // release.
        if(keyCode == KeyEvent.KEYCODE_DEL && listener != null)
            listener.onTextChanged();
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_DEL && listener != null)
            listener.onTextChanged();
        return super.onKeyUp(keyCode, event);
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener)
    {
        listener = onTextChangedListener;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        super.setText(text, type);
    }
}
