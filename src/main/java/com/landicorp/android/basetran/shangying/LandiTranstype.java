/*
 * Registers no extra transaction types; addExtendTransType has an empty body.
 */
package com.landicorp.android.basetran.shangying;

import com.landicorp.android.m35class.TransType;

/**
 * 扩展的交易类型
 */
public class LandiTranstype extends TransType {
	public static void addExtendTransType() {
	}
}
