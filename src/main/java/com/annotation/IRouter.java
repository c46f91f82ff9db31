package com.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由Item
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface IRouter {

    /**
     * 路由的页面
     */
    String path();

    /**
     * 路由信息优先级
     *
     * @return 优先级
     */
    int priority() default -1;

    /**
     * 拦截器
     */
    Class[] interceptors() default {};

    /**
     * 描述
     */
    String desc() default "";
}
