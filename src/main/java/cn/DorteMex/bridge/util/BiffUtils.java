/*
 * Rebuilds a new version of a web folder from an old one plus incremental patches. mergeBiff
 * copies the old folder, found beside the temp directory, into that temp directory, reads
 * patch.json there and applies each entry in order, either merging one file through mergeFile or
 * deleting one file. mergeFile calls BigNews.make and then verifies the output's MD5, and isInside
 * keeps every touched path within its base directory.
 */
package cn.DorteMex.bridge.util;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.ew.BiffPatchConfigure;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.util.GsonUtil;
import cn.DorteMex.ew.util.LogUtil;

import ha.excited.BigNews;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

/**
 * 增量文件处理工具类
 */

public  class BiffUtils {

    /**
     * 1. 拷贝
     *   把旧版本目录拷贝到临时目录
     * 2. 合并 / 删除
     *   按 patch.json 逐个合成增量 patch 或删除文件
     */
    public static boolean mergeBiff(String fileName,String parentTemPath) {
        long currentTimeMillis = System.currentTimeMillis();
        File parentFile = new File(parentTemPath);
        // Temp "/x/tmp" and fileName "v1" give old folder "/x/v1" and config "/x/tmp/patch.json".
        String parent = parentFile.getParent();
        String oldDirectory = parentTemPath + File.separator+"patch.json";
        String zipOldDirectory = parent + File.separator + fileName;
        File zipFile = new File(zipOldDirectory);
        // Without an existing old directory nothing is copied or merged, false is returned and
        // patch.json is left in place.
        if (!zipFile.exists() || !zipFile.isDirectory()) {
            return false;
        }
        //ZIPUtils copy
        File file = new File(parentTemPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        ZipUtils.copyFolder(zipOldDirectory, parentTemPath);
        // 读取patch.json
        String daBiffConfig = getBiffConfig(oldDirectory);
        List<BiffPatchConfigure> list = GsonUtil.jsonToList(daBiffConfig, BiffPatchConfigure.class);
        LogUtil.d("JsBridgeDebug EWSDK bsdiff config="+daBiffConfig);

        Tracker.getInstance().actWorkFlowTrack("增量合成配置","",daBiffConfig,"",0,"","","","","filePath："+zipOldDirectory);

        boolean result = true;
        // Entries run in list order and the loop stops at the first failure, skipping later
        // entries; a delete whose target is already missing keeps the previous result.
        if (list.size() > 0) {
            for (BiffPatchConfigure biffPatchConfigure : list) {
                if (biffPatchConfigure.isPatch()) {
                    // 合并
                    result = mergeFile(zipFile, parentFile, parentTemPath, biffPatchConfigure);
                } else {
                    // 删除
                    if (biffPatchConfigure.isDeleted()) {
                        File subDiff = new File(parentTemPath + "/" + biffPatchConfigure.getPath());
                        // Delete targets that resolve outside the temp directory, for example
                        // through "../", fail the whole merge instead of being removed.
                        if (!isInside(parentTemPath, subDiff.getPath())) {
                            result = false;
                        } else if (subDiff.exists()) {
                            result = subDiff.delete();
                        }
                    }
                }
                if(!result){
                    break;
                }
            }
        } else {
            // 配置为空时直接整体拷贝
            result = ZipUtils.copyFolder(zipOldDirectory, parentTemPath);
            Tracker.getInstance().actWorkFlowTrack("文件增量合成","" + result,"h5回滚发布","",0,"","","","","");

        }
        //删除多余patch.json文件
        new File(oldDirectory).delete();
        LogUtil.d("JsBridgeDebug EWSDK bsdiff merge耗时="+ (System.currentTimeMillis()-currentTimeMillis));
        return  result;
    }

    /**
     * 根据原来文件 和 patch 生成 新的文件
     * oldFile 本地就旧文件
     * newFile patch  合成后的新文件
     */
    public static boolean  mergeFile(File oldFile, File newFile, String tempPath, BiffPatchConfigure biffPatchConfigure) {
        File fileFromV1 = oldFile;

        String oldfilePath =fileFromV1.getPath() + File.separator + biffPatchConfigure.getPath();
        String patchFilePath = newFile+ File.separator+biffPatchConfigure.getPath();

        // With newFile and tempPath both the temp directory, the ".diff" path is
        // "<temp>/<path>.diff", beside the file it concerns.
        String tempPatchFilePath = tempPath+ File.separator+biffPatchConfigure.getPath()+".diff";
        if (!isInside(fileFromV1.getPath(), oldfilePath)
                || !isInside(newFile.getPath(), patchFilePath)
                || !isInside(tempPath, tempPatchFilePath)) {
            return false;
        }
        //merge
        LogUtil.i("JsBridgeDebug EWSDK bsdiff oldPatch="+oldfilePath);
        LogUtil.i("JsBridgeDebug EWSDK bsdiff newPath="+patchFilePath);
        LogUtil.i("JsBridgeDebug EWSDK bsdiff patchPath="+tempPatchFilePath);
        boolean result = BigNews.make(oldfilePath,patchFilePath,tempPatchFilePath);

        Tracker.getInstance().actWorkFlowTrack("文件增量合成","" + result,"","",0,"","","","","old："+oldfilePath + "_new："+ patchFilePath +"_patch："+tempPatchFilePath);
        LogUtil.e("JsBridgeDebug EWSDK bsdiff "+biffPatchConfigure.getPath() + " merge result="+ result);
        //删除多余patch 文件
        new File(tempPatchFilePath).delete();
        //merge md5
        if (result) {
            // The file at patchFilePath is what gets compared with the configured MD5, so a
            // successful make still fails here on a hash mismatch; the .diff file was already
            // removed either way.
            result = ZipUtils.checkFileMd5(patchFilePath, biffPatchConfigure.getMd5());
            LogUtil.e("JsBridgeDebug EWSDK bsdiff md5 check result="+result);
            Tracker.getInstance().actWorkFlowTrack("增量合成Md5校验","" + result,"","",0,"",tempPatchFilePath,"","","old："+oldfilePath + "_new："+ patchFilePath +"_patch："+tempPatchFilePath);
        }
        return result;
    }

    private static boolean isInside(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The added separator stops sibling prefixes matching: base "/a/b" accepts "/a/b/c"
            // but not "/a/bc" or "/a/b" itself, and canonical paths resolve ".." first.
            return target.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static String getBiffConfig(String fileName){
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            // Lines are joined without line breaks; an empty name or any read error returns "".
            while((line = bufferedReader.readLine()) != null){
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException e){
            e.printStackTrace();
        }finally {
            if(null != inputStream){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
