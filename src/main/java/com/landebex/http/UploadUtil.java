/*
 * Posts local files as multipart form data to a server URL through an async HTTP client, reporting
 * progress to a caller-supplied Android Handler. Each upload first sends what 0. It then sends
 * what 1 on a file error, a failed post or cancel, and what 2 with the response body as a string
 * on success. The five-argument single-file overload reads the token from stored user info and
 * hands off to the six-argument one. Every upload call overwrites requestHandler, context and
 * handler, so cancel acts on the most recent upload.
 */
package com.landebex.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * 文件上传
 */
public class UploadUtil {
	RequestHandle requestHandler;
	Context context;
	Handler handler;
	/**
	 * Starts at -1 and goes into arg1 of every message; the callbacks read this field when they
	 * fire, so a setState call made after the upload starts shows up in later messages.
	 */
	private int state = -1;
	public void setState(int state) {
		this.state = state;
	}
	public void uploadFile(String filename, String RequestURL, 
			Context context, Handler shandler, String name,String token) {
		this.context = context;
		this.handler = shandler;

		// The start message goes out before the file is added to the params, so the handler always
		// sees what 0 before any what 1.
		Message msg1 = new Message();
		msg1.what = 0;
		msg1.arg1 = state;
		handler.sendMessage(msg1);

		File file = new File(filename);
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds, i.e. 30 seconds.
		client.setTimeout(30000);
		String url = HttpConnectionUtils.server(RequestURL);
		RequestParams params = new RequestParams();
		try {
			params.put("img", file);
			// A name of exactly "img" adds no "xf" field; any other value is sent as "xf". A null
			// name throws a NullPointerException here, which the catch below reports as a file
			// error.
			if(!name.equals("img")){
				params.put("xf", name);
			}
			params.put("token", token);
		} catch (Exception e) {
			// On a file error the handler gets what 1 with the exception in obj, and no post
			// is made.
			System.out.println("文件不存在----------");
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = state;
			msg.obj = e;
			handler.sendMessage(msg);
			return;
		}
		requestHandler = client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = state;
				msg.obj = null;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The response bytes are decoded with the platform default charset.
				String res = new String(responseBody);
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = state;
				msg.obj = res;
				handler.sendMessage(msg);
				System.out.println(res);

			}
		});	
	}

	public void uploadFile(String filename, String RequestURL, 
			Context context, Handler shandler, String name) {
		UserInfo userInfo = LoginTools.readUserMsg(context);
		
		uploadFile(filename,RequestURL,context,shandler,name,userInfo.utoken);
	}
	
	public void uploadFile(List<String> filenames, String RequestURL, 
			Context context, Handler shandler, String name) {
		this.context = context;
		this.handler = shandler;
		Message msg1 = new Message();
		msg1.what = 0;
		msg1.arg1 = state;
		handler.sendMessage(msg1);
		
		UserInfo userInfo = LoginTools.readUserMsg(context);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		String url = HttpConnectionUtils.server(RequestURL);
		RequestParams params = new RequestParams();
		// Files are sent under numbered fields starting at 1; for example three files give img1,
		// img2 and img3. The same token value is put on each pass.
		params.put("space", name);
		
		int tag = 0;
		for (String filename : filenames) {
			File file = new File(filename);
			tag++;
			try {
				params.put("img"+tag, file);
				params.put("token", userInfo.utoken);
			} catch (Exception e) {
				System.out.println("文件不存在----------");
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = state;
				msg.obj = e;
				handler.sendMessage(msg);
				return;
			}
		}
		
		requestHandler = client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = state;
				msg.obj = null;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = state;
				msg.obj = res;
				handler.sendMessage(msg);
				System.out.println(res);

			}
		});	
	}

	/**
	 * Does nothing until a post has started. Otherwise it cancels the request and sends its own
	 * what 1 with a null obj.
	 */
	public void cancel() {
		if (requestHandler != null) {
			requestHandler.cancel(true);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = state;
			msg.obj = null;
			handler.sendMessage(msg);
		}
	}
}
