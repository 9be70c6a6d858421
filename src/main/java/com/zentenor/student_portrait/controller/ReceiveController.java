/*
 * Receives user push events at /receive/push, decrypts their payload with the configured app key
 * and secret, and mirrors add, delete and update events into the population counters and the new
 * user table. Data flows from decryption into an OldSchooluser, whose clazz is patched from the
 * raw text, then through an existence check by card number in the old user table, a counter change
 * in updateNum, and conversion by getNewSchoolUser. The new user table is written only for
 * identity type 1 at one campus. updateNum is synchronized and writes only the totals row with id
 * 1. Every exception becomes a fail response, and all other paths answer ok.
 */
package com.zentenor.student_portrait.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.zentenor.student_portrait.annotation.PassToken;
import com.zentenor.student_portrait.entity.CollegesInfo;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.OldSchooluser;
import com.zentenor.student_portrait.entity.StructOfPeopleInSchool;
import com.zentenor.student_portrait.entity.dto.WeixiaoPushDTO;
import com.zentenor.student_portrait.service.CollegesInfoService;
import com.zentenor.student_portrait.service.NewSchooluserService;
import com.zentenor.student_portrait.service.OldSchooluserService;
import com.zentenor.student_portrait.service.StructOfPeopleInSchoolService;
import com.zentenor.student_portrait.utils.AES;
import com.zentenor.student_portrait.utils.LogUtils;
import com.zentenor.student_portrait.utils.ReturnWXPush;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/receive")
public class ReceiveController {
    private static final Logger log = LoggerFactory.getLogger(ReceiveController.class);

    @Autowired
    StructOfPeopleInSchoolService structOfPeopleInSchoolService;

    @Autowired
    CollegesInfoService collegesInfoService;

    @Autowired
    OldSchooluserService oldSchooluserService;

    @Autowired
    NewSchooluserService newSchooluserService;

    /**
     * The key and secret are bound from wecard.appKey and wecard.appSecret and passed to
     * AES.Decrypt for every push, so they must match the pair the sender encrypted with.
     */
    @Value("${wecard.appKey}")
    String wecardAppKey;

    @Value("${wecard.appSecret}")
    String wecardAppSecret;

    /**
     * 微校推送接口
     *
     * @return ok, fail
     */
    @PostMapping("/push")
    @PassToken
    public ReturnWXPush getReceive(@RequestBody WeixiaoPushDTO weixiaoPushDTO, HttpServletRequest request) {
        LogUtils.logInfo("调用推送接口");
        try {
            //密钥（本校配置的，只有用它加密的推送才能解密）
            String appKey = wecardAppKey;
            String appSecret = wecardAppSecret;
            //消息类型
            String event = weixiaoPushDTO.getEvent();
            //data
            String rawData = weixiaoPushDTO.getRaw_data();
            //转化
            getEvent(event);
            // The event is logged before decryption, so its type appears in the log even when
            // decryption or parsing later throws.
            LogUtils.logInfo("推送接口的类型是：" + event);
            //解密
            String decrypt = AES.Decrypt(rawData, appKey, appSecret);
            OldSchooluser eventUser = JSONObject.parseObject(decrypt, OldSchooluser.class);
            // clazz is taken from the raw decrypted text by getClazz rather than from the parsed
            // object. It is set to null when the text has no "class" key.
            String clazz = getClazz(decrypt);
            eventUser.setClazz(clazz);
            // Only addUser, deleteUser and updateUser are acted on. Any other event falls through
            // to the ok at the end without touching data.
            if ("addUser".equals(event)) {
                String cardNumber = eventUser.getCardNumber();
                //判读是否已经添加过
                Boolean aBoolean = existUser(cardNumber);
                // Existence is checked in the old user table by card number. A repeated addUser
                // for a known card returns ok before updateNum runs, so it is not counted twice.
                if (aBoolean) {
                    LogUtils.logInfo("已添加");
                    return ReturnWXPush.ok();
                }

                //更新人数统计，再判断在不在墨轩湖校区，以及身份类型是否为学生
                updateNum(eventUser.getIdentityType(), eventUser.getCollege(), 1);
                // updateNum has already adjusted the counters by this point, for any identity type
                // it recognises, before the type and campus filter below. A push that is not saved
                // still changes the counts.
                NewSchooluser newSchoolUser = oldSchooluserService.getNewSchoolUser(eventUser);
                String identityType = newSchoolUser.getIdentityType();
                // The identity type comes from the converted NewSchooluser, while the campus comes
                // from the pushed user, and both must match for the row to be saved. Example:
                // identity 1 on another campus is counted above but not saved.
                if ("1".equals(identityType) && "墨轩湖校区".equals(eventUser.getCampus())) {
                    LogUtils.logInfo("添加新微校人员信息");
                    newSchooluserService.save(newSchoolUser);
                } else {
                    LogUtils.logInfo("不符合添加新微校人员信息");
                    LogUtils.logInfo("身份类型是：" + identityType + ",校区是： " + eventUser.getCampus());
                }
                //不在什么都不做
            } else if ("deleteUser".equals(event)) {
                //删除
                Boolean aBoolean = existUser(eventUser.getCardNumber());
                // A delete for a card number absent from the old user table returns ok and changes
                // no counters.
                if (!aBoolean) {
                    LogUtils.logInfo("已删除");
                    return ReturnWXPush.ok();
                }
                // Passing -1 reverses the +1 that an addUser of the same identity type and college
                // applied.
                updateNum(eventUser.getIdentityType(), eventUser.getCollege(), -1);

                //转换为新微校数据后删除
                NewSchooluser newSchoolUser = oldSchooluserService.getNewSchoolUser(eventUser);
                String identityType = newSchoolUser.getIdentityType();
                if ("1".equals(identityType) && "墨轩湖校区".equals(eventUser.getCampus())) {
                    LogUtils.logInfo("删除新微校人员信息");
                    // Removes every new-table row whose card number equals the one carried by the
                    // converted object.
                    newSchooluserService.remove(Wrappers.<NewSchooluser>lambdaQuery().eq(NewSchooluser::getCardNumber, newSchoolUser.getCardNumber()));
                } else {
                    LogUtils.logInfo("不符合删除新微校人员信息");
                    LogUtils.logInfo("身份类型是：" + identityType + ",校区是： " + eventUser.getCampus());
                }
            } else if ("updateUser".equals(event)) {
                //更新（以卡号为学号）
                //判断用户是否已存在
                Boolean aBoolean = existUser(eventUser.getCardNumber());
                // updateUser changes no counters. For a card number not found in the old user
                // table, nothing is written and ok is returned.
                if (aBoolean) {
                    //相关人数不变
                    //转换成新微校表数据
                    NewSchooluser newSchoolUser = oldSchooluserService.getNewSchoolUser(eventUser);
                    String identityType = newSchoolUser.getIdentityType();
                    if ("1".equals(identityType) && "墨轩湖校区".equals(eventUser.getCampus())) {
                        LogUtils.logInfo("修改新微校人员信息");
                        // With a wrapper, MyBatis-Plus saveOrUpdate first updates the rows
                        // matching the card number. If none was updated, it falls back to
                        // saveOrUpdate on the entity alone.
                        newSchooluserService.saveOrUpdate(newSchoolUser, Wrappers.<NewSchooluser>lambdaQuery().eq(NewSchooluser::getCardNumber, newSchoolUser.getCardNumber()));
                    } else {
                        LogUtils.logInfo("不符合修改新微校人员信息");
                        LogUtils.logInfo("身份类型是：" + identityType + ",校区是： " + eventUser.getCampus());
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is a subclass of IOException, so its catch must come
            // first for the code to compile. All three handlers log and return fail.
            LogUtils.logError("推送接口异常 {}" + e);
            return ReturnWXPush.fail();
        } catch (IOException e) {
            LogUtils.logError("推送接口异常 {}" + e);
            return ReturnWXPush.fail();
        } catch (Exception e) {
            LogUtils.logError("推送接口异常 {}" + e);
            return ReturnWXPush.fail();
        }

        // Reached by each handled branch that did not return early, and by unrecognised event
        // types.
        return ReturnWXPush.ok();
    }

    /**
     * Replaces each backslash-u escape followed by exactly four hex digits with the character of
     * that code. Other text, including a backslash-u with fewer hex digits, is left unchanged.
     */
    public static String unicodeToString(String str) {

        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");

        Matcher matcher = pattern.matcher(str);

        char ch;

        while (matcher.find()) {

            ch = (char) Integer.parseInt(matcher.group(2), 16);

            // String.replace swaps every occurrence of the escape at once. The matcher keeps
            // scanning the original text, so a later match of the same escape replaces nothing.
            str = str.replace(matcher.group(1), ch + "");

        }

        return str;

    }

    /**
     * 消息类型转化
     *
     * @param event 消息类型
     * @return add、delete、update、org
     */
    public static String getEvent(String event) {
        //转化
        String type = "";
        // Comparing from the literal side keeps a null event from throwing, and null falls through
        // to "org".
        if ("addUser".equals(event)) {
            type = "add";
        } else if ("updateUser".equals(event)) {
            type = "update";
        } else if ("deleteUser".equals(event)) {
            type = "delete";
        } else {
            type = "org";
        }
        return type;
    }

    /**
     * Finds the value of the "class" key by plain text splitting rather than JSON parsing, then
     * decodes its unicode escapes with unicodeToString.
     */
    public static String getClazz(String decrypt) {
        String[] split = decrypt.split("\"class\":\"");
        // With no "class":" marker in the text there is no value to extract, so null is returned.
        if (split.length < 2) {
            return null;
        }
        // The value ends at the next quote-comma pair. Example: for ..."class":"A1","id_card":...,
        // split[1] starts with A1","id_card, and its first piece is A1. An empty value,
        // "class":"", gives an empty string.
        String[] split1 = split[1].split("\",");
        return unicodeToString(split1[0]);
    }

    /**
     * 判读是否存在
     *
     * @param cardNumber 卡号  IdNumber
     * @return true or false
     */
    public Boolean existUser(String cardNumber) {
        //查询是否存在（老微校）
        OldSchooluser oldSchooluser = oldSchooluserService.getOne(Wrappers.<OldSchooluser>lambdaQuery().eq(OldSchooluser::getCardNumber, cardNumber));
        // In MyBatis-Plus, getOne with only a wrapper throws when more than one row matches, and
        // getReceive reports that as fail. No matching row gives null and so false.
        if (ObjectUtils.isNotEmpty(oldSchooluser)) {
            return true;
        }
        return false;
    }

    /**
     * 修改人数
     * identityType 为 1、4、0、6、7 时修改对应人数和总人数，为 1 时同时修改院校学生人数
     *
     * @param identityType 身份类型
     */
    public synchronized void updateNum(String identityType, String college, Integer f) {
        //获取总人数
        StructOfPeopleInSchool structOfPeopleInSchool = structOfPeopleInSchoolService.getById(1);
        // The synchronized method runs on the singleton controller, which serialises this
        // read-modify-write of row 1 within one application instance, so two concurrent pushes
        // cannot both read the same old count. A missing row 1 or a null counter throws a
        // NullPointerException.
        Integer totalNum = structOfPeopleInSchool.getTotalNum();
        Integer staffNum = structOfPeopleInSchool.getStaffNum();
        Integer sutdentNum = structOfPeopleInSchool.getSutdentNum();
        Integer otherStaffNum = structOfPeopleInSchool.getOtherStaffNum();
        Integer otherNum = structOfPeopleInSchool.getOtherNum();

        // All fields of the loaded row are copied into a fresh object. That object then receives
        // only the changed counters and is written back under a condition of id equal to 1.
        StructOfPeopleInSchool structOfPeopleInSchool1 = new StructOfPeopleInSchool();
        BeanUtils.copyProperties(structOfPeopleInSchool, structOfPeopleInSchool1);
        // f is +1 for addUser and -1 for deleteUser. Example: with type "1" and f = 1, totalNum
        // 100 and sutdentNum 60 become 101 and 61. Identity types not checked below leave every
        // count unchanged.
        if ("1".equals(identityType)) {
            sutdentNum = sutdentNum + f;
            totalNum = totalNum + f;
            structOfPeopleInSchool1.setTotalNum(totalNum);
            structOfPeopleInSchool1.setSutdentNum(sutdentNum);
            structOfPeopleInSchoolService.update(structOfPeopleInSchool1, Wrappers.<StructOfPeopleInSchool>lambdaQuery().eq(StructOfPeopleInSchool::getId, 1));
            //院校的增加和减少
            CollegesInfo collegesInfo = collegesInfoService.getOne(Wrappers.<CollegesInfo>lambdaQuery().eq(CollegesInfo::getCollegesName, college));
            // A college name with no CollegesInfo row only skips the per-college step, because the
            // school totals above are already written.
            if (ObjectUtils.isNotEmpty(collegesInfo)) {
                Integer student_name = collegesInfo.getStudentName();
                // studentName holds the college's student count. With 30 and f = -1 it becomes 29,
                // and it is saved to every row with that college name.
                student_name = student_name + f;
                collegesInfo.setStudentName(student_name);
                CollegesInfo collegesInfo1 = new CollegesInfo();
                BeanUtils.copyProperties(collegesInfo, collegesInfo1);
                collegesInfoService.update(collegesInfo1, Wrappers.<CollegesInfo>lambdaQuery().eq(CollegesInfo::getCollegesName, college));
            }

        } else if ("4".equals(identityType)) {
            staffNum = staffNum + f;
            totalNum = totalNum + f;
            structOfPeopleInSchool1.setTotalNum(totalNum);
            structOfPeopleInSchool1.setStaffNum(staffNum);
            structOfPeopleInSchoolService.update(structOfPeopleInSchool1, Wrappers.<StructOfPeopleInSchool>lambdaQuery().eq(StructOfPeopleInSchool::getId, 1));
        } else if ("0".equals(identityType)) {
            otherStaffNum = otherStaffNum + f;
            totalNum = totalNum + f;
            structOfPeopleInSchool1.setTotalNum(totalNum);
            structOfPeopleInSchool1.setOtherStaffNum(otherStaffNum);
            structOfPeopleInSchoolService.update(structOfPeopleInSchool1, Wrappers.<StructOfPeopleInSchool>lambdaQuery().eq(StructOfPeopleInSchool::getId, 1));
        } else if ("6".equals(identityType) || "7".equals(identityType)) {
            // Types "6" and "7" share the otherNum counter.
            otherNum = otherNum + f;
            totalNum = totalNum + f;
            structOfPeopleInSchool1.setTotalNum(totalNum);
            structOfPeopleInSchool1.setOtherNum(otherNum);
            structOfPeopleInSchoolService.update(structOfPeopleInSchool1, Wrappers.<StructOfPeopleInSchool>lambdaQuery().eq(StructOfPeopleInSchool::getId, 1));
        }
    }

    /**
     * A standalone run, outside Spring, that decrypts a fixed ciphertext with literal key and
     * secret values and prints the text and its extracted class value. It then encrypts a sample
     * JSON payload and prints the result.
     */
    public static void main(String[] args) throws Exception {
        String appSecret = "YOUR_APP_SECRET";
        String encryptedData = "06ece577ab7b63d35d2634db2784db2828684ebcb9507f813d273c29e4d1ff12c549f9bce5f223b2255a4edcd50ae8a4e3fb03f076bbe652d5cba86438c74bd8ccedee89b1d3f3e161b1d69df412c2497b27244e557e2dd515a10ab06e4ae9bbc37668cc227124d01c9cd115901313e7978e28e5c3ba3ba638f88cfa82c296532e6286cf65cbdfe8e61bcf220ac5b8df926b4465da0aa95ec63dbf8cdebf22d88ea77ad165893c876a959b77e8019e8379a3eca5a8d4a7739197eecca564016585137b95ca2bc177bff9161f22994af82e7559521efaae8d5fe3d78c368a624f9c76c5cfb95f1816aa2c039e41e742afe62298d9affd29699a3f9e53901ffa9955c19c2c9cd6851e15a2fe48aed37d5ad2653b84385b1ff2fc14a3ecbcc181401a3a44ebda008bd4c13845ed5376d49243efbb720686fc25f09ee1e1b1f284965f541e4be62e37dea4c3f1c73b57c58996a213ea1b9244cfc8212e205cdb0f0a8baa3c542613e9d88633591d4e3401f05552920f38400a82e2011398c1a6da7666676aed33f4bf0f2b9dff5a43ead82640aef33fab111bc9d042d4cde035e4b95662fa4d335c7aed89e57504b4a66e31a571e255cc787faa0e184e4588aaa41cbd3923334de67b2395c69659426bce9281758aa016c8275175f37f1cde19e5946095c6617653ebee0b00d1cd9e1db71e9489220a20cc334caf44389fcaa67a193bced455caf835264b658e32c0cb21bb66bb08ff3bfb08edf4ce2e453ed198eefd95685711f68399850021994ed024611cf972128c838bc881031a1559f7e2c59f88fc44f9ad081bf019d8b971362450ec53a1dacd3e5fc4f57f1c6bc46a4d9fc08ed7a9ff7ce045e1a797b636f4f8ab1ea656036acf9560ca3e7d24e899fc770d3981c635d1db154dc2c5aa7e79303a9e3542bb2ed458fe56eb6539a145bf84aa7826213116f0be9cfc94437702c7b5c7cb9b7e0887f6a47b65266cc13066225b2f08a30272d8785ce2fa1303c5d32140ddf442c1eec34707687810f14743d2";
        String encryptedData1 = "06ece577ab7b63d35d2634db2784db28b454e583ecd022d2bcddd17d9ac470377f3c553ecc7930ef389b8682f00984eae794dff286cb904560671a470e3156b0e463d0364d0f85b2cdcf3968ab184d67ddaf79b23381559fd6f822af46cd12e8255931bf8817a31a6b5ef2d8a5a9ac8b4c40288b5dde998ef187deed27b8451a84869eca4a80fca1816f86626c32146554020d88b788a023fda02dcfb377bfdffac3dddd59c2f8c1f9a411a861cd0fcd551921fb7683f45c3272cf8ad5c6c025591fdedfd8bcdea6e2f7877b4ad19d0b8f9e91c72f7db4c51e65b540abe5c5b355d1f61f1983cd603ea8b1bfac46d137c7a6280d596c232875877a552bffb9b68832c15cfc6b5de40b2af7f2aeaca20f8b7171aca71a49027d49555e89d3d08aef5746a2d45541f6b1b0aae920d0fc5c2e52149f5a24b679975e05769b4acc588a80432db36ef8f762a0e6c12fb4aeb0c4ba326eb404640a21eae3be7cf872ee874b06adaeb5e10027630b9ca08f870783116ed0e3d5f457748d7c92fda22255ec454a6faefea0abb8024d111fb38218b27d8dd92b839119b7029e21c9b2b077d1d29c03c90a0c92ece7998229ee7d3237d379232a9ca370a18a5314084cca34f6599b4e2a5daa9add2c690b21a7c7ddd162be503b3e34d933506a03089bb20bc6b7f5e1bc405d60232f3931fb526f90672dbcd6adb32b778fcd23f1bc0218a6bab16ad552f5ed475443695b22175805ad9d0beefe798fea3afd64fcb655b656";
        String encryptedData2 = "06ece577ab7b63d35d2634db2784db28b454e583ecd022d2bcddd17d9ac470377f3c553ecc7930ef389b8682f00984eae794dff286cb904560671a470e3156b0e463d0364d0f85b2cdcf3968ab184d67ddaf79b23381559fd6f822af46cd12e8255931bf8817a31a6b5ef2d8a5a9ac8b4c40288b5dde998ef187deed27b8451a84869eca4a80fca1816f86626c32146554020d88b788a023fda02dcfb377bfdffac3dddd59c2f8c1f9a411a861cd0fcd551921fb7683f45c3272cf8ad5c6c025591fdedfd8bcdea6e2f7877b4ad19d0b8f9e91c72f7db4c51e65b540abe5c5b355d1f61f1983cd603ea8b1bfac46d137c7a6280d596c232875877a552bffb9b68832c15cfc6b5de40b2af7f2aeaca20f8b7171aca71a49027d49555e89d3d08aef5746a2d45541f6b1b0aae920d0fc5c2e52149f5a24b679975e05769b4acc588a80432db36ef8f762a0e6c12fb4aeb0c4ba326eb404640a21eae3be7cf872ee874b06adaeb5e10027630b9ca08f870783116ed0e3d5f457748d7c92fda22255ec454a6faefea0abb8024d111fb38218b27d8dd92b839119b7029e21c9b2b077d1d29c03c90a0c92ece7998229ee7d3237d379232a9ca370a18a5314084cca34f6599b4e2a5daa9add2c690b21a7c7ddd162be503b3e34d933506a03089bb20bc6b7f5e1bc405d60232f3931fb526f90672dbcd6adb32b778fcd23f1bc0218a6bab16ad552f5ed475443695b22175805ad9d0beefe798fea3afd64fcb655b656";
        String decrypt = AES.Decrypt(encryptedData2, "YOUR_APP_KEY", appSecret);
        System.out.println("decrypt = " + decrypt);
        OldSchooluser oldSchooluser = JSONObject.parseObject(decrypt, OldSchooluser.class);
        String clazz = getClazz(decrypt);
        oldSchooluser.setClazz(clazz);
        System.out.println("clazz = " + clazz);
        // The sample payload uses the same snake_case keys, including "class", that getReceive
        // parses, so its encrypted form can be fed back through the decrypt and getClazz path.
        String plainJson = "{\"card_number\":\"VIS000000000000\",\"name\":\"\\u5f20\\u4e09\",\"gender\":0,\"head_image\":\"\",\"identity_type\":1,\"grade\":\"\",\"campus\":\"\",\"dorm_number\":\"\",\"physical_chip_number\":\"\",\"physical_card_number\":\"\",\"nation\":\"\",\"origin_place\":\"\",\"graduated_school\":\"\",\"address\":\"\",\"qq\":\"\",\"email\":\"\",\"card_type\":1,\"identity_title\":\"\",\"college\":\"\",\"profession\":\"\",\"class\":\"\",\"id_card\":\"000000000000000000\",\"country\":197,\"telephone\":\"(+86)13800000000\",\"data_source\":3,\"start_at\":\"2023-02-21 00:00:00\",\"expire_at\":\"2023-02-21 23:59:59\",\"organization\":[561395]}";
        String encrypt = AES.Encrypt(plainJson, "YOUR_APP_KEY", appSecret);
        System.out.println("encrypt = " + encrypt);
    }
}
