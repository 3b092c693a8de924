/*
 * Stand-in for the app's backend, which can't be had: its file store (oss/upload for one
 * multipart file, oss/uploadList for several). The bytes are kept in memory and served back by GET
 * at the URLs the uploads answer.
 */
package com.obravik.maint.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Uploads {

    private final StubServer server;
    private final Map<String, byte[]> files = new HashMap<>();   // "<n>/<name>" -> bytes
    private int next = 1;

    Uploads(StubServer server) {
        this.server = server;
        server.route("/merchant/app/oss/upload", true, this::uploadOne);
        server.route("/merchant/app/oss/uploadList", true, this::uploadList);
        server.fileRoute("/files/", files::get);
    }

    /** A photo of the seed (a one-pixel PNG) stored like an upload; returns its URL. */
    String seedPhoto(String name) {
        String key = "seed/" + name;
        files.put(key, java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPw6TkBAALIAaHwlq5dAAAAAElFTkSuQmCC"));
        return server.url() + "/files/" + key;
    }

    private JsonElement uploadOne(StubServer.Call c) throws StubServer.Fail {
        List<String> urls = store(c);
        JsonObject photo = new JsonObject();
        photo.addProperty("url", urls.get(0));
        return photo;
    }

    private JsonElement uploadList(StubServer.Call c) throws StubServer.Fail {
        JsonArray out = new JsonArray();
        for (String u : store(c)) out.add(u);
        return out;
    }

    /** Stores every file part of a multipart body and returns their URLs. */
    private List<String> store(StubServer.Call c) throws StubServer.Fail {
        int at = c.contentType.indexOf("boundary=");
        if (!c.contentType.startsWith("multipart/") || at < 0) throw new StubServer.Fail(500, "请选择要上传的文件");
        String boundary = c.contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<String> urls = new ArrayList<>();
        int pos = indexOf(c.raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < c.raw.length && c.raw[start] == '-' && c.raw[start + 1] == '-') break;
            int headersEnd = indexOf(c.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(c.raw, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || end < 0) break;
            String headers = new String(c.raw, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = fileName(headers);
            if (name != null) {
                String key = (next++) + "/" + name;
                files.put(key, Arrays.copyOfRange(c.raw, headersEnd + 4, end));
                urls.add(server.url() + "/files/" + key);
            }
            pos = end + 2;
        }
        if (urls.isEmpty()) throw new StubServer.Fail(500, "请选择要上传的文件");
        return urls;
    }

    private static String fileName(String headers) {
        int i = headers.indexOf("filename=\"");
        if (i < 0) return null;
        String n = headers.substring(i + 10, headers.indexOf('"', i + 10));
        n = n.substring(Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\')) + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return n.isEmpty() ? "file" : n;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
