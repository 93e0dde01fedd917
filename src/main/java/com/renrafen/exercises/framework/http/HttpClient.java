/*
 * Performs blocking HTTP GET and POST calls over HttpURLConnection and returns the whole response
 * body as one string. Every public helper ends in request, which opens the connection through
 * openConnection with fixed timeouts and an optional cookie header. For GET it sends the
 * parameters as a query string, and for POST as a plain-text body, then reads the reply as UTF-8.
 * requestByPrefix chooses the method from a prefix on the URL.
 */
package com.renrafen.exercises.framework.http;

import com.renrafen.exercises.core.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 网络访问基础层
 */
public class HttpClient {
  static {
    // Turns off HTTP keep-alive for the whole process once the class loads.
    System.setProperty("http.keepAlive", "false");
  }
   
  public static String get(String protocol, String params,String cookies) throws IOException {
    return request("GET", protocol, params, cookies);
  }
  
  /**
   * With non-empty params, a method other than GET or POST opens no connection and returns an
   * empty string. Reply lines are joined with no separator, so line breaks are dropped.
   */
  public static String request(String method, String protocol, String params,String cookies) throws IOException {
    InputStream is = null;
    BufferedReader br = null;
    HttpURLConnection conn = null;
    try {
      if(params == null || "".equals(params)) {
        conn = openConnection(new URL(protocol), cookies);
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        conn.connect();
      } else {
        if ("GET".equals(method)) {
          conn = openConnection(new URL(protocol + "?" +  params), cookies);
          conn.setRequestMethod(method);
          conn.setDoInput(true);
        } else if ("POST".equals(method)) {
          conn = openConnection(new URL(protocol), cookies);
          conn.setRequestMethod(method);
            conn.setRequestProperty("content-type", "text/plain");
          conn.setDoOutput(true);
          conn.setDoInput(true);
          PrintWriter w = null;
          try {
            w = new PrintWriter(conn.getOutputStream());
            w.write(params);
            w.flush();
          } finally {
            if(w!=null) {
              w.close();
            }
          }
        }
      }
      
      if(conn == null) {
        return "";
      }
      is = conn.getInputStream();
      // getURL gives the address after any followed redirect. If it contains the marker text past
      // its first character, the request is sent again to that URL with the same method and
      // cookies but without the params, and that reply is read instead.
      URL authTicketURL = conn.getURL();
      if(authTicketURL.toString().indexOf("isauth?ticket")>0) {
        conn = openConnection(authTicketURL, cookies);
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        conn.connect();
        is = conn.getInputStream();
      } 
      
      br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
      StringBuffer sb = new StringBuffer();
      String line;
      while((line = br.readLine())!=null) {
        sb.append(line);
      }
      return sb.toString();
    } finally {
      try {
          is.close();
          br.close();
      } catch (Exception e) {
          e.printStackTrace();
      }
    }
  }

  private static HttpURLConnection openConnection(URL url, String cookies) throws IOException {
    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
    conn.setConnectTimeout(10000);
    conn.setReadTimeout(10000);
    conn.setUseCaches(false);
    conn.setInstanceFollowRedirects(true);
    // The log records only a masked marker, not the cookie value.
    if(cookies!=null && cookies.length()>0) {
      Logger.logVerbose("NoxHttpClient", "SET:***");
      conn.setRequestProperty("Cookie",cookies);
    }
    return conn;
  }

  public static String post(String protocol, String params,String cookies) throws IOException {
    return request("POST", protocol, params, cookies);
  }
  
  public static String requestByPrefix(String protocol, String params,String cookies) throws IOException{
    if(protocol.startsWith("GET:"))
      return get(protocol.substring(4), params, cookies);
    else if(protocol.startsWith("POST:"))
      return post(protocol.substring(5), params, cookies);
    else
      return "";
  }
}
