package com.letv.sdk.onehundredtv.video.play.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.letv.sdk.onehundredtv.video.R;
import com.letv.sdk.onehundredtv.video.play.utils.LetvUtil;
import com.letv.sdk.onehundredtv.video.play.utils.NetWorkTypeUtils;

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
        if (!LetvUtil.hasNet(context)) {
            Toast.makeText(context, R.string.net_state_none, Toast.LENGTH_SHORT).show();
        } else if (!NetWorkTypeUtils.isWifi(context)) {
            Toast.makeText(context, R.string.net_state_mobile, Toast.LENGTH_SHORT).show();
        }
    }
}
