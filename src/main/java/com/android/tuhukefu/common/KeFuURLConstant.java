/*
 * Builds the addresses of the chat gateway that the kefu client calls. SERVER_HOST is chosen from
 * the host that KeFuClient reports, and most endpoints are that base plus a fixed path. These
 * fields call KeFuClient, so they are set once, when the interface is first used. The host must
 * therefore be configured before any constant is read, and changing it later has no effect on
 * them.
 */
package com.android.tuhukefu.common;

import com.android.tuhukefu.KeFuClient;

/**
 * kefu url constant
 */

public interface KeFuURLConstant {

    /**
     * The nested conditionals compare the host enum in order: RELEASE, MASTER and TEST each get
     * their own gateway, and any other value falls through to the last address. The trailing slash
     * lets each endpoint append its path directly.
     */
    String SERVER_HOST = KeFuClient.getInstance().getHost() == KeFuClient.HOST.RELEASE ? "https://im-gateway.shop.example/im-external-client/" :
            KeFuClient.getInstance().getHost() == KeFuClient.HOST.MASTER ? "https://im-gateway-ut.shop.example/im-external-client/" :
                    KeFuClient.getInstance().getHost() == KeFuClient.HOST.TEST ? "https://im-gateway.shoptest.example/im-external-client/" :
                            "https://im-gateway.shopwork.example/im-external-client/";

    /**
     * Uses the same host choice as SERVER_HOST but gives only the gateway root, without the
     * im-external-client segment.
     */
    String SERVER_NEW_HOST = KeFuClient.getInstance().getHost() == KeFuClient.HOST.RELEASE ? "https://im-gateway.shop.example/" :
            KeFuClient.getInstance().getHost() == KeFuClient.HOST.MASTER ? "https://im-gatewayut.shop.example/" :
                    KeFuClient.getInstance().getHost() == KeFuClient.HOST.TEST ? "https://im-gateway.shoptest.example/" :
                            "https://im-gateway.shopwork.example/";

    String GET_CURRENT_LOGIN_IM_USER = SERVER_HOST + "chat/getLoginUserNew";

    String GET_LEAST_SERVICE_IM_NAME = SERVER_HOST + "chat/getLeastServiceImNameNew";

    String GET_IM_USER_BY_SKILL_GROUP_ID = SERVER_HOST + "api/services/app/Session/GetImUserBySkillGroupId";

    String START_CHAT_SESSION = SERVER_HOST + "chat/startchatsessionnew";

    String END_CHAT_SESSION = SERVER_HOST + "chat/endchatsessionnew";

    String END_CHAT_CONNECTION = SERVER_HOST + "chat/EndChatConnection";

    String GET_HISTORY_MESSAGES = SERVER_HOST + "api/services/app/Chat/getHistoryMessages";

    String POST_SURVEY_SHOW = SERVER_HOST + "api/services/app/evaluationNotice";

    String GET_SDK_CHAT_TYPE = SERVER_HOST + "skillgroup/getSDKChatType";

    String Post_Geo_Location = SERVER_HOST + "chat/PostGeoLocation";

    String GET_IM_USER_AVATAR_URL = SERVER_HOST + "user/getImUserAvatarUrl";

    String GET_IM_USER_INFO = SERVER_HOST + "user/getImUserInfo";

    String GET_KEY_WORD_LIST_FOR_SCORE = SERVER_HOST + "chat/GetKeyWordListForScore";

    String POST_CREATE_CHAT_SESSION_SCORE = SERVER_HOST + "chat/createChatSessionScoreNew";

    String GET_OFFLINE_MSG_COUNT = SERVER_HOST + "api/services/app/Chat/getOfflineMsgCount";

    String GET_OFFLINE_MSG_FOR_SKILL_GROUP = SERVER_HOST + "api/services/app/Chat/getOfflineMsgForSkillGroup";

    String GET_APP_SHORTCUT_MENU = SERVER_HOST + "skillgroup/appShortcutMenu";

    String GET_SERVICE_MAN_BY_PID = SERVER_HOST + "product/getServiceManByPid";

    String GET_APP_INPUT_TIPS = SERVER_HOST + "system/setting/getTypeahead";

    String GET_COMMODITY_INFO = SERVER_HOST + "commodity/getCommodityInfoNew";

    String GET_H5_URL = SERVER_HOST + "degradation/GetH5Url";

    String GET_DYNAMIC_ORDER_LIST = SERVER_HOST + "OrderListH5/getDynamicOrderListForH5";

    String GET_JUMP_URL = SERVER_HOST + "api/services/app/getJumpUrl";

    String UPLOAD_SENSOR_LOG = SERVER_HOST + "api/services/app/uploadShenceLog";

    String GET_SURVEY_DIALOG_DATA = SERVER_HOST + "api/services/app/getScoreConfigBySessionId";

    String POST_CREATE_CHAT_SCORE = SERVER_HOST + "api/services/app/createChatScore";

    /**
     * This address and GET_PRODUCT are fixed and do not follow the selected host.
     */
    String PRODUCT_URL = "https://item.shop.example/Products/";

    String GET_PRODUCT = "https://item.shop.example/Product/Ntalker.html";

    /**
     * 缓存code
     */
    String GET_SDK_CHAT_TYPE_BY_CATCH = "https://imsp.shop.example/static/%1$s.json";

}
