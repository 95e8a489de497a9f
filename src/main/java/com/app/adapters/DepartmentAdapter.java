/*
 * Lists DepartmentModel entries by name and description; tapping one opens EditDepartmentActivity
 * with that model as the "object" extra. Unlike the credit, debit and person lists, the tap here
 * does not check for a current department.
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

import com.app.dailyattendance.EditDepartmentActivity;
import com.app.dailyattendance.R;
import com.app.globals.AnimUtils;
import com.app.model.DepartmentModel;

import java.util.ArrayList;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.ViewHolder> {


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lay_main;
        TextView tvdepartmentname, tvdepartmentdesc;

        public ViewHolder(View v) {
            super(v);
            lay_main = (LinearLayout) v.findViewById(R.id.lay_main);
            tvdepartmentname = (TextView) v.findViewById(R.id.tvdepartmentname);
            tvdepartmentdesc = (TextView) v.findViewById(R.id.tvdepartmentdesc);

        }
    }
    Context context;
    ArrayList<DepartmentModel> originaldata;
    int searchCount = 0;
    public DepartmentAdapter(Context context, ArrayList<DepartmentModel> originaldata) {
        this.context = context;
        this.originaldata = originaldata;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from the department item layout, whose ids the ViewHolder looks up
        // once.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_department_item, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DepartmentModel pm = originaldata.get(position);
        holder.tvdepartmentname.setText(pm.getName());
        holder.tvdepartmentdesc.setText(pm.getDescription());
        // Position tag is rewritten on each bind so the listener resolves the department currently
        // shown by a recycled row.
        holder.lay_main.setTag(position);
        holder.lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tapped row navigates; the model is read from originaldata at click time by
                // its tagged position.
                int pos = (int) v.getTag();
                DepartmentModel model = originaldata.get(pos);
                Intent intent = new Intent(context, EditDepartmentActivity.class);
                // The edit screen reads the department from the "object" extra, and the enter
                // animation follows startActivity.
                intent.putExtra("object", model);
                context.startActivity(intent);
                AnimUtils.activityenterAnim(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return originaldata.size();
    }
}
