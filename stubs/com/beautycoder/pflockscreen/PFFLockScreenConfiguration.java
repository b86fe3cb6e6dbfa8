// Stand-in for the lock screen library, which no registry reachable here serves: only the
// members that the app calls.
package com.beautycoder.pflockscreen;

import android.content.Context;

/** What the lock screen shows and does: title, mode, code length and fingerprint. */
public class PFFLockScreenConfiguration {

    public static final int MODE_CREATE = 0;
    public static final int MODE_AUTH = 1;

    public final String title;
    public final boolean useFingerprint;
    public final int mode;
    public final int codeLength;

    private PFFLockScreenConfiguration(Builder builder) {
        title = builder.title;
        useFingerprint = builder.useFingerprint;
        mode = builder.mode;
        codeLength = builder.codeLength;
    }

    public static class Builder {
        private String title = "";
        private boolean useFingerprint;
        private int mode = MODE_AUTH;
        private int codeLength = 4;

        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUseFingerprint(boolean useFingerprint) {
            this.useFingerprint = useFingerprint;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setCodeLength(int codeLength) {
            this.codeLength = codeLength;
            return this;
        }

        public PFFLockScreenConfiguration build() {
            return new PFFLockScreenConfiguration(this);
        }
    }
}
