/*
 * Sends messages through a global level to the Android log and to SdkBootstrap.record. It also
 * appends tagged lines to one file per day on external storage and deletes those files once they
 * are older than 15 days. Every v/d/i/w/e call is gated by the enum ordinal of the level field.
 * writeLog and the cleanup both require isSDAva to report mounted storage, and initLog on the
 * lazily built singleton runs the cleanup. The class also turns an exception into text with device
 * details and offers per-thread reusable String formatting.
 */
package com.melvera.livesdk.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * 自定义log输出
 */

public class LogUtils {

    /***
     * sd卡路径
     */
    public static final String ROOT = Environment.getExternalStorageDirectory()
            .getPath() + "/ngvc/livesdk";
    private static final boolean isSaveLog = true;//是否保存日志文件
    private static final String PATH_LOG_INFO = ROOT + "/log/";//日志路径
    /**
     * Fifteen days in ms is 1,296,000,000; it is computed in int arithmetic and still fits below
     * Integer.MAX_VALUE before widening to long.
     */
    private final long FILE_SAVE_PERIOD = 1000 * 60 * 60 * 24 * 15;
    public static String customTagPrefix = "LogUtils ";


    /**
     * Holder-class idiom: LogUtilsHolder, and with it the single instance, is initialized on the
     * first call.
     */
    public static LogUtils getInstance() {
        return LogUtilsHolder.instance;
    }

    private LogUtils() {
    }

    public void initLog() {
        delOutTimeLog();
    }

    /**
     * The level is static, so setLogLevel affects every caller; it starts at DEBUG, which lets all
     * five logging methods print.
     */
    private static LogLevel level = LogLevel.DEBUG;

    /**
     * 设置日志打印级别
     */
    public static void setLogLevel(LogLevel l) {
        level = l;
        // This notice is logged at WARN, so it is itself dropped when the new level is ERROR or
        // OFF.
        w("Log", "change log level: " + l);
    }

    public static LogLevel getLogLevel() {
        return level;
    }

    /**
     * A call prints when level.ordinal() is at least its own level's ordinal, so OFF (0) silences
     * everything and DEBUG (4) allows all.
     */
    public enum LogLevel {
        OFF, ERROR, WARN, INFO, DEBUG
    }

    /**
     * Verbose shares the DEBUG threshold, so v and d are enabled or disabled together.
     */
    public static void v(String tag, String msg) {
        if (level.ordinal() >= LogLevel.DEBUG.ordinal()) {
            Log.v(tag, msg);
            // Each enabled call also hands the message, without its tag, to SdkBootstrap.record.
            SdkBootstrap.record(msg, null);
        }
    }

    public static void i(String tag, String msg) {
        if (level.ordinal() >= LogLevel.INFO.ordinal()) {
            Log.i(tag, msg);
            SdkBootstrap.record(msg, null);
        }
    }

    public static void d(String tag, String msg) {
        if (level.ordinal() >= LogLevel.DEBUG.ordinal()) {
            Log.d(tag, msg);
            SdkBootstrap.record(msg, null);
        }
    }

    public static void w(String tag, String msg) {
        if (level.ordinal() >= LogLevel.WARN.ordinal()) {
            Log.w(tag, msg);
            SdkBootstrap.record(msg, null);
        }
    }

    public static void e(String tag, String msg) {
        if (level.ordinal() >= LogLevel.ERROR.ordinal()) {
            Log.e(tag, msg);
            SdkBootstrap.record(msg, null);
        }
    }

    /**
     * Returns ec's printed stack trace, followed by three pseudo-frames that carry the device
     * model, OS release and build fingerprint in the file-name slot.
     */
    public static String translationException(Exception ec) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        StackTraceElement[] elements = ec.getStackTrace();
        elements = Arrays.copyOf(elements, elements.length + 3);
        elements[elements.length - 3] = new StackTraceElement("Android",
                "MODEL", Build.MODEL, -1);
        elements[elements.length - 2] = new StackTraceElement("Android",
                "VERSION", Build.VERSION.RELEASE, -1);
        elements[elements.length - 1] = new StackTraceElement("Android",
                "FINGERPRINT", Build.FINGERPRINT, -1);
        // setStackTrace changes ec itself, so each call adds three more frames to the same
        // exception.
        ec.setStackTrace(elements);
        ec.printStackTrace(pw);
        String error = sw.toString();
        pw.close();
        return error;
    }

    /**
     * 根据堆栈元素信息生成Tag内容：类名.方法名(Line:行号)
     */
    private static String generateTag(StackTraceElement targetElement) {
        String tag = "%s.%s(Line:%d)";
        String callerClazzName = targetElement.getClassName();
        String callerClazzNameTmp = callerClazzName
                .substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzNameTmp,
                targetElement.getMethodName(), targetElement.getLineNumber());
        return TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ": " + tag;
    }

    /**
     * 调用栈
     * 为保证方法内敛，请慎重修改方法调用栈
     * index = 4，表示调用方的堆栈信息
     */
    private static StackTraceElement getCallerStackTraceElement() {
        return Thread.currentThread().getStackTrace()[4];
    }


    /**
     * 打印log,写入日志文件
     */
    public static void writeLog(String tag, String msg) {
        if (LogUtils.isSaveLog && LogUtils.isSDAva()) {
            StringBuffer sb = new StringBuffer();
            Date d = new Date();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.SIMPLIFIED_CHINESE);
            // The name is the date in yyyy-MM-dd, so all calls on one day append to the same file,
            // and delOutTimeLog later parses that name back.
            String path = LogUtils.PATH_LOG_INFO + fmt.format(d) + ".log";
            // The same formatter is reused with a new pattern, so this step must come after the
            // file name is built.
            fmt.applyPattern("[yyyy-MM-dd HH:mm:ss]");
            String now = fmt.format(d);

            File file = new File(path);
            // createDipPath makes any missing folders and an empty file before the append stream
            // opens it.
            if (!file.exists())
                LogUtils.createDipPath(path);

            BufferedWriter out = null;
            // 日志格式：[时间] [sdkV:版本] 标签 内容
            try {
                out = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(file, true)));
                // Line format: timestamp, a fixed [sdkV:1] marker, tag, message, then CRLF.
                sb.append(now).append(" ").append("[sdkV:")
                        .append(1).append("] ");
                sb.append(tag).append(" ").append(msg).append("\r\n");
                out.write(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 建指定路径
     */
    public static void createDipPath(String path) {
        File file = null;

        // path must contain '/', since lastIndexOf returning -1 would make substring(0, -1) throw.
        String sdPathStr = path.substring(0, path.lastIndexOf("/")); // 不包括文件名

        file = new File(path); // 真正建立的文件
        File sdPath = new File(sdPathStr); // 要建立的路径

        // mkdirs runs before createNewFile because the file needs its parent folder; an existing
        // file is left untouched.
        if (!file.exists()) {
            sdPath.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除过期log文件
     */
    private void delOutTimeLog() {
        if (isSDAva()) {
            File f = new File(PATH_LOG_INFO);
            if (f.exists()) {
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // Each file in the folder must contain ".log" or substring throws; a file
                        // named just ".log" yields an empty date, which stringToDate turns into
                        // null, so the file counts as expired.
                        String ts = file.getName().substring(0,
                                file.getName().lastIndexOf(".log"));
                        if (isExpired(stringToDate(ts, "yyyy-MM-dd"))) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    private boolean isExpired(Date date) {
        if (date == null)
            return true;

        if (System.currentTimeMillis() - date.getTime() > FILE_SAVE_PERIOD) {
            return true;
        } else {
            return false;
        }
    }

    public static Date stringToDate(String date, String style) {
        if (TextUtils.isEmpty(date))
            return null;

        SimpleDateFormat formatter = new SimpleDateFormat(style);
        Date dateDate = null;
        try {
            dateDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure falls back to the epoch date, which is far past the period, so files
            // with unreadable names are deleted too.
            dateDate = stringToDate("1970-1-1", "yyyy-MM-dd");
        }
        return dateDate;
    }

    /**
     * Each thread gets its own ReusableFormatter because StringBuilder and Formatter are not
     * thread-safe.
     */
    private static final ThreadLocal<ReusableFormatter> thread_local_formatter = new ThreadLocal<ReusableFormatter>() {
        protected ReusableFormatter initialValue() {
            return new ReusableFormatter();
        }
    };

    public static String format(String format, Object... args) {
        return thread_local_formatter.get().format(format, args);
    }

    private static class ReusableFormatter {

        private Formatter formatter;
        private StringBuilder builder;

        public ReusableFormatter() {
            builder = new StringBuilder();
            formatter = new Formatter(builder);
        }

        public String format(String format, Object... args) {
            // Formatter appends into builder; reading it and then resetting the length to 0 leaves
            // it empty for the next call on this thread.
            formatter.format(format, args);
            String s = builder.toString();
            builder.setLength(0);
            return s;
        }
    }

    public static boolean isSDAva() {
        // Returns true only when storage reports MEDIA_MOUNTED and its root directory exists.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                || !Environment.getExternalStorageDirectory().exists()) {
            return false;
        }
        return true;
    }

    private static class LogUtilsHolder {
        private static LogUtils instance = new LogUtils();

    }

}
