/*
 * Shows the shopping cart by reading a JSON list of goods that is kept in shared preferences under
 * SHOPMESSAGEREAL. onCreateView runs initView, then initData, then initEvent: initView binds the
 * views and clears the adapter, initData calls refresh, and initEvent attaches the click handlers.
 * refresh parses the JSON into shopListReal. It builds the adapter and footer once per view, and
 * after that it only notifies the adapter. Whether the empty panel or the bottom bar shows depends
 * on two things: whether the JSON exists, and the separate SHOP_CAR_NUMBER count. Tapping a row
 * copies that item into a GoodsBean and opens ShopCartMessage for a result.
 */
package com.raltebex.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.listutils.MyAdapter;
import com.raltebex.listutils.utils;
import com.raltebex.shopmessage.ShopCartMessage;
import com.belrovo.raltebex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class Shopping_Fragment extends Fragment {
	private View v;

	private ListView shoplist;
	private TextView nextShop;
	private TextView totalMoney;
	private TextView totalNum;
	private TextView accounts,topTitle;
	private Button emptyTitle;
	private ImageView jian, jia;
	private int nowNum;
	private ImageView topbar_back_img;
	public static String sex;
	private MyAdapter mAdapter;
	private ImageView business_one;
	private ImageView business_two;
	private ImageView business_three;
	private RadioGroup main_raidogroup;
	/**
	 * The adapter made in refresh holds this same list object, so refresh refills it in place
	 * instead of assigning a new list.
	 */
	List<GoodsBean>shopListReal;
	private static final String TAG = "Shopping_Fragment";
	private RelativeLayout emptyShoping,bottomBar;
	private List<Integer> mDatas = new ArrayList<Integer>(Arrays.asList(R.drawable.guid_1,
			R.drawable.guid_1, R.drawable.guid_1, R.drawable.guid_1, R.drawable.guid_1,
			R.drawable.guid_1, R.drawable.guid_1, R.drawable.guid_1, R.drawable.guid_1));
	private MyListener mListener;
	/**
	 * Request code passed to startActivityForResult when the cart detail screen is opened.
	 */
	protected int requestCode=1;
	private TextView shopMessageNud;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_layout_shopping, container, false);
		initView();
		initData();
		initEvent();
		return v;

	}

	private void initEvent() {
		topbar_back_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
			}
		});
		
		shoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				
				// The bean is created before any checks, so the intent always carries one; its
				// fields stay unset when the tap falls past the list or no JSON is stored.
				final GoodsBean gbean = new GoodsBean();
				// Tapping the footer row gives a position equal to the list size, which fails this
				// check.
				if(shopListReal.size()>position){
					String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
					List<GoodsBean> mylist = new ArrayList<GoodsBean>();
					// With no stored cart JSON, the item marker is reset to "0".
					if (null == shopList) {
						MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, "0");
						MyApplication.editor.commit();
					}else{
						// The same stored JSON is parsed again, and SHOP_MESSAGE_ITEM takes
						// item_num from this copy at the tapped position.
						mylist = (List<GoodsBean>) utils.json2List(shopList, new TypeToken<List<GoodsBean>>(){}.getType());
						//赋值
						gbean.setPromote_type(shopListReal.get(position).getPromote_type());
						gbean.setItem_num(shopListReal.get(position).getItem_num());
						gbean.setUnit(shopListReal.get(position).getUnit());
						gbean.setGoods_id(shopListReal.get(position).getGoods_id());
						gbean.setGoods_name(shopListReal.get(position).getGoods_name());
						gbean.setImage(shopListReal.get(position).getImage());
						gbean.setPrice(shopListReal.get(position).getPrice());
						gbean.setSpec(shopListReal.get(position).getSpec());
						gbean.setGoods_num(shopListReal.get(position).getGoods_num());
						gbean.setMer_id(shopListReal.get(position).getMer_id());
						MyApplication.editor.putString(Constant.SHOP_MESSAGE_ITEM, mylist.get(position).getItem_num());
						MyApplication.editor.commit();
					}
				}
				
				Intent intent = new Intent(getActivity(),ShopCartMessage.class);
				Bundle bundle = new Bundle();
				// The "number" extra carries the raw cart JSON string, or "0" when none is stored.
				bundle.putString("number", MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, "0"));
				bundle.putSerializable("myGoodsList", gbean);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode);
			}
		});
	

	}

	private void initData() {
		utils.l("第一件商品名称=============================1");
		refresh();
	}

	/**
	 * accounts and main_raidogroup are looked up in the host activity's layout, not in this
	 * fragment's view.
	 */
	public void initView() {
		shoplist = (ListView) v.findViewById(R.id.shopList);
		nextShop = (TextView) v.findViewById(R.id.nextShop);
		totalMoney = (TextView) v.findViewById(R.id.totalMoney);
		totalNum = (TextView) v.findViewById(R.id.totalNum);
		topbar_back_img = (ImageView) v.findViewById(R.id.topbar_back_img);
		topTitle=(TextView) v.findViewById(R.id.topTitle);
		accounts = (TextView) getActivity().findViewById(R.id.accounts);
		emptyShoping=(RelativeLayout) v.findViewById(R.id.emptyShoping);
		emptyTitle = (Button) v.findViewById(R.id.emptyTitle);
		bottomBar=(RelativeLayout) v.findViewById(R.id.bottomBar);
		shopListReal=new ArrayList<GoodsBean>();
		// A new view gets its own adapter and footer on the next refresh.
		mAdapter = null;
		topTitle.setText("购物车");
		main_raidogroup = (RadioGroup) getActivity().findViewById(R.id.main_raidogroup);
		// Sets the initial panel visibility from the stored count, compared as the string "0";
		// refresh runs right after and may change it.
		if(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER,"0").equals("0")){
			emptyShoping.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		}else{
			emptyShoping.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike refresh, this assigns a freshly parsed list and always builds a new adapter; with no
	 * JSON stored it passes a null list to MyAdapter.
	 */
	private void initShopList() {
		String shopMessageReal = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
		if (shopMessageReal != null) {
			emptyShoping.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			//如果之前有添加商品，即 gson值不为null
			try {
				shopListReal = (List<GoodsBean>) utils.json2List(shopMessageReal, new TypeToken<List<GoodsBean>>(){}.getType());
				// The footer is added before setAdapter is called.
				shoplist.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.listview_foot_view, null));
				mAdapter = new MyAdapter(getActivity(), shopListReal);
				shoplist.setAdapter(mAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			emptyShoping.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);
			ArrayList<GoodsBean> b = null;
			mAdapter = new MyAdapter(getActivity(), b);
			shoplist.setAdapter(mAdapter);

		}

	}


	public interface MyListener {
		void showMessage(int number);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * Reloads the cart from preferences and sets which panels are visible.
	 */
	public void refresh() {
		String shopList = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
		// The total text is reset to "0.0" on every refresh, whatever the list holds.
		totalMoney.setText("0.0");
		if (shopList != null) {
			try {
				shoplist.setVisibility(View.VISIBLE);
				emptyShoping.setVisibility(View.GONE);
				bottomBar.setVisibility(View.VISIBLE);
				// Clearing and then adding keeps the adapter's list reference valid for
				// notifyDataSetChanged.
				shopListReal.clear();
				List<GoodsBean> newallShop = (List<GoodsBean>) utils.json2List(shopList, new TypeToken<List<GoodsBean>>(){}.getType());
				shopListReal.addAll(newallShop);
				utils.l("刷新此适配器============================================================="+shopListReal.size());
				
				// mAdapter is null right after initView, so only the first refresh on a new view
				// adds the footer and adapter.
				if (mAdapter == null) {
					shoplist.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.listview_foot_view, null));
					mAdapter = new MyAdapter(getActivity(), shopListReal);
					shoplist.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			shoplist.setVisibility(View.GONE);
			emptyShoping.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		}
		utils.l("num=============================="+MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0"));
		// This count check runs after the JSON branch, so a count of "0" hides the list even when
		// JSON is stored.
		if(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0").equals("0")){
			shoplist.setVisibility(View.GONE);
			emptyShoping.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		}
		
		
	}




}
