/*
 * Marks a type as a declared service or holder; CLASS retention keeps it in class files but out of
 * reach of runtime reflection.
 */
package com.dortemex.android.lib.util.service;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务声明注解，用于声明 service 或 holder
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ThServiceDeclare
{

    /**
     * Void.class is the default when no interface is named.
     */
    Class api() default Void.class ;

    /**
     * service 或 holder 是否单例
     *
     * @return
     */
    boolean singleton() default true ;

}
