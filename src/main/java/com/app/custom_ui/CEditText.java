package com.app.custom_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.globals.Constants;

/**
 * Edit field whose three constructors each call super and then set the typeface from the
 * Constants.NORMAL_FONT asset. Text typed into the field and its hint are drawn with that font
 * rather than the theme's.
 */
public class CEditText extends AppCompatEditText {
    private Context context;

    public CEditText(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }

    /**
     * The inflater uses this constructor for XML layouts. The typeface set here overrides any
     * android:fontFamily or typeface attribute given there, because it is applied after super.
     */
    public CEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }

    public CEditText(final Context context) {
        super(context);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }
}
