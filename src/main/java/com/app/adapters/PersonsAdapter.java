/*
 * Lists PersonModel entries with full name, phone, pay type and rate, and opens EditPersonActivity
 * for a tapped person. The tap is gated on Global.getCurrentDepartmentId(): "0" or an empty id
 * shows a failure dialog instead of navigating.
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

import com.app.dailyattendance.EditPersonActivity;
import com.app.dailyattendance.R;
import com.app.globals.AnimUtils;
import com.app.globals.Global;
import com.app.model.PersonModel;

import java.util.ArrayList;

public class PersonsAdapter extends RecyclerView.Adapter<PersonsAdapter.ViewHolder> {


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lay_main;
        TextView tvname, tvtype, tvrate, tvphone;

        public ViewHolder(View v) {
            super(v);
            lay_main = (LinearLayout) v.findViewById(R.id.lay_main);
            tvname = (TextView) v.findViewById(R.id.tvname);
            tvtype = (TextView) v.findViewById(R.id.tvtype);
            tvrate = (TextView) v.findViewById(R.id.tvrate);
            tvphone = (TextView) v.findViewById(R.id.tvphone);

        }
    }
    Context context;
    ArrayList<PersonModel> originaldata;
    int searchCount = 0;
    public PersonsAdapter(Context context, ArrayList<PersonModel> originaldata) {
        this.context = context;
        this.originaldata = originaldata;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the plain person item layout, separate from the attendance-entry row used by
        // AddAllPersonsAttendanceAdapter.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_person_item, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PersonModel pm = originaldata.get(position);
        // Name is first and last name joined by a single space.
        holder.tvname.setText(pm.getFirstname() + " "+pm.getLastname());
        holder.tvphone.setText(pm.getMobilenumber());
        // Salary type "0" labels the person as daily and any other value as hourly; in both
        // branches the rate line is built from getDailyrate.
        if(pm.getSalarytype().equalsIgnoreCase("0")){
            // Each label is built as "<type label> : <value>" from string resources, so the text
            // follows the device language.
            holder.tvtype.setText(context.getResources().getString(R.string.txt_type)+ " : " + context.getResources().getString(R.string.txt_daily));
            holder.tvrate.setText(context.getResources().getString(R.string.txt_rate)+ " : " + pm.getDailyrate());
        }else{
            holder.tvtype.setText(context.getResources().getString(R.string.txt_type)+ " : " + context.getResources().getString(R.string.txt_hourly));
            holder.tvrate.setText(context.getResources().getString(R.string.txt_rate)+ " : " + pm.getDailyrate());
        }
        holder.lay_main.setTag(position);
        holder.lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of "0" or empty counts as no department chosen, and the edit screen is not
                // opened.
                if(Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")){
                    Global.showFailDialog(context,context.getResources().getString(R.string.txt_please_choose_department));
                }else{
                    // Resolves the person by the position tag set during bind, so recycled rows
                    // open the person they currently show.
                    int pos = (int) v.getTag();
                    PersonModel model = originaldata.get(pos);
                    Intent intent = new Intent(context, EditPersonActivity.class);
                    // The person is passed as the "object" extra, then AnimUtils runs the enter
                    // animation.
                    intent.putExtra("object", model);
                    context.startActivity(intent);
                    AnimUtils.activityenterAnim(context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return originaldata.size();
    }
}
