/*
 * Turns messages from two chat SDKs, EMMessage and TTMessage, into one KeFuMessage model and
 * derives session-list entries from it. Each conversion maps type, direction, status, timestamp,
 * sender and ext values, records which SDK the message came from through setHuanXin, and keeps the
 * source object on the result. getKeFuSessionByKeFuMessage looks up or creates a KeFuSession
 * through KeFuSessionDao, keyed by skill group plus the current user id, and fills it with agent
 * details from KeFuCache. The distinct and sort helpers order message lists oldest first and
 * session lists newest first.
 */
package com.android.tuhukefu.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuRobotMenuInfo;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.bean.RobotMenuBean;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.db.KeFuSessionDao;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTMsgBody;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgDirectionEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class KeFuMessageHelper {
    /**
     * The "menuList" ext value is parsed by fastjson as a JSON array of RobotMenuBean, and the
     * message content becomes the menu title. Returns null when the value is absent or empty.
     * Malformed JSON raises fastjson's exception to the caller.
     */
    public static KeFuRobotMenuInfo getRobotMenu(KeFuMessage keFuMessage) {
        String menuListStr = KeFuCommonUtils.getMessageStringValue(keFuMessage, "menuList");
        if (!TextUtils.isEmpty(menuListStr)) {
            KeFuRobotMenuInfo theKeFuRobotMenuInfo = new KeFuRobotMenuInfo();
            theKeFuRobotMenuInfo.setTitle(keFuMessage.getContent());
            theKeFuRobotMenuInfo.setContentList(JSON.parseArray(menuListStr, RobotMenuBean.class));
            return theKeFuRobotMenuInfo;
        }
        return null;
    }

    /**
     * Always returns a new, mutable list, which is empty for null or empty input. Because the
     * conversion returns null only for a null element, null entries are the only ones dropped.
     */
    public static List<KeFuMessage> EMMessageToKeFuMessages(List<EMMessage> emMessages) {
        List<KeFuMessage> keFuMessages = new ArrayList<>();
        if (emMessages == null || emMessages.isEmpty()) return keFuMessages;
        for (EMMessage emMessage : emMessages) {
            KeFuMessage keFuMessage = EMMessageTransformKeFuMessage(emMessage);
            if (keFuMessage == null) continue;
            keFuMessages.add(keFuMessage);
        }
        return keFuMessages;
    }

    /**
     * Mirrors EMMessageToKeFuMessages for TTMessage input. Null elements are skipped and the input
     * order is kept.
     */
    public static List<KeFuMessage> TTMessageToKeFuMessages(List<TTMessage> ttMessages) {
        List<KeFuMessage> keFuMessages = new ArrayList<>();
        if (ttMessages == null || ttMessages.isEmpty()) return keFuMessages;
        for (TTMessage emMessage : ttMessages) {
            KeFuMessage keFuMessage = TTMessageTransformKeFuMessage(emMessage);
            if (keFuMessage == null) continue;
            keFuMessages.add(keFuMessage);
        }
        return keFuMessages;
    }

    public static KeFuMessage TTMessageTransformKeFuMessage(TTMessage message) {
        return TTMessageTransformKeFuMessage(message, false);
    }

    public static KeFuMessage TTMessageTransformKeFuMessage(TTMessage message, EMMessage emMessage) {
        return TTMessageTransformKeFuMessage(message, emMessage, false);
    }

    /**
     * Expects a non-null message, because the converted result is used directly to attach the
     * EMMessage.
     */
    public static KeFuMessage TTMessageTransformKeFuMessage(TTMessage message, EMMessage emMessage, boolean isServe) {
        KeFuMessage theKeFuMessage = TTMessageTransformKeFuMessage(message, isServe);
        theKeFuMessage.setEmMessage(emMessage);
        return theKeFuMessage;
    }

    /**
     * isServe set to true suppresses local file paths on outgoing media, leaving only the remote
     * URL. The recipient comes from the cached agent's IM username, not from the message, and
     * stays unset when no agent info is cached.
     */
    public static KeFuMessage TTMessageTransformKeFuMessage(TTMessage message, boolean isServe) {
        if (message == null) return null;
        KeFuMessage theKeFuMessage = new KeFuMessage();
        theKeFuMessage.setHuanXin(false);
        theKeFuMessage.setTtMessage(message);
        theKeFuMessage.setMsgId(message.getMsgId());
        KeFuInfo keFuInfo = KeFuCache.getInstance().getKeFuInfo();
        if (keFuInfo != null)
            theKeFuMessage.setTo(keFuInfo.getImUsername());

        if (message.getMsgType() == TTMsgTypeEnum.TXT) {
            theKeFuMessage.setType(KeFuMessage.Type.TXT);
            TTMsgBody theTTMsgBody = message.getMsgBody();
            if (theTTMsgBody != null) {
                theKeFuMessage.setContent(theTTMsgBody.getMsg());
            }
        } else if (message.getMsgType() == TTMsgTypeEnum.IMG) {
            // The image, audio and video branches read getMsgBody().getUrl() without a null check,
            // so these message types need a body.
            theKeFuMessage.setType(KeFuMessage.Type.IMAGE);
            theKeFuMessage.setRemoteUrl(message.getMsgBody().getUrl());
            if (!isServe && message.getDirection() == TTMsgDirectionEnum.Out) {
                theKeFuMessage.setLocalUrl(message.getFilePath());
            }
        } else if (message.getMsgType() == TTMsgTypeEnum.AUDIO) {
            theKeFuMessage.setType(KeFuMessage.Type.VOICE);
            theKeFuMessage.setRemoteUrl(message.getMsgBody().getUrl());
            if (!isServe && message.getDirection() == TTMsgDirectionEnum.Out) {
                theKeFuMessage.setLocalUrl(message.getFilePath());
            }
        } else if (message.getMsgType() == TTMsgTypeEnum.VIDEO) {
            theKeFuMessage.setType(KeFuMessage.Type.VIDEO);
            theKeFuMessage.setRemoteUrl(message.getMsgBody().getUrl());
            if (!isServe && message.getDirection() == TTMsgDirectionEnum.Out) {
                theKeFuMessage.setLocalUrl(message.getFilePath());
            }
        } else if (message.getMsgType() == TTMsgTypeEnum.CMD) {
            theKeFuMessage.setType(KeFuMessage.Type.CMD);
            // For CMD messages the action is copied only when a body exists. Ext is also set again
            // for every type further down.
            theKeFuMessage.setExt(message.getExtMap());
            if (message.getMsgBody() != null)
                theKeFuMessage.setCmdAction(message.getMsgBody().getAction());
        } else {
            theKeFuMessage.setType(KeFuMessage.Type.UNKNOWN);
        }

        // Any direction other than In, including null, is treated as SEND.
        if (message.getDirection() == TTMsgDirectionEnum.In) {
            theKeFuMessage.setDirect(KeFuMessage.Direct.RECEIVE);
        } else {
            theKeFuMessage.setDirect(KeFuMessage.Direct.SEND);
        }
        theKeFuMessage.setMsgTime(message.getTimestamp());
        theKeFuMessage.setFrom(message.getFrom());
        // fail maps to FAIL, sending to INPROGRESS and draft to CREATE. Every other status,
        // including read and null, maps to SUCCESS.
        if (message.getStatus() == TTMsgStatusEnum.fail) {
            theKeFuMessage.setStatus(KeFuMessage.Status.FAIL);
        } else if (message.getStatus() == TTMsgStatusEnum.sending) {
            theKeFuMessage.setStatus(KeFuMessage.Status.INPROGRESS);
        } else if (message.getStatus() == TTMsgStatusEnum.draft) {
            theKeFuMessage.setStatus(KeFuMessage.Status.CREATE);
        } else {
            theKeFuMessage.setStatus(KeFuMessage.Status.SUCCESS);
        }
        theKeFuMessage.setExt(message.getExtMap());
        // Listened is true only when the TT status is exactly read.
        theKeFuMessage.setListened(message.getStatus() == TTMsgStatusEnum.read);

        if (theKeFuMessage.getType() == null)
            theKeFuMessage.setType(KeFuMessage.Type.UNKNOWN);
        return theKeFuMessage;
    }

    public static KeFuMessage EMMessageTransformKeFuMessage(EMMessage emMessage) {
        return EMMessageTransformKeFuMessage(emMessage, false);
    }

    public static KeFuMessage EMMessageTransformKeFuMessage(EMMessage emMessage, boolean isServe) {
        if (emMessage == null) return null;
        KeFuMessage theKeFuMessage = new KeFuMessage();
        // Marks this KeFuMessage as EM-sourced, so the original EMMessage is the one to consult
        // for SDK operations.
        theKeFuMessage.setHuanXin(true);
        theKeFuMessage.setEmMessage(emMessage);
        theKeFuMessage.setMsgId(emMessage.getMsgId());
        theKeFuMessage.setTo(emMessage.getTo());

        if (emMessage.getType() == EMMessage.Type.TXT) {
            theKeFuMessage.setType(KeFuMessage.Type.TXT);
            EMTextMessageBody theEMTextMessageBody = (EMTextMessageBody) emMessage.getBody();
            if (theEMTextMessageBody != null) {
                theKeFuMessage.setContent(theEMTextMessageBody.getMessage());

            }
        } else if (emMessage.getType() == EMMessage.Type.IMAGE) {
            theKeFuMessage.setType(KeFuMessage.Type.IMAGE);
            EMImageMessageBody body = (EMImageMessageBody) emMessage.getBody();
            // Conversion has a side effect on the source EMMessage: its image body's download
            // status is set to SUCCESSED.
            body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
            theKeFuMessage.setRemoteUrl(body.getRemoteUrl());
            if (!isServe && emMessage.direct() == EMMessage.Direct.SEND) {
                theKeFuMessage.setLocalUrl(body.getLocalUrl());
            }
        } else if (emMessage.getType() == EMMessage.Type.VOICE) {
            // Voice messages copy no URLs. Their data stays reachable only through the attached
            // EMMessage.
            theKeFuMessage.setType(KeFuMessage.Type.VOICE);
            theKeFuMessage.setEmMessage(emMessage);
        } else if (emMessage.getType() == EMMessage.Type.VIDEO) {
            theKeFuMessage.setType(KeFuMessage.Type.VIDEO);
            EMVideoMessageBody videoBody = (EMVideoMessageBody) emMessage.getBody();
            // The video body is changed the same way as images. Outgoing videos also get their
            // local file and local thumbnail unless isServe is set.
            videoBody.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
            theKeFuMessage.setRemoteUrl(videoBody.getRemoteUrl());
            theKeFuMessage.setThumbnailUrl(videoBody.getThumbnailUrl());
            theKeFuMessage.setRemoteUrl(videoBody.getRemoteUrl());
            if (!isServe && emMessage.direct() == EMMessage.Direct.SEND) {
                theKeFuMessage.setLocalUrl(videoBody.getLocalUrl());
                theKeFuMessage.setLocalThumb(videoBody.getLocalThumb());
            }
            theKeFuMessage.setEmMessage(emMessage);
        } else if (emMessage.getType() == EMMessage.Type.CMD) {
            theKeFuMessage.setType(KeFuMessage.Type.CMD);
            EMCmdMessageBody cmdBody = (EMCmdMessageBody) emMessage.getBody();
            // The body is cast without a null check, so CMD messages must carry an
            // EMCmdMessageBody.
            theKeFuMessage.setCmdAction(cmdBody.action());
        } else {
            theKeFuMessage.setType(KeFuMessage.Type.UNKNOWN);
        }

        // Only RECEIVE counts as incoming. Every other direction becomes SEND.
        if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
            theKeFuMessage.setDirect(KeFuMessage.Direct.RECEIVE);
        } else {
            theKeFuMessage.setDirect(KeFuMessage.Direct.SEND);
        }
        theKeFuMessage.setMsgTime(emMessage.getMsgTime());
        theKeFuMessage.setFrom(emMessage.getFrom());
        theKeFuMessage.setAcked(emMessage.isAcked());

        theKeFuMessage.setExt(emMessage.ext());
        theKeFuMessage.setListened(emMessage.isListened());
        // Any status other than FAIL, INPROGRESS or CREATE maps to SUCCESS. The SDK progress value
        // is copied afterwards.
        if (emMessage.status() == EMMessage.Status.FAIL) {
            theKeFuMessage.setStatus(KeFuMessage.Status.FAIL);
        } else if (emMessage.status() == EMMessage.Status.INPROGRESS) {
            theKeFuMessage.setStatus(KeFuMessage.Status.INPROGRESS);
        } else if (emMessage.status() == EMMessage.Status.CREATE) {
            theKeFuMessage.setStatus(KeFuMessage.Status.CREATE);
        } else {
            theKeFuMessage.setStatus(KeFuMessage.Status.SUCCESS);
        }
        theKeFuMessage.setProgress(emMessage.progress());

        if (theKeFuMessage.getType() == null)
            theKeFuMessage.setType(KeFuMessage.Type.UNKNOWN);
        return theKeFuMessage;
    }

    /**
     * Refreshes an existing KeFuMessage in place from an updated EMMessage and returns the same
     * instance. Unlike the full conversion, content, time, sender and ext are not touched. An
     * image's local URL is copied for any SEND message, with no isServe check. Video only
     * re-attaches the EMMessage and does not refresh its URLs.
     */
    public static KeFuMessage updateKeFuMessageStatus(KeFuMessage theKeFuMessage, EMMessage emMessage) {
        if (emMessage.getType() == EMMessage.Type.IMAGE) {
            theKeFuMessage.setType(KeFuMessage.Type.IMAGE);
            EMImageMessageBody body = (EMImageMessageBody) emMessage.getBody();
            body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
            theKeFuMessage.setRemoteUrl(body.getRemoteUrl());
            if (emMessage.direct() == EMMessage.Direct.SEND) {
                theKeFuMessage.setLocalUrl(body.getLocalUrl());
            }
        } else if (emMessage.getType() == EMMessage.Type.VOICE) {
            theKeFuMessage.setType(KeFuMessage.Type.VOICE);
            theKeFuMessage.setEmMessage(emMessage);
        } else if (emMessage.getType() == EMMessage.Type.VIDEO) {
            theKeFuMessage.setType(KeFuMessage.Type.VIDEO);
            theKeFuMessage.setEmMessage(emMessage);
        }

        // Uses the same status mapping as the full conversion, so any unknown status becomes
        // SUCCESS.
        if (emMessage.status() == EMMessage.Status.FAIL) {
            theKeFuMessage.setStatus(KeFuMessage.Status.FAIL);
        } else if (emMessage.status() == EMMessage.Status.INPROGRESS) {
            theKeFuMessage.setStatus(KeFuMessage.Status.INPROGRESS);
        } else if (emMessage.status() == EMMessage.Status.CREATE) {
            theKeFuMessage.setStatus(KeFuMessage.Status.CREATE);
        } else {
            theKeFuMessage.setStatus(KeFuMessage.Status.SUCCESS);
        }
        theKeFuMessage.setProgress(emMessage.progress());
        return theKeFuMessage;
    }

    /**
     * The LinkedHashSet drops entries that are equal by KeFuMessage.equals, keeping the first
     * occurrence. The result is then sorted oldest first into a new list, leaving the caller's
     * list untouched. Collections.sort is stable, so messages with the same time keep their
     * first-seen order. For example, times 5, 3, 1 become 1, 3, 5. A null list throws.
     */
    public static List<KeFuMessage> distinctSort(List<KeFuMessage> keFuMessageList) {
        LinkedHashSet<KeFuMessage> set = new LinkedHashSet<>(keFuMessageList.size());
        set.addAll(keFuMessageList);

        keFuMessageList = new ArrayList<>(set);
        Collections.sort(keFuMessageList, new Comparator<KeFuMessage>() {
            /**
             * 按 msgTime 升序排列 1,2,3,4,5
             */
            @Override
            public int compare(KeFuMessage first, KeFuMessage second) {
                return Long.compare(first.getMsgTime(), second.getMsgTime());
            }
        });
        return keFuMessageList;
    }

    /**
     * Removes duplicates the same way into a new list, then sorts that copy newest first.
     */
    public static List<KeFuSession> distinctSortKeFuSessionList(List<KeFuSession> keFuSessionList) {
        LinkedHashSet<KeFuSession> set = new LinkedHashSet<>(keFuSessionList.size());
        set.addAll(keFuSessionList);

        keFuSessionList = new ArrayList<>(set);
        return sortKeFuSessionList(keFuSessionList);
    }

    /**
     * Sorts the given list in place and returns the same instance. For example, times 1, 5, 3
     * become 5, 3, 1.
     */
    public static List<KeFuSession> sortKeFuSessionList(List<KeFuSession> keFuSessionList) {
        Collections.sort(keFuSessionList, new Comparator<KeFuSession>() {
            /**
             * 按 time 降序排列 5,4,3,2,1
             */
            @Override
            public int compare(KeFuSession first, KeFuSession second) {

                return Long.compare(second.getTime(), first.getTime());
            }
        });
        return keFuSessionList;
    }

    /**
     * Returns null when the message or its type is null, when it has no "skillGroupId" ext, or
     * when the type is not TXT, IMAGE, VOICE or VIDEO (so CMD and UNKNOWN messages are excluded).
     * The session found or created is modified here but is not saved.
     */
    public static KeFuSession getKeFuSessionByKeFuMessage(KeFuMessage keFuMessage) {
        if (keFuMessage == null || keFuMessage.getType() == null) return null;
        KeFuSession keFuSession = null;
        String skillGroupId = KeFuCommonUtils.getMessageStringValue(keFuMessage, "skillGroupId");
        if (TextUtils.isEmpty(skillGroupId)) return null;
        //技能组ID加用户的userId作为这个技能组的id
        String sessionId = skillGroupId + KeFuManager.getInstance().getKeFuParams().getUserId();
        // The lookup key is the group id and user id concatenated with no separator, so group "12"
        // and user "u7" give "12u7". A new session stores this combined key, not the raw group id,
        // in its skill group id field.
        KeFuSession session = KeFuSessionDao.getInstance().queryById(sessionId);
        if (session == null) {
            session = new KeFuSession();
            session.setSdkKey(KeFuClient.getInstance().getSDK_KEY());
            session.setSkillGroupId(sessionId);
            session.setSkillGroupName(KeFuCommonUtils.getMessageStringValue(keFuMessage, "skillGroupDisplayName"));
        }
        // The agent is found by the sender name. Its avatar, name, group display name and
        // business-line fields overwrite the session's only when the agent's group id equals the
        // raw skillGroupId.
        KeFuInfo keFuInfo = KeFuCache.getInstance().getKeFuInfoByKeFuName(keFuMessage.getFrom());
        if (keFuInfo != null && TextUtils.equals(skillGroupId, keFuInfo.getGroupId())) {
            session.setImgUrl(keFuInfo.getAvatarUrl());
            session.setKeFuName(keFuInfo.getImUsername());
            session.setSkillGroupName(keFuInfo.getSkillGroupDisplayName());

            session.setBusinessLineUrl(keFuInfo.getBusinessLineUrl());
            session.setBusinessLineTag(keFuInfo.getBusinessLineTag());
            session.setBusinessLineName(keFuInfo.getBusinessLineName());
        }
        session.setTime(keFuMessage.getMsgTime());
        // Text messages use their content as the preview line. Media messages get a fixed
        // placeholder text and a short type code.
        switch (keFuMessage.getType()) {
            case TXT:
                session.setMsgType("txt");
                session.setMessageContent(keFuMessage.getContent());
                keFuSession = session;
                break;
            case IMAGE:
                session.setMsgType("img");
                session.setMessageContent("[图片]");
                keFuSession = session;
                break;
            case VOICE:
                session.setMsgType("voice");
                session.setMessageContent("[语音]");
                keFuSession = session;
                break;
            case VIDEO:
                session.setMsgType("video");
                session.setMessageContent("[视频]");
                keFuSession = session;
                break;
        }
        if (keFuSession != null) {
            // Only TT-sourced messages carry a target, so EM-sourced sessions keep whatever target
            // they already had.
            if (keFuMessage.getTtMessage() != null) {
                keFuSession.setTarget(keFuMessage.getTtMessage().getTarget());
            }
        }
        return keFuSession;
    }

    public static boolean getIsShowCaiAndZan(KeFuMessage keFuMessage) {
        // True only when the ext value is exactly the lowercase string "true". A missing or
        // different value gives false.
        String showCaiAndZanStr = KeFuCommonUtils.getMessageStringValue(keFuMessage, "showRobotMenuEvaluation");
        return TextUtils.equals(showCaiAndZanStr, "true");
    }
}
