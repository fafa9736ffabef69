/*
 * Stand-in for the mix-SDK host framework (com.fast.mixsdk), which loads a channel adapter into a
 * game and is not served by any registry. Only the members the adapter and the game call.
 */
package com.fast.mixsdk.interfaces;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/** Receives the game Activity's lifecycle, forwarded by the framework. */
public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();

    void onWindowFocusChanged(boolean hasFocus);
}
