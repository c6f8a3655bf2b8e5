// Stand-in for the MoPub ads SDK: the consent manager. GDPR does not apply here, so there is no
// consent dialog to show.
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public class PersonalInfoManager {

    public Boolean gdprApplies() {
        return false;
    }

    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        // Always fails here; MoPub fetches the dialog and can report it loaded.
        listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_CONSENT_DIALOG);
    }

    public void showConsentDialog() {
    }
}
