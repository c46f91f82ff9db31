/*
 * Maps a fixed set of promotion keys, such as "isPost" or "isFenQi", to label drawable resources,
 * and returns -1 when the key matches none of them.
 */
package com.lanrevik.renvara.utils;

import com.lanrevik.renvara.R;

/**
 * 根据不同的关键字获取不同的标签
 */

public class LabelIconMapUtil {
   public static int getIconByDesc(String desc){
       // Each comparison calls equals on the literal, so a null desc falls through to -1 without
       // throwing.
       if ("isSelf".equals(desc)) {
           return R.drawable.icon_label_self;
       } else if ("isPost".equals(desc)) { //包邮
           return R.drawable.icon_label_baoyou;
       } else if ("isPat".equals(desc)) {// 部分赠品
           return R.drawable.icon_label_zeng_yellow;
       } else if ("isPaE".equals(desc)) {// 部分抵扣
           return R.drawable.icon_label_zhe_yello;
       } else if ("isOat".equals(desc)) {//换购赠品
           return R.drawable.icon_label_zeng_blue;
       } else if ("isOaE".equals(desc)) {//换购抵扣
           return R.drawable.icon_label_zhe_blue;
       } else if ("isGroup".equals(desc)) {//单品促销
           return R.drawable.icon_label_danpincuxiao;
       }else if ("isFenQi".equals(desc)) {  //分期
           return R.drawable.icon_label_fenqi;
       }else {
           return -1;
       }
   }
}
