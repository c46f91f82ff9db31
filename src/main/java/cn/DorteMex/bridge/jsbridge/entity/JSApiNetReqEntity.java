package cn.DorteMex.bridge.jsbridge.entity;

import java.io.Serializable;
import java.util.Map;

public class JSApiNetReqEntity implements Serializable {

    // 请求方式 0:原生资源服务器请求 1:Api服务请求 2:标准参数请求
    public int flag = -1;
    // 请求url
    public String url;
    // POST GET
    public String method;
    // application/x-www-form-urlencoded application/json multipart/form-data Content-type
    public Map<String,String> headers;
    public Map<String,Object> requestParams;

    public String requestBody;

}
