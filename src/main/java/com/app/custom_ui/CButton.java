/*
 * Button whose three constructors each call super and then set the typeface loaded from the asset
 * path in Constants.NORMAL_FONT. Buttons inflated from XML and buttons built in code therefore
 * show the same font.
 */
package com.app.custom_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.app.globals.Constants;

public class CButton extends AppCompatButton {
	private Context context;

	public CButton(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		{
			// The font is set after super has applied the style and XML attributes, so it
			// overrides any typeface they chose. createFromAsset throws if the asset is missing.
			this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
		}
	}

	public CButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		{
			this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
		}
	}

	public CButton(final Context context) {
		super(context);
		this.context = context;
		{
			this.setTypeface(Typeface.createFromAsset(this.context.getAssets(), Constants.NORMAL_FONT));
		}
	}
}
