/*
 * Moves text between strings and files. string2File copies a string into a file line by line,
 * creating missing parent directories, and returns false if an IOException occurs. The public
 * file2String reads a whole file in an optional charset and returns null on any failure. The
 * private overload reads with the default charset and lets IOException reach its caller. The
 * methods hold no state and need no call order.
 */
package com.allen.ccb.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

public class String2FileUtil {
    public static boolean string2File(String res, String filePath) {
        boolean flag = true;
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            File distFile = new File(filePath);
            // mkdirs creates the whole missing chain, so for "out/a/b/x.txt" with only "out"
            // present it makes a and b before FileWriter opens the file.
            if (!distFile.getParentFile().exists()) {
                distFile.getParentFile().mkdirs();
            }

            bufferedReader = new BufferedReader(new StringReader(res));
            bufferedWriter = new BufferedWriter(new FileWriter(distFile));
            String line;
            // Copying by lines writes each line ending as the platform separator and ends the file
            // with one, so "a\r\nb" becomes "a", separator, "b", separator, and an empty string
            // gives an empty file.
            while ((line = bufferedReader.readLine()) != null) {
                bufferedWriter.write(line);
                bufferedWriter.newLine();
            }
            bufferedWriter.flush();
            bufferedReader.close();
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }


    private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    /**
     * 读文件的内容到字符串中
     *
     * @param charSetNmae 文件编码
     */
    public static String file2String(final File f, String charSetNmae) {
        StringWriter buffer = new StringWriter();

        InputStreamReader input = null;
        try {
            // A null or blank charset name uses the platform default; an unknown name throws
            // UnsupportedEncodingException, which the catch turns into a null result.
            if (charSetNmae == null || "".equals(charSetNmae.trim())) {
                input = new InputStreamReader(new FileInputStream(f));
            } else {
                input = new InputStreamReader(new FileInputStream(f), charSetNmae);
            }
            /** 保存文件流的数组 */
            char[] buff = new char[DEFAULT_BUFFER_SIZE];
            int no = 0;
            // read may fill less than the buffer, so only the first no chars are copied; -1 marks
            // end of file.
            while (-1 != (no = input.read(buff))) {
                buffer.write(buff, 0, no);
            }
            return buffer.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    @SuppressWarnings("resource")
    private static String file2String(String fileName) throws IOException {
        StringBuffer sbStr = new StringBuffer();
        BufferedReader bReader = new BufferedReader(new FileReader(fileName));
        char[] inbuf = new char[1024];
        while (true) {
            int charsRead = bReader.read(inbuf);
            if (charsRead == -1) {
                break;
            } else {
                sbStr.append(String.valueOf(inbuf, 0, charsRead));
            }
        }
        bReader.close();
        return sbStr.toString();
    }
}
