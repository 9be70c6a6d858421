/*
 * Talks to an NVR over HTTP using Digest authentication. The static settings give its base URL and
 * credentials, the do* helpers send requests with a fixed header set, and getCnonce,
 * getAuthRespInfo and getMatch build the Authorization value. A caller first sends an
 * unauthenticated PUT to the login path and pulls the nonce out of the WWW-Authenticate header. It
 * then hashes the credentials, method and path into a header for the real request on the same
 * client. Subclasses shadow urlString with their own path and reuse these helpers.
 */
package com.zentenor.student_portrait.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.util.DigestUtils;

public class BaseClass {
	/**
	 * Shared static connection settings read by every subclass. getNvrUrl and getLoginUrl build
	 * plain http URLs from host and port, while the Host header carries the host without the port.
	 */
	private static String nvrip 		= System.getProperty("nvr.ip", "172.22.45.25");
	private static String nvrport 		= System.getProperty("nvr.port", "80");
	private static String nvruname 		= "admin";
	private static String nvrpwd 		= "<NVR_PASSWORD>";
	/**
	 * Login path. getAuthRespInfo must receive this bare path, not the full URL, because it is
	 * hashed as the digest uri.
	 */
	private static String urlString 	= "/LAPI/V1.0/System/Security/Login";
	private static String UserAgent 	="Mozilla/5.0 (Windows NT 6.1; WOW64; rv:50.0) Gecko/20100101 Firefox/50.0";
	private static String ContentType 	= "application/json";
	private static String AcceptEncoding 	= "gzip, deflate";
	private static String AcceptLanguage 	= "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3";
	private static String Connection 	= "Close";

	public static String getNvrUrl(){
		String HttpUrl = "http://"+ nvrip + ":" + nvrport;
		return HttpUrl;
	}
	public static String getNvrName(){ return nvruname; }
	public static String getNvrPwd(){ return nvrpwd; }
	public static String getLoginUrl(){
		String LoginUrl = "http://"+ nvrip + ":" + nvrport + urlString;
		return LoginUrl;
	}
	/**
	 * Builds a new HashMap on every call, so the Authorization entry added by a request helper
	 * never carries over into a later request.
	 */
	public static Map getHeadInfo(){
		Map<String, String> headinfo = new HashMap<String, String>();
		headinfo.put("User-Agent", 		UserAgent);
		headinfo.put("Content-Type", 	ContentType);
		headinfo.put("Accept-Encoding",	AcceptEncoding);
		headinfo.put("Accept-Language", AcceptLanguage);
		headinfo.put("Host", 		nvrip);
		headinfo.put("Connection", 	Connection);
		return headinfo;
	}
	public static CloseableHttpResponse doPut(CloseableHttpClient httpClient, String url, String Authorization, String jsonBody) {
		Map<String,String> headinfo = getHeadInfo();
		// A null Authorization, an empty one, or one without "response" after its first character
		// is dropped. Passing "" therefore sends the unauthenticated request whose challenge
		// header getMatch reads.
		if(Authorization!=null){
			if(Authorization.indexOf("response")>0){
				headinfo.put("Authorization", Authorization);
			}
		}
		CloseableHttpResponse httpResponse = null;
		HttpPut httpPut = new HttpPut(url);
		Iterator iterator = headinfo.keySet().iterator();
		while(iterator.hasNext()){
			String s = String.valueOf(iterator.next());
			httpPut.addHeader(s, headinfo.get(s));
		}
		// An empty body sends the PUT with no entity; jsonBody must not be null because equals is
		// called on it.
		if(!jsonBody.equals("")){
			StringEntity httpEntity = null;
			httpEntity = new StringEntity(jsonBody, "utf-8");
			httpPut.setEntity(httpEntity);
		}
		//设置请求和传输超时时间
		RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(6000).setConnectionRequestTimeout(6000).setSocketTimeout(6000).build();
		// Connect, connection-lease and socket timeouts are all 6000 ms. An IOException is rethrown
		// unchecked, so the caller gets its cause instead of a null response.
		try {
			httpPut.setConfig(requestConfig);
			httpResponse = httpClient.execute(httpPut);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return httpResponse;
	}
	public static CloseableHttpResponse doPost(CloseableHttpClient httpClient, String url, String Authorization, String json) {
		Map<String,String> headinfo = getHeadInfo();
		if(Authorization!=null){
			if(Authorization.indexOf("response")>0){
				headinfo.put("Authorization", Authorization);
			}
		}
		CloseableHttpResponse httpResponse = null;
		HttpPost httpPost = new HttpPost(url);
		Iterator iterator = headinfo.keySet().iterator();
		while(iterator.hasNext()){
			String s = String.valueOf(iterator.next());
			httpPost.addHeader(s, headinfo.get(s));
		}
		// Unlike doPut, the body is always attached, even when it is empty.
		StringEntity httpEntity = null;
		httpEntity = new StringEntity(json, "utf-8");
		httpPost.setEntity(httpEntity);
		//设置请求和传输超时时间
		RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(6000).setConnectionRequestTimeout(6000).setSocketTimeout(6000).build();
		try {
			httpPost.setConfig(requestConfig);
			httpResponse = httpClient.execute(httpPost);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return httpResponse;
	}
	public static CloseableHttpResponse doGet(CloseableHttpClient httpClient,String url,String Authorization){
		Map<String,String> headinfo = getHeadInfo();
		if(Authorization!=null){
			if(Authorization.indexOf("response")>0){
				headinfo.put("Authorization", Authorization);
			}
		}
		CloseableHttpResponse httpResponse = null;
		HttpGet httpGet = new HttpGet(url);
		Iterator iterator 	= headinfo.keySet().iterator();
		while(iterator.hasNext()){
			String s = String.valueOf(iterator.next());
			httpGet.addHeader(s,headinfo.get(s));
		}
		//设置请求和传输超时时间
		RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(6000).setConnectionRequestTimeout(6000).setSocketTimeout(6000).build();
		try {
			httpGet.setConfig(requestConfig);
			httpResponse 	  = httpClient.execute(httpGet);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return httpResponse;
	}
	public static CloseableHttpResponse doDelete(CloseableHttpClient httpClient, String url, String Authorization, String jsonBody){
		Map<String,String> headinfo = getHeadInfo();
		if(Authorization!=null){
			if(Authorization.indexOf("response")>0){
				headinfo.put("Authorization", Authorization);
			}
		}
		CloseableHttpResponse httpResponse = null;
		HttpDelete httpDelete = new HttpDelete(url);
		Iterator iterator = headinfo.keySet().iterator();
		while(iterator.hasNext()){
			String s = String.valueOf(iterator.next());
			httpDelete.addHeader(s,headinfo.get(s));
		}
		//设置请求和传输超时时间
		RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(6000).setConnectionRequestTimeout(6000).setSocketTimeout(6000).build();
		try {
			httpDelete.setConfig(requestConfig);
			httpResponse = httpClient.execute(httpDelete);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return httpResponse;
	}
	/**
	 * Client nonce: a random fraction times the current epoch seconds (integer division drops the
	 * milliseconds), rounded by DecimalFormat("#") to a whole-number string. For example, 0.25 ×
	 * 1000 gives "250".
	 */
	public static String getCnonce(){
		double d = Math.random();
		double d1 = System.currentTimeMillis() / 1000L;
		double x = d * d1;
		DecimalFormat df = new DecimalFormat("#");
		return df.format(x);
	}
	public static String getAuthRespInfo(String uname,String upwd,String url,String nonce,String cnonce,String reqmode){
		// HA1 hashes user, realm and password, with the realm fixed to the same literal written
		// into the header below.
		String str1 = uname + ":" + "NVRDVR" + ":" + upwd;
		String ha1 	= DigestUtils.md5DigestAsHex(str1.getBytes()).toLowerCase();
		// HA2 hashes method and uri, so reqmode must be the HTTP method actually sent, for example
		// "GET" for doGet.
		String str2 = reqmode + ":" + url;
		String ha2	= DigestUtils.md5DigestAsHex(str2.getBytes()).toLowerCase();
		// The response hash joins HA1, the server nonce, the fixed nonce count 00000001, the
		// client nonce, qop auth and HA2, each hash as lowercase hex.
		String str3	= ha1 + ":" + nonce + ":00000001:" + cnonce + ":auth:" + ha2;
		String ha3	= DigestUtils.md5DigestAsHex(str3.getBytes()).toLowerCase();
		// The nc and qop written here repeat the fixed values hashed above, so both places must
		// change together.
		String Authorization = String.format("Digest username=\"%s\", realm=\"NVRDVR\", qop=auth," +
				"nonce=\"%s\",algorithm=MD5,cnonce=\"%s\", nc=00000001,uri=\"%s\", response=\"%s\"",
				uname,nonce,cnonce,url,ha3);
		return (Authorization);
	}
	/**
	 * Returns group 1 of the last match, or an empty string when nothing matches; regex needs at
	 * least one capturing group.
	 */
	public static String getMatch(String regex, String source) {
		String rel = "";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(source);
		while (matcher.find()) {
			rel = matcher.group(1);
		}
		return rel;
	}
	/**
	 * getFirstHeader yields null when no header has that name, so the header must be present or
	 * the getValue call throws.
	 */
	public static String getHeaderinfo(HttpResponse resp, String keyword){
		String ans = resp.getFirstHeader(keyword).getValue();
		return ans;
	}

	/**
	 * Runs the two-step login by hand: an unauthenticated PUT fetches the nonce, then a second PUT
	 * carries the computed Digest header. It prints the reply body and closes both responses and
	 * the client.
	 */
	public static void main(String[] args) {
		String cururl = getNvrUrl() + urlString;
		CloseableHttpClient httpClient = HttpClients.custom().build();
		CloseableHttpResponse resp = doPut(httpClient, cururl, "", "");
		// Greedy capture between nonce=" and the last ",stale in the header value; a header
		// without stale yields an empty nonce.
		String nonce  = getMatch("nonce=\"(.*)\",stale", getHeaderinfo(resp, "WWW-Authenticate"));
		String cnonce = getCnonce();
		String curAuthorization = getAuthRespInfo(nvruname, nvrpwd, urlString, nonce, cnonce, "PUT");
		System.out.println("curAuthorization = " + curAuthorization);
		CloseableHttpResponse resp2 = doPut(httpClient, cururl, curAuthorization, "");
		System.out.println("resp2 = " + resp2);
		HttpEntity entity = resp2.getEntity();
		try {
			String responString = EntityUtils.toString(entity);
			System.out.println(responString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(null!=resp){
				try {
					resp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(null!=resp2){
				try {
					resp2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(null!=httpClient){
				try {
					httpClient.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
