// A small in-memory stand-in for Realm Java 4's API: names the in-memory store a Realm opens.
package io.realm;

public class RealmConfiguration {
    private final String name;
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public String getRealmFileName() {
        return name;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    /**
     * Building here does not need Realm.init to have been called first, whereas Realm's Builder
     * throws IllegalStateException when init has not run.
     */
    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
