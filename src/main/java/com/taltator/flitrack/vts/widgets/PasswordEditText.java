package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of the app's key, password and account forms. Whether the text is masked
 * follows the layout's inputType; screens switch it with setTransformationMethod.
 */
public class PasswordEditText extends AppCompatEditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
