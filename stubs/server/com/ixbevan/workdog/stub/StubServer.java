// Stub of the app's server, which cannot be had: a small HTTP server on 127.0.0.1 that answers
// what QAAsyncHttp asks, computed from the catalogue beside it (catalogue.json). Requests carry
// api_params and replies are JSON, both as Base64 of the UTF-8 text, as EngineFile codes them.
package com.ixbevan.workdog.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;

public class StubServer {

    private static final String[] SUBJECTS = {"全部", "语文", "数学", "英语", "历史", "地理", "政治", "生物", "物理", "化学"};

    private final String mApiKey;
    private final HttpServer mServer;
    private final JSONArray mVideos;
    private final byte[] mPlaceholder;

    /**
     * Listens on 127.0.0.1 at the port (0: any free port) for requests made with the API key.
     */
    public StubServer(int port, String apiKey) throws Exception {
        mApiKey = apiKey;
        mVideos = new JSONArray(new String(read("catalogue.json"), StandardCharsets.UTF_8));
        mPlaceholder = read("placeholder.png");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** host:port, as the app's "workdog.server" setting takes it. */
    public String getAddress() {
        return "127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/com/ixbevan/") && path.endsWith(".png") && null != findImage(path)) {
                send(exchange, 200, "image/png", mPlaceholder);
            } else if (path.startsWith("/api/v1/")) {
                String[] parts = path.substring("/api/v1/".length()).split("/", 2);
                if (!parts[0].equals(mApiKey)) {
                    reply(exchange, 401, new JSONObject().put("error", "unauthorized"));
                } else {
                    JSONObject result = answer(parts.length > 1 ? parts[1] : "", params(exchange));
                    reply(exchange, null == result ? 404 : 200, null == result ? new JSONObject().put("error", "not found") : result);
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", Base64.getEncoder().encode(String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private JSONObject params(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getRawQuery();
        if (null != query) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("api_params=")) {
                    String value = URLDecoder.decode(pair.substring("api_params=".length()), StandardCharsets.UTF_8);
                    return new JSONObject(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8));
                }
            }
        }
        return new JSONObject();
    }

    /** The reply to a request under the API key, or null for an unknown path or id. */
    private JSONObject answer(String path, JSONObject params) throws Exception {
        String[] seg = path.split("/");
        if (path.equals("data/wkt/video/list/")) {
            int grade = params.optInt("grade", -1);
            int subject = params.optInt("subject", -1);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (int i = 0; i < mVideos.length(); i++) {
                JSONObject video = mVideos.getJSONObject(i);
                if ((grade == -1 || video.getInt("grade") == grade) && (subject == -1 || video.getInt("subject") == subject)) {
                    found.add(video);
                }
            }
            return page(found, params, "info");
        } else if (path.equals("data/wkt/search/")) {
            String q = params.optString("q", "");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (int i = 0; i < mVideos.length(); i++) {
                JSONObject video = mVideos.getJSONObject(i);
                if (!q.isEmpty() && video.getString("title").contains(q)) {
                    found.add(video);
                }
            }
            return page(found, params, "results");
        } else if (seg.length == 5 && path.startsWith("data/wkt/video/info/")) {
            JSONObject video = findVideo(seg[4]);
            if (null == video) {
                return null;
            }
            JSONArray examples = new JSONArray();
            JSONArray all = video.getJSONArray("examples");
            for (int i = 0; i < all.length(); i++) {
                examples.put(new JSONObject().put("id", all.getJSONObject(i).getString("id"))
                        .put("question", all.getJSONObject(i).getString("question")));
            }
            return new JSONObject().put("id", video.getString("id")).put("title", video.getString("title"))
                    .put("duration", video.getInt("duration")).put("like_cout", String.valueOf(video.getInt("view_count") / 3))
                    .put("examples", examples);
        } else if (seg.length == 4 && path.startsWith("data/wkt/ti/")) {
            for (int i = 0; i < mVideos.length(); i++) {
                JSONArray examples = mVideos.getJSONObject(i).getJSONArray("examples");
                for (int j = 0; j < examples.length(); j++) {
                    JSONObject example = examples.getJSONObject(j);
                    if (example.getString("id").equals(seg[3])) {
                        return new JSONObject().put("question", example.getString("question")).put("answer", example.getString("answer"));
                    }
                }
            }
            return null;
        } else if (path.equals("device/id/")) {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(params.optString("device_info").getBytes(StandardCharsets.UTF_8));
            StringBuilder device = new StringBuilder("dev-");
            for (int i = 0; i < 8; i++) {
                device.append(String.format("%02x", digest[i]));
            }
            return new JSONObject().put("device", device.toString());
        }
        return null;
    }

    private JSONObject page(List<JSONObject> found, JSONObject params, String listName) throws Exception {
        int perPage = params.optInt("per_page", 10);
        int curPage = params.optInt("cur_page", 0);
        JSONArray list = new JSONArray();
        for (int i = curPage * perPage; i < Math.min(found.size(), (curPage + 1) * perPage); i++) {
            list.put(toReply(found.get(i)));
        }
        return new JSONObject().put("count", found.size()).put("cur_num", list.length())
                .put("has_next", (curPage + 1) * perPage < found.size()).put(listName, list);
    }

    /** A video as the app reads it: grade and subject as names, the files as URLs on this stub. */
    private JSONObject toReply(JSONObject video) throws Exception {
        String files = "http://" + getAddress() + "/com/ixbevan/video" + video.getString("id");
        int grade = video.getInt("grade");
        return new JSONObject().put("id", video.getString("id")).put("title", video.getString("title"))
                .put("grade", grade == 1 ? "小学" : grade == 8 ? "初中" : "高中")
                .put("subject", SUBJECTS[video.getInt("subject")])
                .put("duration", video.getInt("duration")).put("view_count", video.getInt("view_count"))
                .put("video_url", files + ".flv").put("video_pic", files + ".png")
                .put("video_thumbnail", files + "_thumbnail.png");
    }

    private JSONObject findVideo(String id) throws Exception {
        for (int i = 0; i < mVideos.length(); i++) {
            if (mVideos.getJSONObject(i).getString("id").equals(id)) {
                return mVideos.getJSONObject(i);
            }
        }
        return null;
    }

    /** The video whose picture or thumbnail the path names, or null. */
    private JSONObject findImage(String path) throws Exception {
        String name = path.substring("/com/ixbevan/".length(), path.length() - ".png".length()).replace("_thumbnail", "");
        return name.startsWith("video") ? findVideo(name.substring("video".length())) : null;
    }

    private void reply(HttpExchange exchange, int code, JSONObject json) throws IOException {
        send(exchange, code, "text/plain", Base64.getEncoder().encode(json.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
