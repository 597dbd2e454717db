package com.landebex.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the payment SDKs the app pays through (Alipay and WeChat Pay), which can't be had
 * here. No payment can be made, so pay() answers that the order was not paid.
 */
public class Payment {

	/** WeChat Pay's pay type, as MeOrderNoPayAdapter.paytype holds it (0 is Alipay). */
	public static final int WXPAY = 1;

	/** The answer of a payment, given on the main thread. */
	public interface Callback {
		void onResult(boolean paid, String message);
	}

	/** Asks for the payment of amount for the order orderSn; the answer comes to callback later. */
	public static void pay(Activity activity, int paytype, String orderSn, String amount, final Callback callback) {
		final String name = paytype == WXPAY ? "微信支付" : "支付宝";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(false, name + "在此版本不可用，未付款");
			}
		});
	}
}
