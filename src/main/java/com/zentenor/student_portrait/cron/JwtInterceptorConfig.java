package com.zentenor.student_portrait.cron;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Registers the JWT interceptor for MVC requests. Only paths under /api/ and the NVR relay under
 * /common/ pass through it; every other path is left untouched.
 */
@Configuration
public class JwtInterceptorConfig implements WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(authenticationInterceptor())
               .addPathPatterns("/api/**", "/common/**");
    }

    @Bean
    public HandlerInterceptor authenticationInterceptor() {
        return new JwtAuthenticationInterceptor();
    }

}
