// A stand-in for the Google Drive v3 server: the calls DriveFileStore makes, on 127.0.0.1, files kept in memory until it stops.
package app.backup;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DriveServer {
    public final Map<String, File> files = new LinkedHashMap<>();
    public final Map<String, byte[]> content = new HashMap<>();
    private final HttpServer server;
    private int ids;

    public DriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            try {
                handle(x);
            } catch (Exception e) {
                x.sendResponseHeaders(500, -1);
            }
            x.close();
        });
        server.start();
        System.setProperty("drive.rootUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void stop() {
        server.stop(0);
    }

    public List<File> in(String parent) {
        List<File> list = new ArrayList<>();
        for (File f : files.values()) if (f.getParents().contains(parent)) list.add(f);
        return list;
    }

    private void handle(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = x.getRequestURI().getRawQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            String[] kv = p.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        InputStream in = x.getRequestBody();
        if ("gzip".equals(x.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        byte[] body = in.readAllBytes();
        String id = x.getRequestURI().getPath().replaceFirst(".*/files/?", "");
        switch (x.getRequestMethod()) {
            case "DELETE":
                content.remove(id);
                x.sendResponseHeaders(files.remove(id) == null ? 404 : 204, -1);
                return;
            case "PUT":
                File up = files.get(q.get("upload_id"));
                content.put(up.getId(), body);
                send(x, up.setSize((long) body.length));
                return;
            case "GET":
                if (!id.isEmpty()) {
                    byte[] data = content.get(id);
                    x.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
                    if (data != null) x.getResponseBody().write(data);
                    return;
                }
                List<File> list = new ArrayList<>();
                for (File f : files.values()) if (matches(f, q.get("q"))) list.add(pick(f, q.get("fields")));
                send(x, new FileList().setFiles(list));
                return;
        }
        File f = GsonFactory.getDefaultInstance().createJsonParser(new String(body, StandardCharsets.UTF_8)).parse(File.class);
        f.setId("id" + ++ids);
        if (f.getParents() == null) f.setParents(List.of("root"));
        if (f.getModifiedTime() == null) f.setModifiedTime(new DateTime(System.currentTimeMillis()));
        files.put(f.getId(), f);
        if ("resumable".equals(q.get("uploadType"))) {
            x.getResponseHeaders().set("Location", "http://127.0.0.1/upload/drive/v3/files?uploadType=resumable&upload_id=" + f.getId());
            x.sendResponseHeaders(200, -1);
        } else {
            send(x, pick(f, q.get("fields")));
        }
    }

    private static boolean matches(File f, String q) {
        for (String c : q.split(" and ")) {
            if (c.endsWith(" in parents") ? !f.getParents().contains(c.substring(1, c.indexOf("' in"))) :
                    !String.valueOf(f.getOrDefault(c.split(" = ")[0], false)).equals(c.split(" = ")[1].replace("'", ""))) {
                return false;
            }
        }
        return true;
    }

    private static File pick(File f, String fields) {
        File out = new File();
        for (String k : (fields == null ? "id,name,mimeType" : fields).split("\\W+")) {
            if (f.get(k) != null) out.set(k, f.get(k));
        }
        return out;
    }

    private static void send(HttpExchange x, Object json) throws IOException {
        byte[] data = GsonFactory.getDefaultInstance().toByteArray(json);
        x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(200, data.length);
        x.getResponseBody().write(data);
    }
}
