package com.app.custom_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.globals.Constants;

/**
 * Text view like CTextView, but each of its three constructors sets the typeface loaded from the
 * Constants.BOLD_FONT asset instead. Every constructor loads the font itself after calling super.
 */
public class CTextViewBold extends AppCompatTextView {
    private Context context;

    public CTextViewBold(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        {
            // The bold look comes from the asset font itself and not from a style flag:
            // setTypeface with one argument keeps no separate bold setting. It runs after super,
            // so it overrides the XML typeface.
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.BOLD_FONT));
        }
    }

    public CTextViewBold(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.BOLD_FONT));
        }
    }

    public CTextViewBold(final Context context) {
        super(context);
        this.context = context;
        {
            this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.BOLD_FONT));
        }
    }
}
