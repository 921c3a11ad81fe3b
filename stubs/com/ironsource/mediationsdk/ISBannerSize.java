/*
 * Stand-in for the IronSource ad SDK's banner sizes (see IronSource in this folder).
 */
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
    public static final ISBannerSize RECTANGLE = new ISBannerSize();

    private ISBannerSize() {
    }
}
