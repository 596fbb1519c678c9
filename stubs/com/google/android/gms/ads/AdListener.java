// Stand-in for Google's ads library, which no registry here serves: there is no ad network.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
