package cn.DorteMex.bridge.container;

/**
 * 承载 H5 页面的容器
 */
public interface PageLoadInterface {
}
