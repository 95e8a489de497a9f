/*
 * Binds a list of PersonModel rows where each person's in time, out time, location and attendance
 * value are entered in place and kept on the PersonModel objects themselves. onBindViewHolder
 * fills each row from the model's intimeVal, outTimeVal, locationVal and attendanceVal fields and
 * wires four click listeners. Each listener looks up its row's model by the position stored in the
 * view tag and opens a time picker or an input dialog. Those dialogs write the result back onto
 * the same model, put it at its index and call notifyDataSetChanged so every row is rebound. The
 * caller reads the edited list back through getSubmittedData, and modifyData swaps in a new list.
 */
package com.app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dailyattendance.R;
import com.app.globals.Global;
import com.app.model.PersonModel;

import java.util.ArrayList;
import java.util.Calendar;

public class AddAllPersonsAttendanceAdapter extends RecyclerView.Adapter<AddAllPersonsAttendanceAdapter.ViewHolder> {


    /**
     * Caches the row's views once per inflated layout, so binding only has to set text, tags and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lay_main;
        TextView tvname, tvlocation,tvattendancevalue;
        Button btnintime,btnouttime;

        public ViewHolder(View v) {
            super(v);
            lay_main = (LinearLayout) v.findViewById(R.id.lay_main);
            tvname = (TextView) v.findViewById(R.id.tvname);
            btnintime = (Button) v.findViewById(R.id.btnintime);
            btnouttime = (Button) v.findViewById(R.id.btnouttime);
            tvlocation = (TextView) v.findViewById(R.id.tvlocation);
            tvattendancevalue = (TextView) v.findViewById(R.id.tvattendancevalue);

        }
    }

    Context context;
    /**
     * List being edited; the dialogs mutate its PersonModel elements in place, and its size drives
     * getItemCount.
     */
    ArrayList<PersonModel> originaldata;

    public AddAllPersonsAttendanceAdapter(Context context, ArrayList<PersonModel> originaldata) {
        this.context = context;
        this.originaldata = originaldata;
    }

    /**
     * Returns the adapter's own list reference, so the caller sees every value entered through the
     * dialogs without any copying step.
     */
    public ArrayList<PersonModel> getSubmittedData() {
        return originaldata;
    }
    /**
     * Replaces the list wholesale and rebinds every row; later dialog edits then go to elements of
     * the new list.
     */
    public void modifyData(ArrayList<PersonModel> originaldata){
        this.originaldata = originaldata;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_person_for_attendance_item, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PersonModel pm = originaldata.get(position);
        holder.tvname.setText(pm.getFirstname() + " "+pm.getLastname());
        // Salary type "0" picks the day-based hint and any other value picks the hour-based one;
        // showAttendanceValueDialog uses the same test for its hint.
        if(pm.getSalarytype().equalsIgnoreCase("0")){
            holder.tvattendancevalue.setHint(context.getResources().getString(R.string.hint_attendance_value_in_day));
        }else{
            holder.tvattendancevalue.setHint(context.getResources().getString(R.string.hint_attendance_value_in_hour));
        }

        // The row shows whatever the model fields currently hold, which is how values entered
        // through the dialogs become visible once notifyDataSetChanged rebinds.
        holder.btnintime.setText(pm.intimeVal);
        holder.btnouttime.setText(pm.outTimeVal);
        holder.tvlocation.setText(pm.locationVal);
        holder.tvattendancevalue.setText(pm.attendanceVal);

        // Position is stored on each clickable view and rewritten on every bind, so a recycled
        // row's listeners act on the item it now shows.
        holder.btnintime.setTag(position);
        holder.btnouttime.setTag(position);
        holder.tvlocation.setTag(position);
        holder.tvattendancevalue.setTag(position);

        holder.btnintime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                PersonModel model = originaldata.get(pos);
                chooseInTimeDialog(pos,model);
            }
        });
        holder.btnouttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                PersonModel model = originaldata.get(pos);
                chooseOutTimeDialog(pos,model);
            }
        });
        holder.tvlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                PersonModel model = originaldata.get(pos);
                showLocationDialog(pos,model);
            }
        });
        holder.tvattendancevalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                PersonModel model = originaldata.get(pos);
                showAttendanceValueDialog(pos,model);
            }
        });
    }

    /**
     * Opens a 12-hour time picker preset to the device's current hour and minute, and stores the
     * pick as text on pm.intimeVal.
     */
    void chooseInTimeDialog(final int index, final PersonModel pm){
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Converts the 24-hour pick to 12-hour text: hour 0, minute 5 gives hr 0 and
                // "12:05 AM"; hour 13, minute 30 gives "01:30 PM"; hour 12, minute 0 gives hr 0
                // and "12:00 PM".
                int hr = selectedHour % 12;
                pm.intimeVal = String.format("%02d:%02d %s", (hr == 0) ? 12 : hr,selectedMinute,selectedHour < 12 ? "AM" : "PM");
                // pm is the element already at index, so this set keeps the same reference there;
                // notifyDataSetChanged is what makes the new text appear on the button.
                originaldata.set(index,pm);
                notifyDataSetChanged();
            }
        }, hour, minute, false);
        mTimePicker.setTitle(context.getResources().getString(R.string.hint_intime));
        mTimePicker.show();
    }
    /**
     * Same flow as chooseInTimeDialog, with the out-time title, writing the formatted pick to
     * pm.outTimeVal.
     */
    void chooseOutTimeDialog(final int index, final PersonModel pm){
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hr = selectedHour % 12;
                pm.outTimeVal = String.format("%02d:%02d %s", (hr == 0) ? 12 : hr,selectedMinute,selectedHour < 12 ? "AM" : "PM");
                originaldata.set(index,pm);
                notifyDataSetChanged();
            }
        }, hour, minute, false);
        mTimePicker.setTitle(context.getResources().getString(R.string.hint_outtime));
        mTimePicker.show();
    }

    void showLocationDialog(final int index, final PersonModel pm){

        // Casts context to Activity to reach its inflater, so the adapter must be built with an
        // Activity context for this dialog to open.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_add_location_dialog, null);
        final EditText edlocation = (EditText) view.findViewById(R.id.edlocation);
        Button btnsubmit = (Button) view.findViewById(R.id.btnsubmit);

        // A plain Dialog with the DialogSheet style, stretched to full width and pinned to the top
        // of the window; a back press or an outside tap closes it and leaves pm unchanged.
        final Dialog mBottomSheetDialog = new Dialog(context, R.style.DialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.TOP);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the text exactly as typed, so submitting an empty field blanks the row's
                // location.
                pm.locationVal = edlocation.getText().toString();
                originaldata.set(index,pm);
                Global.hideSoftKeyboard(context,edlocation);
                notifyDataSetChanged();
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();

    }
    /**
     * Same dialog shape as showLocationDialog, but the entered text becomes pm.attendanceVal; it
     * is kept as a string and is not parsed or range-checked here.
     */
    void showAttendanceValueDialog(final int index,final PersonModel pm){

        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_add_attendance_dialog, null);
        final EditText edattendancevalue = (EditText) view.findViewById(R.id.edattendancevalue);
        Button btnsubmit = (Button) view.findViewById(R.id.btnsubmit);

        final Dialog mBottomSheetDialog = new Dialog(context, R.style.DialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.TOP);

        // Hint matches the row's unit: the days text for salary type "0", the hours text for any
        // other value.
        if(pm.getSalarytype().equalsIgnoreCase("0")){
            edattendancevalue.setHint(context.getResources().getString(R.string.txt_days));
        }else{
            edattendancevalue.setHint(context.getResources().getString(R.string.txt_hours));
        }

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pm.attendanceVal = edattendancevalue.getText().toString();
                originaldata.set(index,pm);
                Global.hideSoftKeyboard(context,edattendancevalue);
                notifyDataSetChanged();
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
    }

    @Override
    public int getItemCount() {
        return originaldata.size();
    }
}
