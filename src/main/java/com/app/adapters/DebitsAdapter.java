/*
 * Lists DebitModel entries by date, amount and description and opens EditDebitsActivity when one
 * is tapped. Navigation happens only when Global.getCurrentDepartmentId() is neither "0" nor
 * empty; otherwise a failure dialog asks for a department to be chosen.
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

import com.app.dailyattendance.EditDebitsActivity;
import com.app.dailyattendance.R;
import com.app.globals.AnimUtils;
import com.app.globals.Global;
import com.app.model.DebitModel;

import java.util.ArrayList;

public class DebitsAdapter extends RecyclerView.Adapter<DebitsAdapter.ViewHolder> {


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lay_main;
        TextView tvdate, tvamount, tvdescription;

        public ViewHolder(View v) {
            super(v);
            lay_main = (LinearLayout) v.findViewById(R.id.lay_main);
            tvdate = (TextView) v.findViewById(R.id.tvdate);
            tvamount = (TextView) v.findViewById(R.id.tvamount);
            tvdescription = (TextView) v.findViewById(R.id.tvdescription);

        }
    }
    Context context;
    ArrayList<DebitModel> originaldata;

    public DebitsAdapter(Context context, ArrayList<DebitModel> originaldata) {
        this.context = context;
        this.originaldata = originaldata;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the debt item layout with CreditsAdapter, so both use tvdate, tvamount and
        // tvdescription.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_debt_item, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DebitModel pm = originaldata.get(position);
        holder.tvdate.setText(pm.getDate());
        // Amount text is whatever getAmount returns; no currency or decimal formatting is applied
        // here.
        holder.tvamount.setText(pm.getAmount());
        holder.tvdescription.setText(pm.getDescription());

        holder.lay_main.setTag(position);
        holder.lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Department id "0" or "" blocks editing and shows the choose-department message
                // through Global.showFailDialog.
                if(Global.getCurrentDepartmentId().equals("0") || Global.getCurrentDepartmentId().equals("")){
                    Global.showFailDialog(context,context.getResources().getString(R.string.txt_please_choose_department));
                }else{
                    // Reads the model by the position tag refreshed on each bind, so a recycled
                    // row opens the entry it currently displays.
                    int pos = (int) v.getTag();
                    DebitModel model = originaldata.get(pos);
                    Intent intent = new Intent(context,EditDebitsActivity.class);
                    // The edit screen receives the model under the "object" key, then AnimUtils
                    // plays the enter transition.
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
