/*
 * Shows a list of section titles as rows of the shared simple-item layout, with both subtitle
 * views hidden. onCreateViewHolder inflates a row, and the holder caches its root and three text
 * views. onBindViewHolder sets each row's text and then styles it from the item's highlighted
 * flag: alignment, text colour and background. The list is kept by reference, so its size and
 * contents at bind time decide what is shown.
 */
package com.synovan.synovan.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synovan.synovan.ViewIds;
import com.fasttrackscript.fasttrackscript.R;

import java.util.List;

public final class InventorySimpleAdapter extends RecyclerView.Adapter<InventorySimpleAdapter.SimpleItemViewHolder> {
    private final List<SectionTitle> items;

    public InventorySimpleAdapter(List<SectionTitle> data) {
        items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SimpleItemViewHolder holder, int position) {
        final SectionTitle sectionTitle = items.get(position);
        final Context context = holder.getRootView().getContext();

        holder.getTitleView().setText(sectionTitle.getTitle());
        // Each style property is set in both branches because RecyclerView reuses holders. A
        // property left unset would carry over the previous row's style.
        holder.getTitleView().setGravity(sectionTitle.isHighlighted() ? Gravity.CENTER : Gravity.START);
        // Highlighted titles use the approved colour and plain titles use white.
        holder.getTitleView().setTextColor(ContextCompat.getColor(context, sectionTitle.isHighlighted() ? R.color.colorApproved : R.color.colorWhite));
        // Resource id 0 removes the background, so highlighted rows stand out from the list
        // background drawn behind plain rows.
        holder.getRootView().setBackgroundResource(sectionTitle.isHighlighted() ? 0 : R.drawable.list_background);
        // The layout is the same one the software list uses for its vendor and date lines, so both
        // subtitles are hidden on every bind.
        holder.getSubtitleView().setVisibility(View.GONE);
        holder.getSecondSubtitleView().setVisibility(View.GONE);
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_inventory_simple_item, parent, false);

        return new SimpleItemViewHolder(view);
    }

    public final class SimpleItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final TextView secondSubtitleView;

        public SimpleItemViewHolder(View mView) {
            super(mView);
            rootView = mView;

            titleView = mView.findViewById(ViewIds.simple_item_title);

            subtitleView = rootView.findViewById(ViewIds.simple_item_subtitle);

            secondSubtitleView = rootView.findViewById(ViewIds.simple_item_second_subtitle);
        }

        public final View getRootView() {
            return rootView;
        }

        public final TextView getSecondSubtitleView() {
            return secondSubtitleView;
        }

        public final TextView getSubtitleView() {
            return subtitleView;
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }
}
