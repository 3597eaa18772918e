// Stand-in for the P2P engine's local service: no engine runs here, so starting it always fails.
package com.letv.pp.service;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class LeService {
    /** Code startService returns: the engine is not available. */
    public static final long ERROR_NO_ENGINE = -1;

    private int servicePort;

    public LeService() {
    }

    public LeService(boolean log, boolean autoStart) {
    }

    /**
     * Returns a negative code, as the engine reports a failed start.
     */
    public long startService(Context context, int port, String params) throws IOException {
        servicePort = port;
        Log.d("LeService", "startService port=" + port + ": no P2P engine");
        return ERROR_NO_ENGINE;
    }

    public int getServicePort() {
        return servicePort;
    }
}
