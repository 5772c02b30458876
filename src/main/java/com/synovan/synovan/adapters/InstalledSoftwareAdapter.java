/*
 * Shows a list of installed software entries as rows of the shared simple-item layout in a
 * RecyclerView. onCreateViewHolder inflates a row, and the holder looks up its title and two
 * subtitle text views once. onBindViewHolder then fills those views from the entry at the given
 * position. The list is kept by reference, not copied, so the row count and contents follow
 * whatever the list holds when RecyclerView asks for them.
 */
package com.synovan.synovan.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synovan.synovan.ViewIds;
import com.synovan.synovan.models.InventorySoftware;
import com.fasttrackscript.fasttrackscript.R;

import java.text.DateFormat;
import java.util.List;

public final class InstalledSoftwareAdapter extends RecyclerView.Adapter<InstalledSoftwareAdapter.SoftwareViewHolder> {
    private final List<InventorySoftware> software;
    /**
     * Short, locale-dependent date format, built once in the constructor and reused for every
     * bound row.
     */
    private final DateFormat dateFormat;

    public InstalledSoftwareAdapter(List<InventorySoftware> software) {
        this.software = software;
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    }

    @Override
    public int getItemCount() {
        return software.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(SoftwareViewHolder holder, int position) {
        InventorySoftware item = software.get(position);
        // Name and version are joined with one space, so name "Editor" and version "2.1" show as
        // "Editor 2.1". A null part is printed as the text "null" by string concatenation.
        holder.getNameView().setText(item.getName() + " " + item.getVersion());
        holder.getVendorView().setText(item.getVendor());
        // A missing install date shows a fixed fallback text, so null never reaches the formatter.
        holder.getInstallDateView().setText(item.getInstallDate() != null ? "Install date: " + dateFormat.format(item.getInstallDate()) : "Unknown install date");
    }

    @Override
    public SoftwareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_inventory_simple_item, parent, false);

        return new SoftwareViewHolder(view);
    }

    public final class SoftwareViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView nameView;
        private final TextView vendorView;
        private final TextView installDateView;

        /**
         * The view lookups run once per holder here, so binding a reused holder does no further
         * findViewById calls.
         */
        public SoftwareViewHolder(View mView) {
            super(mView);
            rootView = mView;

            nameView = mView.findViewById(ViewIds.simple_item_title);

            vendorView = rootView.findViewById(ViewIds.simple_item_subtitle);

            installDateView = rootView.findViewById(ViewIds.simple_item_second_subtitle);
        }

        public final TextView getInstallDateView() {
            return installDateView;
        }

        public final TextView getVendorView() {
            return vendorView;
        }

        public final TextView getNameView() {
            return nameView;
        }
    }
}
