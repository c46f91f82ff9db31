/*
 * Serializable wrapper for one list of strings that starts empty. With no serialVersionUID
 * declared, the JVM derives one from the class shape.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectNian implements Serializable{
	public ArrayList<String> getArrayStr() {
		return arrayStr;
	}

	public void setArrayStr(ArrayList<String> arrayStr) {
		this.arrayStr = arrayStr;
	}

	private ArrayList<String> arrayStr =new ArrayList<String>();
}
