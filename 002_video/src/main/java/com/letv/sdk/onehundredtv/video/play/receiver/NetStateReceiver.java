package com.letv.sdk.onehundredtv.video.play.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.letv.sdk.onehundredtv.video.R;

/**
 * Tells the user when the network is lost or playback moves off Wi-Fi.
 */
public class NetStateReceiver extends BroadcastReceiver {

    public NetStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state that is current at registration is not a change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, R.string.net_state_none, Toast.LENGTH_SHORT).show();
        } else if (info.getType() != ConnectivityManager.TYPE_WIFI) {
            Toast.makeText(context, R.string.net_state_mobile, Toast.LENGTH_SHORT).show();
        }
    }
}
