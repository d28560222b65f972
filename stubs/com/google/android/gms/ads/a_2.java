/*
 * Stand-in for the interstitial ad listener of Google's ad service (obfuscated name a_2).
 * a() loaded, a(int) load failed, b() opened, c() closed, d() left the app. No real ads here.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
