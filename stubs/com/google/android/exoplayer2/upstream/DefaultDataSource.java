// Stands in for ExoPlayer 2's DefaultDataSource (not served): its factory, for files and network addresses.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSource implements DataSource {

    public static final class Factory implements DataSource.Factory {
        private final Context context;

        public Factory(Context context) {
            this.context = context.getApplicationContext();
        }
    }
}
