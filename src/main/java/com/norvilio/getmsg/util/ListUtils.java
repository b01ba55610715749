/*
 * Converts a list of Keywords to a string and back using Java object serialization plus Base64
 * without line wrapping. The output of List2String can be stored as text and read back by
 * String2List.
 */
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
    @SuppressWarnings("unchecked")
    public static List<Keywords> String2List(String str) throws IOException, ClassNotFoundException {
        // A null str throws NullPointerException here. Only the empty string is treated as "no
        // list".
        if (str.length() == 0) {
            return new ArrayList<Keywords>();
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
        try {
            // The cast is unchecked, so elements are only checked as Keywords when they are used.
            return (List<Keywords>) in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * 关键字列表转为字符串，出错时返回 ""
     */
    public static String List2String(List<Keywords> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copying into an ArrayList means the stored object is always an ArrayList, whatever
            // list type was passed. Each element must be Serializable, otherwise writeObject
            // throws an IOException and "" is returned.
            out.writeObject(new ArrayList<Keywords>(list));
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
