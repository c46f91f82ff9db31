// Stands in for the Hyphenate (Easemob) IM SDK: the messages of the logged-in user: sending (with its file uploaded first), conversations and the listeners.
package com.hyphenate.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConversation> conversations = new ConcurrentHashMap<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "em-send");
        t.setDaemon(true);
        return t;
    });

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(username, type);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** Keeps a message in its conversation without sending it. */
    public void saveMessage(EMMessage message) {
        // The message is kept only in this in-memory map, so it is gone once the process ends,
        // unlike the real SDK, which writes messages to its local database.
        String peer = message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
        if (peer != null) {
            getConversation(peer, EMConversation.EMConversationType.Chat, true).add(message);
        }
    }

    /** Sends in the background: the file first (its address goes into the body), then the message. */
    public void sendMessage(final EMMessage message) {
        message.setFrom(client.getCurrentUser());
        message.setStatus(EMMessage.Status.INPROGRESS);
        saveMessage(message);
        sender.execute(() -> {
            try {
                if (message.getBody() instanceof EMFileMessageBody) {
                    EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                    if (body.getRemoteUrl() == null && body.getLocalUrl() != null) {
                        File file = new File(body.getLocalUrl());
                        // No upload progress is reported: onProgress is never called and the
                        // message's progress stays 0, whereas the real SDK calls onProgress while
                        // a file uploads.
                        JsonObject uploaded = client.upload(Files.readAllBytes(file.toPath()), file.getName());
                        body.setRemoteUrl(uploaded.get("uri").getAsString());
                    }
                }
                JsonObject answer = client.call("messages", toJson(message));
                if (answer.has("timestamp")) {
                    message.setMsgTime(answer.get("timestamp").getAsLong());
                }
                message.setStatus(EMMessage.Status.SUCCESS);
                if (message.messageStatusCallback != null) {
                    message.messageStatusCallback.onSuccess();
                }
            } catch (HyphenateException | IOException e) {
                message.setStatus(EMMessage.Status.FAIL);
                if (message.messageStatusCallback != null) {
                    message.messageStatusCallback.onError(e instanceof HyphenateException
                            ? ((HyphenateException) e).getErrorCode() : 1, e.getMessage());
                }
            }
        });
    }

    /** Tells the sender that its message was read. */
    public void ackMessageRead(final String to, final String messageId) throws HyphenateException {
        if (!client.isLoggedInBefore()) {
            throw new HyphenateException(1, "not logged in");
        }
        sender.execute(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("to", to);
            body.addProperty("msgId", messageId);
            try {
                client.call("acks", body);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        });
    }

    static JsonObject toJson(EMMessage message) {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", message.getMsgId());
        json.addProperty("from", message.getFrom());
        json.addProperty("to", message.getTo());
        json.addProperty("type", message.getType().name().toLowerCase());
        json.addProperty("timestamp", message.getMsgTime());
        EMMessageBody body = message.getBody();
        if (body instanceof EMTextMessageBody) {
            json.addProperty("msg", ((EMTextMessageBody) body).getMessage());
        } else if (body instanceof EMCmdMessageBody) {
            json.addProperty("action", ((EMCmdMessageBody) body).action());
        } else if (body instanceof EMFileMessageBody) {
            json.addProperty("url", ((EMFileMessageBody) body).getRemoteUrl());
            json.addProperty("filename", ((EMFileMessageBody) body).getFileName());
            if (body instanceof EMVoiceMessageBody) {
                json.addProperty("length", ((EMVoiceMessageBody) body).getLength());
            } else if (body instanceof EMVideoMessageBody) {
                json.addProperty("length", ((EMVideoMessageBody) body).getDuration());
            }
        }
        JsonObject ext = new JsonObject();
        for (Map.Entry<String, Object> e : message.ext().entrySet()) {
            if (e.getValue() instanceof Boolean) {
                ext.addProperty(e.getKey(), (Boolean) e.getValue());
            } else if (e.getValue() instanceof Number) {
                ext.addProperty(e.getKey(), (Number) e.getValue());
            } else if (e.getValue() != null) {
                ext.addProperty(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        json.add("ext", ext);
        return json;
    }

    /** Messages the poll brought (on the main thread): kept, then handed to the listeners (commands apart). */
    void onReceived(JsonArray array) {
        List<EMMessage> messages = new ArrayList<>();
        List<EMMessage> cmds = new ArrayList<>();
        for (JsonElement element : array) {
            EMMessage message = fromJson(element.getAsJsonObject());
            if (message.getType() == EMMessage.Type.CMD) {
                cmds.add(message);
            } else {
                saveMessage(message);
                messages.add(message);
            }
        }
        for (EMMessageListener listener : listeners) {
            if (!messages.isEmpty()) {
                listener.onMessageReceived(messages);
            }
            if (!cmds.isEmpty()) {
                listener.onCmdMessageReceived(cmds);
            }
        }
    }

    static EMMessage fromJson(JsonObject json) {
        String type = json.has("type") ? json.get("type").getAsString() : "txt";
        EMMessage message;
        switch (type) {
            case "cmd":
                message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
                message.addBody(new EMCmdMessageBody(text(json, "action")));
                break;
            case "image":
                message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                EMImageMessageBody image = new EMImageMessageBody(null);
                image.setRemoteUrl(text(json, "url"));
                message.addBody(image);
                break;
            // Voice, video, file and every other type besides cmd and image come back as text
            // messages built from the msg field, unlike the real SDK, which gives each type its
            // own body.
            default:
                message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                message.addBody(new EMTextMessageBody(text(json, "msg")));
                break;
        }
        message.setMsgId(text(json, "msgId"));
        message.setFrom(text(json, "from"));
        message.setTo(text(json, "to"));
        if (json.has("timestamp")) {
            message.setMsgTime(json.get("timestamp").getAsLong());
        }
        if (json.has("ext") && json.get("ext").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("ext").entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) {
                    message.setAttribute(e.getKey(), v.getAsBoolean());
                } else {
                    message.setAttribute(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
        return message;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
