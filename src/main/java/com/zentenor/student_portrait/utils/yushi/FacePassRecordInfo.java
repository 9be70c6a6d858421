/*
 * Lombok @Data record of one face pass: record ID, type, passing time and channel, with the
 * comparison details nested as a CompareInfo.
 */
package com.zentenor.student_portrait.utils.yushi;

import lombok.Data;

@Data
public class FacePassRecordInfo {
   private Long RecordID;
   private Long Type;
   private Long PassingTime;
   private String ChannelName;
   private Long ChannelID;
   private CompareInfo ComapreInfo;
}
