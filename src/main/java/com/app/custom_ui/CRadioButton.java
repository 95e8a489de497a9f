package com.app.custom_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.app.globals.Constants;

/**
 * Radio button that uses the asset font at Constants.NORMAL_FONT for its label. Each of its three
 * constructors calls super and then sets that typeface, and nothing else changes from
 * AppCompatRadioButton.
 */
public class CRadioButton extends AppCompatRadioButton {
    private Context context;
    public CRadioButton(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        {
            // Coming after super, this replaces the typeface from the style or attributes. If the
            // asset path cannot be opened, createFromAsset throws and the button is not created.
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }

    public CRadioButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }

    public CRadioButton(final Context context) {
        super(context);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }
}
