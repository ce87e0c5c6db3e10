/*
 * Shows another user's profile card. initView reads the user id from the "id" intent extra and
 * calls getUserInfo, which POSTs a "user_info" request with the stored token. On success it fills
 * the name, sex icon, avatar, hobby, profession and signature views from the parsed response. A
 * non-zero response code is passed to utils.auto_Login instead. The message button opens
 * MessageChatActivity with the same id and whatever name text is on screen at tap time.
 * ViewUtils.inject fills the view fields and must run before initView touches them.
 */
package com.raltebex.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.CardUserInfoBean;
import com.raltebex.listutils.utils;
import com.raltebex.message.MessageChatActivity;
import com.raltebex.ui.MyBaseActivity;
import com.raltebex.wide.CircleImageView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActivityUserInfo extends MyBaseActivity {
	@ViewInject(R.id.name)
	TextView name;
	@ViewInject(R.id.sex)
	ImageView sex;
	@ViewInject(R.id.occupation)
	TextView occupation;
	@ViewInject(R.id.be_good_at)
	TextView be_good_at;
	@ViewInject(R.id.state)
	TextView state;
	@ViewInject(R.id.avast)
	CircleImageView avast;
	@ViewInject(R.id.back)
	Button back;
	@ViewInject(R.id.right)
	Button right;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.message)
	ImageButton message;
	/**
	 * Target user's id, read from the intent in initView. It is sent both as the uid request
	 * parameter and to the chat screen.
	 */
	String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// Fills every @ViewInject field. initView dereferences those fields, so it must follow
		// this call.
		ViewUtils.inject(this);
		initView();
	}

	@Override
	public void initView() {
		right.setVisibility(View.GONE);
		title.setText("名片");
		Intent in = getIntent();
		// getStringExtra returns null when the extra is absent, and that value flows unchanged
		// into the uid parameter and the chat intent.
		id = in.getStringExtra("id");
		getUserInfo();
		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("id", id);
				// Sends the displayed text, which still holds the layout default if the profile
				// request has not returned yet. A name from the server carries a trailing space.
				in.putExtra("name", name.getText());
				in.setClass(ActivityUserInfo.this, MessageChatActivity.class);
				startActivity(in);
			}
		});
	}

	public void getUserInfo() {

		// Token from shared preferences, or null if none was stored.
		String token = MyApplication.sp.getString(Constant.TOKEN, null);
		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "user_info");
		para.addBodyParameter("v", Constant.APIVersion);
		para.addBodyParameter("token", token);
		para.addBodyParameter("uid", id);
		para.addBodyParameter("format", "json");
		HttpUtils http = new HttpUtils();
		// The callback runs after the request completes. onStart, onLoading and onFailure are
		// empty, so a failed request leaves the views as laid out.
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@SuppressLint({ "NewApi", "DefaultLocale" })
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CardUserInfoBean Result = null;
						Result = utils.json2Bean(responseInfo.result,
								CardUserInfoBean.class);
						// A null parse result leaves the screen unchanged.
						if (Result != null) {
							// Code 0 means the data is usable. Any other code goes to
							// utils.auto_Login together with this activity.
							if(Result.getCode()==0){
								String nametext = Result.getData().getName();
								// Prefers the display name, padded with a space, and falls back to
								// the username when the name is null.
								if (nametext != null) {
									name.setText(nametext + " ");
								} else {
									name.setText(Result.getData().getUsername());
								}
								// "0" clears the sex image, while "1" and "2" set it. Any other
								// value leaves the sex image unchanged.
								if (Result.getData().getSex().equals("0")) {
									sex.setImageDrawable(null);

								} else if (Result.getData().getSex().equals("1")) {
									Drawable drawable = getResources().getDrawable(R.drawable.boy_card);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									sex.setImageDrawable(drawable);

								}else if (Result.getData().getSex().equals("2")) {
									Drawable drawable = getResources().getDrawable(R.drawable.girl_card);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									sex.setImageDrawable(drawable);
								}

								// The avatar is loaded through bBitmapUtils only when a path is
								// present; otherwise the image view keeps its current content.
								Object ipath = Result.getData().getAvatar();
								if (ipath != null) {
									bBitmapUtils.display(avast, ipath.toString());
								}
								Object occtext = Result.getData().getProfession();
								Object statetext = Result.getData().getSignature();
								Object begoodattext = Result.getData().getHobby();
								// Hobby and profession fall back to empty text, while a missing
								// signature shows a fixed placeholder message.
								if(begoodattext!=null){
									be_good_at.setText(begoodattext.toString());
								}else{
									be_good_at.setText("");
								}

								if(occtext!=null){
									occupation.setText(occtext.toString());
								}else{
									occupation.setText("");
								}

								if(statetext!=null){
									state.setText(statetext.toString());
								}else{
									state.setText("这个人比较懒什么都没有填写!");
								}




							}else{
								utils.auto_Login(Result.getCode(),
										ActivityUserInfo.this);

							}


						}
					}

				});

	}

	/**
	 * Only the back button is handled, by finishing the activity; other view ids fall through.
	 */
	@Override
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

}
