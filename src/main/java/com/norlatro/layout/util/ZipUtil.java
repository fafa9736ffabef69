/*
 * Lists, creates and extracts zip archives with java.util.zip. zipFile walks a file or directory
 * recursively through addToZip and names entries relative to the source's parent folder, so
 * zipping /a/b gives entries under b/. unzip streams each entry into a destination folder after
 * resolveEntry confirms the resolved path stays inside it. extractToDir writes file entries to one
 * fixed relative path instead of each entry's name. listZipEntries only reports entry names as
 * File objects, and openZipEntry returns a stream for one exactly named entry.
 */
package com.norlatro.layout.util;

import android.text.TextUtils;

import com.raldanor.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static final String TAG = "ZIP";

    /**
     * 遍历zip文件内容，resultField
     * @param zipPath      压缩文件路径
     * @param needDir      是否需要文件夹
     * @param needFile     是否需要文件
     * @return
     * @throws Exception
     */
    public static List<File> listZipEntries(String zipPath, boolean needDir, boolean needFile) throws Exception {

        // Reads only entry headers, never writes to disk; for example, "res/img/" becomes File
        // "res/img" when needDir is true.
        List<File> _fields = new ArrayList<File>();
        ZipInputStream toZip = new ZipInputStream(new FileInputStream(zipPath));

        ZipEntry e;
        while ((e = toZip.getNextEntry()) != null) {
            String _path = e.getName();
            if (e.isDirectory()) {
                // Directory entry names end with "/", which is dropped here.
                _path = _path.substring(0, _path.length() - 1);
                File _dir = new File(_path);
                if (needDir) {
                    _fields.add(_dir);
                }
            } else {
                File _entry = new File(_path);
                if (needFile) {
                    _fields.add(_entry);
                }
            }
        }

        toZip.close();
        return _fields;

    }

    private static void addToZip(String resFileParentDir, String relativeName, ZipOutputStream zos)
            throws Exception {
        // A null stream makes the whole call a no-op.
        if (zos == null) {
            return;
        }
        File fileSource = new File(resFileParentDir + relativeName);
        // A file is copied in 4 KB chunks into an entry named by its path relative to
        // resFileParentDir.
        if (fileSource.isFile()) {
            ZipEntry zipEnrty = new ZipEntry(relativeName);
            FileInputStream fis = new FileInputStream(fileSource);
            zos.putNextEntry(zipEnrty);
            int len;
            byte[] buffer = new byte[4096];
            while ((len = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
            zos.closeEntry();
            fis.close();
        } else {
            String fileList[] = fileSource.list();
            // An empty directory gets its own entry with a trailing separator so it survives
            // extraction; non-empty folders are implied by their children's names.
            if (fileList != null && fileList.length <= 0) {
                ZipEntry zipEnrty = new ZipEntry(relativeName + File.separator);
                zos.putNextEntry(zipEnrty);
                zos.closeEntry();
            }

            // list returns null for a path that is not a directory or cannot be read, and then
            // nothing is written for it.
            if (fileList != null)
                for (String aFileList : fileList) {
                    addToZip(resFileParentDir, relativeName + File.separator + aFileList, zos);
                }
        }
    }

    /**
     * 解压压缩文件，每个文件条目都写入 pDest 下的 fileEntry
     * @param pZipFile       压缩文件路径
     * @param pDest          解压出的目标路径
     * @param fileEntry      写出的文件相对路径，遇到文件夹条目时去掉末尾一个字符
     * @throws Exception
     */
    public static void extractToDir(String pZipFile, String pDest, String fileEntry) throws Exception {
        File destPathDir = new File(pDest);
        // File.delete removes only a file or an empty directory, so a non-empty pDest stays and is
        // written into.
        if (destPathDir.exists()) {
            destPathDir.delete();
        }
        ZipInputStream toZip = new ZipInputStream(new FileInputStream(pZipFile));
        try {
        ZipEntry e;
        while ((e = toZip.getNextEntry()) != null) {
            if (e.isDirectory()) {
                // Each directory entry maps to fileEntry minus its last character, not to the
                // entry's own name.
                String _path = fileEntry.substring(0, fileEntry.length() - 1);
                // 入口文件夹；
                File _dir = new File(pDest + File.separator + _path);
                _dir.mkdirs();

            } else {
                Logger.e(TAG + pDest + File.separator + fileEntry);

                File f = new File(pDest + File.separator + fileEntry);
                if (!f.exists()) {
                    Logger.e(TAG + "  " + "Create the file:" + pDest + File.separator + fileEntry);
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                }
                // FileOutputStream truncates an existing file, and reading toZip until -1 copies
                // only the current entry's bytes.
                FileOutputStream out = new FileOutputStream(f);
                try {
                    byte[] by = new byte[1024];
                    int c;
                    while ((c = toZip.read(by)) != -1) {
                        out.write(by, 0, c);
                        out.flush();
                    }
                } finally {
                    out.close();
                }
            }
        }
        } finally {
            toZip.close();
        }
    }


    //解压文件
    public static void unzip(String pZipFile, String pDest) throws Exception {
        File destPathDir = new File(pDest);
        if (destPathDir.exists()) {
            destPathDir.delete();
        }
        ZipInputStream toZip = new ZipInputStream(new FileInputStream(pZipFile));
        try {
        ZipEntry e;
        while ((e = toZip.getNextEntry()) != null) {
            String _path = e.getName();
            // Entries with empty names are skipped.
            if (!TextUtils.isEmpty(_path)) {
                if (e.isDirectory()) {
                    _path = _path.substring(0, _path.length() - 1);
                    // 入口文件夹；
                    File _dir = resolveEntry(pDest, _path);
                    _dir.mkdirs();

                } else {
                    Logger.e(TAG + pDest + File.separator + _path);

                    File f = resolveEntry(pDest, _path);
                    // Parent folders are created here because a file entry may come before its
                    // directory entry, or may have none.
                    if (!f.exists()) {
                        Logger.e(TAG + "  " + "Create the file:" + pDest + File.separator + _path);
                        f.getParentFile().mkdirs();
                        f.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        byte[] by = new byte[1024];
                        int c;
                        while ((c = toZip.read(by)) != -1) {
                            out.write(by, 0, c);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }

        }
        } finally {
            toZip.close();
        }
    }

    private static File resolveEntry(String pDest, String name) throws IOException {
        // Both paths are canonicalised, so ".." segments and symlinks are resolved before the
        // prefix test. The trailing separator keeps "/data/out2" from passing as inside
        // "/data/out", and pDest "/data/out" with name "../etc/x" resolves to "/data/etc/x" and is
        // rejected.
        String basePath = new File(pDest + File.separator).getCanonicalPath();
        File target = new File(pDest + File.separator + name);
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside the target directory: " + name);
        }
        return target;
    }

    /**
     * 压缩文件或目录
     *
     * @param resFileName 待压缩文件或目录
     * @param zipFileName 压缩后文件或目录
     */
    public static void zipFile(String resFileName, String zipFileName) throws Exception {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFileName));
        File fileResource = new File(resFileName);
        // Passing the parent folder and the bare name makes every entry name start with the
        // source's own name.
        addToZip(fileResource.getParent() + File.separator, fileResource.getName(), zos);
        // finish writes the zip's central directory before close releases the file.
        zos.finish();
        zos.close();
    }

    public static InputStream openZipEntry(String zipPath, String entryRegx) throws Exception {
        ZipFile zipFile = new ZipFile(zipPath);
        // getEntry matches one exact entry name, not a pattern.
        ZipEntry f = zipFile.getEntry(entryRegx);
        return zipFile.getInputStream(f);
    }
}
