package com.app.dailyattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Screen steps shared by the tests. */
final class Steps {

    private Steps() {
    }

    /** Starts the screen `from` has just started, stopping `from` meanwhile as the system does. */
    static <T extends Activity> T next(ActivityController<?> from, Class<T> expected) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        from.pause().stop();
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until `screen` closes itself, then brings `back` to the front (its lists reload in onStart). */
    static void closedBackTo(Activity screen, ActivityController<?> back) {
        AppTestBase.waitUntil("the screen to close", screen::isFinishing);
        back.restart().resume();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String latestMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the latest dialog to be a chooser and picks the row showing `label`. */
    static void choose(String label) {
        AppTestBase.waitUntil("a chooser with " + label, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no " + label + " to choose");
    }

    /** Confirms the latest yes/no dialog. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The list `rvdata` of the shown screen once it holds `count` rows, laid out. */
    static RecyclerView rows(Activity screen, int count) {
        AppTestBase.waitUntil(count + " rows", () -> {
            RecyclerView list = screen.findViewById(R.id.rvdata);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        RecyclerView list = screen.findViewById(R.id.rvdata);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Text of view `id` in row `position` of the list. */
    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lay_main).performClick();
    }
}
