/*
 * Exposes a POST endpoint that returns one in-school population structure record by id, delegating
 * the lookup to StructOfPeopleInSchoolService.getId. ReceiveController.updateNum keeps the row
 * with id 1 of this data current.
 */
package com.zentenor.student_portrait.controller;

import com.zentenor.student_portrait.entity.StructOfPeopleInSchool;
import com.zentenor.student_portrait.service.StructOfPeopleInSchoolService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/struct/of/people/in/school")
public class StructOfPeopleInSchoolController {


    @Autowired
    StructOfPeopleInSchoolService structOfPeopleInSchoolService;

    /**
     * 按 id 获取在校人员结构
     */
    @PostMapping("/get")
    public StructOfPeopleInSchool get(Integer id ){
        // id is bound from a request parameter named id, and when the parameter is absent, null is
        // passed to getId.
        StructOfPeopleInSchool struct = structOfPeopleInSchoolService.getId(id);
        return struct;
    }

}
