// Stand-in for the BaijiaYun SDK's RendererCommon (its WebRTC renderer helpers, not served): the scaling types ZoomHelper reads.
package com.baijiayun;

public class RendererCommon {

    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }
}
