/*
 * Shows one row per AttendanceModel with its date, location, value with a unit and an in/out time
 * range. Tapping a row reads the model by the position in the row's tag and starts
 * EditAttendanceActivity with it as the "object" extra, followed by AnimUtils.activityenterAnim.
 */
package com.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dailyattendance.EditAttendanceActivity;
import com.app.dailyattendance.R;
import com.app.globals.AnimUtils;
import com.app.model.AttendanceModel;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lay_main;
        /**
         * tvtimduration holds the combined in/out time text assembled at the end of
         * onBindViewHolder.
         */
        TextView tvdate, tvattendance, tvlocation, tvtimduration;

        public ViewHolder(View v) {
            super(v);
            lay_main = (LinearLayout) v.findViewById(R.id.lay_main);
            tvdate = (TextView) v.findViewById(R.id.tvdate);
            tvattendance = (TextView) v.findViewById(R.id.tvattendance);
            tvlocation = (TextView) v.findViewById(R.id.tvlocation);
            tvtimduration = (TextView) v.findViewById(R.id.tvtimduration);

        }
    }

    Context context;
    ArrayList<AttendanceModel> originaldata;
    int searchCount = 0;

    public AttendanceAdapter(Context context, ArrayList<AttendanceModel> originaldata) {
        this.context = context;
        this.originaldata = originaldata;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_attendance_item, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AttendanceModel pm = originaldata.get(position);
        holder.tvdate.setText(pm.getDate());
        holder.tvlocation.setText(pm.getLocation());
        // Unit stays empty when the salary type is null, so the text is then the value plus a
        // trailing space; "0" gives the days text and any other value the hours text.
        String unit = "";
        if (pm.getSalarytype() != null) {
            if (pm.getSalarytype().equals("0"))
                unit = context.getResources().getString(R.string.txt_days);
            else
                unit = context.getResources().getString(R.string.txt_hours);
        }
        holder.tvattendance.setText(pm.getValue() + " " + unit);
        // Position tag is refreshed on each bind so the click handler opens the item the recycled
        // row currently shows.
        holder.lay_main.setTag(position);
        holder.lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                AttendanceModel model = originaldata.get(pos);
                Intent intent = new Intent(context, EditAttendanceActivity.class);
                // putExtra accepts the model only because AttendanceModel is Serializable or
                // Parcelable; the edit screen reads it under the key "object".
                intent.putExtra("object", model);
                context.startActivity(intent);
                AnimUtils.activityenterAnim(context);
            }
        });
        // Builds the text from whichever parts are set: in "09:00 AM" and out "05:00 PM" give
        // "09:00 AM  - 05:00 PM" with two spaces, only out gives " - 05:00 PM", only in gives
        // "09:00 AM ", and neither gives an empty string.
        String intouttime = "";
        if (pm.getInTime() != null) {
            if (!pm.getInTime().equals("")) {
                intouttime = pm.getInTime() + " ";
            }
        }
        if (pm.getOutTime() != null) {
            if (!pm.getOutTime().equals("")) {
                intouttime = intouttime + " - " + pm.getOutTime();
            }
        }
        holder.tvtimduration.setText(intouttime);
    }

    @Override
    public int getItemCount() {
        return originaldata.size();
    }
}
