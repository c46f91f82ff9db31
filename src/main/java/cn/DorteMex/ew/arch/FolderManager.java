/*
 * Records the directory paths the Ew code works with: cache, Ew, download, packaged web assets,
 * unpacked downloads, web, popup-game web and React Native. The nested Builder takes them through
 * chained setters, and its builder() method copies all eight into a new FolderManager. Paths are
 * kept as plain strings with no checks, so an unset one stays null. The fields are package-private
 * and have no getters.
 */
package cn.DorteMex.ew.arch;

/**
 * The fields can be read only from within cn.DorteMex.ew.arch. The public setters let any caller
 * overwrite a path after the instance is built.
 */
public class FolderManager {
    /**
     * 缓存目录
     */
    String cacheDir;
    /**
     * EW 其他目录
     */
    String ewDir;
    /**
     * 下载之后的目录
     */
    String downLoadDir;
    /**
     * 打包文件目录
     */
    String assetsWebDir;
    /**
     * 下载之后解压的目录
     */
    String downLoadWebDir;
    /**
     * Web 目录
     */
    String webDir;
    /**
     * 弹窗游戏 Web 目录
     */
    String popupGameWebDir;
    /**
     * RN 目录
     */
    String rnDir;

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setEwDir(String ewDir) {
        this.ewDir = ewDir;
    }

    public void setDownLoadDir(String downLoadDir) {
        this.downLoadDir = downLoadDir;
    }

    public void setAssetsWebDir(String assetsWebDir) {
        this.assetsWebDir = assetsWebDir;
    }

    public void setDownLoadWebDir(String downLoadWebDir) {
        this.downLoadWebDir = downLoadWebDir;
    }

    public void setWebDir(String webDir) {
        this.webDir = webDir;
    }

    public void setPopupGameWebDir(String popupGameWebDir) {
        this.popupGameWebDir = popupGameWebDir;
    }

    public void setRnDir(String rnDir) {
        this.rnDir = rnDir;
    }

    /**
     * Keeps its eight paths private until builder() is called; each setter returns this so calls
     * can be chained.
     */
    public static final class Builder {
        /**
         * 缓存目录
         */
        private String cacheDir;
        /**
         * EW 其他目录
         */
        private String ewDir;
        /**
         * 下载之后的目录
         */
        private String downLoadDir;
        /**
         * 打包文件目录
         */
        private String assetsWebDir;
        /**
         * 下载之后解压的目录
         */
        private String downLoadWebDir;
        /**
         * Web 目录
         */
        private String webDir;
        /**
         * 弹窗游戏 Web 目录
         */
        private String popupGameWebDir;
        /**
         * RN 目录 (react-native)
         */
        private String      rnDir;

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setEwDir(String ewDir) {
            this.ewDir = ewDir;
            return this;
        }

        public Builder setDownLoadDir(String downLoadDir) {
            this.downLoadDir = downLoadDir;
            return this;
        }

        public Builder setAssetsWebDir(String assetsWebDir) {
            this.assetsWebDir = assetsWebDir;
            return this;
        }

        public Builder setDownLoadWebDir(String downLoadWebDir) {
            this.downLoadWebDir = downLoadWebDir;
            return this;
        }

        public Builder setWebDir(String webDir) {
            this.webDir = webDir;
            return this;
        }

        public Builder setPopupGameWebDir(String popupGameWebDir) {
            this.popupGameWebDir = popupGameWebDir;
            return this;
        }

        public Builder setRnDir(String rnDir) {
            this.rnDir = rnDir;
            return this;
        }

        /**
         * Creates a new FolderManager on each call, so one Builder can produce several instances
         * that hold the same path strings.
         */
        public FolderManager builder() {
            FolderManager folderManager = new FolderManager();
            // The copy order differs from the field order, which has no effect because each setter
            // writes only its own field.
            folderManager.setCacheDir(cacheDir);
            folderManager.setEwDir(ewDir);
            folderManager.setDownLoadDir(downLoadDir);
            folderManager.setDownLoadWebDir(downLoadWebDir);
            folderManager.setAssetsWebDir(assetsWebDir);
            folderManager.setPopupGameWebDir(popupGameWebDir);
            folderManager.setRnDir(rnDir);
            folderManager.setWebDir(webDir);
            return folderManager;
        }
    }
}
