/*
 * Writes strings or bytes to files and reads text or bitmaps back, with no state shared between
 * methods. The five WriteStringToFile variants differ in mode: the first, third and fifth replace
 * the file, the second appends, and the fourth writes over the start in place. Each prints and
 * swallows its failures. writeStringToFile, readStringFromFile and readBitmapFromFile first check
 * through isExternalStorageWritable that external storage is mounted, and do nothing or return
 * null when it is not.
 */
package com.allen.ccb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

public class WriteStringToTxt {
    /**
     * PrintStream encodes with the platform default charset and records write errors internally
     * instead of throwing, so only a failure to open the file reaches the catch.
     */
    public static void WriteStringToFile(String file ,String conent) {
        try {
            File f = new File(file);
            //创建一个打印输出流对象
            PrintStream out = new PrintStream(new FileOutputStream(f));
            out.append(conent);
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void WriteStringToFile2(String file ,String conent) {
        try {
            // The true flag opens in append mode, so each call adds conent after the existing
            // content. Closing bfw flushes it before the FileWriter is closed.
            FileWriter writer = new FileWriter(file, true);
            BufferedWriter bfw = new BufferedWriter(writer);
            bfw.append(conent);
            bfw.close();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void WriteStringToFile3(String file ,String conent) {
        try {
            // Opening truncates the file, and like PrintStream, PrintWriter keeps write errors to
            // itself.
            PrintWriter out = new PrintWriter(new FileWriter(file));
            out.append(conent);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void WriteStringToFile4(String file ,String conent) {
        try {
                /*随机写*/
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // "rw" creates a missing file but does not truncate, so writing "ab" over "xyz" leaves
            // "abz". writeBytes keeps only the low eight bits of each char.
            raf.writeBytes(conent);
            raf.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将字符串按字节写进txt
     */
    public static void WriteStringToFile5(String file ,String conent) {
        try {
            /* 获取字节数组*/
            FileOutputStream out = new FileOutputStream(file);
            // getBytes uses the platform default charset.
            byte[] bytes = conent.getBytes();
            out.write(bytes);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存放字节数组到txt文件
     */
    public static void writeStringToFile(String file, byte[] bytes) {
        // Returns silently when external storage is not mounted, whatever directory file points
        // into.
        if (!isExternalStorageWritable()) {
            return;
        }
        File txt = new File(file);
        // Deleting and recreating makes the file hold exactly bytes, with nothing left from an
        // older, longer file.
        if(txt.exists()) {
            txt.delete();
        }
        FileOutputStream fos = null;
        BufferedOutputStream bw = null;
        try {
            txt.createNewFile();
            fos = new FileOutputStream(txt);
            bw = new BufferedOutputStream(fos);
            bw.write(bytes);
            bw.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(bw != null) {
                    bw.close();
                }
                if(fos != null) {
                    fos.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否有sdcard
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so any other state, including read-only media, is logged and
        // gives false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        LogTool.error("isExternalStorageWritable: "+state);
        return false;
    }

    /**
     * 读取文本里面的文字
     */
    public static String readStringFromFile(String file) {
        if (!isExternalStorageWritable()) {
            return null;
        }
        File txt = new File(file);
        if(!txt.exists()) {
            return null;
        }
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        try {
            fis = new FileInputStream(txt);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            String str = br.readLine();
            // An empty file has no first line and gives "".
            if (str != null) {
                sb.append(str);
            }
            // Lines are joined with "\n" and the final line ending is dropped, so a file
            // "a\r\nb\n" reads as "a\nb". An IOException mid-read returns what was gathered so
            // far.
            while((str = br.readLine()) != null) {
                sb.append("\n" + str);
            }
            br.close();
            isr.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(br != null) {
                    br.close();
                }
                if(isr != null) {
                    isr.close();
                }
                if(fis != null) {
                    fis.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 读取图片
     */
    public static Bitmap readBitmapFromFile(String file) {
        if (!isExternalStorageWritable()) {
            return null;
        }
        File txt = new File(file);
        if(!txt.exists()) {
            return null;
        }
        Bitmap bmp = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(txt);
            bis = new BufferedInputStream(fis);
            // decodeStream returns null for data it cannot decode, so null here also covers a file
            // that is not an image.
            bmp = BitmapFactory.decodeStream(bis);
            bis.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(bis != null) {
                    bis.close();
                }
                if(fis != null) {
                    fis.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }
}
