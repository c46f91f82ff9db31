package com.norvedex.trade;

import java.util.HashMap;
import java.util.Map;

/**
 * Description of a trade error code: a host answer code (two characters), a reader code, or an
 * SDK code (FF......). An unknown code is described with the code itself.
 */
public class TradeErrorCode {
    private static final Map<String, String> DESC = new HashMap<String, String>();

    static {
        DESC.put("00", "交易成功");
        DESC.put("17", "卡号不一致");
        DESC.put("18", "交易金额不一致");
        DESC.put("19", "订单信息不一致");
        DESC.put("51", "余额不足");
        DESC.put("55", "密码错误");
        DESC.put("8E13", "设备不支持打印");
        DESC.put("FF000000", "连接服务器失败");
        DESC.put("FF000001", "组包失败");
        DESC.put("FF000002", "计算MAC失败");
        DESC.put("FF000003", "接收数据失败");
        DESC.put("FF000006", "发送数据失败");
        DESC.put("FF000007", "解析数据失败");
        DESC.put("FF000008", "服务器返回数据为空");
        DESC.put("FF000009", "服务器MAC校验失败");
        DESC.put("FF000100", "连接设备失败");
        DESC.put("FF000201", "签到失败");
        DESC.put("FF00020F", "设备操作失败");
        DESC.put("FF000400", "连接服务器失败");
        DESC.put("FF000410", "交易失败");
        DESC.put("FFF", "未知错误");
    }

    public static String getErrorDesc(String code) {
        String desc = code == null ? null : DESC.get(code.toUpperCase());
        return desc != null ? desc : "交易失败(" + code + ")";
    }
}
