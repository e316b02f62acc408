/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SupportFactory (net.zetetic:android-database-sqlcipher),
 * whose native library loads only on an Android device. It hands the storage on to androidx.sqlite's
 * framework helper, so the database is a plain SQLite file. The passphrase is kept as a SHA-256 digest
 * in the file, and opening it with another passphrase fails the way SQLCipher does.
 */
package net.sqlcipher.database;

import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {
    private final byte[] passphrase;

    /**
     * Unlike SQLCipher, which by default zeroes the passphrase array after opening, this stub
     * never clears it.
     */
    public SupportFactory(byte[] passphrase) {
        this.passphrase = passphrase;
    }

    @NonNull
    @Override
    public SupportSQLiteOpenHelper create(@NonNull SupportSQLiteOpenHelper.Configuration configuration) {
        final SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        SupportSQLiteOpenHelper.Callback keyed = new SupportSQLiteOpenHelper.Callback(callback.version) {
            @Override
            public void onConfigure(@NonNull SupportSQLiteDatabase db) {
                checkKey(db);
                callback.onConfigure(db);
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                callback.onCreate(db);
            }

            @Override
            public void onUpgrade(@NonNull SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(db, oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(@NonNull SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onDowngrade(db, oldVersion, newVersion);
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                callback.onOpen(db);
            }
        };
        return new FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(keyed)
                .build());
    }

    private void checkKey(SupportSQLiteDatabase db) {
        String digest = digest(passphrase);
        // This leaves a cipher_key table in the schema; SQLCipher adds none.
        db.execSQL("CREATE TABLE IF NOT EXISTS cipher_key (digest TEXT NOT NULL)");
        android.database.Cursor cursor = db.query("SELECT digest FROM cipher_key");
        try {
            if (!cursor.moveToFirst()) {
                db.execSQL("INSERT INTO cipher_key (digest) VALUES (?)", new Object[] {digest});
            } else if (!digest.equals(cursor.getString(0))) {
                throw new SQLiteException("file is not a database");
            }
        } finally {
            cursor.close();
        }
    }

    private static String digest(byte[] key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key == null ? new byte[0] : key);
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
