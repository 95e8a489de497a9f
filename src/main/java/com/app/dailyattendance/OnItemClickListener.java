package com.app.dailyattendance;

import com.app.model.PlanModel;

/**
 * Implemented by the activity hosting PlansAdapter: called when a plan's button is tapped.
 */
public interface OnItemClickListener {
    void onItemClicked(PlanModel model, int position);
}
