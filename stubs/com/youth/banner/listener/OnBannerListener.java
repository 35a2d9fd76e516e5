package com.youth.banner.listener;

/**
 * Stand-in for com.youth.banner.listener.OnBannerListener (the youth banner library 1.x, not
 * served by a registry): called with the 0-based position of the clicked banner page.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
