/*
 * Holds a fixed transformation name plus two sizes chosen once at class load: on API level 18 they
 * are 256 and 245 bytes, otherwise 128 and 117.
 */
package de.solvaren.tracker.crypto;

public final class CryptoConstants {
	public static String transformation = "AES/CBC/PKCS7Padding";
	public static int cipherBlockSize;
	public static int maxPlainBlockSize;
	
	static {
		if (SdkVersion.isSdk18()) {
			maxPlainBlockSize = (2048 / 8) - 11;
			cipherBlockSize = 2048 / 8;
		} else {
			maxPlainBlockSize = (1024 / 8) - 11;
			cipherBlockSize = 1024 / 8;
		}
	}
}
