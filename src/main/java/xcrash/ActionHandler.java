/*
 * Keeps a rolling log of action steps in a step file under a configured directory. Lines are
 * buffered in memory and written in batches of 50. initialize must run first to set the directory
 * and the line count to keep. On each flush, insertData removes the oldest lines from the file and
 * then appends the batch. readData returns the file plus the unflushed buffer, which is how crash
 * reports include the latest steps. One static instance holds the buffer and the cached line
 * count.
 */
package xcrash;

import android.util.Log;

import com.dortemex.android.lib.dt.core.log.ThDtLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Scanner;

public class ActionHandler {

    private String logDir;
    private String fileName = "/crash.step";
    /**
     * Number of lines the file is trimmed towards on each flush.
     */
    private int logcatEventsLines;
    /**
     * Cached line count of the file, read from disk again whenever it is below 1.
     */
    private int mCurrentLine;
    private int tmpSize;
    private String tmp = "";
    /**
     * Number of buffered entries that triggers a flush to disk.
     */
    private int TMP_LINE_SIZE = 50;

    private static ActionHandler instance;

    static {
        instance = new ActionHandler();
    }

    public static ActionHandler getInstance() {
        return instance;
    }

    public void initialize(String logDir, int logcatEventsLines) {
        this.logDir = logDir;
        this.logcatEventsLines = logcatEventsLines;
    }

    public void insertData(final String data) {
        try {
            if (!Util.checkAndCreateDir(logDir)) {
                return;
            }
            final File file = new File(logDir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            Log.i("ActionHandler", "insertData");
            if (mCurrentLine < 1) {
                mCurrentLine = getLineNumber(file);
            }
            // Each entry is indented by two spaces and ends with a newline, so one call adds one
            // line.
            tmp = tmp + "  " + data + "\n";
            tmpSize++;
            Log.e("ActionHandler", "ActionHanlder mCurrentLine = " + mCurrentLine + ", tmpSize = " + tmpSize + " ," + TMP_LINE_SIZE);
            if (tmpSize >= TMP_LINE_SIZE) {
                // Lines above the target are removed, plus one extra batch whenever the target is
                // at least 50. Example: 230 lines with a target of 200 gives 30, raised to 80,
                // leaving 150 lines plus 50 new ones for 200. With 100 lines the result is
                // negative, nothing is removed, and the count becomes 150.
                int maxEventLines = mCurrentLine - logcatEventsLines;
                if (maxEventLines >= 0) {
                    if (mCurrentLine >= maxEventLines + TMP_LINE_SIZE) {
                        maxEventLines = maxEventLines + TMP_LINE_SIZE;
                    }
                    removeFirstLine(file, maxEventLines);
                    // The cache is reduced by the number of removed lines before the new batch is
                    // added.
                    mCurrentLine = mCurrentLine - maxEventLines;
                }
                mCurrentLine = mCurrentLine + tmpSize;
                Log.e("ActionHandler", "ActionHanlder appendText");
                FileManager.getInstance().appendTextByFw(file.getAbsolutePath(), tmp);
                tmp = "";
                tmpSize = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void removeFirstLine(File file, int line) {
        try {
            // The first line lines are skipped; if the file is shorter, every line is skipped and
            // the rewritten file is empty.
            Scanner reader = new Scanner(file);
            for (int lineNum = 0; lineNum < line; lineNum++) {
                if (reader.hasNextLine()) {
                    reader.nextLine();
                }
            }
            // The remaining lines go to a timestamped temp file, which then replaces the step file
            // by delete and rename.
            File tmpFile = new File(logDir, "/tmp_"+System.currentTimeMillis());
            Log.e("ActionHandler", tmpFile.getAbsolutePath());
            FileWriter fw = new FileWriter(tmpFile);
            BufferedWriter bw = new BufferedWriter(fw);
            while (reader.hasNextLine()) {
                String line1 = reader.nextLine();
                if(line1.equals("\n")){
                    bw.newLine();
                }else{
                    bw.write(line1);
                }
                // nextLine strips the line terminator, so one is written back after every kept
                // line.
                bw.newLine();
            }
            bw.close();
            reader.close();
            file.delete();
            tmpFile.renameTo(new File(logDir,fileName));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getLineNumber(File file) {
        int lineNumber = 0;
        if (file == null || !file.exists()) {
            return 0;
        }

        FileReader fr = null;
        LineNumberReader lnr = null;
        try {
            fr = new FileReader(file);
            lnr = new LineNumberReader(fr);
            // Skipping to the end counts line terminators, and adding 1 counts the last line. For
            // example, "a\nb\n" gives 3, and an existing empty file gives 1.
            lnr.skip(Long.MAX_VALUE);
            lineNumber = lnr.getLineNumber() + 1;
            fr.close();
            lnr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lineNumber;
    }

    /**
     * Only the file is deleted and the cached line count reset. The in-memory buffer is kept.
     */
    public void clearData(){
        try {
            // fileName begins with a slash, so concatenating it gives a path inside logDir.
            File file = new File(logDir+fileName);
            if(file.exists()){
                file.delete();
            }
            // Resetting the count makes the next insertData recount the file from disk.
            mCurrentLine = 0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String readData(){
        ThDtLog.v("ActionHanlder readData = ");
        // File content comes first, followed by entries still waiting in the buffer.
        return Util.getFileContent(logDir+fileName)+ tmp;
    }
}
