// Stand-in for the Mintegral SDK (an ad service no registry here serves): only what the adapter calls.
package com.mbridge.msdk.out;

public class MBridgeIds {
}
