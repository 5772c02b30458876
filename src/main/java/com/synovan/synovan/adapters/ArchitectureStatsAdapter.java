/*
 * Binds a list of Summary.Architecture entries into a RecyclerView, one view_stats row per entry.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its icon and three text views
 * in an ArchitectureViewHolder. It then calls onBindViewHolder to fill those views for a position.
 * The constructor's list is kept by reference and read by getItemCount and onBindViewHolder, so
 * its size and order decide both the rows and which icon each row gets.
 */
package com.synovan.synovan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synovan.synovan.ViewIds;
import com.synovan.synovan.models.Summary;
import com.fasttrackscript.fasttrackscript.R;

import java.util.List;

public final class ArchitectureStatsAdapter extends RecyclerView.Adapter<ArchitectureStatsAdapter.ArchitectureViewHolder> {
    private List<Summary.Architecture> architectures;

    public ArchitectureStatsAdapter(List<Summary.Architecture> list) {
        this.architectures = list;
    }

    @Override
    public int getItemCount() {
        return this.architectures.size();
    }

    @Override
    public void onBindViewHolder(ArchitectureViewHolder architectureViewHolder, int position) {
        Summary.Architecture architecture = this.architectures.get(position);
        // The position selects the platform icon: Windows, Apple, server
        Integer iconId = position != 0 ? position != 1 ? position != 2 ? null : Integer.valueOf(R.drawable.server) : Integer.valueOf(R.drawable.apple) : Integer.valueOf(R.drawable.windows);
        Context context = architectureViewHolder.getItemView().getContext();
        // From position 3 on, the chained ternary yields null, so no drawable is set on those
        // rows.
        if (iconId != null) {
            architectureViewHolder.getImageView().setImageDrawable(ContextCompat.getDrawable(context, iconId.intValue()));
        }
        // Each text comes from a format string resource with one argument: the client count boxed
        // as Integer, then the current version and the latest version.
        architectureViewHolder.getClientsText().setText(context.getString(R.string.summary_stats_clients, Integer.valueOf(architecture.getCount())));
        architectureViewHolder.getVersionText().setText(context.getString(R.string.summary_stats_version, architecture.getCurrentVersion()));
        architectureViewHolder.getLatestText().setText(context.getString(R.string.summary_stats_latest, architecture.getLatestVersion()));
    }

    @Override
    public ArchitectureViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so the layout's params resolve against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_stats, viewGroup, false);
        return new ArchitectureViewHolder(view);
    }

    /**
     * Looks up the icon and text views once per inflated row, so rebinding a recycled row reuses
     * them instead of searching the view tree again.
     */
    public final class ArchitectureViewHolder extends RecyclerView.ViewHolder {
        private final TextView clientsText;
        private final ImageView imageView;
        private final TextView latestText;
        private final View mView;
        private final TextView versionText;

        public ArchitectureViewHolder(View view) {
            super(view);
            this.mView = view;
            this.imageView = view.findViewById(ViewIds.imageView);
            this.clientsText = view.findViewById(ViewIds.clients_txt);
            this.versionText = view.findViewById(ViewIds.version_txt);
            this.latestText = view.findViewById(ViewIds.latest_txt);
        }

        public final TextView getClientsText() {
            return this.clientsText;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getLatestText() {
            return this.latestText;
        }

        public final View getItemView() {
            return this.mView;
        }

        public final TextView getVersionText() {
            return this.versionText;
        }
    }
}
