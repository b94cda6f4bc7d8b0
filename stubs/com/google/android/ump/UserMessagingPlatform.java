// Stand-in for the User Messaging Platform's UserMessagingPlatform (not served by any registry here): consent is not required unless a test says so.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static volatile boolean consentRequired;

    private static final ConsentInformation INFO = new ConsentInformation() {
        private volatile int status = ConsentStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener successListener,
                OnConsentInfoUpdateFailureListener failureListener) {
            // Succeeds at once here and never fails or gives OBTAINED, while UMP updates
            // asynchronously.
            status = consentRequired ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
            successListener.onConsentInfoUpdateSuccess();
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public void reset() {
            status = ConsentStatus.UNKNOWN;
        }
    };

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFO;
    }

    // For tests only: consent updates made after this call answer REQUIRED (true) or NOT_REQUIRED (false, the default).
    public static void setConsentRequiredForTest(boolean required) {
        consentRequired = required;
    }
}
