/*
 * Shows one row per person for a chosen date, with the person's name and each attendance record
 * formatted as an amount with a day or hour unit, in and out times and location. Binding and the
 * row click both read the person list and the date string given to the constructor; the click
 * finds its person again through the position stored as the row's tag. A tap on a person with no
 * records opens the add-attendance screen directly. A person with records gets a dialog listing
 * them: a row opens the edit screen, and the positive button opens the add screen.
 */
package com.app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dailyattendance.AddAttendanceActivity;
import com.app.dailyattendance.EditAttendanceActivity;
import com.app.dailyattendance.R;
import com.app.globals.AnimUtils;
import com.app.model.AttendanceModel;
import com.app.model.PersonModel;

import java.util.ArrayList;

public class PersonsAttendanceAdapter extends RecyclerView.Adapter<PersonsAttendanceAdapter.ViewHolder> {

    Context context;
    /**
     * Kept by reference, not copied, so rows and clicks read the caller's list as it stands; after
     * the caller changes it, the adapter must be notified for the rows to match.
     */
    ArrayList<PersonModel> originaldata;
    int searchCount = 0;
    /**
     * Passed on unchanged to the add-attendance screen as the current_date_val extra.
     */
    String current_date_val = "";

    public PersonsAttendanceAdapter(Context context, ArrayList<PersonModel> originaldata, String current_date_val) {
        this.context = context;
        this.originaldata = originaldata;
        this.current_date_val = current_date_val;
    }

    @Override
    public PersonsAttendanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_person_attendance_item, null);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PersonsAttendanceAdapter.ViewHolder holder, int position) {

        PersonModel mostListDetailModel = originaldata.get(position);

        holder.tvname.setText(mostListDetailModel.getFirstname() + " " + mostListDetailModel.getLastname());
        // All records are joined into one text block, one per line; the edit/delete label is shown
        // only when at least one record exists.
        if (mostListDetailModel.getAttendanceData().size() > 0) {
            String attendancevalue = "";
            for (int i = 0; i < mostListDetailModel.getAttendanceData().size(); i++) {
                AttendanceModel model = mostListDetailModel.getAttendanceData().get(i);
                // The time part uses whichever times are non-empty: in 09:00 and out 17:00 give
                // "09:00  - 17:00", only out 17:00 gives " - 17:00", and neither gives an empty
                // string.
                String intouttime = "";
                if (model.getInTime() != null && !model.getInTime().equals("")) {
                    intouttime = model.getInTime() + " ";
                }
                if (model.getOutTime() != null && !model.getOutTime().equals("")) {
                    intouttime = intouttime + " - " + model.getOutTime();
                }

                String valueWithUnit;
                // Salary type "0" labels the value in days; any other value labels it in hours, so
                // a value of 8 with type "1" reads as 8 followed by the hours label. getSalarytype
                // must not return null here.
                if (mostListDetailModel.getSalarytype().equalsIgnoreCase("0")) {
                    valueWithUnit = model.getValue() + " " + context.getResources().getString(R.string.txt_days);
                } else {
                    valueWithUnit = model.getValue() + " " + context.getResources().getString(R.string.txt_hours);
                }
                // The first record starts the text and later ones get a leading newline, so the
                // block never begins with a blank line.
                if (!attendancevalue.equals("")) {
                    attendancevalue = attendancevalue + "\n" + valueWithUnit + "\t\t" + intouttime + "\t" + model.getLocation();
                } else {
                    attendancevalue = valueWithUnit + "\t\t" + intouttime + "\t" + model.getLocation();
                }
            }
            holder.tvattendance.setText(attendancevalue);
            holder.tveditdelete.setVisibility(View.VISIBLE);
        } else {
            holder.tveditdelete.setVisibility(View.GONE);
            holder.tvattendance.setText(context.getResources().getString(R.string.txt_no_attendance_added));
        }

        // The position is stored as the tag and read back on click, so the handler looks up the
        // person in the list at click time rather than keeping a captured model.
        holder.lay_main.setTag(position);
        holder.lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is an Integer because it is set just above, before this listener is
                // installed.
                int pos = (Integer) v.getTag();
                PersonModel model = originaldata.get(pos);
                // With records, the choice between adding and editing is offered in a dialog;
                // without any, the add screen opens at once with the person and date as extras.
                if (model.getAttendanceData().size() > 0) {
                    showPersonAddAttendanceDialog(context, model);
                } else {
                    Intent intent = new Intent(context, AddAttendanceActivity.class);
                    intent.putExtra("tempPersonObject", model);
                    intent.putExtra("current_date_val", current_date_val);
                    context.startActivity(intent);
                    AnimUtils.activityenterAnim(context);
                }
            }
        });
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lay_main;
        TextView tvname, tveditdelete, tvattendance;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            lay_main = (LinearLayout) itemLayoutView.findViewById(R.id.lay_main);
            tvname = (TextView) itemLayoutView.findViewById(R.id.tvname);
            tvattendance = (TextView) itemLayoutView.findViewById(R.id.tvattendance);
            tveditdelete = (TextView) itemLayoutView.findViewById(R.id.tveditdelete);

        }
    }

    /**
     * Builds and shows a list dialog with one row per record of the person, in the same order as
     * getAttendanceData, plus cancel and add buttons.
     */
    void showPersonAddAttendanceDialog(Context context, final PersonModel personObject) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

        // The records are copied into a local list, so a dialog row index still finds the record
        // it was built from if the person's list changes while the dialog is open.
        final ArrayList<AttendanceModel> attendanceObjectArrayList = new ArrayList<>();
        attendanceObjectArrayList.addAll(personObject.getAttendanceData());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);

        for (int i = 0; i < attendanceObjectArrayList.size(); i++) {
            AttendanceModel attendanceObject = attendanceObjectArrayList.get(i);
            String intouttime = "";
            if (attendanceObject.getInTime() != null && !attendanceObject.getInTime().equals("")) {
                intouttime = attendanceObject.getInTime() + " ";
            }
            if (attendanceObject.getOutTime() != null && !attendanceObject.getOutTime().equals("")) {
                intouttime = intouttime + " - " + attendanceObject.getOutTime();
            }

            String valueWithUnit;
            if (personObject.getSalarytype().equalsIgnoreCase("0")) {
                valueWithUnit = attendanceObject.getValue() + " " + context.getResources().getString(R.string.txt_days);
            } else {
                valueWithUnit = attendanceObject.getValue() + " " + context.getResources().getString(R.string.txt_hours);
            }
            String attendancevalue = "";
            if (!attendancevalue.equals("")) {
                attendancevalue = "\n" + valueWithUnit + "\t\t" + intouttime + "\t" + attendanceObject.getLocation();
            } else {
                attendancevalue = valueWithUnit + "\t\t" + intouttime + "\t" + attendanceObject.getLocation();
            }
            // Each record becomes its own dialog row, formatted the same way as a line of the list
            // row.
            arrayAdapter.add(attendancevalue);
        }

        builder1.setNegativeButton(context.getResources().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Adding from the dialog passes the same person and date extras as the direct path in the
        // row click.
        builder1.setPositiveButton(context.getResources().getString(R.string.txt_add_attendance), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(context, AddAttendanceActivity.class);
                intent.putExtra("tempPersonObject", personObject);
                intent.putExtra("current_date_val", current_date_val);
                context.startActivity(intent);
                AnimUtils.activityenterAnim(context);
            }
        });
        // A row tap opens the edit screen for the record at that index in the local copy, then
        // closes the dialog.
        builder1.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                AttendanceModel attendanceObject = attendanceObjectArrayList.get(position);
                Intent intent = new Intent(context, EditAttendanceActivity.class);
                intent.putExtra("object", attendanceObject);
                context.startActivity(intent);
                AnimUtils.activityenterAnim(context);
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = builder1.create();

        // The list view is taken from the created dialog, so the divider and padding are in place
        // before it is first shown; both values are in pixels, giving a 2-pixel grey divider and
        // 40 pixels above and below the list.
        ListView mSubListView = alert11.getListView();
        ColorDrawable divider = new ColorDrawable(Color.GRAY);
        mSubListView.setDivider(divider);
        mSubListView.setDividerHeight(2);
        mSubListView.setPadding(0, 40, 0, 40);

        alert11.show();
    }

    @Override
    public int getItemCount() {
        return originaldata.size();
    }
}
