/*
 * Static helpers for the app's file handling: building and creating storage paths, deleting files
 * and folder trees, reading and writing text in a private directory, taking screenshots, adding
 * images to the gallery, and formatting sizes. The generatePath overloads pick a base from
 * getFolderBaseUrl (external cache plus TUHU_FOLDER_NAME) or getTempFolderBaseUrl, create the
 * folder through makeDir, and return a file path with any old file at that name removed.
 * deleteFile and deleteFileInWorkerThread refuse paths that do not contain TUHU_FOLDER_NAME, and
 * the second can move the work to a pool thread. Shared state is the two directory paths resolved
 * at class load, the lazily created shutter sound, and a preference holding the month of the last
 * cleanup.
 */
package com.dortemex.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.android.PhoneInfoUtils;
import com.dortemex.android.lib.util.listener.IResultListener;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Both directory paths are resolved once, during static initialization, by calling getDir on
     * ContextHolder's context. getDir creates the directory if it is missing, so the context must
     * be available before this class is first touched. Screenshots go under the first path;
     * readAsString, writeStringContent and delFileRN resolve their names against the second.
     */
    public static String SCREEN_SHOT_PATH = ContextHolder.getContext().getDir("TuHu_Screenshots", Context.MODE_PRIVATE).getAbsolutePath();
    private static String RN_SD_PATH = ContextHolder.getContext().getDir("tuhu_rn", Context.MODE_PRIVATE).getAbsolutePath();

    public static final String jpgEndName = ".jpg";
    /**
     * Pattern used by getFileLastModifiedTime; SimpleDateFormat applies it in the device's default
     * time zone.
     */
    private static final String mformatType = "yyyy/MM/dd HH:mm:ss";
    public static final String apkEndName = ".apk";
    public static final String vedioEndName = ".mp4";
    public static final String TUHU_FOLDER_NAME="tuhu_shop";
    public static final String TUHU_TEMP="tuhuShopTemp";
    public static final String FOLDER_USED_CAR = "used_car";
    public static final String FOLDER_ORDER = "order";
    public static final String FOLDER_ARRIVE = "arrive";
    public static final String FOLDER_SHOP = "shop";
    public static final String FOLDER_EMPLOYEE = "employee";
    public static final String FOLDER_LOG = "log";
    public static final String FOLDER_OTHER = "other";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 获取外部cache目录下的途虎主目录, 即 外部cache目录/tuhu_shop
     *
     * @param context activity上下文
     * @return 返回主目录, 不可用时返回空字符串
     */
    public static String getFolderBaseUrl(Context context) {
        // Stays empty when the context, its application context or the external cache dir is null,
        // or when any step throws. Callers see that as "no external base".
        String folderBaseUrl = "";
        try {
            if (context != null) {
                Context con = context.getApplicationContext();
                if (con != null) {
                    File catchFile = con.getExternalCacheDir();
                    if (catchFile != null) {
                        folderBaseUrl = catchFile.getAbsolutePath() + File.separator + TUHU_FOLDER_NAME;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folderBaseUrl;
    }

    public static String getVideoToAlbum() {
        String videoUrl = "";
        if (Environment.getExternalStorageDirectory() != null) {
            // Points at the conventional camera folder under the external storage root. The folder
            // is not created here.
            videoUrl = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("DCIM").append(File.separator).append("Camera").toString();
        }
        return videoUrl;
    }

    /**
     * 获取内部cache的主目录
     *
     * @param context activity上下文
     * @return 返回内部cache的主目录
     */
    public static String getCacheBaseUrl(Context context) {
        // Concatenating a File uses its path string. The trailing separator lets
        // getTempFolderBaseUrl append TUHU_TEMP directly without adding another one.
        return context.getCacheDir() + File.separator;
    }

    /**
     * 获取拼接的临时路径
     *
     * @param context
     * @param isInternalStorage 是否放到内部存储
     * @return
     */
    public static String getTempFolderBaseUrl(Context context, boolean isInternalStorage) {
        // The internal branch is the app's private cache dir, which needs no SD card check later.
        // The external branch nests TUHU_TEMP under the tuhu_shop folder in the external cache.
        if (isInternalStorage) {
            return getCacheBaseUrl(context) + TUHU_TEMP;
        } else {
            return getFolderBaseUrl(context) + File.separator + TUHU_TEMP;
        }
    }

    /**
     * 获取存放图片的路径
     *
     * @param context
     * @param folder  该文件下将只存放一种类型的图片, 如订单 或者 人员档案信息
     * @param endName 图片后缀名
     * @return 图片路径
     */
    public static String generatePath(Context context, String folder, String endName) {
        // The timestamp from DateUtil becomes the file name. Two calls that get the same timestamp
        // for the same folder resolve to the same path, and the second call deletes the first
        // call's file.
        String timeStamp = DateUtil.getTimeStamp();
        return generatePath(context, folder, timeStamp, endName);
    }

    /**
     * 获取拼接的临时路径
     *
     * @param context
     * @param folder
     * @param endName
     * @param isTemp  是否是临时文件
     * @param isInternalStorage 是否放到内部存储
     * @return
     */
    public static String generatePath(Context context, String folder, String endName, boolean isTemp, boolean isInternalStorage) {
        String timeStamp = DateUtil.getTimeStamp();
        return generatePath(context, folder, timeStamp, endName, isTemp, isInternalStorage);

    }

    /**
     * 获取拼接的临时路径
     *
     * @param context
     * @param folder
     * @param fileName
     * @param endName
     * @param isTemp
     * @param isInternalStorage
     * @return
     */
    public static String generatePath(Context context, String folder, String fileName, String endName, boolean isTemp, boolean isInternalStorage) {
        // isInternalStorage is used twice: to choose the base directory, and to tell makeDir
        // whether to skip the external storage check. Keep both uses consistent when changing
        // either one.
        try {
            String path;
            if (isTemp) {
                path = getTempFolderBaseUrl(context, isInternalStorage) + File.separator + folder;
            } else {
                path = getFolderBaseUrl(context) + File.separator + folder;
            }
            // Nothing is returned unless the folder exists or was just created. If the folder
            // cannot be made, for example when external storage is unusable, the method falls
            // through to the empty string.
            if (makeDir(path, isInternalStorage)) {
                String fileNamePath = path + File.separator + fileName + endName;
                File file = new File(fileNamePath);
                // Removes a stale file with the same name, so the caller can write to the returned
                // path from scratch. A failed delete is only logged and the path is still
                // returned.
                if (file.exists()) {//删除重复文件
                    boolean isDeleteSuccess = file.delete();
                    LogUtil.i("FileUtils generatePath " + "删除重复文件" + (isDeleteSuccess ? "成功" : "失败"));
                }
                return fileNamePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取存放图片的路径
     *
     * @param context
     * @param folder   该文件下将只存放一种类型的图片, 订单/人员档案/...
     * @param fileName 图片名称
     * @param endName  图片后缀名
     * @return 图片路径
     */
    public static String generatePath(Context context, String folder, String fileName, String endName) {
        // Non-temp, external variant. The result is "<external
        // cache>/tuhu_shop/<folder>/<fileName><endName>", or "" when storage or folder creation
        // fails.
        return generatePath(context, folder, fileName, endName, false, false);
    }

    /**
     * 创建文件夹,检测SD卡是否可用
     *
     * @param path
     * @param isStorageUsable 是否存到内部存储internal，内部存储不需要检测sd卡是否可用
     * @return
     */
    public static boolean makeDir(String path, boolean isStorageUsable) {
        // true means the path is in internal storage, so the SD card check is skipped; false
        // routes through makeDir(path), which checks first.
        if (isStorageUsable) {
            return doMakeDir(path);
        } else {
            return makeDir(path);
        }
    }

    /**
     * 创建文件夹,检测SD卡是否可用
     *
     * @param path
     */
    public static boolean makeDir(String path) {
        // The check is global to the device and does not look at path. An internal path sent
        // through this overload is still refused whenever PhoneInfoUtils reports the card
        // unusable.
        boolean isExternalCanBeUsed = PhoneInfoUtils.IsSdCardCanBeUsed();
        if (isExternalCanBeUsed) {
            return doMakeDir(path);
        } else {
            LogUtil.e("FileUtils makeDir " + "存储空间不可用");
        }
        return false;
    }

    /**
     * 创建文件夹
     *
     * @param path
     */
    private static boolean doMakeDir(String path) {
        File file = new File(path);
        // exists() also holds for a plain file, so this returns true whenever anything exists at
        // the path, even if it is not a directory.
        if (!file.exists()) {
            // mkdirs creates any missing parents along with the final directory.
            boolean isOk = file.mkdirs();
            if (!isOk) {
                LogUtil.e("FileUtils makeDir " + "创建文件失败");
                return false;
            } else {
                LogUtil.i("FileUtils makeDir " + "创建文件夹成功" + path);
                return true;
            }

        } else {
            LogUtil.i("FileUtils makeDir " + "文件夹已经存在" + path);
            return true;
        }

    }

    /**
     * 读取文件夹路径下的文件列表
     *
     * @param path
     * @return
     */
    public static File[] readFileListByPath(String path) {
        File[] fileList = null;
        try {
            File fileObj = new File(path);
            // listFiles returns null when the path is not a directory or cannot be read, so
            // callers must handle a null result as well as an empty array.
            fileList = fileObj.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("FileUtils readFileListByPath " + "读取文件列表出现异常");
        }

        return fileList;
    }

    /**
     * 删除文件
     *
     * @param fileFullName 文件名
     */
    public static boolean deleteFile(String fileFullName) {
        // The guard is a plain substring test: any path containing "tuhu_shop" anywhere passes,
        // whatever directory it actually lives in.
        if (TextUtils.isEmpty(fileFullName)) return false;
        if (!fileFullName.contains(TUHU_FOLDER_NAME)) {
            LogUtil.e("删除失败,该目录不是途虎目录:" + fileFullName);
            return false;
        }
        boolean deleteSuccess = false;
        try {
            File file = new File(fileFullName);
            // Directories are never deleted here; for a directory, or a path that does not exist,
            // the result stays false.
            if (file.exists() && !file.isDirectory()) {
                deleteSuccess = file.delete();
            }
            LogUtil.i(String.format("图片%s:删除%s", fileFullName, deleteSuccess ? "成功" : "失败"));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("FileUtils deleteFile " + "删除文件出现异常");
            return false;
        }
        return deleteSuccess;
    }

    /**
     * 工作线程删除图片
     *
     * @param fileFullName
     * @param listener
     */
    public static void deleteFileInWorkerThread(String fileFullName, IResultListener<Boolean> listener) {
        // Rejected input reports false to the listener on the calling thread, before any thread
        // switch.
        if (TextUtils.isEmpty(fileFullName)) {
            if (null != listener) {
                listener.result(false);
            }
            return;
        }

        if (!fileFullName.contains(TUHU_FOLDER_NAME)) {
            LogUtil.e("删除失败,该目录不是途虎目录:" + fileFullName);
            if (null != listener) {
                listener.result(false);
            }
            return;
        }

        //主线程直接转到工作线程中执行
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ThreadPoolManager.getInstance().execute(() -> {
                boolean deleteSuccess = doDeleteFile(fileFullName);
                if (null != listener) {
                    listener.result(deleteSuccess);
                }
            });
        } else {
            boolean deleteSuccess = doDeleteFile(fileFullName);
            if (null != listener) {
                listener.result(deleteSuccess);
            }
        }
    }

    /**
     * 删除文件
     */
    private static boolean doDeleteFile(String fileFullName) {
        // Same steps as deleteFile, without the tuhu_shop guard; deleteFileInWorkerThread applies
        // that guard before calling this.
        boolean deleteSuccess = false;
        try {
            File file = new File(fileFullName);
            if (file.exists() && !file.isDirectory()) {
                deleteSuccess = file.delete();
            }
            LogUtil.i(String.format("图片%s:删除%s", fileFullName, deleteSuccess ? "成功" : "失败"));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("FileUtils deleteFile " + "删除文件出现异常");
            return false;
        }
        return deleteSuccess;
    }

    /**
     * 检查文件是否存在
     *
     * @param dirPath  文件目录
     * @param fileName 文件名
     * @return
     */
    public static boolean isFileExist(String dirPath, String fileName) {
        // With an empty fileName the File resolves to dirPath itself, which is how the screenshot
        // code checks for its directory.
        File file = new File(dirPath, fileName);
        LogUtil.i("FileUtils isFileExist " + file.getAbsolutePath());
        return file.exists();
    }

    /**
     * 检查文件是否存在
     *
     * @param fullPathWithName filePath + fileName
     * @return
     */
    public static boolean isFileExistByPath(String fullPathWithName) {
        File file = new File(fullPathWithName);
        LogUtil.i("FileUtils isFileExistByPath ", file.getAbsolutePath());
        return file.exists();
    }

    /**
     * 删除指定文件夹及其下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    private static boolean delDir(String path) {

        File file = new File(path);
        // The boolean comes from deleteDirWithFile; nothing is thrown when the path is missing or
        // is not a directory, it just returns false.
        return deleteDirWithFile(file);   // 删除完里面所有内容
    }

    private static boolean deleteDirWithFile(File dir) {
        boolean isDeleted = false;
        // Returns false for null, missing or non-directory input without touching anything.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        boolean isSucess = file.delete();
                        LogUtil.i("FileUtils 删除文件夹 " + "文件夹中的图片删除" + isSucess);
                    } else if (file.isDirectory()) {
                        // The result of the recursive call is ignored; only the attempt to delete
                        // this dir decides what is returned.
                        deleteDirWithFile(file); // 递规的方式删除文件夹
                    }
                    // A delete of dir is attempted after each child is processed, so it succeeds
                    // only once the last child is gone. The value returned is from the final
                    // attempt.
                    isDeleted = dir.delete();// 删除目录本身
                }
            } else {
                // An empty directory, or one whose listing returned null, gets a single delete
                // attempt.
                isDeleted = dir.delete();// 删除目录本身
            }

        }
        return isDeleted;
    }

    public static Uri getFileUri(Context context, String path) {
        return getFileUri(context, new File(path));
    }

    /**
     * 灵活应对FileProvider的Uri兼容格式
     *
     * @param context
     * @param file
     * @return
     */
    public static Uri getFileUri(Context context, File file) {
        Uri uri = Uri.EMPTY;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 截取当前页面(不含状态栏)并保存为jpg
     *
     * @return 截图文件路径, 失败返回空字符串
     */
    public static String saveScreenShotWithoutTitleBar(Activity a, String title) {
        try {
            // The shutter sound is created once and kept in a static field for later calls.
            // NoClassDefFoundError is caught separately because it is an Error, not an Exception.
            // If creation fails the field stays null and the sound is skipped while the screenshot
            // still proceeds.
            if (mCameraSound == null) {
                mCameraSound = new MediaActionSound();
                mCameraSound.load(MediaActionSound.SHUTTER_CLICK);
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (NoClassDefFoundError error){
            error.printStackTrace();
        }

        try {
            // makeDir(String) applies the SD card check even though this directory is app-private
            // internal storage. If the check fails the folder is not created, opening the stream
            // below throws, and "" is returned.
            if (!isFileExist(SCREEN_SHOT_PATH, "")) { // 判断文件是否存在
                FileUtils.makeDir(SCREEN_SHOT_PATH);
            }
            Date data = new Date();
            SimpleDateFormat formatter =
                    new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String dataString = formatter.format(data);
            // Name is "<yyyyMMdd_HHmmss>_<title>.jpg". Two shots with the same title within one
            // second share a name, and FileOutputStream overwrites the earlier file.
            String _image_full_path = dataString + "_" + title + FileUtils.jpgEndName;
            File file = new File(SCREEN_SHOT_PATH, _image_full_path);

            FileOutputStream outputStream = null;
            try {
                Bitmap resultBitmap = ScreenUtils.snapShotWithoutStatusBar(a);
                outputStream = new FileOutputStream(file);
                // JPEG quality 85 on the 0-100 scale. A null bitmap from ScreenUtils throws here
                // and is handled by the catch below, which returns "".
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                // flush and close run even after the early return in the catch. An IOException
                // from them propagates to the outer catch, so the method then returns "" instead
                // of the path.
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            }
            if (null != mCameraSound) {
                // The sound plays on a separate thread so the caller is not held up by playback.
                // The API level check guards the play call.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mCameraSound.play(MediaActionSound.SHUTTER_CLICK);
                            }
                            LogUtil.e("MediaActionSound", "MediaActionSound");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    }
                }.start();
            }

            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();

        }

        return "";
    }

    /**
     * Shared by every screenshot call and set only by the lazy initializer; it is never released.
     */
    private static MediaActionSound mCameraSound;

    public static void deleteSixMonthsBeforeFolders(final Context context) {
        try {
            LogUtil.i("FileUtils  deleteSixMonthsBeforeFolders " + "开始检查是否有半年前的图片");
            // The value is treated as year*100+month, as the arithmetic below shows, so it is
            // comparable to folder names in the same form.
            final int currentMonth = Integer.parseInt(DateUtil.getTimeStampofYearAndMonth());
            int lastMonth = PreferenceUtil.getInt(context, "lastClearOldFoldersMonth", 0);
            // The scan runs at most once per value of currentMonth. The stored value defaults to
            // 0, so the first call always scans. Later calls in the same month only log.
            if (currentMonth - lastMonth > 0) {
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        try {
                            // Only the "tuhu" folder at the external storage root is scanned, not
                            // the tuhu_shop cache folder used by the path builders.
                            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "tuhu");
                            File[] files = dir.listFiles();
                            // If the directory is missing, listFiles returns null and this loop
                            // throws. The outer catch swallows it, and because the preference is
                            // then not written, the next call tries again.
                            for (File file : files) {
                                if (file.isDirectory()) {
                                    LogUtil.e(file.getName());
                                    // Only directories whose names are exactly six digits are
                                    // candidates, and they are deleted when they are more than
                                    // 6 months before currentMonth.
                                    if (file.getName().length() == 6) {

                                        try {
                                            // Both values are turned into a month count
                                            // (year*12+month) before subtracting. For example,
                                            // with current month 3 and a folder from the previous
                                            // year's month 9, the count is 12+3-9 = 6 and the
                                            // folder is kept; month 8 gives 7 and it is deleted.
                                            if (TextUtils.isDigitsOnly(file.getName()) && (currentMonth / 100 * 12 + currentMonth % 100 - (Integer.parseInt(file.getName()) / 100 * 12 + Integer.parseInt(file.getName()) % 100) > 6)) {
                                                LogUtil.i("FileUtils 删除半年前的图片文件夹 " + file.getAbsolutePath());
                                                try {
                                                    FileUtils.delDir(file.getAbsolutePath());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Written only after the whole listing has been processed without an
                            // exception escaping; failures inside the loop are caught per folder
                            // and do not stop this.
                            PreferenceUtil.setInt(context, "lastClearOldFoldersMonth", currentMonth);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };


                t.start();
            } else {
                LogUtil.i("FileUtils " + "本月已删除6个月前的图片文件夹");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件夹及文件夹下的所有文件
     *
     * @param folderPath 路径
     */
    public static void delFolder(String folderPath) {
        try {
            // Empties the folder first, since File.delete only removes empty directories.
            delAllFile(folderPath); //删除完里面所有内容
            File myFilePath = new File(folderPath);
            // The message is logged before the delete, and the delete result is ignored, so the
            // log says nothing about whether removal succeeded.
            LogUtil.i(folderPath + " 删除成功");
            myFilePath.delete();    // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    public static boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        // A missing path or a plain file returns false with nothing deleted.
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp;
        // delAllFile and delFolder recurse into each other: every subdirectory is emptied and then
        // removed. flag becomes true only when at least one subdirectory was found, so a folder
        // holding only files returns false even after they are deleted.
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the caller's path already ends with one. The
            // recursive calls below always add a separator.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + File.separator + tempList[i]); // 先删除文件夹里面的文件
                delFolder(path + File.separator + tempList[i]); // 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * <pre>
     * 返回文件内容为字符串.
     * </pre>
     *
     * @param path
     * @return
     */
    public static String readAsString(String path) {
        // null means an empty path, a name that does not resolve to a regular file under the
        // private read/write directory, or a read failure.
        StringBuilder sb = readAsStringBuilder(path);
        if (sb != null) {
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * <pre>
     * 读取文件内容，返回{@link StringBuilder}.
     * </pre>
     *
     * @param path
     * @return
     */
    private static StringBuilder readAsStringBuilder(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return readAsStringBuilder(path, DEFAULT_CHARSET);
    }

    /**
     * <pre>
     * 读取文件内容，返回{@link StringBuilder}.
     * </pre>
     *
     * @param path        文件路径
     * @param charsetName 字符编码
     * @return
     */
    private static StringBuilder readAsStringBuilder(String path, String charsetName) {
        // path is resolved relative to the private directory and is not an absolute path. The
        // directory is created if missing, even though this method only reads.
        File file = new File(RN_SD_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, path);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file),
                charsetName); BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String lineTxt;
            while ((lineTxt = bufferedReader.readLine()) != null) {
                // Lines are joined with "\r\n" and no separator follows the last one. For example,
                // a file "a\nb\n" reads back as "a\r\nb". The original line endings are not kept.
                if (builder.length() != 0) {
                    builder.append("\r\n");
                }
                builder.append(lineTxt);
            }
        } catch (IOException e) {
            // Read failures are rethrown unchecked and reach the caller of readAsString instead of
            // producing null.
            throw new RuntimeException("IOException occurred. ", e);
        }
        return builder;
    }

    /**
     * 将字符串写入File
     *
     * @param strcontent 内容
     * @return boolean
     */
    public static boolean writeStringContent(String path, String strcontent) {
        File file = new File(RN_SD_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Same directory and relative naming as readAsStringBuilder, so a name written here can be
        // read back with readAsString.
        file = new File(file, path);
        // Empty or null content returns false and leaves any existing file untouched.
        if (TextUtils.isEmpty(strcontent)) {
            return false;
        }
        BufferedWriter bw = null;
        try {
            // The old file is removed before writing. Since the writer also opens with
            // append=false, the file holds only the new content.
            if (file.exists()) {
                file.delete();
            }
            bw = new BufferedWriter(new FileWriter(file, false));
            bw.append(strcontent);
        } catch (IOException e) {
            // Write failures are rethrown unchecked, so the only false result is for empty
            // content.
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 删除RN 缓存文件
     *
     * @param rnFileName
     * @return boolean
     */
    public static boolean delFileRN(String rnFileName) {
        File file = new File(RN_SD_PATH, rnFileName);
        try {
            // Returns true whenever the file existed, whether or not delete actually succeeded.
            if (file.exists()) {
                file.delete();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获得上次修改时间戳
     *
     * @param f
     * @return
     */
    public static long getFileLastModifiedTimeStamp(File f) {
        // lastModified returns 0 for a file that does not exist or cannot be read.
        return f.lastModified();
    }

    /**
     * 获得上次修改时间
     *
     * @param f
     * @return
     */
    public static String getFileLastModifiedTime(File f) {
        Calendar cal = Calendar.getInstance();
        long time = getFileLastModifiedTimeStamp(f);
        SimpleDateFormat formatter = new SimpleDateFormat(mformatType);
        cal.setTimeInMillis(time);
        // A missing file therefore formats as time zero of the epoch in the local time zone, not
        // as an error.
        return formatter.format(cal.getTime());
    }

    /**
     * 将图片插入到系统图库
     */
    public static void insertIntoAlbum(Context context, String imgPath) {
        try {
            // The file name, extension included, becomes the gallery title.
            insertIntoAlbum(context, imgPath, new File(imgPath).getName());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("FileUtils insertIntoAlbum " + "图片插入图库失败");
        }
    }

    /**
     * 将图片插入到系统图库
     *
     * @param imgPath  图片完整路径
     * @param imgTitle 图片标题
     */
    public static void insertIntoAlbum(Context context, String imgPath, String imgTitle) {
        try {
            // 把照片插到系统图库并通知媒体扫描
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imgPath, imgTitle, null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgPath)));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("FileUtils insertIntoAlbum " + "图片插入图库失败");
        }
    }

    /**
     * 获取内部存储的主目录
     *
     * @param context activity上下文
     * @return 返回内部存储的主目录
     */
    public static String getStorageFolderBaseUrl(Context context, String folder) {
        // getDir creates the directory if needed. Android prefixes its name with "app_" inside the
        // app's data folder.
        File file = context.getDir(folder, Context.MODE_PRIVATE);
        return file.getAbsolutePath();
    }

    /**
     * 获取本应用的缓存大小
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // getFolderSize catches its own exceptions, so a null external cache dir adds 0 instead of
        // failing. The declared throws never comes from these calls.
        long cacheSize = FileUtils.getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += FileUtils.getFolderSize(context.getExternalCacheDir());
        }
        return FileUtils.getFormatSize(cacheSize);
    }

    /**
     * 清除缓存包括内部缓存和外部缓存
     *
     * @param context
     */
    public static void clearAllCache(Context context) {
        try {
            // Each cache directory is deleted together with its root. A missing internal cache
            // throws from deleteFolder, the catch ends the method, and the external cache is not
            // cleared.
            FileUtils.deleteFolder(context.getCacheDir());
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                FileUtils.deleteFolder(context.getExternalCacheDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件及文件夹
     *
     * @param filePath
     * @throws Exception
     */
    public static void deleteFolder(File filePath) throws Exception {
        // Only the top-level call can throw. Subfolders passed to the recursive calls come from a
        // listing and so exist.
        if (!filePath.exists()) {
            throw new Exception("文件不存在");
        }
        File files[] = filePath.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteFolder(f);
                } else {
                    f.delete();
                }
            }
        }
        // The folder itself is removed last, after its contents. Individual delete results are
        // ignored, so a locked file leaves its parent in place without any error.
        filePath.delete();
    }

    /**
     * 递归删除文件夹
     *
     * @param dir
     * @return
     */
    private static boolean deleteDir(File dir) {

        // Unlike deleteFolder, this stops at the first child that cannot be deleted and reports
        // false, leaving the rest in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空(或本身是文件)，可以删除
        return dir != null && dir.delete();
    }

    /**
     * 获取文件夹的大小
     *
     * @param file
     * @return
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // A null file or a non-directory makes listFiles return null. The NPE on length is
            // caught and 0 is returned. An exception part way through returns the sum counted up
            // to that point.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    // Recurses into subdirectories. Each nested call handles its own exceptions,
                    // so an unreadable subfolder adds 0 and the total still includes its siblings.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String getFormatSize(double size) {
        // Units step by 1024 and the value is rounded half-up to two places. For example, 1536
        // gives 1.5 KB, shown as "1.50KB", and 500 bytes is under 1 KB, shown as "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the BigDecimal at the short decimal form of the
            // double, so rounding works on those digits and not on the binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, RoundingMode.HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, RoundingMode.HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, RoundingMode.HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, RoundingMode.HALF_UP)
                .toPlainString() + "TB";
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    public static String formatFileSize(long fileS) {
        // Thresholds are 1024, 1024^2 and 1024^3, with two decimals always shown. For example, 512
        // gives "512.00B" and 1536 gives "1.50K". DecimalFormat uses the default locale's decimal
        // separator.
        String fileSizeString = "";
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "K";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "M";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "G";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileSizeString;

    }

}
