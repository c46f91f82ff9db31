/*
 * Holds one process-wide slot for the most recently built message dialog and the context key it
 * was built for. The builder reads this slot so it does not create a second dialog over a showing
 * one, and show() and hide() do nothing while the slot is empty.
 */
package com.lanrevik.renvara.widgets.dialog;

public class MessageDialogViewWrapper {

    private static MessageDialogViewWrapper instance;
    private MessageBoxDialog messageBoxDialog;
    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    private MessageDialogViewWrapper() {}

    /**
     * Creates the single instance lazily, checking again under a class lock.
     */
    public static MessageDialogViewWrapper getInstance() {
        if (instance == null) {
            synchronized (MessageDialogViewWrapper.class) {
                if (instance == null) {
                    instance = new MessageDialogViewWrapper();
                }
            }
        }
        return instance;
    }

    public void setMessageBoxDialog(MessageBoxDialog messageBoxDialog) {
        this.messageBoxDialog = messageBoxDialog;
    }

    public MessageBoxDialog getMessageBoxDialog() {
        return messageBoxDialog;
    }

    public void show() {
        if (messageBoxDialog != null)
            messageBoxDialog.show();
    }

    public void hide() {
        if (messageBoxDialog != null)
            messageBoxDialog.hide();
    }
}
