/*
 * Builds the account screen. onCreateView inflates the layout, initView binds each widget, and
 * initEvent attaches click handlers that open other screens, dial the shop, launch the camera or
 * start logout. Login state lives in the shared preferences held by MyApplication. On every resume
 * the fragment reads USER_ID there to switch between the login prompt and the profile panel, and
 * when an id is present it requests the user's profile from the API. The profile and logout
 * requests sign their parameters the same way, and their callbacks update both the views and the
 * preferences.
 */
package com.raltebex.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.ActivityWebView;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.UpdateAPK2;
import com.raltebex.community.SuggestionFeedback;
import com.raltebex.listutils.utils;
import com.raltebex.message.CommonProblem;
import com.raltebex.message.UserMessage;
import com.raltebex.mybean.OutLoginBean;
import com.raltebex.mybean.UserMessageBean;
import com.raltebex.shopmessage.MyOrder;
import com.raltebex.shopmessage.ShopCoupon;
import com.raltebex.ui.Login;
import com.raltebex.wide.CircleImageView;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;

import java.io.File;

@SuppressLint("NewApi")
public class Mine_Fragment extends Fragment {
	/**
	 * 个人中心
	 */
	private ImageView right_back;

	private LinearLayout mine_linear_1;
	private LinearLayout my_order; // 订单
	private LinearLayout my_coupon; // 优惠券
	private FrameLayout myinfo;// 个人信息
	private RelativeLayout Login;// 登陆
	private Button btn_login; // 点击登陆按钮
	private TextView myjoin;// 点击加入商圈
	private Button avatar_picture;
	private CircleImageView avatar;
	private TextView name;
	private TextView phone_number;
	private Button out_login;// 退出登录
	private RelativeLayout message;// 常见问题
	private RelativeLayout about_us;// 关于我们
	private RelativeLayout customer_service;// 客服
	private RelativeLayout improve;// 意见反馈
	private LinearLayout open_shop;// 我要开店
	private RelativeLayout upgrade;// 升级
	/**
	 * Set only when the camera button is tapped while external storage is mounted; it then points
	 * to avatar.png in the storage root, otherwise it keeps its earlier value or stays null.
	 */
	private File tempFile;
	private final String PHOTO_FILE_NAME = "avatar.png";
	/**
	 * Request code sent with the camera intent, so the capture result comes back tagged with 4.
	 */
	public final int PHOTO_REQUEST_CAREMA = 4;
	public final int PHOTO_REQUEST_GALLERY = 5;
	public final int PHOTO_REQUEST_CUT = 66;
	public final int USER_MESSAGE_SETTING = 40;
	public static String sex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user_center, container,
				false);
		initView(v);
		initEvent();
		return v;
	}

	/**
	 * Must run after initView, because every listener is attached to a field that initView
	 * assigns; an unassigned field would throw here.
	 */
	private void initEvent() {
		mine_linear_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Mine_Fragment.this.getActivity(),
						UserMessage.class);
				startActivity(intent);
			}
		});

		// 我的订单
		my_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-null USER_ID in preferences is the only login test, and logout writes null
				// to it, so a logged-out user gets the toast and is sent to the login screen.
				if (MyApplication.sp.getString(Constant.USER_ID, null) != null) {
					Intent intent = new Intent(
							Mine_Fragment.this.getActivity(), MyOrder.class);
					startActivity(intent);
				} else {
					Toast.makeText(Mine_Fragment.this.getActivity(), "请登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Mine_Fragment.this.getActivity(), Login.class);
					startActivity(intent);
				}

			}
		});
		// 我的优惠券
		my_coupon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.sp.getString(Constant.USER_ID, null) != null) {
					Intent intent = new Intent(
							Mine_Fragment.this.getActivity(), ShopCoupon.class);
					startActivity(intent);
				} else {
					Toast.makeText(Mine_Fragment.this.getActivity(), "请登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Mine_Fragment.this.getActivity(), Login.class);
					startActivity(intent);
				}
			}

		});
		// No result is requested from Login; the panel is refreshed by onResume when the user
		// comes back.
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_btn_login = new Intent();
				intent_btn_login.putExtra("flag", "other");
				intent_btn_login.setClass(Mine_Fragment.this.getActivity(),
						Login.class);
				startActivity(intent_btn_login);

			}
		});
		customer_service.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialing needs a bound community id, but the number comes from SHOP_MOBILE.
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call.
				if(MyApplication.sp.getString(Constant.COMMUNITY_ID, null)!= null){
					Intent intent = new Intent();  
					intent.setAction("android.intent.action.DIAL");  
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("tel:"+MyApplication.sp.getString(Constant.SHOP_MOBILE, null)));  
					startActivity(intent);
				}else{
					Toast.makeText(Mine_Fragment.this.getActivity(), "请先绑定小区", Toast.LENGTH_SHORT).show();
				}
				

			}
		});
		avatar_picture.setOnClickListener(new OnClickListener() {
			// 拍照

			@Override
			public void onClick(View v) {
				// When storage is not mounted, the intent leaves without EXTRA_OUTPUT, and the
				// camera app then returns a small thumbnail in the result data instead of writing
				// a file.
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				if (hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(),
							PHOTO_FILE_NAME);
					// 打开相机界面
					Uri uri = Uri.fromFile(tempFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	
				}
				startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	
			}

			private boolean hasSdcard() {
				return Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
			}
		});
		// Logout runs only from the positive button; the negative button just dismisses the
		// dialog.
		out_login.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出提示退出对话框
				new AlertDialog.Builder(Mine_Fragment.this.getActivity())
						.setMessage("是否确认退出！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										out_login();

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();

			}
		});
		message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 常见问题
				Intent intent = new Intent(Mine_Fragment.this.getActivity(),
						CommonProblem.class);
				startActivity(intent);
			}
		});
		about_us.setOnClickListener(new OnClickListener() {
			// 关于我们
			@Override
			public void onClick(View v) {
				// The extra keys "titile" and "url" must match, spelling included, the keys
				// ActivityWebView reads.
				Intent intent = new Intent(Mine_Fragment.this.getActivity(),
						ActivityWebView.class);
				intent.putExtra("titile", "关于我们");
				intent.putExtra("url", "http://mall.example/app.php?s=scene/about");
				startActivity(intent);
			}
		});
		improve.setOnClickListener(new android.view.View.OnClickListener() {
			// 意见反馈

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Mine_Fragment.this.getActivity(),
						SuggestionFeedback.class);
				startActivity(intent);
			}
		});
		// A view holds a single click listener, so this one replaces the listener set on message
		// above, and taps open the web page rather than CommonProblem.
		message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Mine_Fragment.this.getActivity(),
						ActivityWebView.class);
				intent.putExtra("titile", "常见问题");
				intent.putExtra("url", "http://mall.example/app.php?s=scene/question");
				startActivity(intent);
			}
		});
		open_shop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Mine_Fragment.this.getActivity(),
						ActivityWebView.class);
				intent.putExtra("titile", "我要开店");
				intent.putExtra("url",
						"http://mall.example/app.php?s=/user/apply.html");
				startActivity(intent);
			}
		});
		upgrade.setOnClickListener(new android.view.View.OnClickListener() {
			// 升级界面

			@Override
			public void onClick(View v) {
				// The whole update check, including any prompt, is handed to UpdateAPK2 with the
				// host activity.
				UpdateAPK2.update_apk(Mine_Fragment.this.getActivity());

			}
		});
	}

	// 个人信息
	private void initData() {
		// Repeats the login check so the profile request is sent only when a user id is stored.
		String user_id = MyApplication.sp.getString(Constant.USER_ID,
				null);
		if (user_id != null) {
			initUserMessage();
		}

	}

	/**
	 * Signs the request as follows: parameter names and values are joined in alphabetical order of
	 * name (appkey, format, method, sign_method, timestamp, ver), wrapped between two copies of
	 * the stored appcert, and hashed with MD5. Any parameter added to or changed in the body must
	 * be changed in that string as well, or the signature will not match.
	 */
	private void initUserMessage() {
		// 查看个人信息接口
		RequestParams para = new RequestParams();
		// 时间戳
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());

		// 签名字符串
		String tagMd5 = MyApplication.sp.getString("appcert",null)+"appkey"+MyApplication.sp.getString("appkey",null)+"formatjson"+"method"+"kfa.app.user.info"+"sign_method"+Constant.sign_method+"timestamp"+mytime+"ver"+Constant.ver+MyApplication.sp.getString("appcert",null);
		
		// md5加密
		String my_md5_two = utils.getMd5Value(tagMd5);
		utils.l("tagMd5=============================="+my_md5_two);
		// 保存数据
		MyApplication.editor.putString("sign", my_md5_two);
		// The signature is also stored under "sign"; out_login reads it back only to log it.
		MyApplication.editor.commit();
		utils.l("my_md5_two=============================="+MyApplication.sp.getString("sign", null));
		//method
		para.addBodyParameter("method","kfa.app.user.info");
		
		// 时间
		para.addBodyParameter("timestamp", mytime);
		// 格式::
		para.addBodyParameter("format", "json");
		// appKey
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey",null));
		// ver
		para.addBodyParameter("ver", Constant.ver);
		// 签名方式
		para.addBodyParameter("sign_method",Constant.sign_method);
		// 校验
		para.addBodyParameter("sign", my_md5_two);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl,
				para, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(Mine_Fragment.this.getActivity(), "用户个人信息获取失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// A parse error, an empty userinfo list or a null head image throws
							// here or below, and the catch only prints it. In that case the view
							// keeps the name that onResume showed.
							UserMessageBean Result = utils.json2Bean(responseInfo.result, UserMessageBean.class);
							utils.l("Error_code============="+ Result.getError_code());
							utils.l("Msg============="+ Result.getMsg());
							
							// 判断接口是否返回成功
							if (Result.isSuccess()) {
								if (Result.isSuccess()) {
									utils.l("个人信息获取成功=====================");
									Toast.makeText(Mine_Fragment.this.getActivity(), "用户信息获取成功", Toast.LENGTH_SHORT);
									// 赋值
									name.setText(Result.getUserinfo().get(0).getNick());
									// Resets to the default icon first, so a head image value that
									// is not a picture leaves the default shown.
									avatar.setImageResource(R.drawable.belrovo_icon);
									// Plain substring test: a value such as "x/face.png" loads
									// through BitmapUtils, while a value with none of the three
									// extensions anywhere keeps the default.
									String headimag = Result.getUserinfo().get(0).getHead_img();
									// 头像地址为图片时替换默认头像
									if (headimag.contains("jpg")
											|| headimag.contains("jpeg")
											|| headimag.contains("png")) {
										BitmapUtils bitmapUtils = new BitmapUtils(
												Mine_Fragment.this.getActivity());
										bitmapUtils.display(avatar, Result.getUserinfo().get(0)
												.getHead_img());
									}
									// Only NICK_NAME is updated. USER_NAME is unchanged, so each
									// resume first shows USER_NAME and then replaces it with the
									// nick once this response arrives.
									MyApplication.editor.putString(Constant.NICK_NAME, Result.getUserinfo().get(0).getNick());
									MyApplication.editor.commit();

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * Some fields are bound to layout ids with other names: about_us uses myorder,
	 * customer_service uses join, and upgrade uses propertyImage. Look up by id when editing the
	 * layout.
	 */
	public void initView(View v) {
		right_back = (ImageView) v.findViewById(R.id.right_back);
		/**
		 * 设置信息
		 */
		mine_linear_1 = (LinearLayout) v.findViewById(R.id.mine_linear_1);
		my_order = (LinearLayout) v.findViewById(R.id.my_order);
		my_coupon = (LinearLayout) v.findViewById(R.id.my_coupon);
		myinfo = (FrameLayout) v.findViewById(R.id.myinfo);
		Login = (RelativeLayout) v.findViewById(R.id.Login);
		btn_login = (Button) v.findViewById(R.id.btn_login);
		myjoin = (TextView) v.findViewById(R.id.myjoin);
		avatar_picture = (Button) v.findViewById(R.id.avatar_picture);
		avatar = (CircleImageView) v.findViewById(R.id.avatar);
		// Default avatar shown until a profile response supplies an image.
		avatar.setImageResource(R.drawable.belrovo_icon);
		name = (TextView) v.findViewById(R.id.name);
		phone_number = (TextView) v.findViewById(R.id.phone_number);
		out_login = (Button) v.findViewById(R.id.out_login);
		message = (RelativeLayout) v.findViewById(R.id.message);
		about_us = (RelativeLayout) v.findViewById(R.id.myorder);
		customer_service = (RelativeLayout) v.findViewById(R.id.join);
		improve = (RelativeLayout) v.findViewById(R.id.improve);
		open_shop = (LinearLayout) v.findViewById(R.id.open_shop);
		upgrade = (RelativeLayout) v.findViewById(R.id.propertyImage);

	}

	/**
	 * Runs on every return to this screen, so a login made in another activity shows up here. Each
	 * resume with a stored id also sends a new profile request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String user_id = MyApplication.sp.getString(Constant.USER_ID, null);
		// Logged-out state: hides the profile panel and the logout button and shows the login
		// prompt.
		if (user_id == null) {
			myinfo.setVisibility(View.GONE);
			Login.setVisibility(View.VISIBLE);
			out_login.setVisibility(View.GONE);
		}
		utils.l("user_id==========================="
				+ user_id + MyApplication.sp.getString(Constant.USER_NAME, null));
		if (user_id != null) {
			Login.setVisibility(View.GONE);
			myinfo.setVisibility(View.VISIBLE);
			out_login.setVisibility(View.VISIBLE);
			// Cached name and mobile fill the panel right away, before the network reply.
			name.setText(MyApplication.sp.getString(Constant.USER_NAME, null));
			phone_number
					.setText(MyApplication.sp.getString(Constant.MOBILE, null));
			initData();

		}
	}

	// 退出登录
	private void out_login() {
		// Read before the preferences are cleared below, because the success callback needs the
		// old id to remove the push alias; it is final so the anonymous callback can capture it.
		final String user_id = MyApplication.sp.getString(Constant.USER_ID, null);
		// The view and the stored keys switch to logged-out at once, before the server answers. A
		// failed request only shows a toast and does not restore them.
		myinfo.setVisibility(View.GONE);
		Login.setVisibility(View.VISIBLE);
		// 保存数据进行区分
		MyApplication.editor.putString("msg", null);
		MyApplication.editor.putString(Constant.USER_ID, null);
		MyApplication.editor.putString(Constant.USER_NAME, null);
		MyApplication.editor.putString(Constant.MOBILE, null);
		MyApplication.editor.putString(Constant.HEAD_IMG, null);
		MyApplication.editor.commit();

		// 退出登录接口
		String mytime = utils.getYearDateHourMinSS(System.currentTimeMillis());
		// Same signing scheme as the profile request, with the logout method name and a fresh
		// timestamp.
		String tagMd5 = MyApplication.sp.getString("appcert",null)+"appkey"+MyApplication.sp.getString("appkey",null)+"formatjson"+"method"+"kfa.app.user.logout"+"sign_method"+Constant.sign_method+"timestamp"+mytime+"ver"+Constant.ver+MyApplication.sp.getString("appcert",null);
		String my_md5_two = utils.getMd5Value(tagMd5);
		RequestParams para = new RequestParams();
		para.addBodyParameter("method", "kfa.app.user.logout");
		para.addBodyParameter("timestamp", mytime);
		para.addBodyParameter("format", "json");
		para.addBodyParameter("appkey", MyApplication.sp.getString("appkey",null));
		para.addBodyParameter("ver", Constant.ver);
		para.addBodyParameter("sign_method", Constant.sign_method);
		para.addBodyParameter("sign", my_md5_two);
		// Logs the signature stored by the last profile request, not the one just computed.
		utils.l("new======================="+MyApplication.sp.getString("sign", null));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.apiUrl, para,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						utils.l("login()==================================1");
						try {
							OutLoginBean Result = utils.json2Bean(
									responseInfo.result, OutLoginBean.class);

							utils.l("login()==================================4"
									+ Result.getMsg() + Result.getError_code());
							if(Result.isSuccess()){
								utils.l("退出成功");
								//退出成功后取消别名
								PushAgent mPushAgent = PushAgent.getInstance(getActivity());
								// Removes the push alias registered under the captured user id
								// with the given alias type, so this device stops receiving that
								// user's pushes.
								mPushAgent.deleteAlias(user_id, "belrovo_store");
								// Clears USER_ID a second time after the server confirms logout.
								MyApplication.editor.putString(Constant.USER_ID,null);
								MyApplication.editor.commit();
								// The logout button is hidden only after a successful response,
								// although the profile panel was hidden before the request.
								out_login.setVisibility(View.GONE);
								Toast.makeText(Mine_Fragment.this.getActivity(), "退出成功！", Toast.LENGTH_SHORT).show();
							}else{
								utils.l("退出失败");
							}

						} catch (Exception e) {
							e.printStackTrace();

						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(Mine_Fragment.this.getActivity(),
								"退出失败！", Toast.LENGTH_SHORT).show();
					}

				});
	}

}
