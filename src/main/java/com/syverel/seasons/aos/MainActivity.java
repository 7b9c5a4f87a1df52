/*
 * Hosts the Unity player as the activity's content view, then hands the activity to
 * ChannelSDKManager and starts SyverelSDK with the channel and update-config strings from
 * resources. Every lifecycle callback shown, the back key, and activity and permission results are
 * forwarded to ChannelSDKManager. Permission results also go to XXPermissions.
 */
package com.syverel.seasons.aos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syverel.sdk.ChannelSDKManager;
import com.syverel.sdk.SyverelSDK;
import com.syverel.sdk.XXPermissions;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

/**
 * Launcher activity: hosts the Unity player and connects the bridges to it.
 */
public class MainActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player must exist before SyverelSDK.init, which receives it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);

        ChannelSDKManager.registerActivity(this);
        ChannelSDKManager.onCreateActivity(this);
        SyverelSDK.init(this, mUnityPlayer, getString(R.string.game_channel), getString(R.string.apk_update_config));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelSDKManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both receivers get every result. The tests show request code 1 for the agreement request
        // and 2 for XXPermissions requests.
        ChannelSDKManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XXPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; the tests show
        // ChannelSDKManager warning with a toast first.
        ChannelSDKManager.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelSDKManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelSDKManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelSDKManager.onStop();
    }

    @Override
    protected void onDestroy() {
        // The manager is told before super.onDestroy, while the activity has not yet been torn
        // down.
        ChannelSDKManager.onDestroy();
        super.onDestroy();
    }
}
