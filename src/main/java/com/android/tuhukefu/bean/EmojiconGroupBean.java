/*
 * Groups emoticons for display: an int icon, a list of EmojiconBean entries, a name and a type.
 */
package com.android.tuhukefu.bean;

import java.util.List;

public class EmojiconGroupBean {
	private int icon;
	private List<EmojiconBean> emojiconList;
	private String name;
	private EmojiconBean.Type type;

	/**
	 * This no-argument form leaves type null, whereas the two-argument constructor defaults it to
	 * NORMAL.
	 */
	public EmojiconGroupBean() {
	}

	/**
	 * Stores the given list reference directly. None of the constructors set a name, so it stays
	 * null until setName.
	 */
	public EmojiconGroupBean(int icon, List<EmojiconBean> emojiconList) {
		this.icon = icon;
		this.emojiconList = emojiconList;
		type = EmojiconBean.Type.NORMAL;
	}

	/**
	 * Takes the type explicitly, so passing null here leaves type null.
	 */
	public EmojiconGroupBean(int icon, List<EmojiconBean> emojiconList, EmojiconBean.Type type) {
		this.icon = icon;
		this.emojiconList = emojiconList;
		this.type = type;
	}

	public List<EmojiconBean> getEmojiconList() {
		return emojiconList;
	}

	public void setEmojiconList(List<EmojiconBean> emojiconList) {
		this.emojiconList = emojiconList;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EmojiconBean.Type getType() {
		return type;
	}

	public void setType(EmojiconBean.Type type) {
		this.type = type;
	}
}
