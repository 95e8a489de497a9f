/*
 * Shows one row per recharge with its amount, order id and creation date, read from the list given
 * to the constructor; the rows have no click handling.
 */
package com.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dailyattendance.R;
import com.app.model.RechargeModel;

import java.util.ArrayList;

public class RechargesAdapter extends RecyclerView.Adapter<RechargesAdapter.ViewHolder> {

    Context context;
    /**
     * Kept by reference, so getItemCount and binding follow the caller's list, which must be
     * followed by a notify call after it changes.
     */
    ArrayList<RechargeModel> originaldata;
    int searchCount = 0;

    public RechargesAdapter(Context context, ArrayList<RechargeModel> originaldata) {
        this.context = context;
        this.originaldata = originaldata;
    }

    @Override
    public RechargesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_recharge_item, null);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RechargesAdapter.ViewHolder holder, int position) {

        RechargeModel mostListDetailModel = originaldata.get(position);

        // Concatenating with an empty string turns each field into a String, so setText takes the
        // text overload; passing a bare int would instead be read as a string resource id.
        holder.tvamount.setText("" + mostListDetailModel.getAmount());
        holder.tvtransactionid.setText("" + mostListDetailModel.getOrderId());
        holder.tvdate.setText("" + mostListDetailModel.getTransCreatedDate());
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvtransactionid, tvdate, tvamount;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            tvamount = (TextView) itemLayoutView.findViewById(R.id.tvamount);
            tvtransactionid = (TextView) itemLayoutView.findViewById(R.id.tvtransactionid);
            tvdate = (TextView) itemLayoutView.findViewById(R.id.tvdate);
        }
    }

    @Override
    public int getItemCount() {
        return originaldata.size();
    }
}
