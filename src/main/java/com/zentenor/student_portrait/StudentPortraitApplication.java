/*
 * Boots the Spring application with scheduling, caching and async execution turned on, and
 * registers MyBatis mappers from the mapper package.
 */
package com.zentenor.student_portrait;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * DataSource auto-configuration is excluded, so Spring Boot builds no DataSource from its
 * datasource properties.
 */
@SpringBootApplication(exclude ={DataSourceAutoConfiguration.class})
//定时任务
@EnableScheduling
@MapperScan(basePackages = "com.zentenor.student_portrait.mapper")
@EnableCaching
@EnableAsync
public class StudentPortraitApplication {
    public static void main(String[] args) {
        SpringApplication.run(StudentPortraitApplication.class, args);
    }
}
