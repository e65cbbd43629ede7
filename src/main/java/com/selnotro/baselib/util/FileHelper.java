/*
 * Small file utilities: readFile returns a whole text file as one string, and makeDirs ensures a
 * file's parent directory exists.
 */
package com.selnotro.baselib.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 文件帮助类
 */
public class FileHelper {

    /**
     * 读取整个文本文件，行之间保留换行；无法读取时返回 null
     */
    public static String readFile(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "utf-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine strips each line ending, and a separator goes only between lines, so a
            // trailing newline is dropped and an empty file gives "" rather than null.
            while ((line = reader.readLine()) != null) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 创建文件所在的目录
     */
    public static boolean makeDirs(String filePath) {
        File folder = new File(filePath).getParentFile();
        // A path with no parent, such as a bare file name, counts as success; otherwise the result
        // is true when the directory already exists or mkdirs creates it.
        return folder == null || folder.exists() || folder.mkdirs();
    }
}
