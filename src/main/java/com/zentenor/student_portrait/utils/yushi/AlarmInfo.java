/*
 * Lombok @Data holder for one alarm's type, level, timestamp, sequence and source ID and name, all
 * kept as strings.
 */
package com.zentenor.student_portrait.utils.yushi;

import lombok.Data;

@Data
public class AlarmInfo {
   private String AlarmType;
   private String AlarmLevel;
   private String TimeStamp;
   private String AlarmSeq;
   private String AlarmSrcID;
   private String AlarmSrcName;
}
