/*
 * Receives WeChat SDK payment results and sends the user onward. onCreate and onNewIntent both
 * pass the current intent to the IWXAPI instance, which calls back onResp. For a pay response,
 * both outcomes reset the cart count and the saved shop message in the shared preferences. Success
 * then opens the order-complete screen with the stored order id; failure opens the order list.
 */
package com.belrovo.raltebex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.shopmessage.MyOrder;
import com.raltebex.shopmessage.OrderComplete;
import com.belrovo.raltebex.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	/**
	 * Request code passed to startActivityForResult when the order-complete screen is opened.
	 */
	public static int ORDERCOMPLETE = 0x03;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest delivery when this activity is reused
		// rather than recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// 5: pay response type
		if (resp.getType() == 5) {
			// An errCode of 0 takes the success branch; any other value falls to the failure
			// branch.
			if(resp.errCode == 0){
				//支付成功

			    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			    
                MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, "0");
                MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, null);
                // commit writes synchronously, so the reset is stored before this activity
                // finishes.
                MyApplication.editor.commit();
			    
			    Intent intent = new Intent();
		    	intent.putExtra("order_id", Constant.WX_Order_id);
		    	intent.putExtra("state", "订单支付成功");
				intent.setClass(this, OrderComplete.class);
				startActivityForResult(intent, ORDERCOMPLETE);
				// finish removes this result screen, so Back does not return to it.
				finish();
			}else{
				//支付失败
			    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			    
                MyApplication.editor.putString(Constant.SHOP_CAR_NUMBER, "0");
                MyApplication.editor.putString(Constant.SHOPMESSAGEREAL, null);
                MyApplication.editor.commit();
			    
		        Intent intent = new Intent( this, MyOrder.class);
			    startActivity(intent);
				finish();
			}
		}
	}
	
}
