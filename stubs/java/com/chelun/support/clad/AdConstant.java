// Stand-in for the maker's ad service settings (com.chelun.support.clad.AdConstant); the ad
// service is not rebuilt, so every ad slot is filtered out.
package com.chelun.support.clad;

public final class AdConstant {
    private static final AdConstant INSTANCE = new AdConstant();

    private AdConstant() {
    }

    public static AdConstant getInstance() {
        return INSTANCE;
    }

    /** True: no ad is placed in the lists. */
    public boolean filterAllAd() {
        return true;
    }
}
