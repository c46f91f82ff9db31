package com.android.tuhukefu.bean;

/**
 * One emoji or big expression of the input menu.
 */
public class EmojiconBean {
    public enum Type {
        NORMAL,
        BIG_EXPRESSION
    }
}
