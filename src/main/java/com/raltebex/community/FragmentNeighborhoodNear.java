/*
 * Fragment for the nearby tab of the neighbourhood feed. It inflates the neighbourhood layout and
 * binds every annotated view field to it through xUtils injection. It also holds state for
 * composing a reply (target ids), a limit of ten, banner pages and a pattern for image URLs. Its
 * refresh callback is empty.
 */
package com.raltebex.community;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 邻里圈
 * 附近
 */
public class FragmentNeighborhoodNear extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.jazzlistView)
    JazzyListView jazzlistView;
    BitmapUtils bitmapUtils;
    final String squarturl = "";
    @ViewInject(R.id.commonEnterRoot)
    FrameLayout commonEnterRoot;
    @ViewInject(R.id.comment)
    EditText comment;
    @ViewInject(R.id.sendText)
    TextView sendText;
    @ViewInject(R.id.floatButton)
    Button floatButton;
    private RadioGroup num_group;
    private List<ImageView> imgList;
    private ViewPager bannerViewPager;

    String sendTextID = "";
    String sendTextATID = "";

    /**
     * The two constants tell apart deleting a post (0) from deleting a comment (1).
     */
    int TYPE_delete_tweet = 0;
    int TYPE_delete_comment = 1;

    private LayoutInflater mInflater;
    private int limitNum = 10;

    @ViewInject(R.id.pull_up_refresh_progressbar)
    ProgressBar pull_up_refresh_progressbar;

    @ViewInject(R.id.pull_up_refresh_message)
    TextView pull_up_refresh_message;

    @ViewInject(R.id.pull_up_refresh_btnRetry)
    Button pull_up_refresh_btnRetry;

    @ViewInject(R.id.pull_up_refresh_LinearLayout)
    LinearLayout pull_up_refresh_LinearLayout;

    final String imageString = "(http|https):.*?.[.]{1}(gif|jpg|png|bmp)";
    Pattern pattern = Pattern.compile(imageString);
    private View views;

    /**
     * Created empty, so its fields stay zero until it is filled from a display.
     */
    DisplayMetrics metric = new DisplayMetrics();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_neighborhood, container, false);
        // Injection must run on the inflated view before it is returned; until then every
        // @ViewInject field is null.
        ViewUtils.inject(this, v);
        return v;
    }

    /**
     * Empty body: a refresh gesture triggers nothing.
     */
    @Override
    public void onRefresh() {
    }
}
