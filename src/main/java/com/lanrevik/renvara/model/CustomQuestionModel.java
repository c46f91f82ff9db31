/*
 * Serializable custom question with capitalized and lowercase field sets, chosen per call by the
 * static flag ApiUpdateSwitch.isApiUpdated. Every setter writes only the set the flag selects.
 * String getters read by the same flag, while the three int getters ignore it and return the
 * lowercase value unless it is 0, falling back to the capitalized one.
 */
package com.lanrevik.renvara.model;

import com.lanrevik.renvara.ApiUpdateSwitch;

import java.io.Serializable;

public class CustomQuestionModel implements Serializable  {
	
	private String UID;								//记录ID
	private String QuestionDesc;						//问题描述
	private int QuestionType;						//问题类型
	private String Answer;							//回答
	private int IsRemove;							//是否删除: 1-是，0-否
	private int DisplayNo;							//排序号
	private String CreateDate;						//创建时间
	private String CreateBy;						//创建者
	private String TypeDesc;

	/**
	 * Lowercase set, written only while the flag is true.
	 */
	private String uid;								//记录ID
	private String questionDesc;						//问题描述
	private int questionType;						//问题类型
	private String answer;							//回答
	private int isRemove;							//是否删除: 1-是，0-否
	private int displayNo;							//排序号
	private String createDate;						//创建时间
	private String createBy;						//创建者
	private String typeDesc;
	
	public String getUID() {
		// If the flag changed after the value was set, this reads the other set's field, which may
		// still be null.
		return ApiUpdateSwitch.isApiUpdated? uid : UID;
	}

	public void setUID(String uID) {
		if(!ApiUpdateSwitch.isApiUpdated)
			UID = uID;
		else
			uid = uID;
	}
	
	public String getQuestionDesc() {
		return ApiUpdateSwitch.isApiUpdated? questionDesc : QuestionDesc;
	}

	public void setQuestionDesc(String questionDesc) {
		if(!ApiUpdateSwitch.isApiUpdated)
			QuestionDesc = questionDesc;
		else
			this.questionDesc = questionDesc;
	}

	/**
	 * Example: with the flag false, setQuestionType(3) stores 3 in QuestionType; questionType is
	 * still 0, so 3 is returned. With questionType 2, 2 is returned even if QuestionType holds 3.
	 */
	public int getQuestionType() {
		if(questionType==0)
			return QuestionType;
		return questionType;
	}

	public void setQuestionType(int questionType) {
		if(!ApiUpdateSwitch.isApiUpdated)
			QuestionType = questionType;
		else
			this.questionType = questionType;
	}

	public String getAnswer() {
		return ApiUpdateSwitch.isApiUpdated? answer : Answer;
	}

	public void setAnswer(String answer) {
		if(!ApiUpdateSwitch.isApiUpdated)
			Answer = answer;
		else
			this.answer = answer;
	}

	/**
	 * A 0 written while the flag is true lands in isRemove, which reads as unset, so any earlier
	 * IsRemove value is returned instead.
	 */
	public int getIsRemove() {
		if(isRemove==0)
			return IsRemove;
		return isRemove;
	}

	public void setIsRemove(int isRemove) {
		if(!ApiUpdateSwitch.isApiUpdated)
			IsRemove = isRemove;
		else
			this.isRemove = isRemove;
	}

	public int getDisplayNo() {
		if(displayNo==0)
			return DisplayNo;
		return displayNo;
	}

	public void setDisplayNo(int displayNo) {
		if(!ApiUpdateSwitch.isApiUpdated)
			DisplayNo = displayNo;
		else
			this.displayNo = displayNo;
	}

	public String getCreateDate() {
		return ApiUpdateSwitch.isApiUpdated? createDate : CreateDate;
	}

	public void setCreateDate(String createDate) {
		if(!ApiUpdateSwitch.isApiUpdated)
			CreateDate = createDate;
		else
			this.createDate = createDate;
	}

	public String getCreateBy() {
		return ApiUpdateSwitch.isApiUpdated? createBy : CreateBy;
	}

	public void setCreateBy(String createBy) {
		if(!ApiUpdateSwitch.isApiUpdated)
			CreateBy = createBy;
		else
			this.createBy = createBy;
	}

	public String getTypeDesc() {
		return ApiUpdateSwitch.isApiUpdated? typeDesc : TypeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		if(!ApiUpdateSwitch.isApiUpdated)
			TypeDesc = typeDesc;
		else
			this.typeDesc = typeDesc;
	}
	
	
	
}
