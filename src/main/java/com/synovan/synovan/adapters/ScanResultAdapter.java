/*
 * Shows a list of MDScanResult entries in a RecyclerView, one fragment_detail row per result, with
 * the engine as title and the threat as value. onCreateViewHolder inflates a row and caches its
 * two text views. onBindViewHolder fills them and colours the value by the result's FileMDStatus.
 * The constructor's list is kept by reference and read for both the count and binding.
 */
package com.synovan.synovan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synovan.synovan.ViewIds;
import com.synovan.synovan.models.FileMDStatus;
import com.synovan.synovan.models.MDScanResult;
import com.fasttrackscript.fasttrackscript.R;

import java.util.List;

public final class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ScanResultViewHolder> {
    private final List<MDScanResult> results;

    public ScanResultAdapter(List<MDScanResult> list) {
        this.results = list;
    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    @Override
    public void onBindViewHolder(ScanResultViewHolder scanResultViewHolder, int position) {
        Context context = scanResultViewHolder.getItemView().getContext();
        MDScanResult scanResult = this.results.get(position);
        scanResultViewHolder.getTitleView().setText(scanResult.getEngine());
        TextView valueView = scanResultViewHolder.getValueView();
        String threat = scanResult.getThreat();
        // A null threat is shown as the md_clean string instead of an empty value.
        if (threat == null) {
            threat = context.getString(R.string.md_clean);
        }
        valueView.setText(threat);
        FileMDStatus fileMDStatus = scanResult.getFileMDStatus();
        Integer colorId;
        // When the status is null or has no colour id, the text falls back to colorApproved;
        // otherwise the status's colour resource is resolved against the row's context. For
        // example, a result with a null status shows its value in colorApproved.
        valueView.setTextColor(ContextCompat.getColor(context, fileMDStatus != null && (colorId = fileMDStatus.getColorId()) != null ? colorId.intValue() : R.color.colorApproved));
    }

    @Override
    public ScanResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_detail, viewGroup, false);
        return new ScanResultViewHolder(view);
    }

    /**
     * Finds the title and value views once per inflated row so each bind only sets their text and
     * colour.
     */
    public final class ScanResultViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView titleView;
        private final TextView valueView;

        public ScanResultViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.titleView = view.findViewById(ViewIds.detail_title);
            this.valueView = view.findViewById(ViewIds.detail_value);
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getValueView() {
            return this.valueView;
        }

        public final View getItemView() {
            return this.itemView;
        }
    }
}
