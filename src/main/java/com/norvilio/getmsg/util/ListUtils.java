package com.norvilio.getmsg.util;

import android.util.Base64;

import com.norvilio.getmsg.entity.Keywords;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 关键字列表与字符串互转（Java 序列化后 Base64）
 */
public class ListUtils {

    /**
     * 字符串还原为关键字列表，空字符串得到空列表
     */
    public static List<Keywords> String2List(String str) throws IOException, ClassNotFoundException {
        List<Keywords> list = new ArrayList<Keywords>();
        if (str == null || str.length() == 0) {
            return list;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("not a keyword list: " + str, e);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            Object object = in.readObject();
            if (!(object instanceof List)) {
                throw new IOException("not a keyword list: " + str);
            }
            for (Object item : (List<?>) object) {
                if (item instanceof Keywords) {
                    list.add((Keywords) item);
                }
            }
        } finally {
            in.close();
        }
        return list;
    }

    /**
     * 关键字列表转为字符串，出错时返回 ""
     */
    public static String List2String(List<Keywords> list) {
        ArrayList<Keywords> copy = new ArrayList<Keywords>();
        if (list != null) {
            copy.addAll(list);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(copy);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
