/*
 * Replaces the whole body of the OCR library's Utills.getSDPath(). proceed is never called, so
 * each call returns the absolute path of this app's internal files directory.
 */
package com.lanrevik.renvara.utils;

import android.util.Log;

import com.lanrevik.renvara.LesvinAppApplication;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class SmartAspect {
    // 将 getSDPath() 的返回值替换为应用私有目录
    @Around("execution( * com.kernal.smartvisionocr.utils.Utills.getSDPath())")
    public Object aopActivityGetSDPath(ProceedingJoinPoint point) throws Throwable {
        Log.i("helloAOP", "aspect:::------------>>>>>AOPActivity.test");
        return  LesvinAppApplication.getContext().getFilesDir().getAbsolutePath();
    }
}
