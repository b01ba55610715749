/*
 * Volley request that POSTs a multipart/form-data body of text fields and files, and delivers the
 * response body as a UTF-8 string. The constructors store the parts, and getBody builds the whole
 * body in memory when Volley asks for it. getBodyContentType announces the random boundary that
 * separates the parts. Text fields come first, then every file under the same part name, then the
 * closing boundary.
 */
package com.norvilio.getmsg.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 的 POST 请求：文本参数加若干文件，结果为 UTF-8 字符串
 */
public class MultipartRequest extends Request<String> {
    private static final String LINE_END = "\r\n";

    private final Response.Listener<String> listener;
    private final String partName;
    private final List<File> files;
    private final Map<String, String> params;
    /**
     * A new random boundary is made for each request. The same value must appear in the
     * Content-Type header and between the parts.
     */
    private final String boundary = "----GetMsgBoundary" + UUID.randomUUID().toString().replace("-", "");

    /**
     * 上传单个文件
     */
    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String partName, File file, Map<String, String> params) {
        // Wraps the file in a one-element list. A null file is kept here and later skipped by
        // getBody.
        this(url, listener, errorListener, partName, singleFile(file), params);
    }

    /**
     * 上传多个文件（可以为空）
     */
    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String partName, List<File> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.partName = partName;
        // The list and map are stored as references, not copied, so changes made to them before
        // the body is built are sent.
        this.files = files;
        this.params = params;
        // 上传不走缓存
        setShouldCache(false);
    }

    private static List<File> singleFile(File file) {
        List<File> list = new ArrayList<File>();
        list.add(file);
        return list;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // For example, params {"uid":"7"} plus a file a.jpg, with boundary B, give this body:
        // "--B", the header name="uid", the text/plain header, a blank line and "7". Then "--B",
        // the header with partName and filename="a.jpg", the octet-stream header, a blank line and
        // the file bytes. Finally "--B--".
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null key or value are left out rather than sent as "null".
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END);
                    write(out, LINE_END);
                    write(out, entry.getValue() + LINE_END);
                }
            }
            if (files != null) {
                for (File file : files) {
                    // Null entries, missing paths and directories are skipped, so the body can
                    // hold fewer files than the list.
                    if (file == null || !file.isFile()) {
                        continue;
                    }
                    byte[] data;
                    try {
                        // The file is read fully before its headers are written, so an unreadable
                        // file adds nothing to the body rather than a half-written part.
                        data = readFile(file);
                    } catch (IOException e) {
                        LogUtils.e("MultipartRequest cannot read " + file + ": " + e);
                        continue;
                    }
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + partName + "\"; filename=\""
                            + file.getName() + "\"" + LINE_END);
                    write(out, "Content-Type: application/octet-stream" + LINE_END);
                    write(out, LINE_END);
                    // Raw bytes go in unchanged, and the CRLF after them ends the part before the
                    // next boundary.
                    out.write(data);
                    write(out, LINE_END);
                }
            }
            // The closing boundary is written even when there are no parts, so the body is never
            // empty.
            write(out, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // 写入内存流不会出错
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readFile(File file) throws IOException {
        // Copies the file in 8 KB chunks until read returns -1. The finally block closes the
        // stream even when a read throws.
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded as UTF-8, whatever charset the response headers name.
        String body = new String(response.data, StandardCharsets.UTF_8);
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener, a successful response is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
