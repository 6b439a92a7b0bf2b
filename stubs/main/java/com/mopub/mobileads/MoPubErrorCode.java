// Stand-in for the MoPub SDK (an ad service no registry here serves): only what the app calls.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    ADAPTER_CONFIGURATION_ERROR, NO_FILL
}
