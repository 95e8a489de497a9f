package com.app.custom_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.app.globals.Constants;

/**
 * Button whose three constructors each call super and then set the typeface from the asset path in
 * Constants.BOLD_FONT. Each instance loads its own Typeface.
 */
public class CButtonBold extends AppCompatButton {
	private Context context;

	public CButtonBold(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		{
			this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.BOLD_FONT));
		}
	}

	/**
	 * Layout inflation calls this two-argument constructor, so buttons declared in XML also get
	 * the bold asset font, replacing any typeface named in XML.
	 */
	public CButtonBold(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		{
			this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.BOLD_FONT));
		}
	}

	public CButtonBold(final Context context) {
		super(context);
		this.context = context;
		{
			this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.BOLD_FONT));
		}
	}
}
