/*
 * Registers a REST controller at /OldSchoolUser that holds an injected OldSchooluserService and
 * maps no request handlers of its own.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.service.OldSchooluserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/OldSchoolUser")
public class OldSchooluserController {


    @Autowired
    OldSchooluserService oldSchooluserService;



}
