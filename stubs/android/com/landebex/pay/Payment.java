package com.landebex.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the payment SDKs the app pays through (Alipay and WeChat Pay), which can't be had
 * here. No payment can be made, so pay() answers that the order was not paid. Only a test's own
 * call to setAnswerPaid makes it answer paid; nothing in the app calls that.
 */
public class Payment {

	/** The pay types, as MeOrderNoPayAdapter.paytype holds them. */
	public static final int ALIPAY = 0;
	public static final int WXPAY = 1;

	/** The answer of a payment, given on the main thread. */
	public interface Callback {
		void onResult(boolean paid, String message);
	}

	private static boolean answerPaid;

	/** For tests only: whether pay() answers paid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Asks for the payment of amount for the order orderSn; the answer comes to callback later. */
	public static void pay(Activity activity, int paytype, String orderSn, String amount, final Callback callback) {
		final String name = paytype == WXPAY ? "微信支付" : "支付宝";
		final boolean paid = answerPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(paid, paid ? name + "付款成功" : name + "在此版本不可用，未付款");
			}
		});
	}
}
