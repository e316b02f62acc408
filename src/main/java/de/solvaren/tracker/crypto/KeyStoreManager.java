/*
 * Creates, finds, loads and deletes AES secret keys, choosing storage by platform API level. From
 * level 23 keys live in the AndroidKeyStore provider; below that they are generated in software
 * and kept in a keystore file in the app's no-backup directory, with the file under one store-wide
 * password and each entry under its own. hasKey and deleteKey also cover level 18 to 22, where an
 * entry may sit in either store, and below 18, where only the file is used. Exceptions are logged
 * through report and leave null or false results.
 */
package de.solvaren.tracker.crypto;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class KeyStoreManager extends ErrorReporter {
    /**
     * Store-wide password for the keystore file, copied into password by the constructor;
     * per-entry passwords come from the callers.
     */
    private static final char[] defaultPassword = "de.solvaren.tracker".toCharArray();
    private final File keyStoreFile;
    private final Context context;
    /**
     * Loaded lazily by loadFileKeyStore and then reused; deleteFromStore and storeKey write it
     * back to keyStoreFile in full.
     */
    private KeyStore fileKeyStore;
    private KeyStore androidKeyStore;
    private String keyStoreFileName = "de.solvaren.tracker.keystore";
    private char[] password;

    public KeyStoreManager(Context ctx) {
        password = defaultPassword;
        this.context = ctx;
        keyStoreFile = new File(ctx.getNoBackupFilesDir(), keyStoreFileName);
    }

    /**
     * Used only from level 23; the spec binds the key to its alias with encrypt and decrypt
     * purposes and to the configured size, block mode and padding.
     */
    private KeyGenParameterSpec buildKeySpec(KeyConfig config) throws NoSuchAlgorithmException {
        return new KeyGenParameterSpec.Builder(config.alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(config.keySize)
                .setBlockModes(config.blockMode)
                .setEncryptionPaddings(config.padding)
                .build();
    }

    /**
     * Below level 23 the result is a 256-bit software key saved in the file under alias with the
     * given password; from level 23 the password sits in the config but is not used.
     */
    public SecretKey generateAesKey(String alias, char[] password) {
        KeyConfig config = new KeyConfig.Builder()
                .setAlias(alias)
                .setPassword(password)
                .setKeySize(256)
                .setAlgorithm(KeyProperties.KEY_ALGORITHM_AES)
                .setBlockMode(KeyProperties.BLOCK_MODE_CBC)
                .setPadding(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build();

        return createKey(config);
    }

    /**
     * Needs the alias and, below level 23, the same password used at creation; returns null if the
     * key is absent or cannot be loaded.
     */
    public SecretKey getKey(String keyAlias, char[] password) {
        SecretKey result;

        if (SdkVersion.isBeforeSdk23()) {
            result = loadKeyWithPassword(keyAlias, password);
        } else {
            result = loadAndroidKeyStoreKey(keyAlias);
        }

        return result;
    }

    /**
     * Level 18 to 22 checks the AndroidKeyStore first and falls back to the file; any exception
     * leaves the result false.
     */
    public boolean hasKey(String keyAlias) {
        boolean result = false;
        try {
            if (SdkVersion.isBeforeSdk18()) {
                KeyStore fileKeyStore = loadFileKeyStore();
                result = containsKey(keyAlias, fileKeyStore);
            } else if (SdkVersion.isBeforeSdk23()) {
                KeyStore androidKeyStore = loadAndroidKeyStore();
                result = containsKey(keyAlias, androidKeyStore);
                if (!result) {
                    result = containsKey(keyAlias, loadFileKeyStore());
                }
            } else {
                result = containsKey(keyAlias, loadAndroidKeyStore());
            }
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            report(e);
        }

        return result;
    }

    /**
     * Block mode and padding only matter from level 23; below it only algorithm, size, alias and
     * password are used.
     */
    public SecretKey createKey(KeyConfig config) {
        SecretKey result;

        if (SdkVersion.isBeforeSdk23()) {
            result = storeKey(config);
        } else {
            result = createAndroidKeyStoreKey(config);
        }

        return result;
    }

    /**
     * Rewrites the whole keystore file after removing the entry, using the store-wide password; a
     * null store does nothing.
     */
    private void deleteFromStore(String keyAlias, KeyStore fileKeyStore) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException {
        if (fileKeyStore != null) {
            fileKeyStore.deleteEntry(keyAlias);
            fileKeyStore.store(new FileOutputStream(keyStoreFile), password);
        }
    }

    private SecretKey createAndroidKeyStoreKey(KeyConfig config) {
        SecretKey result = null;
        try {
            KeyGenerator kg = KeyGenerator.getInstance(config.algorithm, "AndroidKeyStore");

            KeyGenParameterSpec spec = buildKeySpec(config);

            kg.init(spec);

            result = kg.generateKey();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            report(e);
        }
        return result;
    }

    /**
     * At level 18 to 22 the file is only touched when the alias is not in the AndroidKeyStore.
     */
    public void deleteKey(String keyAlias) {
        try {
            if (SdkVersion.isBeforeSdk18()) {
                KeyStore fileKeyStore = loadFileKeyStore();
                deleteFromStore(keyAlias, fileKeyStore);
            } else if (SdkVersion.isBeforeSdk23()) {
                KeyStore androidKeyStore = loadAndroidKeyStore();
                if (containsKey(keyAlias, androidKeyStore)) {
                    removeEntry(keyAlias, androidKeyStore);
                } else {
                    KeyStore fileKeyStore = loadFileKeyStore();
                    if (containsKey(keyAlias, fileKeyStore)) {
                        deleteFromStore(keyAlias, fileKeyStore);
                    }
                }
            } else {
                KeyStore ks = loadAndroidKeyStore();
                removeEntry(keyAlias, ks);
            }
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            report(e);
        }
    }

    /**
     * AndroidKeyStore entries take no password, hence null.
     */
    private SecretKey loadAndroidKeyStoreKey(String keyAlias) {
        SecretKey result = null;
        try {
            KeyStore ks = loadAndroidKeyStore();

            result = (SecretKey) ks.getKey(keyAlias, null);

        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            report(e);
        }

        return result;
    }

    /**
     * Loads at most once per manager: a missing file gives an empty store, and later calls return
     * the cached store even if the file has since changed.
     */
    private KeyStore loadFileKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        if (fileKeyStore == null) {
            fileKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            if (!keyStoreFile.exists()) {
                fileKeyStore.load(null);
            } else {
                fileKeyStore.load(new FileInputStream(keyStoreFile), password);
            }

        }
        return fileKeyStore;
    }

    /**
     * A null store counts as not containing the alias; only key entries match.
     */
    private boolean containsKey(String keyAlias, KeyStore store) throws KeyStoreException {
        return store != null && store.isKeyEntry(keyAlias);
    }

    /**
     * Order matters: the key is generated, put into the loaded store under config.password, and
     * only then is the whole store written, so a failure at any step is reported and returns null
     * even if a key was already generated.
     */
    private SecretKey storeKey(KeyConfig config) {
        SecretKey result = null;
        try {
            result = generateKey(config);

            KeyStore.SecretKeyEntry skEntry = new KeyStore.SecretKeyEntry(result);

            KeyStore ks = loadFileKeyStore();

            ks.setEntry(config.alias, skEntry, new KeyStore.PasswordProtection(config.password));

            FileOutputStream fos = new FileOutputStream(keyStoreFile);

            ks.store(fos, password);
        } catch (NoSuchAlgorithmException | CertificateException | KeyStoreException | IOException e) {
            report(e);
            result = null;
        }

        return result;
    }

    private void removeEntry(String keyAlias, KeyStore store) throws KeyStoreException {
        if (store != null) {
            store.deleteEntry(keyAlias);
        }
    }

    /**
     * A wrong password is reported as an UnrecoverableEntryException and gives null; a missing
     * alias gives null from getKey.
     */
    private SecretKey loadKeyWithPassword(String keyAlias, char[] password) {
        SecretKey result = null;
        try {
            KeyStore ks = loadFileKeyStore();

            result = (SecretKey) ks.getKey(keyAlias, password);

        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            report(e);
        }

        return result;
    }

    /**
     * Generates in software with the default provider and ignores block mode and padding.
     */
    private SecretKey generateKey(KeyConfig config) throws NoSuchAlgorithmException {
        KeyGenerator kg = KeyGenerator.getInstance(config.algorithm);
        kg.init(config.keySize);

        return kg.generateKey();
    }

    /**
     * The instance is cached but load(null) runs on every call, so each caller sees the provider's
     * current entries.
     */
    private KeyStore loadAndroidKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        if (androidKeyStore == null) {
            androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
        }
        androidKeyStore.load(null);
        return androidKeyStore;
    }
}
