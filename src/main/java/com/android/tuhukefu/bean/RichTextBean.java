package com.android.tuhukefu.bean;

/**
 * One link of a message's rich text, "[text](link)": the whole match, the bracket part, the text shown for it,
 * the link, and the match with the bracket part replaced by the text.
 */
public class RichTextBean {
    public String originText;
    public String rulesText;
    public String clickText;
    public String link;
    public String showText;
}
