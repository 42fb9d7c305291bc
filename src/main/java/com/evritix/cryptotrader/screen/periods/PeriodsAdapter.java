/*
 * Shows each period as a single text cell with its label. Every cell shares the click listener
 * given by the activity, which finds the tapped period from the cell's position.
 */
package com.evritix.cryptotrader.screen.periods;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evritix.cryptotrader.R;

import java.util.List;

class PeriodsAdapter extends RecyclerView.Adapter<PeriodsAdapter.Holder> {

    private List<Period> periods;
    private View.OnClickListener clickListener;

    public PeriodsAdapter(List<Period> periods, View.OnClickListener clickListener) {
        this.periods = periods;
        this.clickListener = clickListener;
    }

    static class Holder extends RecyclerView.ViewHolder {

        private TextView textView;

        public Holder(View view) {
            super(view);
            // The root view of the cell layout must be a TextView for this cast to hold.
            textView = (TextView) view;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_period, parent, false);
        // The listener is attached once per created cell, not on every bind, since it finds the
        // period by position rather than capturing it.
        view.setOnClickListener(clickListener);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Period period = periods.get(position);
        // Passing an int to setText loads that string resource.
        holder.textView.setText(period.getLabelRes());
    }

    @Override
    public int getItemCount() {
        return periods.size();
    }
}
