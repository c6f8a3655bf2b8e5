// Stand-in for the MoPub ads SDK: the adapter that places native ads among a list's rows. No ad
// is ever filled here, so it shows the wrapped adapter's rows as they are.
package com.mopub.nativeads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

public class MoPubAdAdapter extends BaseAdapter {

    private final Adapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public MoPubAdAdapter(Activity activity, Adapter adapter,
                          MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    /**
     * Asks for ads; none is served, so the rows stay the wrapped adapter's.
     */
    public void loadAds(String adUnitId, RequestParameters requestParameters) {
    }

    public void destroy() {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        // Only the wrapped rows are counted; MoPub's adapter adds a row for each placed ad, which
        // shifts the positions after it.
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
