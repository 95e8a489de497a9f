package com.app.custom_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.globals.Constants;

/**
 * Text view whose three constructors each call super and then set the typeface loaded from the
 * Constants.NORMAL_FONT asset. A new Typeface is created on each construction, so every instance
 * in a list row loads the asset again.
 */
public class CTextView extends AppCompatTextView {
    private Context context;

    public CTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }

    /**
     * This is the constructor XML inflation uses. The asset font is set after super, so it wins
     * over any typeface set in XML.
     */
    public CTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }

    public CTextView(final Context context) {
        super(context);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
        }
    }
}
