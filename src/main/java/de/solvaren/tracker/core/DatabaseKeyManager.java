/*
 * Builds the SQLCipher passphrase for the database. A key store key is loaded or created under a
 * fixed alias, and the encrypted passphrase is read from the session. If no passphrase is stored,
 * a random one is generated, encrypted with that key and saved first; the stored value is then
 * decrypted and returned as bytes. deleteKey removes both the key and the stored ciphertext, so
 * the next call starts over with a new pair.
 */
package de.solvaren.tracker.core;

import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.inject.Inject;
import javax.inject.Singleton;

import de.solvaren.tracker.crypto.CryptoHelper;
import de.solvaren.tracker.crypto.KeyStoreManager;
import de.solvaren.tracker.settings.Session;

import net.sqlcipher.database.SQLiteDatabase;

@Singleton
public class DatabaseKeyManager {
    private final Session secureStorage;
    private final KeyStoreManager keyStoreManager;
    private final CryptoHelper cryptoHelper;

    @Inject
    public DatabaseKeyManager(Session secureStorage,
                              KeyStoreManager keyStoreManager,
                              CryptoHelper cryptoHelper) {
        this.secureStorage = secureStorage;
        this.keyStoreManager = keyStoreManager;
        this.cryptoHelper = cryptoHelper;
    }

    /**
     * Each of the 128 characters is drawn on its own from the 36 lowercase letters and digits,
     * using a new SecureRandom on every call.
     */
    private char[] generateRandomPassword() {
        SecureRandom secureRandom = new SecureRandom();
        String allowedChars = "abcdefghijklmnopqrstuvwxyz0123456789";

        char[] result = new char[128];
        for (int index = 0; index < result.length; index++) {
            result[index] = allowedChars.charAt(secureRandom.nextInt(allowedChars.length()));
        }

        return result;
    }

    /**
     * The alias must match the one in deleteKey. A key is generated only when the key store has
     * none under this alias; otherwise the existing key is loaded, so repeated calls return the
     * same key.
     */
    private SecretKey getOrCreateKey() {
        String keyAlias = "solvaren_tracker";

        if (!keyStoreManager.hasKey(keyAlias)) {
            return keyStoreManager.generateAesKey(keyAlias, null);
        } else {
            return keyStoreManager.getKey(keyAlias, null);
        }
    }

    /**
     * The stored passphrase is cleared together with the key. If the ciphertext were left behind,
     * the next getDatabasePassphrase would create a new key and try to decrypt the old ciphertext
     * with a key it was not encrypted under.
     */
    public void deleteKey() {
        keyStoreManager.deleteKey("solvaren_tracker");
        secureStorage.setEncryptedDbPassphrase(null);
    }

    // The passphrase is stored encrypted with the key store key and created on first use.
    public byte[] getDatabasePassphrase() {
        // The key is obtained before storage is read, so a key exists even on the first call, when
        // no passphrase has been stored yet.
        SecretKey key = getOrCreateKey();

        String encryptedPassphrase = secureStorage.getEncryptedDbPassphrase();
        if (isBlank(encryptedPassphrase)) {
            String newPassphrase = new String(generateRandomPassword());

            encryptedPassphrase = cryptoHelper.encrypt(newPassphrase, key, true);
            // The result is saved even when encryption returned null or empty. The check below
            // then returns null instead of decrypting it, and the next call treats the passphrase
            // as missing and tries again.
            secureStorage.setEncryptedDbPassphrase(encryptedPassphrase);

            if (isBlank(encryptedPassphrase)) {
                return null;
            }
        }

        String decryptedPassphrase = cryptoHelper.decrypt(encryptedPassphrase, key, true);
        // A null decryption result is returned as null, so callers must handle a missing
        // passphrase. Otherwise the characters are handed to SQLCipher's getBytes to form the key
        // bytes.
        return decryptedPassphrase != null ? SQLiteDatabase.getBytes(decryptedPassphrase.toCharArray()) : null;
    }

    /**
     * Null and empty strings both count as no stored passphrase.
     */
    private boolean isBlank(String text) {
        return text == null || text.isEmpty();
    }
}
