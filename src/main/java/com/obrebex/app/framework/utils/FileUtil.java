/*
 * File and stream helpers for writing strings or bytes to paths, reading them back, unpacking gzip
 * data, deleting, moving and copying files and trees, and keeping small caches in the app's
 * private storage. The path-based writers all go through makeDIRAndCreateFile, so parent
 * directories exist before a stream opens. getSystemTimeFromFile and writeSystemTimeToFile form a
 * pair: one stores the current time in milliseconds as decimal text, the other parses it back.
 * Nearly every method catches its own IOException, logs it through SLog and reports failure as
 * false, null, "" or 0 instead of throwing.
 */
package com.obrebex.app.framework.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 文件 Util
 * 
 * @file FileUtil.java
 */
public class FileUtil {
    // 缓存大小
    private static final int BUFFER_SIZE = 4 * 1024;

    /**
     * 写String到指定文件
     * @param filePath
     * @param josnData
     * @return
     */
    public static boolean writeString(String filePath,String josnData) {
        // Opening the stream truncates any existing content, so the file holds only josnData
        // afterwards; String.getBytes uses the platform default charset, which is UTF-8 on
        // Android.
        FileOutputStream fos = null;
        boolean result = false;
        try {
            File file = makeDIRAndCreateFile(filePath);
            fos = new FileOutputStream(file);
            fos.write(josnData.getBytes());
            fos.flush();
            result = true;
        } catch (IOException e) {
            SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
            result = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
                    // A failed close also makes the call report false, even though the write
                    // itself succeeded.
                    result = false;
                }
            }
        }
        return result;
    }



    /**
     * json数据存入文件
     * @param filePath
     * @param josnData
     * @return
     */
    public static boolean json2File(String filePath,String josnData) {
        // Same steps as writeString: create the parent directories, overwrite the file, then
        // report whether both the write and the close succeeded.
        FileOutputStream fos = null;
        boolean result = false;

        try {
            File file = makeDIRAndCreateFile(filePath);
            fos = new FileOutputStream(file);
            fos.write(josnData.getBytes());
            fos.flush();
            result = true;
        } catch (IOException e) {
            SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
            result = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
                    result = false;
                }
            }
        }
        return result;
    }
    /**
     * 文件中读json
     * @param filePath
     * @return
     */
    public static String file2Json(String filePath){
        // Stays "" when the file is empty or reading fails, so callers cannot tell those two cases
        // apart.
        String josnData = "";
        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            // A missing file is created empty along with its parent directories, so the method
            // returns "" for it instead of failing.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            fis = new FileInputStream(file);

            // Starts with zero capacity and grows as 1024-byte chunks are appended, so files of
            // any size are read in full.
            ByteArrayBuffer bytBuffer = new ByteArrayBuffer(0);
            byte[] byt = new byte[1024];
            int num = -1;
            while ((num = fis.read(byt, 0, 1024)) != -1) {
                bytBuffer.append(byt, 0, num);
            }

            // Decoded as UTF-8, which matches what writeString and json2File write on Android.
            josnData = new String(bytBuffer.toByteArray(), "utf-8");
            fis.close();
        } catch (IOException e) {
            SLog.e(e.toString(), e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    SLog.e(e.toString(), e);
                    // A close error after a successful read throws the content away and returns
                    // "".
                    josnData = "";
                }
            }
        }
        return josnData;
    }

    /**
     * 做该目录并创建该文件
     *
     * @param filePath
     * @throws IOException
     */
    public static synchronized File makeDIRAndCreateFile(String filePath) throws IOException {
        // Synchronized on the class, so two threads cannot race to create the same directories and
        // file.
        SLog.d(SLog.getTraceInfo() + "filePath--->" + filePath);

        File file = new File(filePath);

        // The parent is taken from the given path as written, so a bare name with no directory
        // part has no parent.
        String parentpath = file.getParent();

        File parent = new File(parentpath);

        // Only a failure to create missing directories is raised as an IOException; the result of
        // createNewFile is ignored, and an existing file is returned untouched.
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                throw new IOException("创建目录失败！");
            }
            file.createNewFile();
        } else {
            if (!file.exists()) {
                file.createNewFile();
            }
        }

        return file;
    }

    /**
     * 写字节结果到文件中
     *
     * @param path
     * @param src
     * @return
     */

    public static boolean writeByteArray2File(String path, byte[] src) {
        // The DataOutputStream only wraps os to write the raw bytes; it adds no length prefix or
        // other framing.
        OutputStream os = null;
        DataOutputStream outputStream = null;
        boolean res = false;
        try {
            File file = makeDIRAndCreateFile(path);
            os = new FileOutputStream(file);
            outputStream = new DataOutputStream(os);
            outputStream.write(src);
            outputStream.flush();
            os.flush();
            res = true;
        } catch (IOException e) {
            SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
            res = false;
        } finally {
            try {
                // The wrapper is closed first; os is closed after it, so the underlying file
                // stream is released in either case.
                if (outputStream != null) {
                    outputStream.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
                res = false;
            }
        }
        return res;
    }

    /**
     * 解压
     *
     * @param dsrc
     * @return
     */
    public static byte[] gzipDecoder(byte[] dsrc) {
        // Returns the whole decompressed content, or null when the input is not valid gzip or a
        // stream fails to close.
        byte[] desbyte = null;
        ByteArrayInputStream is = new ByteArrayInputStream(dsrc);
        GZIPInputStream gzipIn = null;
        try {
            gzipIn = new GZIPInputStream(is);
            ByteArrayBuffer buffer = new ByteArrayBuffer(0);
            // Output is collected in BUFFER_SIZE (4096-byte) chunks; a 10,000-byte result takes
            // three reads of 4096, 4096 and 1808 bytes.
            byte[] tempBytes = new byte[BUFFER_SIZE];
            int byteRead = -1;
            while ((byteRead = gzipIn.read(tempBytes)) != -1) {
                buffer.append(tempBytes, 0, byteRead);
            }
            desbyte = buffer.toByteArray();
        } catch (IOException ex) {
            SLog.e("Example_App", "Gzip exception: " + ex.toString(), ex);
        } finally {
            try {
                is.close();
                if (gzipIn != null) {
                    gzipIn.close();
                }

            } catch (IOException e) {
                SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
                desbyte = null;
            }
        }
        return desbyte;
    }

    /**
     * 删除目录或文件
     *
     * @param path
     * @param isdeltred
     *            true 同时删除目录本身
     */
    public static void delete(File path, boolean isdeltred) {
        // Any exception, including one from a directory whose listing fails, is logged and
        // swallowed, so a partial delete leaves no sign to the caller.
        try {
            if (path != null && path.exists()) {
                if (path.isFile()) {
                    path.delete();
                } else {
                    File[] file = path.listFiles();
                    // Children are always deleted together with their own directories, because the
                    // directory must be empty before path.delete can succeed.
                    for (File f : file) {
                        delete(f, true);
                    }
                    // With isdeltred false only the contents go, leaving path as an empty
                    // directory.
                    if (isdeltred) {
                        path.delete();
                    }
                }
            }
        } catch (Exception e) {
            SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
        }
    }

    // 根据系统时间删除文件
    public static void deleteFileByTime(File srcFile, int hour) {
        // Only regular files are deleted; directories are walked but kept, even when they end up
        // empty.
        long time = System.currentTimeMillis();
        // The 60L forces long arithmetic, so a large hour count does not overflow int; hour = 2
        // gives 7,200,000 ms, and a file last modified more than two hours ago is removed.
        long overTime =  hour * 60L * 60 * 1000;
        if (srcFile == null) {
            return;
        }
        if (srcFile.isFile()) {
            long l = srcFile.lastModified();
            if (time - l > overTime) {
                srcFile.delete();
            }
        } else {
            File[] fl = srcFile.listFiles();
            // listFiles returns null when the path is not a readable directory, for example when
            // it does not exist, which ends the walk there.
            if (fl == null) {
                return;
            }
            for (int i = 0; i < fl.length; i++) {
                deleteFileByTime(fl[i], hour);
            }
        }
    }

    /**
     * 移动文件或目录
     *
     * @param srcFile
     *            源路径
     * @param destFile
     *            目标路径
     */
    public static void move(File srcFile, File destFile) {
        try {
            if (srcFile == null || destFile == null) {
                return;
            }
            if (!srcFile.exists()) {
                return;
            }

            // destFile is treated as a directory that will receive srcFile, and it is created if
            // missing.
            if (!destFile.exists()) {
                destFile.mkdirs();
            }
            boolean isDir = false;
            if (srcFile.isDirectory()) {
                isDir = true;
            }
            // Keeps the original path so a moved directory can be recreated empty at the same
            // place.
            File f = new File(srcFile.getAbsolutePath());

            // The current milliseconds are appended to the name, so repeated moves of "logs" into
            // the same target give distinct names such as logs plus a timestamp instead of
            // clashing; the rename result is not checked.
            srcFile.renameTo(new File(destFile.getAbsolutePath() + File.separator + srcFile.getName()
                    + System.currentTimeMillis()));
            // After a directory is moved, an empty directory with its old name is made again so
            // later writers still find it.
            if (isDir) {
                f.mkdirs();
            }
        } catch (Exception e) {
            SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
        }
    }

    /**
     * 清除clientcache
     *
     * @param ctx
     */
    public static void clearFileCache(Context ctx, String fileName) {
        // Overwrites the cache entry with zero bytes rather than deleting it, so loadFromFileCache
        // afterwards returns "".
        FileUtil.save2FileCache(ctx, fileName, "".getBytes());
    }

    /**
     * Has no body; calling it changes nothing.
     */
    public static void clearFileCache(Context ctx) {
    }

    /**
     * 文件缓存操作
     */
    public static void save2FileCache(Context ctx, String fileName, byte[] cacheData) {
        FileOutputStream outStream = null;
        try {
            // MODE_PRIVATE writes into the app's internal files directory and replaces any
            // previous content of fileName.
            outStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            outStream.write(cacheData);
            // Closed here and again in finally; the second close covers the path where write
            // throws.
            outStream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
        } catch (Exception e) {
            SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
                }
            }
        }
    }

    /**
     * 读取文件缓存内容
     *
     * @param ctx
     * @return
     */
    public static String loadFromFileCache(Context ctx, String fileName) {
        FileInputStream inStream = null;
        ByteArrayOutputStream outstream = null;
        try {
            // A missing cache file raises FileNotFoundException, which falls through silently to
            // the final return "".
            inStream = ctx.openFileInput(fileName);
            outstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
                outstream.write(buffer, 0, length);
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset, matching
            // how callers usually build cacheData with getBytes.
            return outstream.toString();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
                }
            }
            if (outstream != null) {
                try {
                    outstream.close();
                } catch (IOException e) {
                    SLog.e("Example_App", SLog.getTraceInfo() + e.toString(), e);
                }
            }
        }
        return "";
    }

    /**
     * 文件操作
     */
    public static long getSystemTimeFromFile(String path) {
        // 0 is returned when the file is missing, empty or not a valid number, so callers see a
        // zero time for all three.
        long cacheTime = 0;
        File file = new File(path);
        if (!file.exists()) {
            return cacheTime;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // A single read of at most 100 bytes is enough for the decimal text of any long, which
            // needs at most 20 characters.
            byte[] data = new byte[100];
            int len = is.read(data);
            if (len > 0) {
                String res = new String(data, 0, len);
                // Expects the exact text written by writeSystemTimeToFile, such as a 13-digit
                // millisecond count; surrounding whitespace or a newline would make parsing fail
                // and leave 0.
                cacheTime = Long.parseLong(res);
            }
        } catch (NumberFormatException e) {
            SLog.e(e.toString(), e);
        } catch (IOException e) {
            SLog.e(e.toString(), e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                SLog.e(e.toString(), e);
            }
        }

        return cacheTime;
    }

    /**
     * Writes the current time as decimal millisecond text with no newline, which is the format
     * getSystemTimeFromFile parses back.
     */
    public static void writeSystemTimeToFile(String filePath) {
        File file = new File(filePath);
        // Parent directories are created here directly rather than through makeDIRAndCreateFile,
        // and the mkdirs result is not checked; a failure only shows up when the stream opens.
        File parent = new File(file.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            Long writeTime = System.currentTimeMillis();
            os.write(Long.toString(writeTime.longValue()).getBytes());
        } catch (IOException e) {
            SLog.e(e.toString(), e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                SLog.e(e.toString(), e);
            }
        }
    }

    public static boolean copy(File srcFile, File destFile) {
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            is = new BufferedInputStream(new FileInputStream(srcFile));
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            // Copies in 256-byte chunks; a 1000-byte file takes four reads of 256, 256, 256 and
            // 232 bytes.
            byte[] b = new byte[256];
            int len = -1;
            while ((len = is.read(b)) != -1) {
                os.write(b, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            SLog.e(e.toString(), e);
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                SLog.e(e.toString(), e);
                // A return in finally replaces the earlier return true, so a failed close makes
                // the whole copy report false.
                return false;
            }
        }
    }

    /**
     * The caller's stream is consumed to its end and always closed by this method once it is not
     * null.
     */
    public static boolean copy(InputStream srcStream, File destFile) {
        boolean result = false;
        if (srcStream == null) {
            return result;
        }
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] b = new byte[256];
            int len = -1;
            while ((len = srcStream.read(b)) != -1) {
                os.write(b, 0, len);
            }
            os.flush();
            result = true;
        } catch (IOException e) {
            SLog.e(e.toString(), e);
            result = false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (srcStream != null) {
                    srcStream.close();
                }
            } catch (IOException e) {
                SLog.e(e.toString(), e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns null for a null stream, a read or close error, and also for an empty stream, so an
     * empty result never appears as "".
     */
    public static String read(InputStream srcStream) {
        if (srcStream == null) {
            return null;
        }
        final byte[] res = new byte[1024];
        final ByteArrayBuffer bytBuffer = new ByteArrayBuffer(0);

        String result = null;
        try {
            int num = -1;
            while ((num = srcStream.read(res, 0, 1024)) != -1) {
                bytBuffer.append(res, 0, num);
            }
            // Decoded with the platform default charset, unlike file2Json which names UTF-8
            // explicitly.
            result = new String(bytBuffer.toByteArray());
        } catch (IOException e) {
            SLog.e(e.toString(), e);
            return null;
        } finally {
            try {
                if (srcStream != null) {
                    srcStream.close();
                }
            } catch (IOException e) {
                SLog.e(e.toString(), e);
                return null;
            }
        }
        if (result.equals("")) {
            result = null;
        }
        return result;
    }

    /**
     * Returns null when the file is missing, when reading fails partway, since bytes is only set
     * after the loop finishes, or when closing fails.
     */
    public static byte[] readBytesFromFile(File file) {
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = null;
        InputStream input = null;
        final byte[] byt = new byte[1024];
        try {
            input = new FileInputStream(file);
            ByteArrayBuffer bytBuffer = new ByteArrayBuffer(0);
            int num = -1;
            while ((num = input.read(byt, 0, 1024)) != -1) {
                bytBuffer.append(byt, 0, num);
            }
            bytes = bytBuffer.toByteArray();
        } catch (FileNotFoundException e) {
            SLog.e(e.toString(), e);
        } catch (IOException e) {
            SLog.e(e.toString(), e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                SLog.e(e.toString(), e);
                return null;
            }
        }
        return bytes;
    }

    /**
     * Adds every regular file under file, at any depth, to fileList and returns the sum of their
     * sizes; fileList must not be null when file is a directory.
     */
    public static long getDirFiles(List<File> fileList, File file) {
        if (file == null) {
            return 0;
        }
        long dirSize = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return dirSize;
            }
            for (File file2 : files) {
                if (file2.isFile()) {
                    fileList.add(file2);
                    dirSize += file2.length();
                } else if (file2.isDirectory()) {
                    // Each subdirectory's own File.length value is added before its contents, so
                    // the total can exceed the sum of file sizes; for a folder with two 100-byte
                    // files and one subfolder reporting 4096, the sum is 4296 plus whatever the
                    // subfolder holds.
                    dirSize += file2.length();
                    dirSize += getDirFiles(fileList, file2);
                }
            }
        }
        // A plain file passed in directly is not added to the list and gives 0, because only
        // directory contents are counted.
        return dirSize;
    }

}
