package com.lanrevik.renvara.manager;

import com.lanrevik.renvara.model.CarPartProductModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 配件商品管理
 */
public interface CarPartProductManager {

    //批量选配时埋点使用
    List<CarPartProductModel> mBatchPickParts = new ArrayList<>();

    //全局内存变量
    class Variable {
        //在点击item操作的位置，用于一些更新数据的操作
        public static int mClickItemPosition = -1;
    }


    //事件类型
    interface IEventType {
        /**
         * 第一次进入本地导购规格
         */
        int ONE = 1;

        /**
         * 第二次选择规格后进入本地导购规格
         */
        int TWO = 2;

        /**
         * 第二次选择规格后进入远程规格
         */
        int THREE = 3;
    }
}
