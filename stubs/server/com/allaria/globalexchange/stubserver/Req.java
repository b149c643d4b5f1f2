package com.allaria.globalexchange.stubserver;

/*
 * A request to the stub backend (stands in for the server's request parsing): the form fields of
 * an application/x-www-form-urlencoded POST (UTF-8, plus any query string), or the fields and the
 * saved file parts of a multipart/form-data upload.
 */

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

    private final String method;
    private final String path;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    Req(String method, String path, String query, String contentType, byte[] body, File uploadDir)
            throws IOException {
        this.method = method;
        this.path = path;
        parseForm(query);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(contentType, body, uploadDir);
        } else if (body.length > 0) {
            parseForm(new String(body, "UTF-8"));
        }
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** A form field, or null when it was not sent. */
    public String p(String name) {
        return fields.get(name);
    }

    /** A form field as int, or def when it is absent or not a number. */
    public int pi(String name, int def) {
        String v = fields.get(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The saved file of a multipart file part, or null. */
    public File file(String name) {
        return files.get(name);
    }

    public Map<String, String> fields() {
        return Collections.unmodifiableMap(fields);
    }

    private void parseForm(String text) throws UnsupportedEncodingException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(String contentType, byte[] body, File uploadDir) throws IOException {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, "UTF-8");
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            if (dataEnd < dataStart) {
                dataEnd = dataStart;
            }
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName == null) {
                    fields.put(name, new String(body, dataStart, dataEnd - dataStart, "UTF-8"));
                } else {
                    String safe = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                    File f = File.createTempFile("up_", "_" + safe, uploadDir);
                    f.deleteOnExit();
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        out.write(body, dataStart, dataEnd - dataStart);
                    } finally {
                        out.close();
                    }
                    files.put(name, f);
                }
            }
            pos = next;
        }
    }

    /** Reads name="..." / filename="..." from the part's Content-Disposition header. */
    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String item : line.split(";")) {
                item = item.trim();
                if (item.startsWith(key + "=")) {
                    String v = item.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
