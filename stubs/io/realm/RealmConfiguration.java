// Stands in for Realm Java (io.realm.RealmConfiguration, 0.90-1.x API). The path Realm would
// use (the app's files directory and the name) picks the in-memory store; nothing is written to disk.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {

    final String path;

    private RealmConfiguration(Builder builder) {
        this.path = new File(builder.directory, builder.name).getAbsolutePath();
    }

    public static class Builder {

        private final File directory;
        private String name = "default.realm";

        public Builder(Context context) {
            this.directory = context.getFilesDir();
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        /** The store holds any model class, so the schema modules are not needed. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
