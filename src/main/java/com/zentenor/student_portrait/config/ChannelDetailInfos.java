/*
 * Fetches the device's channel list and returns the channel IDs as one comma-separated string. It
 * logs in with an unauthenticated PUT to the login path to get a nonce, signs a GET for the
 * channel path, and parses the JSON reply. It closes both responses and the client when done.
 */
package com.zentenor.student_portrait.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class ChannelDetailInfos extends BaseClass{
	private static String urlString 	 = "/LAPI/V1.0/Channels/System/ChannelDetailInfos";
	private static String requestMode 	 = "GET";

	/**
	 * Returns "" when ResponseString is not Succeed or the login, the request or reading its
	 * reply fails. For example, IDs 1, 2 and 5 build "1,2,5,", and the trailing comma is then
	 * cut to give "1,2,5".
	 */
	public static String channelDetailInfos(){
		String cururl = getNvrUrl() + urlString;
		CloseableHttpClient httpClient = HttpClients.custom().build();
		String channeID = "";
		CloseableHttpResponse resp = null;
		CloseableHttpResponse resp2 = null;
		try {
			resp = doPut(httpClient, getLoginUrl(), "", "");
			String nonce  = getMatch("nonce=\"(.*)\",stale", getHeaderinfo(resp, "WWW-Authenticate"));
			String cnonce = getCnonce();
			// The digest uri is this class's path, not the login path, and the method is GET to match
			// doGet below, even though the nonce came from the login challenge.
			String curAuthorization = getAuthRespInfo(getNvrName(), getNvrPwd(), urlString, nonce, cnonce, requestMode);
			resp2 = doGet(httpClient, cururl, curAuthorization);
			HttpEntity entity = resp2.getEntity();
			String responString = EntityUtils.toString(entity);
			JSONObject body = JSONObject.parseObject(responString);
			JSONObject response = JSONObject.parseObject(body.getString("Response"));
			String ResponseString = response.getString("ResponseString");
			String data = response.getString("Data");
			// Both Response and its Data are nested JSON that is re-parsed from strings;
			// DetailInfos entries are read only on success.
			if(ResponseString.equals("Succeed")){
				JSONObject jsonData = JSONObject.parseObject(data);
				String nums = jsonData.get("Nums").toString();
				JSONArray jsonArray = jsonData.getJSONArray("DetailInfos");
				for (int i = 0; i < jsonArray.size(); i++) {
					String ID = jsonArray.getJSONObject(i).get("ID").toString();
					channeID += ID + ",";
				}
			}
			// 去掉末尾的逗号
			if(channeID.endsWith(",")){
				channeID = channeID.substring(0,channeID.lastIndexOf(","));
			}
		} catch (RuntimeException e) {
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
		return channeID;
	}

	public static void main(String[] args) {
		String s = channelDetailInfos();
		System.out.println(s);
	}
}
