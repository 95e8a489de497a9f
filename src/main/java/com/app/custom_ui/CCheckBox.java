package com.app.custom_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.app.globals.Constants;

/**
 * Checkbox that behaves like AppCompatCheckBox but uses the asset font at Constants.NORMAL_FONT.
 * Each of its three constructors calls super and then sets that typeface, so the label font is the
 * same whether the box is inflated or built in code.
 */
public class CCheckBox extends AppCompatCheckBox {
    private Context context;
    public CCheckBox(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        {
            // This runs after super, so it replaces any typeface from the style or attributes. A
            // missing asset makes createFromAsset throw, and construction fails.
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }

    public CCheckBox(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }

    public CCheckBox(final Context context) {
        super(context);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }
}
