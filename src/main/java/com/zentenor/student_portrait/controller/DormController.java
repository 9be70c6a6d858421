/*
 * Maps /dorm and injects DormService but defines no handler methods, so no request under this path
 * is served here.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.service.DormService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dorm")
public class DormController {
    @Autowired
    private  DormService dormService;

}
