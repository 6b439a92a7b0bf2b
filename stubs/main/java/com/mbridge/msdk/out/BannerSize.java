// Stand-in for the Mintegral SDK (an ad service no registry here serves): only what the adapter calls.
package com.mbridge.msdk.out;

public class BannerSize {
    public BannerSize(int type, int width, int height) {
    }
}
