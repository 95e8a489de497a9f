/*
 * Builds the file path from the external storage directory, Constants.MediaFolderName and the
 * "pdf_name" extra. showPages then loads the file with PDFBox, renders each page to a bitmap as
 * wide as the screen, and adds one ImageView per page to laypages. An IOException, such as a
 * missing or unreadable file, shows the no-data dialog instead. The back button and the toolbar's
 * Up button both close the screen with the exit animation.
 */
package com.app.dailyattendance;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.globals.AnimUtils;
import com.app.globals.Constants;
import com.app.globals.Global;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF written by ReportsFragment or CalculateSalaryActivity. The extra "pdf_name" is only
 * the file name; the file lies in Constants.MediaFolderName under external storage, where the
 * reports write it. Every page is drawn by PDFBox (pdfbox-android) into its own ImageView.
 */
public class PdfActivity extends BaseActivity {
    LinearLayout laypages;
    /**
     * Stays "" when the intent carries no "pdf_name" extra.
     */
    String pdf_name = "";
    File pdf_file = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        setActionbar();
        laypages = (LinearLayout) findViewById(R.id.laypages);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("pdf_name")) {
            pdf_name = extras.getString("pdf_name");
        }

        pdf_file = new File(Environment.getExternalStorageDirectory() + "/" + Constants.MediaFolderName, pdf_name);
        showPages();
    }

    /**
     * Pages are drawn by PDFBox as wide as the screen, keeping the page's proportions.
     */
    void showPages() {
        try {
            // pdfbox-android needs this initialisation with a context before any PDDocument is
            // loaded.
            PDFBoxResourceLoader.init(getApplicationContext());
            PDDocument document = PDDocument.load(pdf_file);
            PDFRenderer renderer = new PDFRenderer(document);
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                // The scale is screen pixels divided by the crop box width in points, as float
                // division. For example, 1080 px / 612 pt ≈ 1.765, so a 612×792 page renders about
                // 1080×1398 px.
                Bitmap bitmap = renderer.renderImage(i, width / document.getPage(i).getCropBox().getWidth());

                ImageView imageView = new ImageView(this);
                // adjustViewBounds keeps each view's height in the bitmap's proportions.
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                laypages.addView(imageView);
            }
            // The document is closed only after every page has been rendered; the bitmaps stay in
            // their views.
            document.close();
        } catch (IOException e) {
            Log.e("PdfActivity", "ioException:" + e);
            Global.showFailDialog(this, getResources().getString(R.string.txt_no_data_available));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is applied after the activity starts finishing.
        AnimUtils.activityexitAnim(this);
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.tvtitle)).setText(getResources().getString(R.string.txt_pdf_report));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed so it gets the same exit animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
