// Stand-in for Google's AdMob SDK (play-services-ads), an ad service that no reachable registry
// serves. It shows no ads; it only logs that the app started it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context) {
        Log.i("MobileAds", "ads stand-in started for " + context.getPackageName());
    }
}
