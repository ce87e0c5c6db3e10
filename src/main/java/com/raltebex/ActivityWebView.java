/*
 * Shows a web page inside the app. The launching intent supplies the page address and a title, and
 * the page loads in an embedded WebView with JavaScript on and caching off while a numbered
 * progress bar tracks loading. onCreate finds the views and wires the back image, then initView
 * configures and loads the page, then initData may replace the title. Both the back image and the
 * hardware Back key step back through the WebView's history first, and leave the screen only when
 * there is no earlier page.
 */
package com.raltebex;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.zhy.view.HorizontalProgressBarWithNumber;

public class ActivityWebView extends BaseActivity {
	TextView my_specialprice_choice_text,my_specialprice_right_text;
	WebView webview;
	ImageView my_specialprice_back_img;
	HorizontalProgressBarWithNumber mprogressbar;
	String myTitle=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent=getIntent();
		if(intent!=null){
			// This reads a separate extra keyed "titile". When it is present, initData applies it
			// after initView has set the "title" extra, so this value is the one shown.
			myTitle=intent.getExtras().getString("titile");
		}
		my_specialprice_choice_text=(TextView) findViewById(R.id.my_specialprice_choice_text);
		my_specialprice_right_text=(TextView) findViewById(R.id.my_specialprice_right_text);
		my_specialprice_back_img=(ImageView) findViewById(R.id.my_specialprice_back_img);
		webview=(WebView)findViewById(R.id.webview);
		mprogressbar=(HorizontalProgressBarWithNumber)findViewById(R.id.mprogressbar);
		// This mirrors onKeyDown: go back one page while history exists, otherwise close the
		// screen.
		my_specialprice_back_img.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(webview.canGoBack()){
					webview.goBack();
				}else{
					finish();
				}
			}
		});
		// initView must follow the findViewById calls because it writes to those fields. initData
		// runs last so that a non-null myTitle replaces the title set by initView.
		initView();
		initData();
	}
	private void initData() {
		if(myTitle!=null){
			my_specialprice_choice_text.setText(myTitle);
		}
	}
	@Override
	public void initView() {
		Intent intent=getIntent();
		String atitle = intent.getStringExtra("title");
		String url= intent.getStringExtra("url");
		my_specialprice_choice_text.setText(atitle);
		my_specialprice_right_text.setVisibility(View.GONE);
		
		//让webview板能够支持javascript
		webview.getSettings().setJavaScriptEnabled(true);
		// 设置渲染优先级为高
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 设置缓存模式
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 从网络获取最新数据
		// 当webview获得焦点scrolling时请求重画
		webview.requestFocusFromTouch();
		// 设置此属性，可以不必每次都跳转到外部浏览器
		webview.setWebViewClient(new WebViewClient() {
			// Returning true after loading the link in this same view marks the navigation as
			// handled, so no other app is asked to open the URL.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		WebChromeClient m_chromeClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress runs from 0 to 100. For example, 45 shows the bar filled to 45, and 100
				// hides it, so the bar is visible only while a page is loading.
				if (newProgress < 100) {
					mprogressbar.setVisibility(View.VISIBLE);
					mprogressbar.setProgress(newProgress);
				} else {
					mprogressbar.setVisibility(View.GONE);
					mprogressbar.setProgress(newProgress);
				}
			}
		};

		webview.setWebChromeClient(m_chromeClient);
		// The load starts only after both clients are set, so the first page already reports
		// progress and keeps its links inside this view.
		webview.loadUrl(url);
	
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回按钮时候判断是否可以返回，true则执行返回，false不执行
		boolean m_backValue = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			// 判断是否有上一体页面并赋值给boolean变量
			m_backValue = true;
			// 执行网页上的上一页命令
			webview.goBack();
		} else {
			// Other keys, and Back with no page history, go to the default handling, which for
			// Back closes the activity.
			m_backValue = super.onKeyDown(keyCode, event);
		}
		return m_backValue;
	}

}
