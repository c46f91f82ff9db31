// Stands in for YCBanner (com.github.yangchong211:YCBanner, not served here): a tap on a banner page.
package com.yc.cn.ycbannerlib.banner.inter;

public interface OnBannerClickListener {
    void onItemClick(int position);
}
