/*
 * Builds RSA public keys from decimal modulus and exponent strings and encrypts UTF-8 text with
 * them, returning the ciphertext as lowercase hex.
 */
package com.norvedex.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class AIPMembershipEncryptUtil {

	/**
	 * 用公钥对数据进行RSA加密
	 * 
	 * @param data
	 *            需要加密的数据
	 * @param union
	 *            公钥
	 * @return 加密结果的十六进制串，出错时返回"error"
	 */
	public static String Sign(String data, PublicKey union) {
		try {
			// With PKCS#1 v1.5 padding, input longer than the key size minus 11 bytes (245 bytes
			// for a 2048-bit key) fails, and the method returns "error" instead of throwing.
			Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cp.init(Cipher.ENCRYPT_MODE, union);
			byte[] encryptByte = cp.doFinal(data.getBytes(StandardCharsets.UTF_8));
			return getHexString(encryptByte);
		} catch (Exception e) {
			return "error";
		}
	}

	/**
	 * 得到公钥
	 * 
	 * @param modulus
	 * @param publicExponent
	 * @return
	 */
	public static RSAPublicKey getPublicKey(String modulus, String publicExponent) {
		try {
			// Both strings are parsed as base-10 integers; any parse or key error is printed and
			// null is returned.
			BigInteger b1 = new BigInteger(modulus);
			BigInteger b2 = new BigInteger(publicExponent);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(b1, b2);
			return (RSAPublicKey) keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把byte类型的数据转换成十六进制String
	 * 
	 * @param b
	 * @return
	 * @throws Exception
	 */
	private static String getHexString(byte[] b) throws Exception {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 gives a three-digit hex string whose first digit is dropped, so each
			// byte yields exactly two digits: 0x0a gives "10a" and then "0a".
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

}
