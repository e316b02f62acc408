/*
 * Mutable set of key parameters that KeyStoreManager reads directly through package access.
 * Builder fills a single instance and build returns that same object, so setters called after
 * build still change it. Unset fields stay null or zero, and the password array is stored as
 * passed, not copied.
 */
package de.solvaren.tracker.crypto;

public final class KeyConfig {

    String alias;
    char[] password;
    String algorithm;
    String blockMode;
    String padding;
    int keySize;

    public static final class Builder {
        private KeyConfig config;

        public Builder() {
            config = new KeyConfig();
        }

        public Builder setAlias(String alias) {
            config.alias = alias;
            return this;
        }

        public Builder setBlockMode(String blockMode) {
            config.blockMode = blockMode;
            return this;
        }

        public Builder setPadding(String padding) {
            config.padding = padding;
            return this;
        }

        public Builder setAlgorithm(String algorithm) {
            config.algorithm = algorithm;
            return this;
        }

        public Builder setPassword(char[] password) {
            config.password = password;
            return this;
        }

        public Builder setKeySize(int keySize) {
            config.keySize = keySize;

            return this;
        }

        public KeyConfig build() {
            return config;
        }
    }
}
