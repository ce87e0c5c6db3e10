/*
 * Shows a pull-to-refresh list of neighbourhood posts for the topic held in the static field
 * topic, and lets the user like, reply to and delete posts and comments. initNeighborhood is the
 * one loader: the swipe gesture, scrolling to the last row, the retry button, onResume and each
 * successful like, reply or delete all call it. Each call asks the server for the first limitNum
 * posts and replaces listdatas wholesale. NeighborhoodListViewAdapter draws every row from that
 * shared list, pulling image URLs out with a regex, colouring the topic, and building like avatars
 * and comment rows on the fly. One reply panel (commonEnterRoot, comment, sendText) serves all
 * rows: a tap stores the target in sendTextID and sendTextATID, and sendText_method reads them
 * when the user sends.
 */
package com.raltebex.community;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.NeighborhoodBean;
import com.raltebex.bean.NeighborhoodBean.CommentListData;
import com.raltebex.bean.NeighborhoodBean.LikeListData;
import com.raltebex.bean.NeighborhoodBean.ListData;
import com.raltebex.listutils.HtmlContent;
import com.raltebex.listutils.utils;
import com.raltebex.wide.CircleImageView;
import com.raltebex.wide.CustomDialog;
import com.raltebex.wide.GifMarkImageView;
import com.raltebex.wide.GifSpanTextView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻里界面
 */
public class FragmentNeightDeil extends Fragment implements OnRefreshListener {
    final String squarturl = "";
    /**
     * Image loader created in initView; the adapter uses it for author avatars, post images and
     * like-list avatars.
     */
    BitmapUtils bitmapUtils;
    /**
     * Created on the first successful load that finds listdatas empty; later loads reuse it and
     * only call notifyDataSetChanged.
     */
    NeighborhoodListViewAdapter sada;
    /**
     * The one list instance shown on screen; the adapter keeps this same reference, so clear plus
     * addAll on it followed by notifyDataSetChanged is how new data reaches the rows.
     */
    ArrayList<ListData> listdatas;
    /**
     * Id of the post a reply goes to; set by the comment button or a tap on someone else's
     * comment, and sent as "id" by sendText_method.
     */
    String sendTextID = "";
    /**
     * User id of the comment author being answered; empty when replying to the post itself, in
     * which case sendText_method sends no at_user parameter.
     */
    String sendTextATID = "";
    /**
     * Type codes passed from the rows to dialog_delete and on to delete_maopao, where they choose
     * between the post-delete and comment-delete API methods.
     */
    int TYPE_delete_tweet = 0;
    int TYPE_delete_comment = 1;
    /**
     * Number of posts asked for per request; it starts at 10 and grows by 10 only when the list
     * already holds at least that many items, which makes load-more work by asking for a longer
     * first page.
     */
    private int limitNum = 10;
    final String imageString = "(http|https):.*?.[.]{1}(gif|jpg|png|bmp)";
    /**
     * Compiled once per fragment and reused by every getView call, instead of compiling the regex
     * for each row.
     */
    Pattern pattern = Pattern.compile(imageString);
    /**
     * Filled with the default display's size in initView; its widthPixels and heightPixels set the
     * largest decode size for post images.
     */
    DisplayMetrics metric = new DisplayMetrics();
    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject binds them to the inflated
     * layout in onCreateView, so any use before that throws NullPointerException.
     */
    @ViewInject(R.id.floatButton)
    Button floatButton;
    @ViewInject(R.id.jazzlistView)
    JazzyListView jazzlistView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so one value is shared by every instance of this fragment; each list request reads
     * it at the moment it is built and sends it as the "topic" parameter.
     */
    public static String topic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_neighborhood, container, false);
        // Injection must run before initView, because initView and everything it sets up use the
        // injected views.
        ViewUtils.inject(this, v);
        initView(v);
        return v;
    }

    /**
     * Wires the refresh, scroll, retry and send listeners, prepares the inflater, image loader and
     * data list used by the adapter, and starts the first load.
     */
    private void initView(View v) {
        floatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.putExtra("flag", "other");
            }
        });
        // 获取显示屏参数
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // 创建数据源
        listdatas = new ArrayList<ListData>();
        // 图片装载器
        bitmapUtils = new BitmapUtils(getActivity());
        // Kept in mInflater so the adapter can inflate list rows and comment rows without asking
        // the activity each time.
        mInflater = LayoutInflater.from(getActivity());
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner straight away for the load started below; only the success callback of
        // initNeighborhood turns it off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.green);

        // The reply panel starts hidden and empty; the comment button or a comment row opens it
        // later.
        commonEnterRoot.setVisibility(View.GONE);
        comment.setText("");
        // The retry row is shown by a failed load; tapping retry swaps it for the progress bar and
        // runs the same load again.
        pull_up_refresh_btnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pull_up_refresh_LinearLayout.setVisibility(View.GONE);
                pull_up_refresh_progressbar.setVisibility(View.VISIBLE);
                initNeighborhood();
            }
        });
        // 使用网络
        initNeighborhood();
        // Idle at the bottom triggers a load with a larger limit; a finger-driven scroll closes
        // the reply panel and its keyboard.
        jazzlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {// 当不滚动时
                    // True when the last adapter row is on screen. With 10 rows,
                    // getLastVisiblePosition returns 9 and getCount() - 1 is 9, so the next page
                    // is requested. With an empty list both sides are -1, so the load also starts.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        pull_up_refresh_LinearLayout.setVisibility(View.GONE);
                        pull_up_refresh_progressbar.setVisibility(View.VISIBLE);
                        initNeighborhood();
                    }
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    commonEnterRoot.setVisibility(View.GONE);
                    // The keyboard is hidden through the window token of the comment field, the
                    // view that was given focus when the panel opened.
                    InputMethodManager inputManager = (InputMethodManager) comment.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(comment.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The send action reads sendTextID and sendTextATID, so a row must have set them before
        // the user can send anything that reaches the right post.
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText_method();
            }}

        );

    }

    /**
     * 邻里消息回复的弹出框
     */
    @ViewInject(R.id.commonEnterRoot)
    FrameLayout commonEnterRoot;
    /**
     * Reply text field; its text is sent as "content", and it is cleared and given a hint each
     * time a row opens the panel.
     */
    @ViewInject(R.id.comment)
    EditText comment;
    @ViewInject(R.id.sendText)
    TextView sendText;

    /**
     * 上拉加载的提示与重试
     */
    @ViewInject(R.id.pull_up_refresh_LinearLayout)
    LinearLayout pull_up_refresh_LinearLayout;
    /**
     * Inside pull_up_refresh_LinearLayout, which a failed load shows and a retry or successful
     * load hides.
     */
    @ViewInject(R.id.pull_up_refresh_btnRetry)
    Button pull_up_refresh_btnRetry;
    @ViewInject(R.id.pull_up_refresh_message)
    TextView pull_up_refresh_message;
    /**
     * Visible while a load started by retry or by reaching the bottom is running; both request
     * callbacks hide it.
     */
    @ViewInject(R.id.pull_up_refresh_progressbar)
    ProgressBar pull_up_refresh_progressbar;

    /**
     * 查询邻里列表
     */
    public void initNeighborhood() {
        // SharedPreferences returns null here when no token has been saved; the request is still
        // sent with that value.
        String token = MyApplication.sp.getString(Constant.TOKEN, null);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "tweet_search");
        para.addBodyParameter("token", token);
        para.addBodyParameter("sort", "default");
        para.addBodyParameter("topic", topic);
        // Grows the limit only when the last response filled it. Example: limit 10 with 10 posts
        // loaded asks for 20 next; limit 20 with 14 posts loaded keeps asking for 20.
        if (limitNum <= listdatas.size()) {
            limitNum = limitNum + 10;
        }
        // Request parameters are strings, so the int is turned into text by string concatenation.
        para.addBodyParameter("limit", "" + limitNum);
        para.addBodyParameter("v", Constant.APIVersion);
        para.addBodyParameter("format", "json");
        // A new HttpUtils per request; requests are not cancelled or serialized, so two loads
        // started close together may finish in either order, and the later callback's list wins.
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.send(HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading)
            {
            }

            // Only the load-more progress bar and retry row change on failure; the listdatas and
            // adapter contents stay as they were.
            @Override
            public void onFailure(HttpException error, String message) {
                pull_up_refresh_progressbar.setVisibility(View.GONE);
                pull_up_refresh_LinearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // Any finished response clears all three loading indicators before parsing, so
                // they are hidden even if the body cannot be parsed.
                pull_up_refresh_progressbar.setVisibility(View.GONE);
                pull_up_refresh_LinearLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // Removes every backslash-quote pair from the raw text before parsing. For
                // example, the text say \"hi\" becomes say hi.
                String jsonstring = response.result.replace("\\\"", "");
                // When json2Bean returns null, nothing below runs and the list keeps its old
                // contents.
                NeighborhoodBean Result = utils.json2Bean(jsonstring, NeighborhoodBean.class);
                if (Result != null) {
                    if (Result.getCode() == 0) {
                        // Stores the unaltered response under the key "tweet_search"; commit
                        // writes it to disk before returning.
                        MyApplication.editor.putString("tweet_search", response.result);
                        MyApplication.editor.commit();
                        // Code 0 means success; the posts received replace the list rather than
                        // being appended, because each request already asks for everything from
                        // the first post up to limitNum.
                        ArrayList<ListData> linshilist = Result.getData().getList();
                        if (listdatas.size() > 0) {
                            listdatas.clear();
                            listdatas.addAll(linshilist);
                            sada.notifyDataSetChanged();
                        } else {
                            listdatas.clear();
                            listdatas.addAll(linshilist);
                            sada = new NeighborhoodListViewAdapter(listdatas);
                            jazzlistView.setAdapter(sada);
                        }
                    } else {
                        // Any non-zero code is handed to auto_Login together with the hosting
                        // activity.
                        utils.auto_Login(Result.getCode(), getActivity());
                    }
                }

            }
        });
    }

    /**
     * 邻里消息回复
     */
    public void sendText_method() {
        // Only a zero-length text is refused; text made of spaces passes and is sent as it is.
        if (comment.getText().toString().length() == 0) {
            utils.t("内容不能为空");
        } else {
            String token = MyApplication.sp.getString(Constant.TOKEN, null);
            RequestParams para = new RequestParams();
            para.addBodyParameter("method", "tweet_comment_add");
            para.addBodyParameter("token", token);
            // Comes from the last row the user tapped; it stays an empty string until some row's
            // comment button or comment entry has been tapped.
            para.addBodyParameter("id", sendTextID);
            // A reply to a comment carries at_user with the comment author's id; a reply to the
            // post itself leaves it out.
            if (sendTextATID.length() != 0) {
                para.addBodyParameter("at_user", sendTextATID);
            }
            para.addBodyParameter("content", comment.getText().toString());

            para.addBodyParameter("v", Constant.APIVersion);
            para.addBodyParameter("format", "json");
            com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
            http.send(HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                // On failure a toast is shown and the panel stays open with the typed text, so the
                // user can press send again.
                @Override
                public void onFailure(HttpException error, String message) {
                    utils.t("链接服务器失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(response.result);
                        // A response with no "code" field, or a null one, is ignored without any
                        // message.
                        if (!obj.isNull("code")) {
                            final int code = obj.getInt("code");
                            // On success the panel and keyboard close and the list reloads so the
                            // new comment appears; the typed text stays in the field until a row
                            // clears it when the panel opens next.
                            if (code == 0) {
                                commonEnterRoot.setVisibility(View.GONE);
                                InputMethodManager inputManager = (InputMethodManager) comment.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                // 得到InputMethodManager的实例
                                inputManager.hideSoftInputFromWindow(comment.getWindowToken(), 0);
                                initNeighborhood();
                            } else {
                                // The server message, when present, is shown before the code goes
                                // to auto_Login.
                                if (!obj.isNull("message")) {
                                    utils.t(obj.getString("message"));
                                }
                                utils.auto_Login(code, getActivity());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * 邻里消息点赞
     */
    public void like(String tweet_id) {
        String token = MyApplication.sp.getString(Constant.TOKEN, null);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "tweet_like");
        para.addBodyParameter("token", token);
        para.addBodyParameter("id", tweet_id);
        para.addBodyParameter("v", Constant.APIVersion);
        para.addBodyParameter("format", "json");
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.send(HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            // A failed like shows nothing; the CheckBox keeps its toggled state until its row is
            // bound again.
            @Override
            public void onFailure(HttpException error, String message) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response.result);
                    if (!obj.isNull("code")) {
                        final int code = obj.getInt("code");
                        // Reloading rather than changing one item is what brings the new like
                        // avatars and liked flag into the row.
                        if (code == 0) {
                            initNeighborhood();
                        } else {
                            if (!obj.isNull("message")) {
                                utils.t(obj.getString("message"));
                            }
                            utils.auto_Login(code, getActivity());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 邻里list删除dialog
     */
    public void dialog_delete(final String tweet_id, final int type) {
        // Asks for confirmation before deleting; only the positive button goes on to
        // delete_maopao, passing through the same id and type.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage("是否要删除信息");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the request starts, so the request runs after the
                // dialog has closed.
                dialog.dismiss();
                delete_maopao(tweet_id, type);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Deletes a post or a comment, chosen by type; for a type matching neither code no "method"
     * parameter is added and the request goes out without one.
     */
    public void delete_maopao(String tweet_id, int type) {
        String token = MyApplication.sp.getString(Constant.TOKEN, null);
        RequestParams para = new RequestParams();
        if (type == TYPE_delete_tweet) {
            para.addBodyParameter("method", "tweet_delete");
        } else if (type == TYPE_delete_comment) {
            para.addBodyParameter("method", "tweet_comment_delete");
        }
        para.addBodyParameter("token", token);
        // Holds a post id for TYPE_delete_tweet and a comment id for TYPE_delete_comment.
        para.addBodyParameter("id", tweet_id);
        para.addBodyParameter("v", Constant.APIVersion);
        para.addBodyParameter("format", "json");
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.send(HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(HttpException error, String message) {
                utils.t("连接服务器失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response.result);
                    if (!obj.isNull("code")) {
                        final int code = obj.getInt("code");
                        // On success the reply panel and keyboard are closed, as after a reply,
                        // and the list reloads so the deleted item disappears.
                        if (code == 0) {
                            commonEnterRoot.setVisibility(View.GONE);
                            InputMethodManager inputManager = (InputMethodManager) comment.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(comment.getWindowToken(), 0);
                            initNeighborhood();
                        } else {
                            if (!obj.isNull("message")) {
                                utils.t(obj.getString("message"));
                            }
                            utils.auto_Login(code, getActivity());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Same load as every other trigger; if the list already fills limitNum, a pull down also
        // asks for 10 more posts.
        initNeighborhood();
    }

    /**
     * Set in initView; the adapter needs it for every row, so no adapter may be created before
     * initView has run.
     */
    private LayoutInflater mInflater;

    /**
     * 邻里的ListView中的adapter
     */
    public class NeighborhoodListViewAdapter extends BaseAdapter {
        private ArrayList<ListData> datas;

        public NeighborhoodListViewAdapter(ArrayList<ListData> datas) {

            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the list is null or the position is at or past the end.
            return datas != null && position < getCount() ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row inflates the layout and caches its children in a ViewHolder; a recycled
            // row reads the holder back from the tag keyed by R.id.MaopaoItem.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.fragment_maopao_list_item, parent, false);
                holder.MaopaoItem = (LinearLayout) convertView.findViewById(R.id.MaopaoItem);
                holder.deleteButton = (TextView) convertView.findViewById(R.id.deleteButton);
                holder.likeUsersLayout = (LinearLayout) convertView.findViewById(R.id.likeUsersLayout);
                holder.commentLikeArea = (RelativeLayout) convertView.findViewById(R.id.commentLikeArea);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.locationBtn = (Button) convertView.findViewById(R.id.locationBtn);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.shareBtn = (ImageButton) convertView.findViewById(R.id.shareBtn);
                holder.content = (GifSpanTextView) convertView.findViewById(R.id.content);
                holder.imagesLayout0 = (LinearLayout) convertView.findViewById(R.id.imagesLayout0);
                holder.imagesLayout1 = (LinearLayout) convertView.findViewById(R.id.imagesLayout1);
                holder.imagesLayout2 = (LinearLayout) convertView.findViewById(R.id.imagesLayout2);
                holder.image0 = (GifMarkImageView) convertView.findViewById(R.id.image0);
                holder.image1 = (GifMarkImageView) convertView.findViewById(R.id.image1);
                holder.image2 = (GifMarkImageView) convertView.findViewById(R.id.image2);
                holder.image3 = (GifMarkImageView) convertView.findViewById(R.id.image3);
                holder.image4 = (GifMarkImageView) convertView.findViewById(R.id.image4);
                holder.image5 = (GifMarkImageView) convertView.findViewById(R.id.image5);
                holder.image6 = (GifMarkImageView) convertView.findViewById(R.id.image6);
                holder.image7 = (GifMarkImageView) convertView.findViewById(R.id.image7);
                holder.image8 = (GifMarkImageView) convertView.findViewById(R.id.image8);
                holder.likeBtn = (CheckBox) convertView.findViewById(R.id.likeBtn);
                holder.commentBtn = convertView.findViewById(R.id.commentBtn);
                holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
                holder.commentArea = (LinearLayout) convertView.findViewById(R.id.commentArea);
                holder.commentMoreCount = (TextView) convertView.findViewById(R.id.commentMoreCount);
                // A keyed tag is used for the holder, so the view's own default tag stays free.
                convertView.setTag(R.id.MaopaoItem, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.MaopaoItem);
            }

            // final so the many click listeners created below use this row's post.
            final ListData data = datas.get(position);
            bitmapUtils.display(holder.icon, data.getTweet_useravatar());
            // Tapping the avatar opens ActivityUserInfo for the post's author.
            holder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("id", data.getTweet_userid());
                    intent.setClass(getActivity(), ActivityUserInfo.class);
                    startActivity(intent);
                }
            });
            holder.name.setText(data.getTweet_nickname());
            // The create time comes as a string of seconds and is multiplied by 1000 to get
            // milliseconds; for example "60" becomes 60000. A non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            holder.time
                    .setText(utils.getYearDateHourMinSS(Long.valueOf(Long.parseLong(data.getTweet_create()) * 1000)));
            holder.locationBtn.setText("来源   " + data.getCompound_name());
            // Tapping anywhere on the item opens ActivityNeighborhoodDetail with the post id and
            // the author id.
            holder.MaopaoItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_detail = new Intent();
                    intent_detail.putExtra("id", data.getTweet_id());
                    intent_detail.putExtra("userid", data.getTweet_userid());
                    intent_detail.setClass(getActivity(), ActivityNeighborhoodDetail.class);
                    startActivity(intent_detail);
                }
            });

            // Links are found in all categories, and LinkMovementMethod is needed for both those
            // links and the ClickableSpans below to get taps.
            holder.content.setAutoLinkMask(Linkify.ALL);
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            // Used only for the topic span; opens Activity_Tweet_All filtered by this post's topic
            // id.
            OnClickListener topicListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(getActivity(), Activity_Tweet_All.class);
                    in.putExtra("topic", data.getTopic_id());
                    startActivity(in);
                }
            };
            // Used for the text around the topic, so tapping ordinary text still opens the post
            // detail.
            OnClickListener detailListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_detail = new Intent();
                    intent_detail.putExtra("id", data.getTweet_id());
                    intent_detail.putExtra("userid", data.getTweet_userid());
                    intent_detail.setClass(getActivity(), ActivityNeighborhoodDetail.class);
                    startActivity(intent_detail);
                }
            };
            // The plain text is split on "#topic#". parts[0] is the text before the first
            // occurrence, which places the highlighted topic. Example: "hi #abc# there" with topic
            // abc gives parts[0] = "hi ", so the topic span runs from 3 to 8.
            String[] parts = HtmlContent.parseToText(data.getTweet_content()).split(Pattern.quote("#" + data.getTopic_name() + "#"));
            // font_green marks the topic and black the text after it.
            ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.font_green));
            ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.black));

            SpannableString spanString1 = new SpannableString(HtmlContent.parseToText(data.getTweet_content()));
            // Spans are only set when the plain text contains the "#name#" marker; otherwise the
            // text stays plain and a view click listener opens the detail.
            if (HtmlContent.parseToText(data.getTweet_content()).contains("#" + data.getTopic_name() + "#")) {
                // An empty listener replaces any detail listener left from a recycled row, so on
                // this path taps are handled by the spans alone.
                holder.content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // split drops trailing empty strings, so an empty array means the text is only the
                // marker, once or repeated: "#abc#" gives zero parts. The topic span then starts
                // at 0 and the detail span covers the rest.
                if (parts.length == 0) {
                    // The topic span is the name plus its two '#' characters; topic "abc" spans 0
                    // to 5.
                    spanString1.setSpan(new Clickable(topicListener), 0, data.getTopic_name().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString1.setSpan(new Clickable(detailListener), data.getTopic_name().length() + 2,
                            HtmlContent.parseToText(data.getTweet_content()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString1.setSpan(span1, 0, data.getTopic_name().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString1.setSpan(span2, data.getTopic_name().length() + 2,
                            HtmlContent.parseToText(data.getTweet_content()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Three ranges follow: text before the marker and after it open the detail,
                    // and the first marker opens the topic list; later copies of the marker fall
                    // inside the trailing detail range and stay black.
                    spanString1.setSpan(new Clickable(topicListener), parts[0].length(),
                            parts[0].length() + data.getTopic_name().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString1.setSpan(new Clickable(detailListener), parts[0].length() + data.getTopic_name().length() + 2,
                            HtmlContent.parseToText(data.getTweet_content()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString1.setSpan(new Clickable(detailListener), 0, parts[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置话题及后一段字符颜色
                    spanString1.setSpan(span1, parts[0].length(), parts[0].length() + data.getTopic_name().length() + 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString1.setSpan(span2, parts[0].length() + data.getTopic_name().length() + 2,
                            HtmlContent.parseToText(data.getTweet_content()).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                holder.content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_detail = new Intent();
                        intent_detail.putExtra("id", data.getTweet_id());
                        intent_detail.putExtra("userid", data.getTweet_userid());
                        intent_detail.setClass(getActivity(), ActivityNeighborhoodDetail.class);
                        startActivity(intent_detail);
                    }
                });
            }

            // The spanned text is set in all cases, so a recycled row never keeps the previous
            // post's spans.
            holder.content.setText(spanString1);
            // final because the image click listeners hand this list to the pager; it holds each
            // distinct image URL once, in order of first appearance.
            final ArrayList<String> imageUrls = new ArrayList<String>();
            // The regex runs over the raw content, not the text from parseToText, so URLs inside
            // markup are found too.
            Matcher matcher = pattern.matcher(data.getTweet_content().trim());
            while (matcher.find()) {
                String ipath = matcher.group();
                boolean flag = true;
                // A linear scan skips URLs already found; a post repeating the same image shows it
                // once.
                for (int i = 0; i < imageUrls.size(); i++) {
                    if (ipath.equals(imageUrls.get(i))) {
                        flag = false;
                    }
                }
                if (flag == true) {
                    imageUrls.add(matcher.group());
                }

            }

            // Images are decoded no larger than a quarter of the screen width by the full screen
            // height; on a 1080-pixel-wide screen that is 270 pixels wide.
            BitmapDisplayConfig cf = new BitmapDisplayConfig();
            cf.setBitmapMaxSize(new BitmapSize(metric.widthPixels / 4, metric.heightPixels));

            holder.shareBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = MyApplication.sp.getString(Constant.TOKEN, null);

                }
            });

            // Recycled rows may still show another tweet's images. Slots 0 to 8 are hidden, and 0
            // to 5 reset to CENTER_CROP, before the current ones are shown again.
            holder.image0.setVisibility(View.GONE);
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
            holder.image5.setVisibility(View.GONE);
            holder.image6.setVisibility(View.GONE);
            holder.image7.setVisibility(View.GONE);
            holder.image8.setVisibility(View.GONE);
            holder.image0.setScaleType(ScaleType.CENTER_CROP);
            holder.image1.setScaleType(ScaleType.CENTER_CROP);
            holder.image2.setScaleType(ScaleType.CENTER_CROP);
            holder.image3.setScaleType(ScaleType.CENTER_CROP);
            holder.image4.setScaleType(ScaleType.CENTER_CROP);
            holder.image5.setScaleType(ScaleType.CENTER_CROP);
            // With no images, all three image rows are hidden.
            if (imageUrls.size() == 0) {
                holder.imagesLayout0.setVisibility(View.GONE);
                holder.imagesLayout1.setVisibility(View.GONE);
                holder.imagesLayout2.setVisibility(View.GONE);
            }
            // Slots 0 to 2 sit in imagesLayout0, 3 to 5 in imagesLayout1 and 6 to 8 in
            // imagesLayout2; each slot is shown only when the list reaches its index, and URLs
            // past the ninth are not shown.
            if (imageUrls.size() >= 1) {
                // A single image is fitted rather than cropped, and slot 1 becomes INVISIBLE
                // rather than GONE, so it still takes up its space in the row.
                if (imageUrls.size() == 1) {
                    holder.image0.setScaleType(ScaleType.FIT_CENTER);
                    holder.image1.setVisibility(View.INVISIBLE);
                }
                holder.imagesLayout0.setVisibility(View.VISIBLE);
                holder.image0.setVisibility(View.VISIBLE);
                holder.image0.showGifFlag(imageUrls.get(0));
                // The view's tag holds the URL it last loaded; the image is loaded only when that
                // differs, so rebinding a row with the same post does not fetch it again.
                if (holder.image0.getTag() != null) {
                    if (!holder.image0.getTag().toString().equals(imageUrls.get(0))) {
                        bitmapUtils.display(holder.image0, imageUrls.get(0), cf);
                    }
                } else {
                    bitmapUtils.display(holder.image0, imageUrls.get(0), cf);
                }
                holder.image0.setTag(imageUrls.get(0));
                // Every image opens ImagePagerActivity on the full URL list, with pageNum set to
                // the tapped slot's index.
                holder.image0.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("pageNum", 0);
                        intent.putExtra("flag", "home");
                        intent.putStringArrayListExtra("imageUrls", imageUrls);
                        startActivity(intent);
                    }
                });

            }
            if (imageUrls.size() >= 2) {
                holder.image1.setVisibility(View.VISIBLE);

                holder.image1.showGifFlag(imageUrls.get(1));
                if (holder.image1.getTag() != null) {
                    if (!holder.image1.getTag().toString().equals(imageUrls.get(1))) {
                        bitmapUtils.display(holder.image1, imageUrls.get(1), cf);
                    }
                } else {
                    bitmapUtils.display(holder.image1, imageUrls.get(1), cf);
                }
                holder.image1.setTag(imageUrls.get(1));
                holder.image1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("pageNum", 1);
                        intent.putExtra("flag", "home");
                        intent.putStringArrayListExtra("imageUrls", imageUrls);
                        startActivity(intent);
                    }
                });
            }
            if (imageUrls.size() >= 3) {
                holder.image2.setVisibility(View.VISIBLE);
                holder.image2.showGifFlag(imageUrls.get(2));
                if (holder.image2.getTag() != null) {
                    if (!holder.image2.getTag().toString().equals(imageUrls.get(2))) {
                        bitmapUtils.display(holder.image2, imageUrls.get(2), cf);
                    }
                } else {
                    bitmapUtils.display(holder.image2, imageUrls.get(2), cf);
                }
                holder.image2.setTag(imageUrls.get(2));
                holder.image2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("pageNum", 2);
                        intent.putExtra("flag", "home");
                        intent.putStringArrayListExtra("imageUrls", imageUrls);
                        startActivity(intent);
                    }
                });
            }
            // The second row becomes visible only once there is a fourth image.
            if (imageUrls.size() >= 4) {
                holder.imagesLayout1.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);
                holder.image3.showGifFlag(imageUrls.get(3));
                if (holder.image3.getTag() != null) {
                    if (!holder.image3.getTag().toString().equals(imageUrls.get(3))) {
                        bitmapUtils.display(holder.image3, imageUrls.get(3), cf);
                    }
                } else {
                    bitmapUtils.display(holder.image3, imageUrls.get(3), cf);
                }
                holder.image3.setTag(imageUrls.get(3));
                holder.image3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("pageNum", 3);
                        intent.putExtra("flag", "home");
                        intent.putStringArrayListExtra("imageUrls", imageUrls);
                        startActivity(intent);
                    }
                });
            }
            if (imageUrls.size() >= 5) {
                holder.image4.setVisibility(View.VISIBLE);
                holder.image4.showGifFlag(imageUrls.get(4));
                if (holder.image4.getTag() != null) {
                    if (!holder.image4.getTag().toString().equals(imageUrls.get(4))) {
                        bitmapUtils.display(holder.image4, imageUrls.get(4), cf);
                    }
                } else {
                    bitmapUtils.display(holder.image4, imageUrls.get(4), cf);
                }
                holder.image4.setTag(imageUrls.get(4));
                holder.image4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("pageNum", 4);
                        intent.putExtra("flag", "home");
                        intent.putStringArrayListExtra("imageUrls", imageUrls);
                        startActivity(intent);
                    }
                });
            }
            if (imageUrls.size() >= 6) {
                holder.image5.setVisibility(View.VISIBLE);
                if (holder.image5.getTag() != null) {
                    if (!holder.image5.getTag().toString().equals(imageUrls.get(5))) {
                        bitmapUtils.display(holder.image5, imageUrls.get(5), cf);
                    }
                } else {
                    bitmapUtils.display(holder.image5, imageUrls.get(5), cf);
                }
                holder.image5.setTag(imageUrls.get(5));
                holder.image5.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("pageNum", 5);
                        intent.putExtra("flag", "home");
                        intent.putStringArrayListExtra("imageUrls", imageUrls);
                        startActivity(intent);
                    }
                });
            }
            // The third row becomes visible from the seventh image on.
            if (imageUrls.size() >= 7) {
                holder.imagesLayout2.setVisibility(View.VISIBLE);
                holder.image6.setVisibility(View.VISIBLE);
                if (holder.image6.getTag() != null) {
                    if (!holder.image6.getTag().toString().equals(imageUrls.get(6))) {
                        if (imageUrls.get(6).contains("http://center.shop.example/")) {
                            bitmapUtils.display(holder.image6, imageUrls.get(6), cf);
                        } else {
                            bitmapUtils.display(holder.image6, (imageUrls.get(6) + "@400w_400h_90q.jpg").replace("oss", "img"), cf);
                        }
                    }
                } else {
                    if (imageUrls.get(6).contains("http://center.shop.example/")) {
                        bitmapUtils.display(holder.image6, imageUrls.get(6), cf);
                    } else {
                        bitmapUtils.display(holder.image6, (imageUrls.get(6) + "@400w_400h_90q.jpg").replace("oss", "img"), cf);
                    }
                }
                holder.image6.setTag(imageUrls.get(6));
                holder.image6.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("pageNum", 6);
                        intent.putExtra("flag", "home");
                        intent.putStringArrayListExtra("imageUrls", imageUrls);
                        startActivity(intent);
                    }
                });
            }
            if (imageUrls.size() >= 8) {
                holder.image7.setVisibility(View.VISIBLE);
                if (holder.image7.getTag() != null) {
                    if (!holder.image7.getTag().toString().equals(imageUrls.get(7))) {
                        if (imageUrls.get(7).contains("http://center.shop.example/")) {
                            bitmapUtils.display(holder.image7, imageUrls.get(7), cf);
                        } else {
                            bitmapUtils.display(holder.image7, (imageUrls.get(7) + "@400w_400h_90q.jpg").replace("oss", "img"), cf);
                        }
                    }
                } else {
                    if (imageUrls.get(7).contains("http://center.shop.example/")) {
                        bitmapUtils.display(holder.image7, imageUrls.get(7), cf);
                    } else {
                        bitmapUtils.display(holder.image7, (imageUrls.get(7) + "@400w_400h_90q.jpg").replace("oss", "img"), cf);
                    }
                }
                holder.image7.setTag(imageUrls.get(7));
                holder.image7.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("pageNum", 7);
                        intent.putExtra("flag", "home");
                        intent.putStringArrayListExtra("imageUrls", imageUrls);
                        startActivity(intent);
                    }
                });
            }
            if (imageUrls.size() >= 9) {
                holder.image8.setVisibility(View.VISIBLE);
                if (holder.image8.getTag() != null) {
                    if (!holder.image8.getTag().toString().equals(imageUrls.get(8))) {
                        if (imageUrls.get(8).contains("http://center.shop.example/")) {
                            bitmapUtils.display(holder.image8, imageUrls.get(8), cf);
                        } else {
                            bitmapUtils.display(holder.image8, (imageUrls.get(8) + "@400w_400h_90q.jpg").replace("oss", "img"), cf);
                        }
                    }
                } else {
                    if (imageUrls.get(8).contains("http://center.shop.example/")) {
                        bitmapUtils.display(holder.image8, imageUrls.get(8), cf);
                    } else {
                        bitmapUtils.display(holder.image8, (imageUrls.get(8) + "@400w_400h_90q.jpg").replace("oss", "img"), cf);
                    }
                }
                holder.image8.setTag(imageUrls.get(8));
                holder.image8.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("pageNum", 8);
                        intent.putExtra("flag", "home");
                        intent.putStringArrayListExtra("imageUrls", imageUrls);
                        startActivity(intent);
                    }
                });
            }
            // 点赞名单
            ArrayList<LikeListData> likelista = new ArrayList<NeighborhoodBean.LikeListData>();
            likelista = data.getLike_list();
            // Avatars are added as new views each time, so the old ones from a recycled row are
            // removed first.
            holder.likeUsersLayout.removeAllViews();
            if (likelista.size() == 0) {
                holder.likeUsersLayout.setVisibility(View.GONE);
            } else {
                holder.likeUsersLayout.setVisibility(View.VISIBLE);
            }

            CircleImageView cimage;// 点赞名单的头像

            // 点赞头像总宽度超出屏幕时，只显示部分头像，并在末尾显示点赞人数
            if (likelista.size() * 80 > utils.getScreenWidth(getActivity()) - 26) {
                // In this branch the count is always below likelista.size(), so get(i) stays in
                // range; on a screen under 160 pixels wide it is zero or negative and only the
                // count button is added.
                int number = (utils.getScreenWidth(getActivity()) / 80) - 2;
                for (int i = 0; i < number; i++) {
                    cimage = new CircleImageView(getActivity());
                    bitmapUtils.display(cimage, likelista.get(i).getUseravatar());
                    final String likeid = likelista.get(i).getUserid();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 60);
                    lp.setMargins(10, 2, 10, 2);
                    cimage.setLayoutParams(lp);
                    holder.likeUsersLayout.addView(cimage);
                    cimage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", likeid);
                            intent.setClass(getActivity(), ActivityUserInfo.class);
                            startActivity(intent);
                        }
                    });
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 60);
                lp.setMargins(10, 2, 10, 0);
                Button bu = new Button(getActivity());
                utils.l("***" + likelista.size());
                // The button shows the total number of likes, including the avatars that did not
                // fit.
                bu.setText("" + likelista.size());
                bu.setBackgroundResource(R.drawable.home_icon_hot);
                bu.setTextSize(13);
                bu.setLayoutParams(lp);
                holder.likeUsersLayout.addView(bu);

            } else {
                // When all avatars fit, each one is added, and each opens that user's profile when
                // tapped.
                for (int i = 0; i < likelista.size(); i++) {
                    cimage = new CircleImageView(getActivity());
                    bitmapUtils.display(cimage, likelista.get(i).getUseravatar());
                    final String likeid = likelista.get(i).getUserid();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 60);
                    lp.setMargins(10, 2, 10, 2);
                    cimage.setLayoutParams(lp);
                    holder.likeUsersLayout.addView(cimage);
                    cimage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", likeid);
                            intent.setClass(getActivity(), ActivityUserInfo.class);
                            startActivity(intent);
                        }
                    });
                }

            }

            ArrayList<CommentListData> commentlista = new ArrayList<CommentListData>();
            commentlista = data.getComment_list();
            // Comment rows are rebuilt from scratch, so the ones from a recycled row are cleared
            // first.
            holder.commentLayout.removeAllViews();

            if (commentlista.size() == 0) {
                holder.commentArea.setVisibility(View.GONE);
            } else {
                holder.commentArea.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < commentlista.size(); i++) {
                // Each comment gets its own inflated row, with its own click handling for replying
                // or deleting.
                RelativeLayout cr = (RelativeLayout) mInflater.inflate(R.layout.maopao_list_comment_area_item, null);
                TextView commenta = (TextView) cr.findViewById(R.id.comment);
                commenta.setClickable(true);
                commenta.setLinkTextColor(Color.TRANSPARENT);
                commenta.setMovementMethod(LinkMovementMethod.getInstance());
                TextView name = (TextView) cr.findViewById(R.id.name);
                TextView time = (TextView) cr.findViewById(R.id.time);
                final String user_name = commentlista.get(i).getUsername();
                final String nick_name = commentlista.get(i).getNickname();
                final String user_id = commentlista.get(i).getUserid();
                final String atuser_name = commentlista.get(i).getAt_nickname();
                final String atuser_id = commentlista.get(i).getAt_userid();
                final String comment_id = commentlista.get(i).getComment_id();
                // When the comment names an at-user, the text gets "@name " in front unless it
                // already contains "@name". A span over the first name length plus one characters
                // is coloured and opens that user's profile. For at-user "Li" and content "ok",
                // the text is "@Li ok" and the span covers 0 to 3.
                if (atuser_name != null) {
                    OnClickListener atUserListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", atuser_id);
                            intent.setClass(getActivity(), ActivityUserInfo.class);
                            startActivity(intent);
                        }
                    };
                    String commentText;
                    if (commentlista.get(i).getComment_content().contains("@" + atuser_name)) {
                        commentText = commentlista.get(i).getComment_content();
                    } else {
                        commentText = "@" + atuser_name + " " + commentlista.get(i).getComment_content();
                    }
                    SpannableString spanString = new SpannableString(commentText);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.tab));
                    ClickableSpan click_span = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);// 去掉下划线
                        }

                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent();
                            intent.putExtra("id", atuser_id);
                            intent.setClass(getActivity(), ActivityUserInfo.class);
                            startActivity(intent);
                        }
                    };
                    spanString.setSpan(click_span, 0, atuser_name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(span, 0, atuser_name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commenta.setText(spanString);
                } else {
                    commenta.setText(commentlista.get(i).getComment_content());
                }

                // The author is shown by nickname; the username read above is not displayed.
                name.setText(nick_name);
                // Comment time is seconds as a string, turned into milliseconds like the post
                // time.
                time.setText(utils.getYearDateHourMinSS(Long.valueOf(Long.parseLong(commentlista.get(i)
                        .getComment_time()) * 1000)));
                // Tapping your own comment, found by comparing the stored user id with the comment
                // author, asks to delete it. Tapping anyone else's opens the reply panel aimed at
                // this post and that author.
                cr.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (MyApplication.sp.getString(Constant.ID, "").equals(user_id)) {
                            dialog_delete(comment_id, TYPE_delete_comment);
                        } else {
                            commonEnterRoot.setVisibility(View.VISIBLE);
                            comment.setFocusable(true);
                            comment.setFocusableInTouchMode(true);
                            comment.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) comment.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(comment, 0);
                            comment.setText("");
                            comment.setHint("回复:" + nick_name);
                            sendTextID = data.getTweet_id();
                            sendTextATID = user_id;
                        }

                    }
                });
                holder.commentLayout.addView(cr);
            }
            // The count covers the comments that came with this post in the list response.
            holder.commentMoreCount.setText("查看全部" + commentlista.size() + "条评论");

            // The like-and-comment area is hidden only when the post has neither.
            if (likelista.size() == 0 && commentlista.size() == 0) {
                holder.commentLikeArea.setVisibility(View.GONE);
            } else {
                holder.commentLikeArea.setVisibility(View.VISIBLE);
            }

            final String user_id = data.getTweet_userid();
            final String tweet_id = data.getTweet_id();
            // The delete button shows only on posts whose author id equals the id stored for the
            // signed-in user.
            if (MyApplication.sp.getString(Constant.ID, "").equals(user_id)) {
                holder.deleteButton.setVisibility(View.VISIBLE);

                holder.deleteButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_delete(tweet_id, TYPE_delete_tweet);
                    }
                });
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // Only "0" and "1" set the box; any other value leaves the checked state from the
            // recycled row.
            if ("0".equals(data.getLiked())) {
                holder.likeBtn.setChecked(false);
            } else if ("1".equals(data.getLiked())) {
                holder.likeBtn.setChecked(true);
            }

            // The CheckBox toggles itself on tap; like then sends the request and the reload that
            // follows sets the real state.
            holder.likeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    like(data.getTweet_id());
                }
            });

            // Opens the reply panel for the post itself; sendTextATID is cleared so the reply
            // carries no at_user.
            holder.commentBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonEnterRoot.setVisibility(View.VISIBLE);
                    comment.setFocusable(true);
                    comment.setFocusableInTouchMode(true);
                    comment.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) comment.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(comment, 0);
                    comment.setHint("");
                    comment.setText("");
                    sendTextID = data.getTweet_id();
                    sendTextATID = "";
                }
            });

            return convertView;
        }

    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; static, so it holds no
     * reference to the fragment.
     */
    static class ViewHolder {
        LinearLayout MaopaoItem;
        TextView deleteButton;
        ImageView icon;
        Button locationBtn;
        TextView name;
        TextView time;
        ImageButton shareBtn;
        GifSpanTextView content;
        LinearLayout imagesLayout0;
        LinearLayout imagesLayout1;
        LinearLayout imagesLayout2;
        GifMarkImageView image0;
        GifMarkImageView image1;
        GifMarkImageView image2;
        GifMarkImageView image3;
        GifMarkImageView image4;
        GifMarkImageView image5;
        GifMarkImageView image6;
        GifMarkImageView image7;
        GifMarkImageView image8;
        RelativeLayout commentLikeArea;
        LinearLayout likeUsersLayout;
        CheckBox likeBtn;
        View commentBtn;
        LinearLayout commentArea;
        LinearLayout commentLayout;
        TextView commentMoreCount;
    }

    /**
     * Turns a View.OnClickListener into a ClickableSpan, so ordinary listeners can be placed on
     * ranges of text.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener{
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l){
            mListener = l;
        }
        //重写父类点击事件
        @Override
        public void onClick(View v){
            // Runs the wrapped listener with the view given by the span's click, here the TextView
            // that holds the text.
            mListener.onClick(v);
        }

        //重写父类updateDrawState方法
        @Override
        public void updateDrawState(TextPaint ds){
            super.updateDrawState(ds);
            ds.setUnderlineText(false);  //去掉下划线
        }
    }

    /**
     * Stops the pull-down gesture; the null check lets this run before the view has been injected.
     */
    protected final void disableRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Unlike disableRefreshing, this reads swipeRefreshLayout directly, so it may only be called
     * after onCreateView.
     */
    protected final void enableSwipeRefresh(final boolean enable){
        swipeRefreshLayout.setEnabled(enable);
    }

    /**
     * Reports whether the spinner is showing; only works after onCreateView has injected
     * swipeRefreshLayout.
     */
    protected final boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    /**
     * Shows or hides the spinner directly, separately from initNeighborhood's success handling.
     */
    protected final void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list, so changes made on screens opened from here show up on
        // return.
        initNeighborhood();
    }
}
