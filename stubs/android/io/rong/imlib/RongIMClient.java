// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imlib;

/**
 * The client side of the messaging cloud. Here it keeps the quiet hours (when no new-message
 * notification is to be made) in memory.
 */
public class RongIMClient {

	public enum ErrorCode {
		PARAMETER_ERROR
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	private String quietStartTime;
	private int quietSpanMinutes;

	/**
	 * Stores quiet hours that start at startTime ("HH:mm:ss") and last spanMinutes (0 turns them
	 * off, at most 1439), then reports success; a malformed start or span is reported as
	 * PARAMETER_ERROR and changes nothing. The callback is called before this returns.
	 */
	public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
		if (startTime == null || !startTime.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d")
				|| spanMinutes < 0 || spanMinutes >= 1440) {
			if (callback != null) {
				callback.onError(ErrorCode.PARAMETER_ERROR);
			}
			return;
		}
		quietStartTime = startTime;
		quietSpanMinutes = spanMinutes;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
