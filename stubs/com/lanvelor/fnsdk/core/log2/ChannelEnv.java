// Stand-in for the FN SDK's channel environment (the real SDK can't be had here).
package com.lanvelor.fnsdk.core.log2;

import java.util.UUID;

public class ChannelEnv {

    /** Id of this run, made once. */
    public static final String rid = UUID.randomUUID().toString();
}
