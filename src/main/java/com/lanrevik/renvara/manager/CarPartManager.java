/*
 * Groups fixed strings used in part selection: the page the user came from, the kind of part list,
 * and the sales channel.
 */
package com.lanrevik.renvara.manager;

/**
 * @Description 配件选择中的一些常量管理
 */
public interface CarPartManager {

    interface From {
        String BAOYANG = "baoyang"; //保养页
        String HAND_SELECT = "hand_select"; //手选页
        String VIN = "vin"; //VIN码页
        String EPC = "epc"; //EPC页
        String ENQUIRY = "enquiry"; //现车询价页
        String OESEARCH = "oesearch"; //OE精准
    }

    interface CarType {
        String QuanCheJian = "allcar"; //整车件
        String BaoYangJian = "baoyangjian"; //保养件
        String MVP = "mvp";
    }

    interface Channel {
        String TUHU = "TUHU";
        String QIXIUBAO = "QIXIUBAO";
    }

}
