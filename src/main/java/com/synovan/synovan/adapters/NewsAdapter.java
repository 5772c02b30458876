/*
 * Shows news items in a RecyclerView, each as a header line and an HTML body. onCreateViewHolder
 * inflates a news row, makes its body links clickable and wraps it in a holder that caches the
 * header and body views. onBindViewHolder fills the header from the item's date and title and
 * renders the body HTML with the variant the device's API level supports.
 */
package com.synovan.synovan.adapters;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synovan.synovan.ViewIds;
import com.synovan.synovan.models.Summary;
import com.fasttrackscript.fasttrackscript.R;

import java.text.DateFormat;
import java.util.List;

public final class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private List<Summary.News> items;
    /**
     * Short, locale-dependent date format, created once and reused for every header.
     */
    private final DateFormat dateFormat;

    public NewsAdapter(List<Summary.News> items) {
        this.items = items;
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        final Summary.News news = items.get(position);
        // The header is the short-format date, a colon and a space, then the item's header text.
        holder.getHeaderView().setText(dateFormat.format(news.getDate()) + ": " + news.getHeader());

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For 24 and above
            holder.getBodyView().setText(Html.fromHtml(news.getBody(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            // For below 24
            holder.getBodyView().setText(Html.fromHtml(news.getBody()));
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news, parent, false);

        // The movement method belongs to the view, not the bound item. Setting it once at
        // inflation keeps links clickable in every reused holder.
        TextView news_body = view.findViewById(ViewIds.news_body);
        news_body.setMovementMethod(LinkMovementMethod.getInstance());

        return new NewsViewHolder(view);
    }

    public final class NewsViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView headerView;
        private final TextView bodyView;

        /**
         * The header and body are looked up once per holder, so rebinding does no view searches.
         */
        public NewsViewHolder(View mView) {
            super(mView);
            rootView = mView;

            headerView = mView.findViewById(ViewIds.news_header);

            bodyView = rootView.findViewById(ViewIds.news_body);
        }

        public final TextView getBodyView() {
            return bodyView;
        }

        public final TextView getHeaderView() {
            return headerView;
        }
    }
}
