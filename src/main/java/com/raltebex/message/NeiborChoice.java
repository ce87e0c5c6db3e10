/*
 * Lets the user pick a region in two levels and then hands off to a second picker. On start it
 * posts a signed request for top-level regions, rebuilds a radio group in the left column with one
 * button per region, and loads the sub-regions of the first region into the list. Checking another
 * button looks up its text in mylist and reloads the list for that region's id. Tapping a list row
 * opens NeiborChoiceTwo with that row's id, and the data it returns is passed back to this
 * screen's caller before this screen closes.
 */
package com.raltebex.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.listutils.CommonAdapter;
import com.raltebex.listutils.DensityUtil;
import com.raltebex.listutils.ViewHolder;
import com.raltebex.listutils.utils;
import com.raltebex.mybean.CityTownBean;
import com.raltebex.mybean.MyProvinceBean;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换小区
 */
public class NeiborChoice extends Activity {
    private static final String TAG = "NeiborChoice";
    private RadioGroup rg;
    private List<String> mDatas;
    private ListView suparmarket_list1;
    private ImageView my_specialprice_back_img;
    private LinearLayout city_left;
    /**
     * list_height and itmeHeit are written only by fixListViewHeight: the first is the total
     * height it sets, the second is the last item's measured height.
     */
    private int list_height;
    private RelativeLayout city_join;
    private int itmeHeit;
    private TextView noInfo;
    private TextView my_specialprice_choice_text;
    /**
     * Id of the top-level region last chosen through the radio group. It starts as "0", the same
     * parent_id sent for the top-level request.
     */
    private String left_now_select = "0";
    /**
     * Top-level regions from the last successful province response. It stays null until then,
     * which keeps the radio group hidden in initView, and onCheckedChanged searches it by name.
     */
    private List<MyProvinceBean.DataBean.RegionBean> mylist;
    /**
     * 选择小区的请求码与结果码
     */
    public static final int NEIBORCHOICE_CHOICE_NEIBOR_KEY=30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView runs first so that initEvent and initData find their views, and initData starts
        // the network load last.
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        suparmarket_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cityTownList is the list last loaded by getCityTown, so a tapped position matches the
                // adapter set in initCityTown.
                Intent intent=new Intent(NeiborChoice.this,NeiborChoiceTwo.class);
                intent.putExtra("parent_id",cityTownList.get(position).getId());
                // onActivityResult checks this request code to relay the child screen's pick.
                startActivityForResult(intent,NEIBORCHOICE_CHOICE_NEIBOR_KEY);
            }
        });
    }

    private void initData() {
        my_specialprice_choice_text.setText("选择小区");
        // Starts the chain: first the province load, then the sub-regions of the first province.
        getProvins();
    }
    /**
     * 获取省市区
     */
    private void getProvins() {
        // One timestamp feeds both the signed text and the timestamp field, so the signature
        // covers the value actually sent.
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        // The signed text is appcert, then the pairs appkey, format, method, sign_method,
        // timestamp and ver in alphabetical order with no separators, then appcert again. It is
        // MD5-hashed next. parent_id is sent but is not part of this text.
        String tag_md5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "formatjsonmethodkfa.app.location.regionsign_method" + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        String my_md5_two = utils.getMd5Value(tag_md5);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.location.region");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        // This is fixed at "0" here, while getCityTown sends the id of a region from this
        // response.
        para.addBodyParameter("parent_id", "0");
        utils.l("my_md5_two=======================================" + my_md5_two);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    MyProvinceBean Result = utils.json2Bean(responseInfo.result, MyProvinceBean.class);
                    if (Result.isSuccess()) {
                        //本来的吐丝消息
                        Toast.makeText(getApplicationContext(), "省获取成功", Toast.LENGTH_SHORT);
                        // Kept for onCheckedChanged, which maps a button's text back to a region
                        // id.
                        mylist=Result.getData().getRegion();
                        // Discards the buttons built in initView and shows the group, which
                        // initView hid while mylist was null.
                        rg.removeAllViews();
                        rg.setVisibility(View.VISIBLE);
                        int j=11;
                        // Builds one button per region up to getCount(). getRegion() must hold at
                        // least that many entries, and at least one, since index 0 is read below.
                        for (int i = 0; i < Result.getData().getCount(); i++) {
                            RadioButton rb = new RadioButton(getApplicationContext());
                            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getApplicationContext(), 50), 1);
                            rb.setGravity(Gravity.CENTER);
                            rb.setTextSize(14);
                            rb.setPadding(15, 0, 0, 0);
                            rb.setLayoutParams(ll);
                            rb.setButtonDrawable(android.R.color.transparent);
                            rb.setBackgroundResource(R.drawable.tab_surpamarket__left);
                            rb.setTextColor(getApplicationContext().getResources().getColorStateList(R.color.radio_selector));
                            rb.setText(Result.getData().getRegion().get(i).getRegion_name());
                            rg.addView(rb);
                            j++;
                        }
                        utils.l("市级区域=================================" + Result.getData().getRegion().get(0).getId() + "==============" + Result.getData().getRegion().get(0).getRegion_name());
                        // Loads the first region's sub-regions straight away.
                        getCityTown(Result.getData().getRegion().get(0).getId());
                        ((RadioButton) rg.getChildAt(0)).setChecked(true);
                        // The response msg is stored under COMMUNITY, and getCityTown later
                        // overwrites the same key with its own msg.
                        MyApplication.editor.putString("COMMUNITY", Result.getMsg());
                        MyApplication.editor.commit();
                    } else {
                        utils.l("省份获取失败");
                    }
                } catch (Exception e) {
                    // Any exception while parsing or building the views is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                utils.l("省级区域获取失败！");
            }
        });
    }
    /**
     * Sub-regions currently shown in the list. It stays null until the first getCityTown response
     * arrives.
     */
    List<CityTownBean.DataBean.RegionBean> cityTownList;

    /**
     * Sends the same signed request as getProvins, differing only in parent_id, which is not part
     * of the signature. A successful result replaces the list adapter.
     */
    private void getCityTown(String parent_id) {
        String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
        String tag_md5 = MyApplication.sp.getString("appcert", null) + "appkey" + MyApplication.sp.getString("appkey", null) + "formatjsonmethodkfa.app.location.regionsign_method" + Constant.sign_method + "timestamp" + mytime + "ver" + Constant.ver + MyApplication.sp.getString("appcert", null);
        String my_md5_two = utils.getMd5Value(tag_md5);
        RequestParams para = new RequestParams();
        para.addBodyParameter("method", "kfa.app.location.region");
        para.addBodyParameter("timestamp", mytime);
        para.addBodyParameter("format", "json");
        para.addBodyParameter("appkey", MyApplication.sp.getString("appkey", null));
        para.addBodyParameter("ver", Constant.ver);
        para.addBodyParameter("sign_method", Constant.sign_method);
        para.addBodyParameter("sign", my_md5_two);
        para.addBodyParameter("parent_id", parent_id);
        utils.l("new=========================================parent_id=============================" + parent_id);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    CityTownBean Result = utils.json2Bean(responseInfo.result, CityTownBean.class);
                    if (Result.isSuccess()) {
                        // cityTownList must change together with the adapter so that item clicks index the
                        // list currently shown.
                        cityTownList = Result.getData().getRegion();
                        initCityTown(cityTownList);
                        MyApplication.editor.putString("COMMUNITY", Result.getMsg());
                        MyApplication.editor.commit();
                    } else {
                        utils.l("省份获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                utils.l("省级区域获取失败！");
            }
        });
    }

    /**
     * Builds a fresh adapter on every call, so the list shows only the newest sub-regions. Each
     * row shows region_name in city_myjoin.
     */
    private void initCityTown(final List<CityTownBean.DataBean.RegionBean> list) {
        my_specialprice_choice_text.setText("选择小区");
        suparmarket_list1.setAdapter(new CommonAdapter<CityTownBean.DataBean.RegionBean>(getApplicationContext(), list, R.layout.city_choice_item) {
            @Override
            public void convert(ViewHolder helper, CityTownBean.DataBean.RegionBean item) {
                helper.setText(R.id.city_myjoin, item.getRegion_name());
            }
        });
    }

    /**
     * Sums each item's height, measured unconstrained with measure(0, 0), adds one divider between
     * each pair of items, and sets that as the list's height. For example, three 100px rows with
     * 2px dividers give 300 + 2×2 = 304. It returns early when there is no adapter.
     */
    private void fixListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        if (listAdapter == null) {
            return;
        }
        int len = listAdapter.getCount();
        for (int index = 0; index < len; index++) {
            View listViewItem = listAdapter.getView(index, null, listView);
            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight();
            itmeHeit = listViewItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        list_height = params.height;
        listView.setLayoutParams(params);
    }

    private void initView() {
        setContentView(R.layout.activity_layout_neiborchoice);
        noInfo = (TextView) findViewById(R.id.noInfo);
        city_left = (LinearLayout) findViewById(R.id.city_left);
        my_specialprice_choice_text = (TextView) findViewById(R.id.my_specialprice_choice_text);
        my_specialprice_back_img = (ImageView) findViewById(R.id.my_specialprice_back_img);
        suparmarket_list1 = (ListView) findViewById(R.id.suparmarket_list1);
        mDatas = new ArrayList<>();

        // The group is built in code and added to city_left at the end of this method. getProvins
        // later clears and refills it.
        rg = new RadioGroup(getApplicationContext());
        rg.removeAllViews();
        // The initial buttons come from city, and the first one is checked. That check runs before
        // the listener is set, so it requests nothing.
        for (int i = 0; i < city.length; i++) {
            RadioButton rb = new RadioButton(getApplicationContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getApplicationContext(), 50), 1);
            rb.setText(city[i]);
            rb.setGravity(Gravity.CENTER);
            rb.setTextSize(14);
            rb.setPadding(20, 0, 0, 0);
            rb.setLayoutParams(ll);
            rb.setButtonDrawable(android.R.color.transparent);
            rb.setBackgroundResource(R.drawable.tab_surpamarket__left);
            rb.setTextColor(getApplicationContext().getResources().getColorStateList(R.color.radio_selector));
            rg.addView(rb);
            if (i == 0)
                rg.check(rb.getId());
        }
        if (mylist==null){
            rg.setVisibility(View.GONE);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The buttons sit inside the content view through city_left, so the activity can
                // find the checked one by id.
                RadioButton rBtn = (RadioButton) findViewById(checkedId);
                rBtn.getText();
                String now_id = null;
                utils.l("getCityTown======================11" + rg.getCheckedRadioButtonId());
                // Matches by display text. If two regions share a name, the last match wins for
                // now_id, REGION_CODE and left_now_select.
                for (int i = 0; i < mylist.size(); i++) {
                    if (rBtn.getText().toString().equals(mylist.get(i).getRegion_name())) {
                        now_id = mylist.get(i).getId();
                        MyApplication.editor.putString(Constant.REGION_CODE, mylist.get(i).getId());
                        MyApplication.editor.commit();
                        left_now_select = now_id;
                    }
                }

                // When no region's name matches the button text, nothing is reloaded.
                if (now_id != null) {
                    getCityTown(now_id);
                }
                utils.l(rBtn.getText().toString());
            }
        });
        city_left.addView(rg);
    }

    /**
     * Seeds initView's buttons before any response arrives. These buttons are replaced by region
     * buttons once getProvins succeeds.
     */
    String[] city = {
            ""
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and non-null data are checked, not the child's result code. The
        // data goes back under this screen's own result code, and the screen then closes, so the
        // caller gets the chosen item in one step.
        if (requestCode==NEIBORCHOICE_CHOICE_NEIBOR_KEY&&data!=null){
            setResult(NEIBORCHOICE_CHOICE_NEIBOR_KEY,data);
            finish();
        }
    }
}
