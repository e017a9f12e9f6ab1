/*
 * Stand-in for Realm Java's io.realm.RealmConfiguration (not served here): the file (in the app's
 * files folder) and schema version of a Realm.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {

    final File file;
    final long schemaVersion;
    final boolean deleteIfMigrationNeeded;

    private RealmConfiguration(File file, long schemaVersion, boolean deleteIfMigrationNeeded) {
        this.file = file;
        this.schemaVersion = schemaVersion;
        this.deleteIfMigrationNeeded = deleteIfMigrationNeeded;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private boolean deleteIfMigrationNeeded;

        public Builder() {
            if (Realm.context == null) {
                throw new IllegalStateException("call Realm.init(Context) before building a configuration");
            }
        }

        /**
         * This stub keeps any name; Realm Java throws IllegalArgumentException for a null or empty
         * one.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Negative versions pass here; Realm Java rejects them.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.context.getFilesDir(), name), schemaVersion, deleteIfMigrationNeeded);
        }
    }
}
