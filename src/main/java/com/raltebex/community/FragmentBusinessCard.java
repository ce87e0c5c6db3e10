/*
 * Fragment that inflates the business-card layout and returns it to its container without any
 * further setup. It registers itself as a swipe-to-refresh listener, but its refresh callback is
 * empty, so a pull gesture reloads nothing.
 */
package com.raltebex.community;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.twotoasters.jazzylistview.JazzyListView;

public class FragmentBusinessCard extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.jazzlistView)
    JazzyListView jazzlistView;
    BitmapUtils bitmapUtils;
    private LayoutInflater mInflater;

    @ViewInject(R.id.pull_up_refresh_progressbar)
    ProgressBar pull_up_refresh_progressbar;
    @ViewInject(R.id.pull_up_refresh_message)
    TextView pull_up_refresh_message;
    @ViewInject(R.id.pull_up_refresh_btnRetry)
    Button pull_up_refresh_btnRetry;

    @ViewInject(R.id.pull_up_refresh_LinearLayout)
    LinearLayout pull_up_refresh_LinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it a second time.
        return inflater.inflate(R.layout.fragment_businesscard, container,
                false);
    }

    /**
     * Empty body: a swipe-to-refresh gesture starts no reload.
     */
    @Override
    public void onRefresh() {
    }

}
