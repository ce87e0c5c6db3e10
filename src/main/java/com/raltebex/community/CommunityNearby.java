/*
 * Shows a neighbourhood feed in a swipe-to-refresh list. onCreateView inflates the layout, injects
 * the annotated view fields, sets up the global image loader and then calls initView, which starts
 * the first load. Each load posts a tweet_search request and replaces the whole shared listdatas
 * with the response, so pulling down, scrolling to the end and tapping retry all fetch the feed
 * again from the start, with a limit that grows as the list fills. NeighborhoodListViewAdapter
 * holds that same list object and builds each row, colouring the first #topic# tag in the text and
 * linking it to a topic screen while the other text opens the detail screen.
 */
package com.raltebex.community;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltebex.Constant;
import com.raltebex.bean.NeighborhoodBean;
import com.raltebex.listutils.HtmlContent;
import com.raltebex.listutils.utils;
import com.raltebex.ui.Login;
import com.raltebex.wide.GifMarkImageView;
import com.raltebex.wide.GifSpanTextView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements OnRefreshListener so that the SwipeRefreshLayout's pull gesture calls onRefresh on
 * this fragment.
 */
public class CommunityNearby extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "CommunityNearby";
    private ViewPager bannerViewPager;
    private RadioGroup num_group;
    /**
     * Looked up from the header view that initView adds to the list; they are not views in the
     * fragment layout itself.
     */
    private List<ImageView> imgList;
    @Nullable
    final String squarturl = "";
    private LayoutInflater mInflater;
    /**
     * One list object shared with the adapter: initNeighborhood clears and refills it in place, so
     * the adapter built over it sees every later load without being given a new list.
     */
    ArrayList<NeighborhoodBean.ListData> listdatas;
    String sendTextID = "";
    String sendTextATID = "";
    BitmapUtils bitmapUtils;
    int TYPE_delete_tweet = 0;
    int TYPE_delete_comment = 1;

    /**
     * 推文列表请求的数量上限
     */
    private int limitNum = 10;

    /**
     * Row holding the retry button; onFailure shows it, and onSuccess, retry and load-more hide it
     * while the progress bar is shown instead.
     */
    @ViewInject(R.id.pull_up_refresh_LinearLayout)
    LinearLayout pull_up_refresh_LinearLayout;
    @ViewInject(R.id.pull_up_refresh_progressbar)
    ProgressBar pull_up_refresh_progressbar;
    @ViewInject(R.id.pull_up_refresh_message)
    TextView pull_up_refresh_message;
    @ViewInject(R.id.pull_up_refresh_btnRetry)
    Button pull_up_refresh_btnRetry;
    @ViewInject(R.id.commonEnterRoot)
    FrameLayout commonEnterRoot;
    /**
     * Input for the comment bar under commonEnterRoot; initView empties it and the scroll listener
     * hides its keyboard.
     */
    @ViewInject(R.id.comment)
    EditText comment;
    @ViewInject(R.id.sendText)
    TextView sendText;
    @ViewInject(R.id.floatButton)
    Button floatButton;
    /**
     * Receives the header from initView and the adapter from the first successful load whose list
     * was empty beforehand.
     */
    @ViewInject(R.id.jazzlistView)
    JazzyListView jazzlistView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created only in the branch of onSuccess where listdatas was empty, so whenever listdatas
     * holds items this adapter already exists and can be notified.
     */
    NeighborhoodListViewAdapter sada;

    private View views;

    private static final int REFRESH_COMPLETE = 0X110;

    //匹配图片链接
    final String imageString = "(http|https):.*?.[.]{1}(gif|jpg|png|bmp)";
    Pattern pattern = Pattern.compile(imageString);
    /**
     * Filled with the screen metrics in initView.
     */
    DisplayMetrics metric = new DisplayMetrics();

    // 收到刷新完成消息时停止刷新动画
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only REFRESH_COMPLETE does anything, by stopping the swipe spinner; any other what
            // value is ignored.
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    /************************************************************************************/

    public void applyImg() {

        // Shows the same drawable while loading, for an empty URI and on failure. RGB_565 stores 2
        // bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory. Images are
        // cached in memory and on disk so recycled rows reload without another download.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.guid_1)
                .showImageForEmptyUri(R.drawable.guid_1)
                .showImageOnFail(R.drawable.guid_1)
                .showStubImage(R.drawable.blank)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100))
                .build();

        // Caps the memory cache at 2 MB, the disk cache at 50 MB and 100 files, and sets a 5 s
        // connect and 30 s read timeout. LIFO order makes the most recently requested images,
        // those for rows just scrolled into view, load first. Universal Image Loader keeps its
        // first configuration and ignores later init calls unless it is destroyed first, so only
        // the first onCreateView sets these values.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getActivity())
                .memoryCacheExtraOptions(480, 800)
                .discCacheExtraOptions(480, 800, null)
                .threadPoolSize(30)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(options)
                .imageDownloader(
                        new BaseImageDownloader(this.getActivity(), 5 * 1000,
                                30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * @param uri       要加载的图片url
     * @param imageView 要展现图片的View
     */
    public static void displayImage(String uri, ImageView imageView) {
        // Uses the singleton set up in applyImg with its default display options, so applyImg must
        // have run before any row is bound.
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    /************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: ViewUtils.inject fills the @ViewInject fields from v, and initView
        // uses those fields at once, so the view must be injected before initView runs.
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View v = inflater.inflate(
                R.layout.fragment_neighborhood, container, false);
        ViewUtils.inject(this, v);
        applyImg();
        initShare();
        initView(v);
        return v;
    }

    private void initView(View v) {
        floatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the login screen and passes the extra flag "other".
                Intent intent_btn_login = new Intent();
                intent_btn_login.putExtra("flag", "other");
                intent_btn_login.setClass(CommunityNearby.this.getActivity(), Login.class);
                startActivity(intent_btn_login);

            }
        });
        // 获得屏幕分辨率大小
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The list is created here, before the first initNeighborhood call below, so the null
        // check in initNeighborhood is not taken on this path.
        listdatas = new ArrayList<NeighborhoodBean.ListData>();
        bitmapUtils = new BitmapUtils(this.getActivity());
        mInflater = LayoutInflater.from(this.getActivity());
        swipeRefreshLayout.setOnRefreshListener(this);// 刷新监听器
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);// 设置开始和结束位置
        // Shows the spinner for the first load; onSuccess and onFailure both turn it off.
        swipeRefreshLayout.setRefreshing(true);// 是否刷新
        swipeRefreshLayout.setColorSchemeResources(R.color.green); // 设置进度条颜色
        //和评论相关的
        commonEnterRoot.setVisibility(View.GONE);
        comment.setText("");
        // Retry swaps the retry row for the progress bar and runs the same full reload.
        pull_up_refresh_btnRetry.setOnClickListener(new View.OnClickListener() {//点击重新刷新数据

            @Override
            public void onClick(View v) {
                pull_up_refresh_LinearLayout.setVisibility(View.GONE);
                pull_up_refresh_progressbar.setVisibility(View.VISIBLE);
                initNeighborhood();
            }
        });
        //添加头
        views = LayoutInflater.from(getActivity()).inflate(R.layout.layout_holder, null);
        // The header is added before the adapter is set, which happens later in onSuccess. Older
        // Android versions need addHeaderView to come before setAdapter, and the header counts in
        // the list view's item count.
        jazzlistView.addHeaderView(views);
        num_group = (RadioGroup) views.findViewById(R.id.num_group);
        bannerViewPager = (ViewPager) views.findViewById(R.id.bannerViewPager);

        //首次数据加载
        initNeighborhood();

        // Maopao的滚动监听事件
        jazzlistView
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//状态为停止滚动
                            // getCount includes the header, so with the header and 10 tweets the
                            // count is 11 and the load runs when position 10 is visible and the
                            // list stops. With no tweets yet, the header alone gives count 1, so
                            // any stop at position 0 starts a load.
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                // 滚动到底部时加载更多推文
                                pull_up_refresh_LinearLayout.setVisibility(View.GONE);
                                pull_up_refresh_progressbar.setVisibility(View.VISIBLE);
                                initNeighborhood();
                            }
                        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {//状态为滚动中
                            // 隐藏评论状态
                            commonEnterRoot.setVisibility(View.GONE);
                            // A touch scroll closes the comment bar and hides the soft keyboard
                            // that the comment field may have opened.
                            InputMethodManager inputManager = (InputMethodManager) comment
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(comment.getWindowToken(), 0);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }

                });
    }

    /**
     * 获取邻里分享数据
     */
    private void initNeighborhood() {
        // Only when listdatas is still null, the layout is inflated again, the fields are
        // re-injected from it and initView runs, which creates the list before the request below
        // uses it.
        if (listdatas == null) {
            View v = LayoutInflater.from(this.getActivity()).inflate(
                    R.layout.fragment_neighborhood, null);
            ViewUtils.inject(this, v);
            initView(v);
        }

        // Form fields for the tweet_search API call, sent as the POST body.
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "tweet_search");
        para.addBodyParameter("token", "YOUR_API_TOKEN");
        para.addBodyParameter("source", "home");
        para.addBodyParameter("sort", "default");
        // The limit grows by 10 once the list holds at least as many items as were last requested.
        // For example, a first request sends 10; if 10 come back, the next sends 20. If only 7
        // come back, 7 < 10 keeps the limit at 10.
        if (limitNum <= listdatas.size()) {
            limitNum = limitNum + 10;
        }
        para.addBodyParameter("limit", limitNum + "");
        para.addBodyParameter("v", Constant.APIVersion);
        para.addBodyParameter("format", "json");

        // A new HttpUtils is made for each load, and overlapping loads are not blocked, so two
        // responses can each replace the list in turn.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        Log.i(TAG, TAG + "===========================================1");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        Log.i(TAG, TAG + "===========================================2");
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        Log.i(TAG, TAG + "===========================================3");
                        // A failed request leaves listdatas and the adapter as they are; it only
                        // shows the retry row and stops the spinner.
                        pull_up_refresh_progressbar.setVisibility(View.GONE);
                        pull_up_refresh_LinearLayout.setVisibility(View.VISIBLE);
                        // 停止刷新
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        pull_up_refresh_progressbar.setVisibility(View.GONE);
                        pull_up_refresh_LinearLayout.setVisibility(View.GONE);
                        // 停止刷新
                        swipeRefreshLayout.setRefreshing(false);

                        // The Java literal "\\\"" is the two characters backslash and quote, and
                        // each such pair is removed from the raw text rather than unescaped before
                        // it is parsed.
                        String jsonstring = responseInfo.result.replace("\\\"", "");

                        // If parsing yields null, nothing else happens; the spinner and progress
                        // bar were already hidden above.
                        NeighborhoodBean Result = utils.json2Bean(jsonstring,NeighborhoodBean.class);
                        if (Result != null) {
                            // A code of 0 means the data is used; any other code goes to
                            // utils.auto_Login together with the activity.
                            if (Result.getCode() == 0) {
                                Log.i(TAG, TAG + "===========================================4");
                                ArrayList<NeighborhoodBean.ListData> linshilist = Result.getData().getList();
                                Log.i(TAG, TAG + "===========================================5");
                                // Both branches replace the list contents with the new page. The
                                // first reuses the adapter already built over listdatas. The
                                // second builds one, which happens while the list was empty,
                                // including after a response that brought back no items.
                                if (listdatas.size() > 0) {
                                    Log.i(TAG, TAG + "===========================================6");
                                    listdatas.clear();
                                    listdatas.addAll(linshilist);
                                    sada.notifyDataSetChanged();
                                } else {
                                    Log.i(TAG, TAG + "===========================================7");
                                    listdatas.clear();
                                    listdatas.addAll(linshilist);
                                    sada = new NeighborhoodListViewAdapter(
                                            listdatas);
                                    jazzlistView.setAdapter(sada);
                                    Log.i(TAG, TAG + "===========================================8");
                                }

                            } else {
                                // 自动登录
                                utils.auto_Login(Result.getCode(), CommunityNearby.this.getActivity());
                            }
                        }
                    }
                });
    }

    private void initShare() {

    }

    /**
     * A pull-to-refresh runs the same full reload as load-more, so the limit can grow here too
     * when the list is full.
     */
    @Override
    public void onRefresh() {
        initNeighborhood();
    }

    /**
     * Caches the row's child views so getView looks them up only when it inflates a row. It is
     * stored under the keyed tag R.id.MaopaoItem, which leaves the row's plain tag free.
     */
    static class ViewHolder {
        LinearLayout imagesLayout0 = null;
        ImageView icon = null;
        ImageView ib_tv = null;
        TextView name = null;
        TextView time = null;
        TextView deleteButton = null;
        TextView commentMoreCount = null;
        GifSpanTextView content = null;
        Button locationBtn = null;
        GifMarkImageView image0 = null;
        LinearLayout imagesLayout1 = null;
        LinearLayout imagesLayout2 = null;
        GifMarkImageView image1 = null;
        GifMarkImageView image2 = null;
        GifMarkImageView image3 = null;
        GifMarkImageView image4 = null;
        GifMarkImageView image5 = null;
        GifMarkImageView image6 = null;
        GifMarkImageView image7 = null;
        GifMarkImageView image8 = null;
        ImageButton shareBtn = null;
        CheckBox likeBtn = null;
        View commentBtn = null;
        LinearLayout commentLayout = null;
        RelativeLayout commentLikeArea = null;
        LinearLayout MaopaoItem = null;
        LinearLayout likeUsersLayout = null;
        LinearLayout commentArea = null;
    }

    /**
     * ClickableSpan and OnClickListener both declare onClick(View), so one method serves both, and
     * a tap on the span text runs the wrapped listener.
     */
    class Clickable extends ClickableSpan implements
            View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState方法，去掉下划线
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // super sets the link colour and an underline on the paint, and the next line then
            // turns the underline off again.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /*************************************内部类************************************/
    public class NeighborhoodListViewAdapter extends BaseAdapter {
        /**
         * The same list object as the fragment's listdatas, so updates made there show up here.
         */
        private ArrayList<NeighborhoodBean.ListData> datas;

        public NeighborhoodListViewAdapter(
                ArrayList<NeighborhoodBean.ListData> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows only the header.
            return (datas != null ? datas.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a null list or an index past the end instead of throwing.
            return ((datas != null && position < getCount()) ? datas
                    .get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            // The position is the only id; no stable per-tweet id is given.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a null convertView gets a new layout and holder, while a reused
            // one brings back the holder stored in its tag.
            ViewHolder holder;
            // 使用ViewHolder，避免每次有新的item时都调用findViewById()
            if (convertView == null) {
                holder = new ViewHolder();
                Log.i(TAG, TAG + "===================================================11");
                try {
                    // Inflated with the parent so the row's layout params apply, but not attached,
                    // because the ListView adds the row itself.
                    convertView = mInflater.inflate(
                            R.layout.fragment_maopao_list_item, parent, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, TAG + "===================================================12");
                holder.MaopaoItem = (LinearLayout) convertView
                        .findViewById(R.id.MaopaoItem);
                holder.deleteButton = (TextView) convertView
                        .findViewById(R.id.deleteButton);
                holder.likeUsersLayout = (LinearLayout) convertView
                        .findViewById(R.id.likeUsersLayout);
                holder.commentLikeArea = (RelativeLayout) convertView
                        .findViewById(R.id.commentLikeArea);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.ib_tv = (ImageView) convertView.findViewById(R.id.ib_tv);
                Log.i(TAG, TAG + "===================================================13");
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.locationBtn = (Button) convertView
                        .findViewById(R.id.locationBtn);
                holder.content = (GifSpanTextView) convertView.findViewById(R.id.content);
                holder.imagesLayout0 = (LinearLayout) convertView
                        .findViewById(R.id.imagesLayout0);
                holder.imagesLayout1 = (LinearLayout) convertView
                        .findViewById(R.id.imagesLayout1);
                holder.imagesLayout2 = (LinearLayout) convertView
                        .findViewById(R.id.imagesLayout2);

                holder.image0 = (GifMarkImageView) convertView.findViewById(R.id.image0);
                holder.image1 = (GifMarkImageView) convertView.findViewById(R.id.image1);
                holder.image2 = (GifMarkImageView) convertView.findViewById(R.id.image2);
                holder.image3 = (GifMarkImageView) convertView.findViewById(R.id.image3);
                holder.image4 = (GifMarkImageView) convertView.findViewById(R.id.image4);
                holder.image5 = (GifMarkImageView) convertView.findViewById(R.id.image5);
                holder.image6 = (GifMarkImageView) convertView.findViewById(R.id.image6);
                holder.image7 = (GifMarkImageView) convertView.findViewById(R.id.image7);
                holder.image8 = (GifMarkImageView) convertView.findViewById(R.id.image8);
                holder.shareBtn = (ImageButton) convertView
                        .findViewById(R.id.shareBtn);
                holder.likeBtn = (CheckBox) convertView.findViewById(R.id.likeBtn);
                holder.commentBtn = convertView.findViewById(R.id.commentBtn);
                holder.commentLayout = (LinearLayout) convertView
                        .findViewById(R.id.commentLayout);
                holder.commentArea = (LinearLayout) convertView
                        .findViewById(R.id.commentArea);
                holder.commentMoreCount = (TextView) convertView
                        .findViewById(R.id.commentMoreCount);
                // 缓存数据，以便下次使用
                convertView.setTag(R.id.MaopaoItem, holder);
            } else {
                Log.i(TAG, TAG + "===================================================14");
                holder = (ViewHolder) convertView.getTag(R.id.MaopaoItem);
            }
            Log.i(TAG, TAG + "===================================================15");
            // ListView wraps this adapter to account for the header, so position 0 here is the
            // first tweet, not the header.
            final NeighborhoodBean.ListData data = datas.get(position);
            Log.i(TAG, TAG + "===================================================16");

            try {
                // Errors from starting the avatar load are printed and dropped, so the rest of the
                // row is still bound.
                displayImage(data.getTweet_useravatar(), holder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, TAG + "===================================================17");
            // Tapping the avatar opens the user info screen for the tweet's author id.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("id", data.getTweet_userid());
                    intent.setClass(CommunityNearby.this.getActivity(), ActivityUserInfo.class);
                    startActivity(intent);
                }
            });
            Log.i(TAG, TAG + "===================================================18");
            holder.name.setText(data.getTweet_nickname());
            // The create time is in seconds and is multiplied by 1000 to give milliseconds; for
            // example "60" becomes 60000. A value that is not a number makes Long.parseLong throw
            // out of getView.
            holder.time.setText(utils.getYearDateHourMinSS(Long.parseLong(data.getTweet_create()) * 1000));
            // Both branches set the visibility because rows are recycled; without the else, a
            // reused row would keep the icon from the tweet it showed before.
            if (datas.get(position).getTweet_source().equals("display")) {
                holder.ib_tv.setVisibility(View.VISIBLE);
            } else {
                holder.ib_tv.setVisibility(View.GONE);
            }
            holder.ib_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 2;
                }
            });
            if (data.getCompound_name() != null) {
                // The compound name is shown after a fixed prefix label.
                holder.locationBtn.setText("来源   " + data.getCompound_name());
            }
            /**
             * 点击条目进入详情
             * */
            holder.MaopaoItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the row opens the detail screen with the tweet id and author id.
                    Intent intent_detail = new Intent();
                    intent_detail.putExtra("id", data.getTweet_id());
                    intent_detail.putExtra("userid", data.getTweet_userid());
                    intent_detail.setClass(CommunityNearby.this.getActivity(),
                            ActivityNeighborhoodDetail.class);
                    startActivity(intent_detail);
                }
            });

            // LinkMovementMethod is what passes touches to the ClickableSpans set on the text
            // below; without it the topic and body spans would not respond.
            holder.content.setAutoLinkMask(Linkify.ALL);
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());

            /**
             * 点击topic的listener
             * */
            View.OnClickListener topicListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the tweet list for the tweet's topic id.
                    Intent topicIntent = new Intent(CommunityNearby.this.getActivity(), Activity_Tweet_All.class);
                    topicIntent.putExtra("topic", data.getTopic_id());
                    startActivity(topicIntent);
                }
            };

            /**
             * 点击正文的listener
             * */
            View.OnClickListener intent_datail = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same detail screen as a row tap; it is attached to the text around
                    // the topic tag.
                    Intent intent_detail = new Intent();
                    intent_detail.putExtra("id", data.getTweet_id());
                    intent_detail.putExtra("userid", data.getTweet_userid());
                    intent_detail.setClass(CommunityNearby.this.getActivity(),
                            ActivityNeighborhoodDetail.class);
                    startActivity(intent_detail);
                }
            };

         /*
         * 设置正文中话题的颜色和点击事件
         * */
            int color = getResources().getColor(R.color.font_green);
            // The tag is drawn in font_green and the text after it in black.
            int color2 = getResources().getColor(R.color.black);
            // Splitting on "#topic#" leaves the text before the first tag in parts[0], so
            // parts[0].length() is the offset where the tag starts. For "ab#tea#cd" with topic "tea",
            // parts is ["ab", "cd"] and the tag covers 2 to 7.
            String parts[] = HtmlContent.parseToText(data.getTweet_content()).split(Pattern.quote("#" + data.getTopic_name() + "#"));
            // Each span object is set on one range only, so each row makes new ones.
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            ForegroundColorSpan span2 = new ForegroundColorSpan(color2);
            SpannableString spanStrings[] = new SpannableString[2];
            spanStrings[0] = new SpannableString(HtmlContent.parseToText(data.getTweet_content()));
            // Spans are added only when the text contains the full #topic# tag; offsets then refer
            // to its first occurrence, because parts[0] ends where the first match starts.
            if (HtmlContent.parseToText(data.getTweet_content()).contains("#" + data.getTopic_name() + "#")) {
                // When the text has the tag, the TextView's own click does nothing, so taps act
                // only through the spans below.
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // String.split drops trailing empty strings, so parts is empty only when the text is
                // nothing but repeats of the tag, such as exactly "#tea#". The tag then starts at
                // offset 0. Text that merely begins with the tag gives parts[0] = "" and takes the
                // other branch with the same offsets.
                if (parts.length == 0) {
                    // For text that is exactly "#tea#" with topic "tea", the tag spans cover 0 to
                    // 5 and the body spans cover 5 to 5, an empty range.
                    spanStrings[0].setSpan(new Clickable(topicListener), 0, 0 + data.getTopic_name().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStrings[0].setSpan(new Clickable(intent_datail), 0 + data.getTopic_name().length() + 2, 0 + HtmlContent.parseToText(data.getTweet_content()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStrings[0].setSpan(span, 0, data.getTopic_name().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStrings[0].setSpan(span2, 0 + data.getTopic_name().length() + 2, 0 + HtmlContent.parseToText(data.getTweet_content()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Continuing "ab#tea#cd": the topic link and green cover 2 to 7, the detail
                    // link and black cover 7 to 9, and the detail link also covers the leading 0
                    // to 2, which keeps its default text colour.
                    spanStrings[0].setSpan(new Clickable(topicListener), parts[0].length(), parts[0].length() + data.getTopic_name().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStrings[0].setSpan(new Clickable(intent_datail), parts[0].length() + data.getTopic_name().length() + 2, 0 + HtmlContent.parseToText(data.getTweet_content()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStrings[0].setSpan(new Clickable(intent_datail), 0, parts[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStrings[0].setSpan(span, parts[0].length(), parts[0].length() + data.getTopic_name().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStrings[0].setSpan(span2, parts[0].length() + data.getTopic_name().length() + 2, 0 + HtmlContent.parseToText(data.getTweet_content()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Without a tag no spans are set, and a tap anywhere on the text opens the detail
                // screen.
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_detail = new Intent();
                        intent_detail.putExtra("id", data.getTweet_id());
                        intent_detail.putExtra("userid", data.getTweet_userid());
                        intent_detail.setClass(
                                CommunityNearby.this.getActivity(),
                                ActivityNeighborhoodDetail.class);
                        startActivity(intent_detail);
                    }
                });
            }
            // The text is set last, after all spans are in place, so one setText call shows the
            // colours and links together.
            holder.content.setText(spanStrings[0]);
            return convertView;
        }
    }
}
