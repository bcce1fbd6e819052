// Stand-in for AdMob's com.google.ads.Ad: the type the listener callbacks receive.
package com.google.ads;

public interface Ad {
}
