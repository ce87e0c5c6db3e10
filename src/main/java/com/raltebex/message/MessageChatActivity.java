package com.raltebex.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.belrovo.raltebex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 私信界面, opened from a user's card with the user's name in the "name" extra. There is no message
 * service: the list holds what is sent from this screen while it is open.
 */
public class MessageChatActivity extends Activity {
	private TextView title;
	private Button back;
	private ListView listview;
	private EditText et_sendmessage;
	private Button btn_send;
	private ArrayList<ChatMsg> msgs = new ArrayList<ChatMsg>();
	private ChatAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imitate_weixin_main);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		listview = (ListView) findViewById(R.id.listview);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);

		// The name comes from the card's TextView, so it may carry a trailing space.
		CharSequence name = getIntent().getCharSequenceExtra("name");
		if (name != null) {
			title.setText(name.toString().trim());
		}
		adapter = new ChatAdapter();
		listview.setAdapter(adapter);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * Adds the typed text to the list as the user's own message; empty text is not sent.
	 */
	private void send() {
		String text = et_sendmessage.getText().toString();
		if (text.trim().length() == 0) {
			return;
		}
		ChatMsg msg = new ChatMsg();
		msg.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		msg.name = MyApplication.sp.getString(Constant.USER_NAME, "我");
		msg.text = text;
		msg.comeMsg = false;
		msgs.add(msg);
		adapter.notifyDataSetChanged();
		et_sendmessage.setText("");
		listview.setSelection(msgs.size() - 1);
	}

	/**
	 * One message. comeMsg is true for a message from the other user (shown on the left) and
	 * false for the user's own (shown on the right).
	 */
	static class ChatMsg {
		String name;
		String date;
		String text;
		boolean comeMsg;
	}

	class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public Object getItem(int position) {
			return msgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return msgs.get(position).comeMsg ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatMsg msg = msgs.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageChatActivity.this).inflate(msg.comeMsg
						? R.layout.activity_imitate_weixin_chatting_item_msg_text_left
						: R.layout.activity_imitate_weixin_chatting_item_msg_text_right, parent, false);
				holder = new ViewHolder();
				holder.tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_sendtime.setText(msg.date);
			holder.tv_username.setText(msg.name);
			holder.tv_chatcontent.setText(msg.text);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_sendtime;
		TextView tv_username;
		TextView tv_chatcontent;
	}
}
