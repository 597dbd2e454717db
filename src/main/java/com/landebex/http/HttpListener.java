/*
 * Callback through which HttpUtils delivers a finished request's response text.
 */
package com.landebex.http;

public interface HttpListener {
  public void perMsg(int position, String jObject,int gid);
}
