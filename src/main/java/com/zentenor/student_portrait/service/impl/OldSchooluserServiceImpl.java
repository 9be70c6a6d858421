/*
 * Copies student records from the old table into the new one, one page of 1000 rows per
 * transaction. getSchoolUser pages the whole old table to learn the page count and calls
 * addNewSchooluser for each page through the injected proxy. Each call filters by identity type,
 * grade window, college and profession, maps the fields, and parses the dorm number and ID card.
 * It then updates students already present by ID card and batch-inserts the rest. getNewSchoolUser
 * does the same field mapping for one record without dorm parsing or saving.
 */
package com.zentenor.student_portrait.service.impl;

import com.baomidou.dynamic.datasource.annotation.DSTransactional;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.student_portrait.entity.NewSchooluser;
import com.zentenor.student_portrait.entity.OldSchooluser;
import com.zentenor.student_portrait.mapper.OldSchooluserMapper;
import com.zentenor.student_portrait.service.NewSchooluserService;
import com.zentenor.student_portrait.service.OldSchooluserService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class OldSchooluserServiceImpl extends ServiceImpl<OldSchooluserMapper, OldSchooluser> implements OldSchooluserService {

    /**
     * Target service for lookups, updates and batch inserts into the new table.
     */
    @Autowired
    private NewSchooluserService newSchooluserService;

    // 经代理调用，addNewSchooluser 的事务才生效
    @Autowired
    private OldSchooluserService oldSchooluserService;


    /**
     * The page count comes from the unfiltered old table while addNewSchooluser filters, so later
     * page numbers can return no rows; each page commits or rolls back on its own.
     */
    public void getSchoolUser() {
        Page<OldSchooluser> page = this.page(new Page<>(1, 1000));
        long pages = page.getPages();

        for (int i = 1; i <= pages; i++) {
          Boolean aBoolean= oldSchooluserService.addNewSchooluser(i);
            System.out.println("aBoolean = " + aBoolean);
        }
    }

    /**
     * Processes page pg of the filtered old rows and returns the saveBatch result for new inserts;
     * the results of updates made along the way are not part of it.
     */
    @Override
    @DSTransactional
    public Boolean addNewSchooluser(Integer pg){
        // Grade window runs from the cohort start plus one up to the current year, so month 9 of
        // year Y keeps Y-2 through Y.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int oldYear = 0;
        //确定入学年份;
        if (month >= 7) {
            oldYear = year - 3;
        } else {
            oldYear = year - 4;
        }

        // Keeps identity type 1, excludes one college by exact name and excludes any profession
        // containing a given character.
        Page<OldSchooluser> page = this.page(new Page<>(pg, 1000), Wrappers.<OldSchooluser>lambdaQuery()
                .eq(OldSchooluser::getIdentityType, 1)
                .between(OldSchooluser::getGrade, oldYear + 1, year)
                .ne(OldSchooluser::getCollege, "继续教育学院")
                .notLike(OldSchooluser::getProfession, "专"));
        ArrayList<NewSchooluser> newSchoolusers = new ArrayList<>();
        List<OldSchooluser> oldSchoolusers = page.getRecords();

        for (OldSchooluser oldSchooluser : oldSchoolusers) {
            NewSchooluser newSchooluser = new NewSchooluser();
            String card = oldSchooluser.getIdCard();
            String cardNumber = oldSchooluser.getCardNumber();
            String name = oldSchooluser.getName();
            String gender = oldSchooluser.getGender();
            String grade = oldSchooluser.getGrade();
            String identityType = oldSchooluser.getIdentityType();
            String address = oldSchooluser.getAddress();
            String organization = oldSchooluser.getOrganization();
            String graduatedSchool = oldSchooluser.getGraduatedSchool();
            String college = oldSchooluser.getCollege();
            String profession = oldSchooluser.getProfession();
            String clazz = oldSchooluser.getClazz();
            String nation = oldSchooluser.getNation();

            newSchooluser.setIdCard(card);
            newSchooluser.setCardNumber(cardNumber);
            newSchooluser.setStudentId(oldSchooluser.getSerialNumber());
            newSchooluser.setName(name);
            newSchooluser.setGender(gender);
            newSchooluser.setGrade(grade);
            newSchooluser.setIdentityType(identityType);
            newSchooluser.setAddress(address);
            newSchooluser.setOriginPlace(organization);
            newSchooluser.setGraduatedSchool(graduatedSchool);
            newSchooluser.setCollege(college);
            newSchooluser.setProfession(profession);
            newSchooluser.setClazz(clazz);
            newSchooluser.setNation(nation);
            newSchooluser.setHeadImage(oldSchooluser.getHeadImage());
            String dormNumber = oldSchooluser.getDormNumber();

            // Dorm numbers need at least four characters or substring throws. For "13-514": build
            // "13", floor "5" (first of the last three), room "514", stored as "13-514"; build and
            // floor each get a unit suffix.
            if (ObjectUtils.isNotEmpty(dormNumber)) {
                String build = dormNumber.substring(0, dormNumber.length() - 4);
                newSchooluser.setBuild(build + "栋");
                String floors = dormNumber.substring(dormNumber.length() - 3).substring(0, 1);
                newSchooluser.setFloors(floors + "层");
                String room = dormNumber.substring(dormNumber.length() - 3).substring(0, 3);
                newSchooluser.setDormNumber( build + "-" + room);
            }


            // Only 18-character ID cards are parsed: indexes 0–1 and 2–3 are the province and city
            // codes, and 10–13 are the birth month and day.
            if (card != null && card.length() == 18) {
                String province = card.substring(0, 2);
                String city = card.substring(2, 4);
                String birthday = card.substring(10, 14);
                newSchooluser.setProvince(province);
                newSchooluser.setCity(city);
                newSchooluser.setBirthday(birthday);
            }
            // Matching is by ID card: a found student keeps its id and is updated at once, and
            // others wait for the batch insert. Two rows in one page with the same unstored ID
            // card are both inserted, since the lookup sees only stored rows.
            NewSchooluser newSchooluser1 = queryNewSchoolUser(newSchooluser.getIdCard());
            if (ObjectUtils.isNotEmpty(newSchooluser1)) {
                newSchooluser.setId(newSchooluser1.getId());
                newSchooluserService.updateById(newSchooluser);
            }else{
                newSchoolusers.add(newSchooluser);
            }


        }

        boolean b = newSchooluserService.saveBatch(newSchoolusers);
        return b;

    }

    public static void main(String[] args) {
        String dom = "13-514";
        if(dom.contains("栋")){
            String s = dom.replace("栋", "-");
            System.out.println("s = " + s);
        }
        String build = dom.substring(0, dom.length() - 4);
        System.out.println("build = " + build);
        String floors = dom.substring(dom.length() - 3).substring(0, 1);
        System.out.println("floors = " + floors);
        String romm = dom.substring(dom.length() - 3).substring(0, 3);
        System.out.println("romm = " + romm);

        String rooNumber = build + "-" + romm;
        System.out.println("rooNumber = " + rooNumber);

    }


    /**
     * Same mapping as in addNewSchooluser, minus dorm parsing; nothing is saved.
     */
    @Override
    public NewSchooluser getNewSchoolUser(OldSchooluser oldSchooluser) {
        NewSchooluser newSchooluser = new NewSchooluser();
        String card = oldSchooluser.getIdCard();
        String cardNumber = oldSchooluser.getCardNumber();
        String name = oldSchooluser.getName();
        String gender = oldSchooluser.getGender();
        String grade = oldSchooluser.getGrade();
        String identityType = oldSchooluser.getIdentityType();
        String address = oldSchooluser.getAddress();
        String organization = oldSchooluser.getOrganization();
        String graduatedSchool = oldSchooluser.getGraduatedSchool();
        String college = oldSchooluser.getCollege();
        String profession = oldSchooluser.getProfession();
        String clazz = oldSchooluser.getClazz();
        String nation = oldSchooluser.getNation();

        newSchooluser.setIdCard(card);
        newSchooluser.setCardNumber(cardNumber);
        newSchooluser.setStudentId(oldSchooluser.getSerialNumber());
        newSchooluser.setName(name);
        newSchooluser.setGender(gender);
        newSchooluser.setGrade(grade);
        newSchooluser.setIdentityType(identityType);
        newSchooluser.setAddress(address);
        newSchooluser.setOriginPlace(organization);
        newSchooluser.setGraduatedSchool(graduatedSchool);
        newSchooluser.setCollege(college);
        newSchooluser.setProfession(profession);
        newSchooluser.setClazz(clazz);
        newSchooluser.setNation(nation);
        newSchooluser.setHeadImage(oldSchooluser.getHeadImage());


        if (card != null && card.length() == 18) {
            String province = card.substring(0, 2);
            String city = card.substring(2, 4);
            String birthday = card.substring(10, 14);
            newSchooluser.setProvince(province);
            newSchooluser.setCity(city);
            newSchooluser.setBirthday(birthday);
        }


        return newSchooluser;
    }


    /**
     * Returns the first new-table student with this ID card, or null when none match.
     */
    public NewSchooluser queryNewSchoolUser(String idCard) {

        List<NewSchooluser> list = newSchooluserService.list(Wrappers.<NewSchooluser>lambdaQuery().eq(NewSchooluser::getIdCard, idCard));
        NewSchooluser newSchooluser = null;
        if (ObjectUtils.isNotEmpty(list) && list.size() > 0) {
            newSchooluser = list.get(0);
        }
        return newSchooluser;
    }


}
