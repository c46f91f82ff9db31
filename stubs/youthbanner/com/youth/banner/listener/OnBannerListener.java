// Stands in for youth Banner 1.4.x (com.youth.banner:banner, not served here): a tap on a banner image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
