/*
 * Encrypts and decrypts strings with a javax.crypto Cipher and hands out Base64 text. encrypt
 * turns UTF-8 bytes into cipher text, optionally prefixed by the Base64 IV and a "]" separator,
 * and decrypt reverses that, so both calls must agree on the key and the randomIV flag. Data goes
 * through one doFinal when both chunk sizes are zero, otherwise slice by slice. Failures go to the
 * inherited report and give null or partial output instead of exceptions.
 */
package de.solvaren.tracker.crypto;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CryptoHelper extends ErrorReporter {
	private int decryptChunkSize;
	private int encryptChunkSize;
	private String transformation;
	
	public CryptoHelper(String transformation) {
		this.transformation = transformation;
	}

	/**
	 * Returns null if any listed exception occurs; the cipher uses the given transformation or,
	 * when that is null, the key's own algorithm name.
	 */
	public String decrypt(String cloak, Key key, boolean randomIV) {
		String decrypted = null;
		try {
			Cipher decryptCipher = Cipher.getInstance(transformation == null ? key.getAlgorithm() : transformation);

			if (randomIV) {
				// Expects "IV]cipher"; input without "]" makes parts[1] throw
				// ArrayIndexOutOfBoundsException, which is not caught here.
				String[] parts = cloak.split("]");
				String iv = parts[0];
				cloak = parts[1];

				decryptCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
			} else {
				decryptCipher.init(Cipher.DECRYPT_MODE, key);
			}

			byte[] decoded = Base64.decode(cloak, Base64.DEFAULT);
			byte[] decryptedData;
			if (encryptChunkSize == 0 && decryptChunkSize == 0) {
				decryptedData = processWhole(decryptCipher, decoded);
			} else {
				decryptedData = processChunked(decryptCipher, decoded, decryptChunkSize);
			}
			decrypted = new String(decryptedData, "UTF-8");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException | InvalidAlgorithmParameterException e) {
			report(e);
		}
		return decrypted;
	}

	/**
	 * @param clear
	 *            Clear text to encrypt
	 * @return Cipher text and IV, IV separated by "]". if randomIV is false, only the cipher text is returned
	 */
	public String encrypt(String clear, Key key, boolean randomIV) {
		// Starts empty, so a failure returns "" or, if it happens after the IV was added, just the
		// IV prefix.
		String cipherText = "";
		try {
			Cipher encryptionCipher = Cipher.getInstance(transformation == null ? key.getAlgorithm() : transformation);
			// No IV is passed, so for a mode that needs one the cipher picks its own, which getIV
			// then reads back.
			encryptionCipher.init(Cipher.ENCRYPT_MODE, key);
			if (randomIV) {
				cipherText += Base64.encodeToString(encryptionCipher.getIV(), Base64.DEFAULT) + "]";
			}
			byte[] clearBytes = clear.getBytes("UTF-8");
			byte[] encryptedData;
			if (encryptChunkSize == 0 && decryptChunkSize == 0) {
				encryptedData = processWhole(encryptionCipher, clearBytes);
			} else {
				encryptedData = processChunked(encryptionCipher, clearBytes, encryptChunkSize);
			}

			cipherText += Base64.encodeToString(encryptedData, Base64.DEFAULT);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException e) {
			report(e);
		}

		return cipherText;
	}
	
	private byte[] processWhole(Cipher cipher, byte[] data) throws IOException, IllegalBlockSizeException, BadPaddingException {
		// doFinal throws on bad padding, as Android's CipherOutputStream does on close; the JDK's
		// swallows it and returns the text without its last block.
		return cipher.doFinal(data);
	}

	/**
	 * Runs doFinal on consecutive slices of chunkSize bytes and joins the outputs, so each slice
	 * is processed on its own. Example: 10 bytes with chunkSize 4 give slices of 4, 4 and 2; at i
	 * = 8 the new buffer is sized 10 - 8 = 2. Empty data still makes one doFinal on an empty
	 * array.
	 */
	private byte[] processChunked(Cipher cipher, byte[] data, int chunkSize) throws IllegalBlockSizeException, BadPaddingException {
		byte[] processedData = new byte[0];

		byte[] input = new byte[data.length > chunkSize ? chunkSize : data.length];
		for (int i = 0; i < data.length; i++) {

			if (i > 0 && i % chunkSize == 0) {
				processedData = concat(processedData, cipher.doFinal(input));
				input = new byte[i + chunkSize > data.length ? data.length - i : chunkSize];
			}
			
			input[i % chunkSize] = data[i];
		}

		return concat(processedData, cipher.doFinal(input));
	}

	/**
	 * Returns a new array holding processedData followed by doFinal; neither input is changed.
	 */
	private byte[] concat(byte[] processedData, byte[] doFinal) {
		byte[] newProcessedData = new byte[processedData.length + doFinal.length];
		for (int i = 0; i < processedData.length; i++) {
			newProcessedData[i] = processedData[i];
		}

		for (int j = 0; j < doFinal.length; j++) {
			newProcessedData[processedData.length + j] = doFinal[j];
		}

		return newProcessedData;
	}
}
