/*
 * Password hashing helpers. pbkdf2 derives a key from a password and a UTF-8 salt, and encode
 * digests bytes into lowercase hex. Checked crypto exceptions are rethrown as
 * IllegalStateException.
 */
package com.pelbetia.utils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 密码加密
 */
public class PBKDF2Manager {

	/** PBKDF2WithHmacSHA1，返回 bytes 个字节 */
	public static byte[] pbkdf2(String password, String salt, int iterations, int bytes) {
		try {
			// PBEKeySpec takes the key length in bits, hence bytes * 8: a request for 32 bytes
			// asks for 256 bits.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), iterations, bytes * 8);
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 用 algorithm 摘要后转为小写十六进制 */
	public static String encode(String algorithm, byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
				// Masking with 0xff stops negative bytes from sign-extending, so the byte -1
				// prints as ff and every byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
