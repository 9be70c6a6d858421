/*
 * A mutable record of one event: an ID, a timestamp, a notification type, a face count and a
 * fastjson JSONArray of face entries, each with its own getter and setter. equals and hashCode
 * compare all five fields by value, and canEqual lets a subclass refuse to be equal to a plain
 * instance, so the two methods stay consistent for use in hash-based collections.
 */
package com.zentenor.student_portrait.utils.yushi;

import com.alibaba.fastjson.JSONArray;

/**
*
1、布控事件基本信息
2、通知更新结构，会带基本信息
 */

public class PersonEventInfo {

    private Long ID;

    private Long Timestamp;

    //通知类型
    private Long NotificationType;

    //人脸数量
    private Long FaceInfoNum;

    //人脸信息列表
    private JSONArray FaceInfoList;

    public Long getID() {
        return ID;
    }

    public Long getTimestamp() {
        return Timestamp;
    }

    public Long getNotificationType() {
        return NotificationType;
    }

    public Long getFaceInfoNum() {
        return FaceInfoNum;
    }

    /**
     * Returns the stored JSONArray reference itself, so a caller who changes it also changes this
     * object's equals and hashCode results.
     */
    public JSONArray getFaceInfoList() {
        return FaceInfoList;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setTimestamp(Long Timestamp) {
        this.Timestamp = Timestamp;
    }

    public void setNotificationType(Long NotificationType) {
        this.NotificationType = NotificationType;
    }

    /**
     * Nothing ties this count to the size of FaceInfoList; each setter stores its value
     * independently.
     */
    public void setFaceInfoNum(Long FaceInfoNum) {
        this.FaceInfoNum = FaceInfoNum;
    }

    public void setFaceInfoList(JSONArray FaceInfoList) {
        this.FaceInfoList = FaceInfoList;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here.
        if (!(o instanceof PersonEventInfo)) return false;
        PersonEventInfo other = (PersonEventInfo) o;
        // Checking canEqual on the other object keeps equals symmetric when a subclass overrides
        // canEqual to reject base instances.
        if (!other.canEqual(this)) return false;
        Object this$ID = this.getID();
        Object other$ID = other.getID();
        // This null-safe test treats two null IDs as equal; the same pattern repeats for every
        // field below.
        if (this$ID == null ? other$ID != null : !this$ID.equals(other$ID)) return false;
        Object this$Timestamp = this.getTimestamp();
        Object other$Timestamp = other.getTimestamp();
        if (this$Timestamp == null ? other$Timestamp != null : !this$Timestamp.equals(other$Timestamp))
            return false;
        Object this$NotificationType = this.getNotificationType();
        Object other$NotificationType = other.getNotificationType();
        if (this$NotificationType == null ? other$NotificationType != null : !this$NotificationType.equals(other$NotificationType))
            return false;
        Object this$FaceInfoNum = this.getFaceInfoNum();
        Object other$FaceInfoNum = other.getFaceInfoNum();
        if (this$FaceInfoNum == null ? other$FaceInfoNum != null : !this$FaceInfoNum.equals(other$FaceInfoNum))
            return false;
        Object this$FaceInfoList = this.getFaceInfoList();
        Object other$FaceInfoList = other.getFaceInfoList();
        // The face list comparison uses the JSONArray's own equals.
        if (this$FaceInfoList == null ? other$FaceInfoList != null : !this$FaceInfoList.equals(other$FaceInfoList))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PersonEventInfo;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result * 59 + hash, with 43 standing in for null; with all five
        // fields null this gives 102, 6061, 357642, 21100921 and finally 1244954382.
        final int PRIME = 59;
        int result = 1;
        Object $ID = this.getID();
        result = result * PRIME + ($ID == null ? 43 : $ID.hashCode());
        Object $Timestamp = this.getTimestamp();
        result = result * PRIME + ($Timestamp == null ? 43 : $Timestamp.hashCode());
        Object $NotificationType = this.getNotificationType();
        result = result * PRIME + ($NotificationType == null ? 43 : $NotificationType.hashCode());
        Object $FaceInfoNum = this.getFaceInfoNum();
        result = result * PRIME + ($FaceInfoNum == null ? 43 : $FaceInfoNum.hashCode());
        Object $FaceInfoList = this.getFaceInfoList();
        result = result * PRIME + ($FaceInfoList == null ? 43 : $FaceInfoList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and the face list appears in the JSONArray's own string
        // form.
        return "PersonEventInfo(ID=" + this.getID() + ", Timestamp=" + this.getTimestamp() + ", NotificationType=" + this.getNotificationType() + ", FaceInfoNum=" + this.getFaceInfoNum() + ", FaceInfoList=" + this.getFaceInfoList() + ")";
    }
}
