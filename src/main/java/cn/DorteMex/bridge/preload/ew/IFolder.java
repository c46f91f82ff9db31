package cn.DorteMex.bridge.preload.ew;

/**
 * 包目录：根目录下每个包一个子目录
 */
public interface IFolder {
    String root();

    String path(String filename);

    void creatPath(String filename);
}
