/*
 * Builds JSON request bodies and passes them to SubscriptionConfig, which calls the device LAPI
 * endpoints. It also receives callback posts that carry face snapshots and writes each snapshot to
 * disk as a JPEG file. getSubscription sends a fixed subscription request. getCommon copies any
 * posted body into a JSONObject and forwards it with the path method and url.
 * personInfoNotification reads the raw callback body, walks FaceInfoList and saves every big
 * image. The methods share no state.
 */
package com.zentenor.student_portrait.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentenor.student_portrait.config.SubscriptionConfig;
import com.zentenor.student_portrait.utils.Base64Utils;
import com.zentenor.student_portrait.utils.FileUtil;
import com.zentenor.student_portrait.utils.vo.SubscriptionVo;
import com.zentenor.student_portrait.utils.yushi.SubscribePersonCondition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ObjectUtils;
import org.python.jline.internal.Log;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping
public class SubscriptionController {

    /**
     * 宇视订阅接口
     * @return 订阅结果
     */
    public SubscriptionVo getSubscription() {

        // LibIDNum is set to 0 and LibIDList is left unset; the condition object is nested in the
        // body under the SubscribePersonCondition key.
        SubscribePersonCondition subscribePersonCondition = new SubscribePersonCondition();
        subscribePersonCondition.setLibIDNum(0);
        JSONObject map = new JSONObject();
        map.put("AddressType", 0);
        map.put("IPAddress", "192.168.161.207");
        map.put("Port", 8086);
        map.put("Duration", 3600);
        map.put("SubscribePersonCondition", subscribePersonCondition);
        String jsonString = map.toJSONString();

        String method = "POST";
        String url = "/LAPI/V1.0/System/Event/Subscription";
        SubscriptionVo subscriptionVo = new SubscriptionVo();

        // A fresh, empty SubscriptionVo goes in, and whatever subscriptionRecord returns is handed
        // back to the caller unchanged.
        SubscriptionVo responseVo = SubscriptionConfig.subscriptionRecord(subscriptionVo, method, jsonString, url);
        return responseVo;
    }

    /**
     * 宇视任意接口
     * @param jsonObject json数据
     * @param method 调用方法
     * @param url 调用地址
     * @return 接口返回结果
     */
    @PostMapping("/common/{method}")
    public Map<String, Object> getCommon(@RequestBody Map<String,Object> jsonObject, @PathVariable String  method, String url) {

        Log.info("接收json参数：{}", jsonObject);
        Log.info("接收路径参数：{}", method);
        Log.info("接收参数：{}", url);
        Map<String, Object> responseVo = new HashMap<>();

        JSONObject json = new JSONObject();
        // isNotEmpty is false for both a null map and an empty map, so in those cases the
        // forwarded body is the empty object "{}".
        if (ObjectUtils.isNotEmpty(jsonObject)){
            Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
            // Each entry is copied with its key as given; because the source is a Map, no key can
            // appear twice.
            for (Map.Entry<String,Object> m : entries) {
                json.put(m.getKey(), m.getValue());
            }

        }
        String jsonString = json.toJSONString();
        // The empty HashMap created above is passed in, and the variable is then replaced by
        // whatever commonRecord returns.
        responseVo = SubscriptionConfig.commonRecord(responseVo, method, jsonString, url);
        return responseVo;
    }

    /**
     * 宇视指定回调接口
     * @param request 回调请求
     * @param response 回调响应
     * @param url 回调类型
     */
    public void personInfoNotification(HttpServletRequest request, HttpServletResponse response,  @PathVariable String  url){

        Log.info("调用接口:{}", url);
        // Only a url exactly equal to "PersonInfo" (case-sensitive) is processed; any other value
        // is logged and the method returns without writing anything.
        if ("PersonInfo".equals(url)){
            try {
                //从请求流中读取数据
                BufferedReader streamReader = new BufferedReader( new InputStreamReader(request.getInputStream(), "UTF-8"));
                StringBuilder responseStrBuilder = new StringBuilder();
                String inputStr;
                // readLine strips line terminators, so the lines are joined with no newlines
                // between them; JSON still parses because newlines outside strings are only
                // whitespace.
                while ((inputStr = streamReader.readLine()) != null) {
                    responseStrBuilder.append(inputStr);
                }

                JSONObject jsonObject = JSONObject.parseObject(responseStrBuilder.toString());
                //解析jsonobject 获取PersonEventInfo
                JSONObject personEventInfo = JSONObject.parseObject(jsonObject.get("PersonEventInfo").toString());
                JSONArray faceInfoList = personEventInfo.getJSONArray("FaceInfoList");

                for (int i=0; i<faceInfoList.size(); i++){
                    String channelID = faceInfoList.getJSONObject(i).get("ChannelID").toString();
                    JSONObject compareInfo = JSONObject.parseObject(faceInfoList.getJSONObject(i).get("CompareInfo").toString());

                    JSONObject SnapshotImage = JSONObject.parseObject(compareInfo.getString("SnapshotImage"));
                    JSONObject BigImage = JSONObject.parseObject(SnapshotImage.getString("BigImage"));

                    // For example, a Data value of "abc" becomes "data:image/jpeg;base64,abc"
                    // before it is passed to GenerateImage.
                    String  base64 = "data:image/jpeg;base64,"+BigImage.getString("Data");

                    // One file is written per FaceInfoList entry; its name is the value from
                    // getFileNameWithPath followed by ".jpg".
                    String fileName = FileUtil.getFileNameWithPath()+".jpg";
                    FileUtil.makeDirs(fileName,"E:\\image3");

                    // The full path is the same fixed directory given to makeDirs, a backslash
                    // separator, and the file name.
                    String imgPaht = "E:\\image3\\" + fileName;
                    Base64Utils.GenerateImage(base64, imgPaht);

                }

            } catch (UnsupportedEncodingException e) {
                // UnsupportedEncodingException is a subclass of IOException, so its catch must
                // come first; both are rethrown unchecked.
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        }

    }

}
