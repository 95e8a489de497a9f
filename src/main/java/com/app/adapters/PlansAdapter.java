/*
 * Shows one row per plan with its name, description and details, and forwards a tap on the row's
 * button to the hosting screen. The constructor casts the given context to OnItemClickListener, so
 * the context must implement that interface or construction fails with a ClassCastException. On a
 * click, the position is read back from the button's tag, and the listener gets both the plan at
 * that position in the list and the position itself.
 */
package com.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dailyattendance.OnItemClickListener;
import com.app.dailyattendance.R;
import com.app.model.PlanModel;

import java.util.ArrayList;

public class PlansAdapter extends RecyclerView.Adapter<PlansAdapter.ViewHolder> {

    Context context;
    /**
     * Kept by reference, so the plan that a click reports comes from the list as it is when the
     * button is pressed.
     */
    ArrayList<PlanModel> originaldata;
    int searchCount = 0;
    OnItemClickListener onItemClickListener;

    public PlansAdapter(Context context, ArrayList<PlanModel> originaldata) {
        this.context = context;
        this.originaldata = originaldata;
        onItemClickListener = (OnItemClickListener) context;
    }

    @Override
    public PlansAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_plan_item, null);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PlansAdapter.ViewHolder holder, int position) {

        PlanModel mostListDetailModel = originaldata.get(position);

        holder.tvname.setText(mostListDetailModel.getName());
        holder.tvdescription.setText(mostListDetailModel.getDescription());
        holder.tvdetails.setText(mostListDetailModel.getDetails());

        // Storing the position on the button lets the single listener style work from the tag
        // instead of from a captured holder, matching the list at click time.
        holder.btnsubmit.setTag(position);
        holder.btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                final PlanModel model = originaldata.get(pos);
                // The plan and its index are handed to the context cast in the constructor; what
                // happens next is up to that screen.
                onItemClickListener.onItemClicked(model, pos);
            }
        });
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lay_main;
        TextView tvname, tvdescription, tvdetails;
        Button btnsubmit;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            btnsubmit = (Button) itemLayoutView.findViewById(R.id.btnsubmit);
            lay_main = (LinearLayout) itemLayoutView.findViewById(R.id.lay_main);
            tvname = (TextView) itemLayoutView.findViewById(R.id.tvname);
            tvdescription = (TextView) itemLayoutView.findViewById(R.id.tvdescription);
            tvdetails = (TextView) itemLayoutView.findViewById(R.id.tvdetails);
        }
    }

    @Override
    public int getItemCount() {
        return originaldata.size();
    }
}
