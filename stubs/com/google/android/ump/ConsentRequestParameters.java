// Stand-in for the User Messaging Platform (com.google.android.ump.ConsentRequestParameters), which
// the Maven registry here doesn't serve.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static final class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAge) { return this; }

        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
