/*
 * Marks a method with an annotation kept at runtime, so it can be read by reflection.
 */
package cn.DorteMex.bridge.jsbridge.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 协议方法标识注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSBridgeMethod {
    String methodName() default "";
}
