/*
 * Takes a page address and a heading from the launching intent, writes the heading into the
 * toolbar's own text view and loads the address into the layout's WebView. Both back and the
 * toolbar's up arrow leave through onBackPressed, so the exit slide from AnimUtils plays either
 * way.
 */
package com.app.dailyattendance;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.globals.AnimUtils;

/**
 * Shows the page of the "url" extra in a WebView, under the "title" extra.
 */
public class WebBrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.tvtitle)).setText(getIntent().getStringExtra("title"));
        // getSupportActionBar() on the next two lines relies on this call having installed the
        // toolbar as the action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Hides the action bar's built-in title so only the tvtitle text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        WebView webview = findViewById(R.id.webview);
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() has finished the screen, so the slide replaces the
        // default closing transition.
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
