/*
 * Lombok @Data holder for one face comparison result: similarity, person and face attributes,
 * snapshot image, feature data and capture source, all kept as plain strings.
 */
package com.zentenor.student_portrait.utils.yushi;

import lombok.Data;

@Data
public class CompareInfo {
   private String Similarity;
   private String PersonInfo;
   private String FaceAttr;
   private String SnapshotImage;
   private String FeatureNum;
   private String FeatureList;
   private String FeatureVersion;
   private String Feature;
   private String FeatureManufacturer;
   private String CapSrc;
}
