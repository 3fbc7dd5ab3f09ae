/*
 * Builds per-user storage directory paths under Constants.FILE.BASE_DIR and strips a fixed set of
 * characters from file names. The user ID comes from the application's login info and falls back
 * to 0 when there is no login.
 */
package com.torvavel.cdservice.module.downloader;

import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.utils.Constants;

import java.util.regex.Pattern;

public class FileHelper {

    private static String baseDir = Constants.FILE.BASE_DIR;
    /**
     * Regex patterns, each removed in turn by sanitizeFileName. The backslashes escape characters
     * that are special in regular expressions.
     */
    private static String[] ILLEGAL_CHARS = {"/", "\\\\", "\\*", "\\?", "<", ">", "\"", "\\|" };

    public static String getFileTempDir() {
        LoginJsonBean bean = ZJHPropertyApplication.getInstance().getLoginInfo();
        long loginUserId = 0L;
        if (bean != null) {
            loginUserId = bean.getUserID();
        }
        return baseDir+"/"+loginUserId+"/FILETEMP";
    }
    /**
     * A null name is returned unchanged. The find check only skips replaceAll when a pattern does
     * not occur. For example, "a/b?.txt" becomes "ab.txt".
     */
    public static String sanitizeFileName(String filename){
        if (filename !=null ){
            for (int i = 0;i < ILLEGAL_CHARS.length;i++){
                if (Pattern.compile(ILLEGAL_CHARS[i]).matcher(filename).find()){
                    filename = filename.replaceAll(ILLEGAL_CHARS[i], "");
                }
            }
        }
        return filename;


    }

    /**
     * DownLoader keeps its partial files in this "TEMPDir" directory, which is separate from the
     * "FILETEMP" path above.
     */
    public static String getTempDir() {
        LoginJsonBean bean = ZJHPropertyApplication.getInstance().getLoginInfo();
        long loginUserId = 0L;
        if (bean != null) {
            loginUserId = bean.getUserID();
        }
        return baseDir + "/" + loginUserId + "/TEMPDir";
    }
}
