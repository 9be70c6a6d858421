/*
 * Maps a controller to /api/auto/tb-course-selection with no request handlers. Its main method
 * calls DateTimeUtil.getDateTime with the unpadded date "2024-2-26" and prints the returned map.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.utils.DateTimeUtil;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/auto/tb-course-selection")
public class TbCourseSelectionController {


    public static void main(String[] args) {
        Map<String, Integer> dateTime = DateTimeUtil.getDateTime("2024-2-26");
        System.out.println("dateTime = " + dateTime);
    }

}
