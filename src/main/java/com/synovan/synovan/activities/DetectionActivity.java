/*
 * Screen that lists the scan results handed over by its launching intent. onCreate reads the
 * "scanResults" extra and falls back to an empty list when the extra is absent or not a List. It
 * then gives that list to a ScanResultAdapter on the detection RecyclerView. View lookups go
 * through a lazily created per-activity cache.
 */
package com.synovan.synovan.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.synovan.synovan.ViewIds;
import com.synovan.synovan.adapters.ScanResultAdapter;
import com.synovan.synovan.models.MDScanResult;
import com.fasttrackscript.fasttrackscript.R;

import kotlin.collections.CollectionsKt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public final class DetectionActivity extends AppCompatActivity {
    public List<MDScanResult> scanResults;
    private HashMap viewCache;

    // Looks up a view once and caches it by id.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);

        if (view == null) {
            view = findViewById(id);
            // A null lookup is stored too, but get then returns null again, so the id is looked up
            // afresh on the next call.
            viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection);
        setTitle(R.string.detection_title);
        Serializable extra = getIntent().getSerializableExtra("scanResults");
        // An extra of any other type is treated as absent instead of failing the cast below.
        if (!(extra instanceof List)) {
            extra = null;
        }

        List results = (List) extra;
        if (results == null) {
            // With no results the adapter still gets a list, just an empty one, so the screen
            // shows nothing rather than crashing.
            results = CollectionsKt.emptyList();
        }

        this.scanResults = results;
        RecyclerView detectionList = (RecyclerView) this.findCachedView(ViewIds.detection_list);
        detectionList.setAdapter(new ScanResultAdapter(this.scanResults));
    }

}
