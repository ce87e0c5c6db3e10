/*
 * Shows four child pages in a ViewPager, with four tab labels and a cursor image that slides under
 * the selected tab. onCreateView finds the views, builds the four page fragments, positions the
 * cursor, makes each tab jump to its page and attaches the adapter. When a page is selected, the
 * cursor is animated from the tab at currIndex to the new one, using offset and bmpW set by
 * initImageView. initImageView must run before any page is selected, or the step width is zero.
 */
package com.raltebex.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.community.CommunityNearby;
import com.raltebex.community.FragmentBusinessCard;
import com.raltebex.community.FragmentNeighborhoodNear;
import com.raltebex.community.Tweet_Fragment1;
import com.belrovo.raltebex.R;

import java.util.ArrayList;
import java.util.List;

public class Group_Fragment extends Fragment {
	/**
	 * 小图片
	 */
	private ImageView cursor;
	private TextView play, choice, notice, help;
	/**
	 * 宽度
	 */
	int bmpW = 0;// 动画图片宽度

	/**
	 * 偏移量
	 */
	int offset = 0;// 动画图片偏移量

	/**
	 * Page last selected; the next cursor animation starts from here.
	 */
	int currIndex = 0;// 当前页卡编号

	private CommunityNearby fragment_square;
	private FragmentNeighborhoodNear fragment_squares;
	private FragmentBusinessCard fragment_BusinessCard;
	private Tweet_Fragment1 fragment_tweet;
	public static String sex;
	private ViewPager viewPagerInfo;

	private List<Fragment> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_layout_neiborhod,container, false);
		
		/* 初始化页卡 */

		viewPagerInfo = (ViewPager) v.findViewById(R.id.viewPagerInfo);
		// The listener only reads fields, so registering it before the adapter exists is harmless.
		viewPagerInfo.addOnPageChangeListener(new mOnPageChangeListener());
		cursor = (ImageView) v.findViewById(R.id.cursor);
		play = (TextView)v.findViewById(R.id.play);
		choice = (TextView)v.findViewById(R.id.choice);
		notice = (TextView)v.findViewById(R.id.notice);
		help = (TextView)v.findViewById(R.id.help);
		// initFragment must come first, because the adapter hands out the instances it creates.
		initFragment();
		initView();
		return v;
	}

	/**
	 * fragment集合
	 */
	private void initFragment() {
		list = new ArrayList<Fragment>();
		fragment_square = new CommunityNearby();
		fragment_squares = new FragmentNeighborhoodNear();
		fragment_BusinessCard = new FragmentBusinessCard();
		fragment_tweet=new Tweet_Fragment1();
		// The insertion order matches the adapter's positions 0 to 3.
		list.add(fragment_squares);
		list.add(fragment_square);
		list.add(fragment_BusinessCard);
		list.add(fragment_tweet);
	}

	/**
	 * 设置滚动条初始位置，对tab监听，设置适配器
	 */
	public void initView() {
		initImageView(4, cursor);
		play.setOnClickListener(new mOnClickListener(0, viewPagerInfo));
		choice.setOnClickListener(new mOnClickListener(1, viewPagerInfo));
		notice.setOnClickListener(new mOnClickListener(2, viewPagerInfo));
		help.setOnClickListener(new mOnClickListener(3, viewPagerInfo));
		// Pages nested in this fragment are managed by its child FragmentManager.
		MyAdapter adapter = new MyAdapter(getChildFragmentManager());

		viewPagerInfo.setAdapter(adapter);

	}

	class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances rather than new ones; any other position gives null,
			// but getCount keeps the pager within 0 to 3.
			Fragment fragment = null;

			switch (position) {
			case 0:
				fragment = fragment_squares;
				break;
			case 1:
				fragment = fragment_square;
				break;
			case 2:
				fragment = fragment_BusinessCard;
				break;
			case 3:
				fragment = fragment_tweet;
				break;

			default:
				break;
			}
			return fragment;

		}

		@Override
		public int getCount() {
			return 4;
		}
	}

	/**
	 * 滑动条初始化，及设置初始位置
	 * 
	 * @param tabCount
	 * @param imageView
	 */
	private void initImageView(int tabCount, ImageView imageView) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Only the cursor image is positioned; any other view is left untouched.
		if (imageView == cursor) {
			bmpW = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bb).getWidth();// 获取图片宽度
			// Centres the bitmap in the first tab: screenW 1080, 4 tabs, bmpW 100 gives (270 -
			// 100) / 2 = 85.
			offset = (screenW / tabCount - bmpW) / 2;// 计算偏移量
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			imageView.setImageMatrix(matrix);// 设置动画初始位置
		}
	}

	/**
	 * tab设置监听事件，选择该tab设置该页面的信息
	 * 
	 */
	public class mOnClickListener implements View.OnClickListener {
		private ViewPager viewPager;
		private int index = 0;
		/**
		 * Each tab keeps its fixed page index and only moves the pager; the cursor moves through
		 * onPageSelected.
		 */
		public mOnClickListener(int i, ViewPager viewPager) {
			index = i;
			this.viewPager = viewPager;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}

	}

	/**
	 * 滑动条滑动的监听事件
	 * 
	 * 
	 */
	public class mOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Scroll states and partial offsets are ignored; the cursor moves only when a page is
		 * selected.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Width of one tab step: 85 * 2 + 100 = 270, so going from page 0 to page 2 animates x
			// from 0 to 540 on top of the matrix offset.
			int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
			Animation animation = new TranslateAnimation(currIndex * one, position * one,
					0, 0);
			currIndex = position;
			// Keeping the end position makes currIndex * one the correct start for the next
			// animation.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

}
