/*
 * Sends a request as soon as it is constructed and reports the outcome to an HttpListener. The
 * constructor builds an HttpHandler subclass, hands it to a new HttpConnectionUtils created for
 * the url and params, and links the handler back to that connection. Both handler callbacks go
 * through perMsg, which passes 1 on success and -1 on failure as gid.
 */
package com.landebex.http;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpUtils {
  private HttpHandler httpHandler;
  
  private HttpListener httpListener;
  
  /**
   * @param context
   * @param params
   * @param tag
   * @param showwait 是否显示等待
   * @param url
   * @param listener
   */
  public HttpUtils(Context context, List<NameValuePair> params, int tag,
          boolean showwait, String url, HttpListener listener) {
    this.httpListener=listener;
    httpHandler = new HttpHandler(context) {
      @Override
      protected void succeed(String jObject, int state) {
        super.succeed(jObject, state);
        System.out.println(jObject);
        perMsg(state, jObject, 1);
      }

      @Override
      protected void failed(String jObject, int state) {
        super.failed(jObject, -1);
        perMsg(state, jObject, -1);
        
      }
    };
    httpHandler.setProcessing(showwait);
    HttpConnectionUtils httpUtil = new HttpConnectionUtils(httpHandler);
    httpUtil.create(1, url, params);
    httpUtil.setState(tag);
    httpHandler.connectionUtils = httpUtil;
  }
  /**
   * With a null listener the response is dropped.
   */
  public void perMsg(int position, String jObject,int gid){
    if(httpListener!=null){
      httpListener.perMsg(position, jObject, gid);
    }
  }
}
