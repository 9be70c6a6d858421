/*
 * Queries the device for face pass records and turns each returned record into a UniviewVO
 * appended to the caller's list. It performs the same nonce login as its sibling classes, then
 * sends reqBody with POST or PUT, signed for the pass-record path. It walks FacePassRecordInfoList
 * and copies time, place, person, card number and a shrunken snapshot into each VO.
 */
package com.zentenor.student_portrait.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentenor.student_portrait.utils.DateUtils;
import com.zentenor.student_portrait.utils.Imageys;
import com.zentenor.student_portrait.utils.vo.UniviewVO;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class FacePassRecord extends BaseClass{
	private static String urlString 	 = "/LAPI/V1.0/Smart/Face/PassRecord";

	/**
	 * requestMode picks both the digest method and whether doPost or doPut sends reqBody. reqBody
	 * must be JSON with an Offset key, which is read before any network call.
	 */
	public static List<UniviewVO> passRecord(List<UniviewVO> univiewVOList,String requestMode,String reqBody){
		String url = getNvrUrl() + urlString;//拿到nvr的url
		CloseableHttpClient httpClient = HttpClients.custom().build();
		JSONObject jsonOParam = JSONObject.parseObject(reqBody);/*reqBody为请求参数对象*/
		int offset = Integer.parseInt(jsonOParam.get("Offset").toString());
		int num = 0;
		int total = 0;
		CloseableHttpResponse resp = null;
		CloseableHttpResponse resp2 = null;
		try {
			resp = doPut(httpClient, getLoginUrl(), "", "");//PUT方法用于登录
			String nonce  = getMatch("nonce=\"(.*)\",stale", getHeaderinfo(resp, "WWW-Authenticate"));
			String cnonce = getCnonce();
			String curAuthorization = getAuthRespInfo(getNvrName(), getNvrPwd(), urlString, nonce, cnonce, requestMode);
			if(requestMode.equals("POST")){
				resp2 = doPost(httpClient, url, curAuthorization, reqBody);
			}else{
				resp2 = doPut(httpClient, url, curAuthorization, reqBody);
			}
			HttpEntity entity = resp2.getEntity();
			String responString = EntityUtils.toString(entity);
			JSONObject body = JSONObject.parseObject(responString);
			JSONObject response = JSONObject.parseObject(body.getString("Response"));
			String ResponseString = response.getString("ResponseString");
			String data = response.getString("Data");
			// When ResponseString is not Succeed, nothing is added and the caller's list comes
			// back unchanged.
			if(ResponseString.equals("Succeed")){
				JSONObject jsonData = JSONObject.parseObject(data);
				total = Integer.parseInt(jsonData.getString("Total"));
				num = Integer.parseInt(jsonData.getString("Num"));
				JSONArray jsonArray = jsonData.getJSONArray("FacePassRecordInfoList");
				for (int i = 0; i < jsonArray.size(); i++) {
					String type = jsonArray.getJSONObject(i).get("Type").toString();
					String passingTime = jsonArray.getJSONObject(i).get("PassingTime").toString();
					// PassingTime goes through DateUtils.stampToTime2 to become a time string, and
					// stringToDate then turns that string into the Date stored on the VO.
					passingTime = DateUtils.stampToTime2(passingTime);
					Date date = DateUtils.stringToDate(passingTime);
					String channelName = jsonArray.getJSONObject(i).get("ChannelName").toString();
					JSONObject compareInfo = JSONObject.parseObject(jsonArray.getJSONObject(i).get("CompareInfo").toString());
					JSONObject snapshotImage = JSONObject.parseObject(compareInfo.get("SnapshotImage").toString());
					JSONObject bigImage = JSONObject.parseObject(snapshotImage.get("BigImage").toString());
					String data1 = bigImage.getString("Data");//base64图片
					Imageys imageys = new Imageys();
					/*这里的形参为base64图片，return的也是base64图片*/
					String s = imageys.resizeImageTo40K(data1);
					// The resized base64 is prefixed with a JPEG data-URI header, so the stored
					// string can serve directly as an image source.
					StringBuilder builder=new StringBuilder();
					builder.append("data:image/jpeg;base64,");
					builder.append(s);

					JSONObject personInfo = JSONObject.parseObject(compareInfo.get("PersonInfo").toString());
					String personName = personInfo.getString("PersonName");
					JSONArray identificationArray = personInfo.getJSONArray("IdentificationList");
					// Only the first entry of IdentificationList supplies the card number; an
					// empty list throws and ends the loop.
					JSONObject identification = JSONObject.parseObject(identificationArray.get(0).toString());
					String IDnumber = identification.get("Number").toString();
					UniviewVO univiewVO = new UniviewVO();
					univiewVO.setPictureScene(builder.toString());
					univiewVO.setActiveEvent("人脸识别");
					univiewVO.setActivePlace(channelName);
					univiewVO.setActiveTime(date);
					univiewVO.setCardNumber(IDnumber);
					univiewVO.setPersonName(personName);
					// Every VO repeats the response's Total and Num and the request's Offset, so
					// each row carries the page it came from.
					univiewVO.setTotal(total);
					univiewVO.setOffset(offset);
					univiewVO.setNum(num);
					univiewVO.setRecordType(type);
					univiewVOList.add(univiewVO);
				}
			}
		} catch (Exception e) {
			// A failure in any record stops the loop, but the VOs added before it stay in the
			// list, which is still returned.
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
			try {
				httpClient.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return univiewVOList;
	}
}
