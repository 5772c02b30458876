/*
 * Fills the summary status page from a Summary that Companion.newInstance put in the fragment
 * arguments, all in onViewCreated once the layout exists. The usage and expiry lines use formatted
 * string resources whose placeholders must match the order of the arguments passed. The chart gets
 * three date-sorted lines through graphLine, and two RecyclerViews get adapters for the
 * per-architecture stats and the latest software. Nothing is fetched here, so showing a new
 * Summary means creating a new fragment.
 */
package com.synovan.synovan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.synovan.synovan.ViewIds;
import com.synovan.synovan.adapters.ArchitectureStatsAdapter;
import com.synovan.synovan.adapters.SoftwareAdapter;
import com.synovan.synovan.models.Summary;
import com.fasttrackscript.fasttrackscript.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The status page of the summary pager: company, seat usage, expiry, the session graphs, the client
 * stats per architecture and the latest software.
 */
public final class SummaryStatusFragment
		extends Fragment {
	public static final SummaryStatusFragment.Companion Companion = new SummaryStatusFragment.Companion();

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		return inflater.inflate(R.layout.fragment_summary_status, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set by newInstance in the arguments, as in NewsFragment, so a rebuilt fragment keeps it.
		Summary summary = getArguments() == null ? null : (Summary) getArguments().getSerializable("summary");
		// Without a summary, the views keep whatever the layout gives them.
		if (summary == null) {
			return;
		}
		((TextView) view.findViewById(ViewIds.summary_title)).setText(summary.getCompanyName());
		((TextView) view.findViewById(ViewIds.usage_txt)).setText(getString(R.string.summary_usage,
				summary.getUsage(), summary.getSeats(), summary.getUsagePercent()));
		((TextView) view.findViewById(ViewIds.expiry_txt)).setText(getString(R.string.summary_expiry,
				summary.getExpiryDays(), DateFormat.getDateInstance(DateFormat.SHORT).format(summary.getExpiryDate())));

		// Each of the three lines gets its own label and colour in the shared chart.
		LineChart chart = view.findViewById(ViewIds.chart);
		chart.getXAxis().setValueFormatter(new DateAxisFormatter());
		chart.setData(new LineData(
				graphLine(summary.getGraphSessions(), R.string.summary_graph_sessions, R.color.colorAccent),
				graphLine(summary.getGraphRunAsAdmin(), R.string.summary_graph_run_as_admin, R.color.colorPendingApproval),
				graphLine(summary.getGraphServer(), R.string.summary_graph_server, R.color.colorApproved)));

		// The icon order of ArchitectureStatsAdapter: windows, apple, server.
		((RecyclerView) view.findViewById(ViewIds.stats_recycler_view)).setAdapter(new ArchitectureStatsAdapter(
				Arrays.asList(summary.getStatsWorkstations(), summary.getStatsMac(), summary.getStatsServer())));

		((RecyclerView) view.findViewById(ViewIds.software_recycler_view)).setAdapter(
				new SoftwareAdapter(summary.getLatestSoftware(), (SoftwareAdapter.OnSoftwareClickListener) getActivity()));
	}

	/**
	 * One line of the chart: the points in date order, x as epoch milliseconds for DateAxisFormatter.
	 */
	private LineDataSet graphLine(HashMap<Date, Integer> graph, int labelId, int colorId) {
		List<Entry> entries = new ArrayList<>();
		// The TreeMap sorts the points by date, since the HashMap gives no order; the graph must
		// not be null.
		for (Map.Entry<Date, Integer> point : new TreeMap<>(graph).entrySet()) {
			// Entry keeps x as a float, so the long milliseconds are rounded to float precision.
			entries.add(new Entry(point.getKey().getTime(), point.getValue()));
		}
		LineDataSet dataSet = new LineDataSet(entries, getString(labelId));
		// The colour resource is turned into a colour value here, and requireContext throws if the
		// fragment is detached.
		dataSet.setColor(ContextCompat.getColor(requireContext(), colorId));
		return dataSet;
	}

	public static final class Companion {

		/**
		 * Summary goes in through putSerializable, so it must be Serializable. The host activity
		 * must implement SoftwareAdapter.OnSoftwareClickListener, because onViewCreated casts
		 * getActivity to it.
		 */
		public final SummaryStatusFragment newInstance(Summary summary) {
			SummaryStatusFragment fragment = new SummaryStatusFragment();
			Bundle arguments = new Bundle();
			arguments.putSerializable("summary", summary);
			fragment.setArguments(arguments);
			return fragment;
		}

		private Companion() {
		}
	}
}
