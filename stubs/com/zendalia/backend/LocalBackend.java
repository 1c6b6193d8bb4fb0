// Stand-in for the app's backends (the content server content.example, and later account.example,
// forum.example, api.example and the ad server ads.example named in ApiUrls, button3 and ssp): one
// small local HTTP server on 127.0.0.1. The app reaches it without any URL change: the JVM's standard
// http.proxyHost=127.0.0.1 / http.proxyPort=<port> make HttpURLConnection send proxy-style requests
// ("GET http://content.example/wzry/... HTTP/1.1"), and the server dispatches on host + path.
// Answers are computed from stubs/backend/data.json (paging by pn, lookup by id, filtering by
// keyword/tag), in the JSON that the app's beans read: a flat object with error_code (0 = ok),
// error_msg, request_id and the payload fields beside them. Any /img/ path answers a small
// placeholder PNG made here.
// Start: LocalBackend.start() (port: system property backend.port, default 18080), or main().
package com.zendalia.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class LocalBackend {

    public static final int DEFAULT_PORT = 18080;
    private static final String CONTENT = "content\\.example";

    private static LocalBackend instance;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final int port;
    private final Map<Pattern, Route> routes = new LinkedHashMap<>();
    private final AtomicLong requestIds = new AtomicLong();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicLong postIds = new AtomicLong();
    /** The SMS code last sent to each telephone number. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** The reports received, in order: "activate|checkupdate|updateerror|apkcrash|feedback|statistics {params}". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** What the ad SDK sent to the ad server: trackers ("imp ad1") and error reports ("error -5"), in order. */
    public final List<String> adEvents = Collections.synchronizedList(new ArrayList<>());
    /** Replies that a comment list shows under each comment; the rest come page by page. */
    private static final int INLINE_REPLIES = 2;

    /** One endpoint: gets the parsed request, returns the answer. */
    interface Route {
        Reply handle(Call call) throws IOException;
    }

    /** A request: host, path, the groups of the route's pattern, query and form parameters. */
    static final class Call {
        final String host;
        final String path;
        final Matcher match;
        final Map<String, String> params;
        /** The file parts of a multipart/form-data body, in order. */
        final List<byte[]> files;

        Call(String host, String path, Matcher match, Map<String, String> params, List<byte[]> files) {
            this.host = host;
            this.path = path;
            this.match = match;
            this.params = params;
            this.files = files;
        }

        String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private LocalBackend(int port, JsonObject data) {
        this.port = port;
        this.data = data;
        route(CONTENT + "/wzry/hot/information", this::hotInformation);
        route(CONTENT + "/wzry/news/list", this::newsList);
        route(CONTENT + "/wzry/article/([^/]+)\\.html", this::articleHtml);
        route(CONTENT + "/wzry/hero/list", this::heroList);
        route(CONTENT + "/wzry/hero/detail", this::heroDetail);
        route(CONTENT + "/wzry/hero/free", this::freeHeroes);
        route(CONTENT + "/wzry/hero/raiders", this::heroRaiders);
        route(CONTENT + "/wzry/equip/detail", this::equipDetail);
        route(CONTENT + "/wzry/game/column", this::gameColumn);
        route(CONTENT + "/wzry/column/list", this::columnList);
        route(CONTENT + "/wzry/article/experience", this::experienceArticles);
        route(CONTENT + "/wzry/experience/list", this::experienceList);
        route(CONTENT + "/wzry/article/new", this::newArticles);
        route(CONTENT + "/wzry/keywords/list", this::keywordsList);
        route(CONTENT + "/wzry/game/notice", this::gameNotices);
        route(CONTENT + "/wzry/version/notice", this::versionNotices);
        route(CONTENT + "/wzry/equip/list", this::equipList);
        route(CONTENT + "/wzry/hero/ranking", this::heroRanking);
        route(CONTENT + "/wzry/gallery/list", this::galleryList);
        route(CONTENT + "/wzry/gallery/detail", this::galleryDetail);
        route(CONTENT + "/wzry/content/search", this::contentSearch);
        route(CONTENT + "/wzry/lenovo/words", this::lenovoWords);
        route(CONTENT + "/wzry/comment/list", this::commentList);
        route(CONTENT + "/wzry/reply/list", this::replyList);
        route(CONTENT + "/wzry/comment/detail", this::commentDetail);
        route(CONTENT + "/wzry/comment/comment", this::postComment);
        route(CONTENT + "/wzry/comment/reply", this::postReply);
        route(CONTENT + "/wzry/upload/image", this::uploadImage);
        route(CONTENT + "/wzry/user/message_list", this::messageList);
        route(CONTENT + "/wzry/avatar/list", this::avatarList);
        // Video tab: matches (SplendidVideoCompetitionFragment, CompetitionListActivity, CompetitionVideoDetailActivity)
        // and columns (VideoColumnFragment, VideoColumnDetailActivity); the handlers are in the block "matches and columns".
        route(CONTENT + "/wzry/match/index", this::matchIndex);
        route(CONTENT + "/wzry/match/detail", this::matchDetail);
        route(CONTENT + "/wzry/match/video_detail", this::matchVideoDetail);
        route(CONTENT + "/wzry/match/video_history", call -> history(videosOf("matches", "m_id", call.param("m_id", "")), call));
        route(CONTENT + "/wzry/topic/index", this::topicIndex);
        route(CONTENT + "/wzry/topic/video_detail", this::topicVideoDetail);
        route(CONTENT + "/wzry/topic/video_history", call -> history(videosOf("topics", "t_id", call.param("t_id", "")), call));
        route(CONTENT + "/wzry/attention/topic", this::attentionTopic);
        // Inscription planner (WangZheMingWenFragment): every inscription, all colours (type 1-3) and levels (1-5).
        route(CONTENT + "/wzry/inscription/list", call -> {
            JsonObject out = envelope();
            out.add("list", data.getAsJsonArray("inscriptions"));
            return ok(out);
        });
        // Narrators (VideoNarrateFragment, AllNarratePageFragment, NarrateDetailFragment, VideoNarrateListItemDetailActivity):
        // narrators and their videos, follows per user (attention type 2 = narrator).
        route(CONTENT + "/wzry/explain/index", this::explainIndex);
        route(CONTENT + "/wzry/explain/list", this::explainList);
        route(CONTENT + "/wzry/explain/detail", this::explainDetail);
        route(CONTENT + "/wzry/explain/video_detail", this::explainVideoDetail);
        route(CONTENT + "/wzry/explain/video_history", this::explainVideoHistory);
        route(CONTENT + "/+wzry/attention/explain", this::attentionExplain);
        route(CONTENT + "/wzry/attention/check", this::attentionCheck);
        // Video tab, latest videos (VideoChoiceFragment, VideoChoiceChildFragment, VideoLabelFragment,
        // VideoChoiceDetailActivity): keywords (video_keywords; the hot ones are offered to everyone, the ones in k_ids,
        // i.e. those of the videos watched, too), videos newest first with their keywords, cover, file and comment count,
        // the keywords each user follows (video_follows, replaced by attention/keywords), the videos' comments
        // (video_comments, joined to the comments that the comment routes serve) and a tiny video file.
        data.getAsJsonArray("comments").addAll(data.getAsJsonArray("video_comments"));
        java.util.function.Function<String, JsonObject> keyword = id -> {
            JsonObject k = find(data.getAsJsonArray("video_keywords"), "k_id", id);
            JsonObject out = new JsonObject();
            out.add("k_id", k.get("k_id"));
            out.add("k_name", k.get("k_name"));
            return out;
        };
        java.util.function.Function<JsonObject, JsonObject> video = v -> {
            JsonObject out = v.deepCopy();
            JsonArray keywords = new JsonArray();
            for (JsonElement id : (JsonArray) out.remove("keywords")) {
                keywords.add(keyword.apply(id.getAsString()));
            }
            out.add("keyword_list", keywords);
            String id = string(v, "v_id");
            out.addProperty("cover", "http://pic.example/img/video_" + id + ".png");
            out.addProperty("video_url", "http://content.example/video/" + id + ".mp4");
            int comments = 0;
            synchronized (this) {
                for (JsonElement e : data.getAsJsonArray("comments")) {
                    comments += "2".equals(string(e.getAsJsonObject(), "module_type")) && id.equals(string(e.getAsJsonObject(), "module_id")) ? 1 : 0;
                }
            }
            out.addProperty("comment_cnt", String.valueOf(comments));
            return out;
        };
        // a keyword's videos ("0": all), newest first
        java.util.function.Function<String, List<JsonObject>> videosOf = kId -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("videos")) {
                if ("0".equals(kId) || e.getAsJsonObject().getAsJsonArray("keywords").contains(new com.google.gson.JsonPrimitive(kId))) {
                    list.add(video.apply(e.getAsJsonObject()));
                }
            }
            list.sort((a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
            return list;
        };
        java.util.function.Function<Call, JsonArray> follows = call -> {
            JsonObject user = userOf(call);
            JsonElement ids = user == null ? null : data.getAsJsonObject("video_follows").get(string(user, "uid"));
            return ids == null ? new JsonArray() : ids.getAsJsonArray();
        };
        java.util.function.BiFunction<JsonArray, java.util.function.Predicate<JsonObject>, JsonObject> tags = (followed, offered) -> {
            JsonObject out = envelope();
            JsonArray attention = new JsonArray();
            for (JsonElement id : followed) {
                attention.add(keyword.apply(id.getAsString()));
            }
            JsonArray others = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("video_keywords")) {
                if (offered.test(e.getAsJsonObject())) {
                    others.add(keyword.apply(string(e.getAsJsonObject(), "k_id")));
                }
            }
            out.add("attention_list", attention);
            out.add("keyword_list", others);
            return out;
        };
        route(CONTENT + "/wzry/video/new_tags", call -> {
            JsonArray followed = follows.apply(call);
            List<String> watched = java.util.Arrays.asList(call.param("k_ids", "").split(","));
            return ok(tags.apply(followed, k -> !followed.contains(k.get("k_id"))
                    && (k.get("hot").getAsInt() == 1 || watched.contains(string(k, "k_id")))));
        });
        route(CONTENT + "/wzry/video/all_tags", call -> ok(tags.apply(follows.apply(call), k -> true)));
        route(CONTENT + "/wzry/video/new_list", call ->
                ok(page(videosOf.apply(call.param("k_id", "0")), call.intParam("pn", 1), "video_list")));
        route(CONTENT + "/wzry/video/new_detail", call -> {
            JsonObject v = find(data.getAsJsonArray("videos"), "v_id", call.param("v_id", ""));
            if (v == null) {
                return error(404, "视频不存在");
            }
            JsonObject out = envelope();
            out.add("video_info", video.apply(v));
            JsonArray related = new JsonArray();
            for (JsonObject r : videosOf.apply(v.getAsJsonArray("keywords").get(0).getAsString())) {
                if (!r.get("v_id").equals(v.get("v_id")) && related.size() < 3) {
                    related.add(r);
                }
            }
            out.add("related_list", related);
            return ok(out);
        });
        route(CONTENT + "/wzry/attention/keywords", call -> {
            JsonObject user = userOf(call);
            if (user == null) {
                return failure(6, "登录已失效");
            }
            JsonArray ids = new JsonArray();
            for (String id : call.param("keyword_ids", "").split(",")) {
                if (find(data.getAsJsonArray("video_keywords"), "k_id", id) != null) {
                    ids.add(id);
                }
            }
            data.getAsJsonObject("video_follows").add(string(user, "uid"), ids);
            return ok(envelope());
        });
        // the smallest MP4 header (an ftyp box): what the host's player makes of it is its own
        route(CONTENT + "/video/[^/]+\\.mp4", call -> new Reply(200, "video/mp4",
                new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0}));
        route("account\\.example/v2/user/createverify", this::createVerify);
        route("account\\.example/v2/user/register", this::register);
        route("account\\.example/v2/user/login", this::login);
        route("account\\.example/v2/user/forget", this::forget);
        route("account\\.example/v2/user/chpassword", this::changePassword);
        route("account\\.example/v2/user/oauthLogin", this::oauthLogin);
        route("account\\.example/v2/user/getUserInfo", this::userInfo);
        route("account\\.example/v2/user/changeAvatar", this::changeAvatar);
        route("account\\.example/v2/user/changeNickName", this::changeNickName);
        route("account\\.example/v2/user/changePhone", this::changePhone);
        // App start and push (MainActivity's activation report and update check, HjAppDownload's apk and its error
        // report, the crash report; VideoDetailFragment's pushed video), the feedback page and the statistics of video
        // taps and favourites: each report is recorded in `received`.
        route(CONTENT + "/apk/report/(activate|checkupdate|updateerror|apkcrash|feedback|statistics)", call -> {
            received.add(call.match.group(1) + " " + call.params);
            JsonObject out = envelope();
            out.addProperty("time", System.currentTimeMillis() / 1000);
            if (call.match.group(1).equals("checkupdate")) {
                JsonObject update = data.getAsJsonObject("app_update").deepCopy();
                update.addProperty("update_url", "http://127.0.0.1:" + port + "/apk/" + update.get("apk_package").getAsString() + ".apk");
                out.addProperty("has_new_version", newer(update.get("version").getAsString(), call.param("app_version", "")) ? 1 : 0);
                out.add("list", update);
            }
            return ok(out);
        });
        route("127\\.0\\.0\\.1/apk/.+\\.apk", call -> new Reply(200, "application/vnd.android.package-archive",
                data.getAsJsonObject("app_update").get("version").getAsString().getBytes(StandardCharsets.UTF_8)));
        route(CONTENT + "/wzry/video/detail", call -> {
            JsonObject detail = find(data.getAsJsonArray("video_details"), "detail_id", call.param("detail_id", ""));
            if (detail == null) {
                return error(404, "视频不存在");
            }
            JsonObject out = envelope();
            out.add("info", detail);
            out.add("related_rec_list", new JsonArray());
            return ok(out);
        });
        // Ad server of the native ads in the comment lists (com.zendalia.ssp; DetailActivity, VideoTemplateActivity,
        // VideoDetailFragment): a plain stand-in. The request (data = Base64 of the request JSON) gets the ads of
        // data.json's ssp_ads for its adslot.adslot_id, or error_code 6 (no ad); the dex config never asks for an
        // update; trackers (/ssp/t/<kind>?id=) and error reports are recorded in adEvents as "<kind> <id>", "error <code>".
        route("ads\\.example/ssp/ad", call -> {
            JsonObject request = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(call.param("data", "")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray ads = new JsonArray();
            for (JsonElement ad : data.getAsJsonArray("ssp_ads")) {
                if (ad.getAsJsonObject().get("adslot_id").equals(request.getAsJsonObject("adslot").get("adslot_id"))) {
                    ads.add(ad);
                }
            }
            JsonObject out = envelope();
            out.addProperty("error_code", ads.size() == 0 ? 6 : 0);
            out.addProperty("request_id", "r" + out.get("request_id").getAsString());
            out.addProperty("expiration_time", 86400);
            out.addProperty("get_ad_in_same_view_interval", 30);
            out.add("adms", ads);
            return ok(out);
        });
        route("ads\\.example/ssp/dex", call -> ok(gson.fromJson("{\"error_code\":\"0\",\"request_interval\":86400,\"need_update\":0}", JsonObject.class)));
        route("ads\\.example/ssp/hosts", call -> ok(gson.fromJson("{\"mapping\":{},\"interval\":86400}", JsonObject.class)));
        route("ads\\.example/ssp/t/(\\w+)", call -> {
            adEvents.add(call.match.group(1) + " " + call.param("id", ""));
            return new Reply(200, "text/plain", new byte[0]);
        });
        route("ads\\.example/ssp/error", call -> {
            adEvents.add("error " + call.param("ero_code", ""));
            return ok(gson.fromJson("{\"swich\":\"1\",\"emgSwich\":[]}", JsonObject.class));
        });
        route("ads\\.example/ssp/landing/(\\w+)", call -> new Reply(200, "text/html;charset=utf-8",
                ("<html><body><h1>" + call.match.group(1) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
        forumRoutes();
        drawerRoutes();
        route("live\\.example/.*", this::livePage);
        route("[^/]+/img/.+", this::image);
    }

    /** Registers an endpoint: regex over host + path (e.g. "content\\.example/wzry/hero/list"). */
    void route(String hostAndPath, Route route) {
        routes.put(Pattern.compile(hostAndPath), route);
    }

    /** Starts the server once (later calls return the same one); its threads are daemons. */
    public static synchronized LocalBackend start() throws IOException {
        if (instance == null) {
            int port = Integer.getInteger("backend.port", DEFAULT_PORT);
            File file = new File(System.getProperty("backend.data", "stubs/backend/data.json"));
            JsonObject data;
            try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(reader).getAsJsonObject();
            }
            final LocalBackend backend = new LocalBackend(port, data);
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", backend::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "LocalBackend");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            instance = backend;
        }
        return instance;
    }

    public int port() {
        return port;
    }

    public static void main(String[] args) throws Exception {
        LocalBackend backend = start();
        System.out.println("LocalBackend on 127.0.0.1:" + backend.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.port() + ")");
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply = null;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String header = ex.getRequestHeaders().getFirst("Host");
                host = header == null ? "" : header.replaceFirst(":\\d+$", "");
            }
            Map<String, String> params = new HashMap<>();
            parseForm(uri.getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            List<byte[]> files = new ArrayList<>();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(readAll(ex.getRequestBody()), type.replaceFirst(".*boundary=", ""), files);
            } else if (type != null && type.startsWith("application/json")) {
                // a JSON object body: its top-level fields as parameters
                for (Map.Entry<String, JsonElement> f : JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    params.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
                }
            }
            String key = host + uri.getPath();
            for (Map.Entry<Pattern, Route> e : routes.entrySet()) {
                Matcher m = e.getKey().matcher(key);
                if (m.matches()) {
                    reply = e.getValue().handle(new Call(host, uri.getPath(), m, params, files));
                    break;
                }
            }
            if (reply == null) {
                reply = error(404, "没有这个接口: " + key);
            }
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    // ---------------------------------------------------------------- endpoints

    /** Home feed, first page: banners, the two top sections and page 1 of the news. */
    private Reply hotInformation(Call call) {
        JsonObject home = data.getAsJsonObject("home");
        JsonObject out = page(articles(), 1, "news_list");
        out.add("banner_list", banners(home.getAsJsonArray("banner_list")));
        out.add("first_sec_list", banners(home.getAsJsonArray("first_sec_list")));
        out.add("second_sec_list", banners(home.getAsJsonArray("second_sec_list")));
        return ok(out);
    }

    /** Home feed, page pn. */
    private Reply newsList(Call call) {
        return ok(page(articles(), call.intParam("pn", 1), "list"));
    }

    /** The article page the detail screen's web view loads; getServerData() hands its data back. */
    private Reply articleHtml(Call call) {
        JsonObject a = find(allArticles(), "detail_id", call.match.group(1));
        if (a == null) {
            return new Reply(404, "text/html;charset=utf-8",
                    "<html><body><p>文章不存在</p></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject server = new JsonObject();
        for (String f : new String[]{"cover", "ctime", "description", "title", "detail_id"}) {
            server.add(f, a.get(f));
        }
        server.add("tags", tagOf(a));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(a.get("title").getAsString())).append("</title></head><body>")
                .append("<h2>").append(esc(a.get("title").getAsString())).append("</h2>")
                .append("<p><a href=\"javascript:window.zendalia.startBiaoQian(").append(esc(gson.toJson(tagOf(a))))
                .append(")\">#").append(esc(tagOf(a).getAsString())).append("</a></p>")
                .append("<img style=\"width:100%\" src=\"").append(esc(a.get("cover").getAsString())).append("\">");
        for (JsonElement p : a.getAsJsonArray("body")) {
            html.append("<p>").append(esc(p.getAsString())).append("</p>");
        }
        html.append("<script>function getServerData(){if(window.zendalia){window.zendalia.getServerData(JSON.stringify(")
                .append(gson.toJson(server)).append("));}}</script></body></html>");
        return new Reply(200, "text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** All heroes (the app sorts them into the role tabs by type). */
    private Reply heroList(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("heroes")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String f : new String[]{"hero_id", "name", "cover", "tags", "type"}) {
                item.add(f, h.get(f));
            }
            list.add(item);
        }
        JsonObject out = envelope();
        out.add("list", list);
        return ok(out);
    }

    /** One hero by hero_id; the relation lists hold hero ids in the data and come out as heroes. */
    private Reply heroDetail(Call call) {
        JsonArray heroes = data.getAsJsonArray("heroes");
        JsonObject h = find(heroes, "hero_id", call.param("hero_id", ""));
        if (h == null) {
            return error(404, "英雄不存在");
        }
        JsonObject info = h.deepCopy();
        info.remove("cover");
        info.remove("tags");
        for (String f : new String[]{"partner_hero", "restrained_hero", "be_restrained_hero"}) {
            JsonArray refs = new JsonArray();
            for (JsonElement id : h.getAsJsonArray(f)) {
                JsonObject other = find(heroes, "hero_id", id.getAsString());
                if (other != null) {
                    JsonObject ref = new JsonObject();
                    ref.add("hero_id", other.get("hero_id"));
                    ref.add("icon", other.get("cover"));
                    ref.add("name", other.get("name"));
                    refs.add(ref);
                }
            }
            info.add(f, refs);
        }
        JsonObject out = envelope();
        out.add("info", info);
        return ok(out);
    }

    /** The week's free heroes (ids in the data), each with what the screen shows: head, big image, skills, build, inscriptions. */
    private Reply freeHeroes(Call call) {
        JsonArray heroes = data.getAsJsonArray("heroes");
        JsonArray list = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("free_heroes")) {
            JsonObject h = find(heroes, "hero_id", id.getAsString());
            if (h != null) {
                JsonObject item = new JsonObject();
                for (String f : new String[]{"hero_id", "name", "title", "type", "skill_list", "equip_choice", "rec_inscriptions"}) {
                    item.add(f, h.get(f));
                }
                item.add("icon", h.get("cover"));
                item.add("cover", h.get("big_img"));
                list.add(item);
            }
        }
        JsonObject out = envelope();
        out.add("free_list", list);
        return ok(out);
    }

    /** A hero's guides (raiders with that hero_id), page pn. */
    private Reply heroRaiders(Call call) {
        String heroId = call.param("hero_id", "");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("raiders")) {
            if (heroId.equals(e.getAsJsonObject().get("hero_id").getAsString())) {
                list.add(e);
            }
        }
        return ok(page(sorted(list), call.intParam("pn", 1), "list"));
    }

    /** Every equipment item with its type codes (1 attack, 2 magic, 3 defence, 4 movement, 5 jungle, 6 support). */
    private Reply equipList(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("equips")) {
            JsonObject item = new JsonObject();
            for (String f : new String[]{"equip_id", "name", "price", "icon", "type"}) {
                item.add(f, e.getAsJsonObject().get(f));
            }
            list.add(item);
        }
        JsonObject out = envelope();
        out.add("list", list);
        return ok(out);
    }

    /** The week's ranking in the data's order (by win rate); name, icon and type come from the hero. */
    private Reply heroRanking(Call call) {
        JsonObject ranking = data.getAsJsonObject("hero_ranking");
        JsonArray list = new JsonArray();
        for (JsonElement e : ranking.getAsJsonArray("list")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject hero = find(data.getAsJsonArray("heroes"), "hero_id", item.get("hero_id").getAsString());
            item.add("name", hero.get("name"));
            item.add("icon", hero.get("cover"));
            item.add("type", hero.get("type"));
            list.add(item);
        }
        JsonObject out = envelope();
        out.add("ranking_time", ranking.get("ranking_time"));
        out.add("ranking_list", list);
        return ok(out);
    }

    /** Galleries, newest first, page pn. */
    private Reply galleryList(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("galleries")) {
            list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
        return ok(page(list, call.intParam("pn", 1), "list"));
    }

    /** One gallery by detail_id: title, time and its pictures. */
    private Reply galleryDetail(Call call) {
        JsonObject g = find(data.getAsJsonArray("galleries"), "detail_id", call.param("detail_id", ""));
        if (g == null) {
            return error(404, "图集不存在");
        }
        JsonObject info = new JsonObject();
        for (String f : new String[]{"title", "ctime", "thumb_img"}) {
            info.add(f, g.get(f));
        }
        JsonObject out = envelope();
        out.add("info", info);
        return ok(out);
    }

    /** One equipment item by equip_id with its build tree: basic_equips hold ids in the data and come out as items. */
    private Reply equipDetail(Call call) {
        JsonObject e = find(data.getAsJsonArray("equips"), "equip_id", call.param("equip_id", ""));
        if (e == null) {
            return error(404, "装备不存在");
        }
        JsonObject out = envelope();
        out.add("info", equipTree(e));
        return ok(out);
    }

    private JsonObject equipTree(JsonObject e) {
        JsonObject item = new JsonObject();
        for (String f : new String[]{"equip_id", "name", "price", "icon", "description"}) {
            item.add(f, e.get(f));
        }
        JsonArray parts = new JsonArray();
        for (JsonElement id : e.getAsJsonArray("basic_equips")) {
            JsonObject part = find(data.getAsJsonArray("equips"), "equip_id", id.getAsString());
            if (part != null) {
                parts.add(equipTree(part));
            }
        }
        item.add("basic_equips", parts);
        return item;
    }

    /** Match columns, first page: one banner per column and page 1 of all column articles. */
    private Reply gameColumn(Call call) {
        JsonObject out = page(columnArticles(), 1, "content_list");
        JsonArray banners = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("columns")) {
            JsonObject b = new JsonObject();
            b.add("img_url", e.getAsJsonObject().get("banner"));
            b.add("title", e.getAsJsonObject().get("name"));
            banners.add(b);
        }
        out.add("first_sec_list", banners);
        return ok(out);
    }

    /** Match column articles, page pn. */
    private Reply columnList(Call call) {
        return ok(page(columnArticles(), call.intParam("pn", 1), "list"));
    }

    /** Test-server news, first page with its banner. */
    private Reply experienceArticles(Call call) {
        JsonObject experience = data.getAsJsonObject("experience");
        JsonObject out = page(sorted(experience.getAsJsonArray("articles")), call.intParam("pn", 1), "list");
        out.add("first_sec_list", banners(experience.getAsJsonArray("banner_list")));
        return ok(out);
    }

    /** Test-server news, page pn. */
    private Reply experienceList(Call call) {
        return ok(page(sorted(data.getAsJsonObject("experience").getAsJsonArray("articles")), call.intParam("pn", 1), "list"));
    }

    /** Newest guides of all heroes, page pn. */
    private Reply newArticles(Call call) {
        return ok(page(sorted(data.getAsJsonArray("raiders")), call.intParam("pn", 1), "list"));
    }

    /** Articles of every list whose keyword or tag is the given one, page pn; a hero of that name comes along in hero_list. */
    private Reply keywordsList(Call call) {
        String keyword = call.param("keywords", "");
        JsonArray list = new JsonArray();
        for (JsonElement e : allArticles()) {
            JsonObject a = e.getAsJsonObject();
            if (keyword.equals(string(a, "keyword_name")) || keyword.equals(string(a, "tags_name"))) {
                list.add(a);
            }
        }
        JsonObject out = page(sorted(list), call.intParam("pn", 1), "list");
        JsonArray heroes = new JsonArray();
        JsonObject h = find(data.getAsJsonArray("heroes"), "name", keyword);
        if (h != null) {
            heroes.add(halfHero(h));
        }
        out.add("hero_list", heroes);
        return ok(out);
    }

    /** A hero as the half-hero header of a list shows it: prices, levels, half image. */
    private static JsonObject halfHero(JsonObject h) {
        JsonObject hero = new JsonObject();
        for (String f : new String[]{"hero_id", "name", "type", "levels", "gold_price", "ticket_price", "diamond_price", "text_price"}) {
            hero.add(f, h.get(f));
        }
        hero.add("half_img", h.get("big_img"));
        return hero;
    }

    /**
     * Search: the articles whose title holds the words, page pn, the heroes whose name holds them, and when no
     * article does, the first feed articles as recommendations. The type (1 a popular word, 2 typed or from the
     * history, 3 a suggestion) tells how the words were chosen and changes nothing in the answer.
     */
    private Reply contentSearch(Call call) {
        String words = call.param("keywords", "").trim();
        JsonArray found = new JsonArray();
        for (JsonElement e : allArticles()) {
            if (!words.isEmpty() && string(e.getAsJsonObject(), "title").contains(words)) {
                found.add(e);
            }
        }
        JsonObject out = page(sorted(found), call.intParam("pn", 1), "list");
        JsonArray heroes = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("heroes")) {
            if (!words.isEmpty() && string(e.getAsJsonObject(), "name").contains(words)) {
                heroes.add(halfHero(e.getAsJsonObject()));
            }
        }
        out.add("hero_list", heroes);
        out.add("rec_list", found.size() == 0 ? page(articles(), 1, "list").get("list") : new JsonArray());
        return ok(out);
    }

    /** Suggestions for the typed words: the hero names and article titles that hold them, heroes first. */
    private Reply lenovoWords(Call call) {
        String words = call.param("keywords", "").trim();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("heroes")) {
            if (!words.isEmpty() && string(e.getAsJsonObject(), "name").contains(words)) {
                list.add(e.getAsJsonObject().get("name"));
            }
        }
        for (JsonObject a : sorted(allArticles())) {
            if (!words.isEmpty() && string(a, "title").contains(words)) {
                list.add(a.get("title"));
            }
        }
        JsonObject out = envelope();
        out.add("list", list);
        return ok(out);
    }

    /** Game notices, page pn. */
    private Reply gameNotices(Call call) {
        return ok(page(sorted(data.getAsJsonArray("notices")), call.intParam("pn", 1), "list"));
    }

    private Reply versionNotices(Call call) {
        return ok(page(sorted(data.getAsJsonArray("version_notices")), call.intParam("pn", 1), "list"));
    }

    /** A module's comments (module_type + module_id), newest first, page pn; each with its first replies inline. */
    private synchronized Reply commentList(Call call) {
        String type = call.param("module_type", "");
        String id = call.param("module_id", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (type.equals(string(c, "module_type")) && id.equals(string(c, "module_id"))) {
                list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
        JsonObject out = page(list, call.intParam("pn", 1), "list");
        for (JsonElement e : out.getAsJsonArray("list")) {
            inlineReplies(e.getAsJsonObject());
        }
        return ok(out);
    }

    /** Moves a comment copy's replies into reply_list: the first INLINE_REPLIES, and how many more there are. */
    private static void inlineReplies(JsonObject comment) {
        JsonArray replies = comment.remove("replies").getAsJsonArray();
        JsonArray shown = new JsonArray();
        for (int i = 0; i < Math.min(INLINE_REPLIES, replies.size()); i++) {
            shown.add(replies.get(i));
        }
        comment.add("reply_list", shown);
        comment.addProperty("reply_has_more_num", replies.size() - shown.size());
    }

    /**
     * A comment's replies, page pn: from the first one on the comment's own page (is_detail=1), else those after
     * the ones that the comment list shows inline; has_more_num counts the replies after this page.
     */
    private synchronized Reply replyList(Call call) {
        JsonObject c = find(data.getAsJsonArray("comments"), "comment_id", call.param("comment_id", ""));
        if (c == null) {
            return error(404, "评论不存在");
        }
        JsonArray replies = c.getAsJsonArray("replies");
        List<JsonObject> rest = new ArrayList<>();
        for (int i = call.intParam("is_detail", 0) == 1 ? 0 : INLINE_REPLIES; i < replies.size(); i++) {
            rest.add(replies.get(i).getAsJsonObject());
        }
        int pn = Math.max(call.intParam("pn", 1), 1);
        JsonObject out = page(rest, pn, "list");
        out.addProperty("has_more_num", Math.max(0, rest.size() - pn * data.get("page_size").getAsInt()));
        return ok(out);
    }

    /** One comment by comment_id, as a one-item comment list. */
    private synchronized Reply commentDetail(Call call) {
        JsonObject c = find(data.getAsJsonArray("comments"), "comment_id", call.param("comment_id", ""));
        if (c == null) {
            return error(404, "评论不存在");
        }
        JsonObject comment = c.deepCopy();
        inlineReplies(comment);
        JsonArray list = new JsonArray();
        list.add(comment);
        JsonObject out = envelope();
        out.add("list", list);
        out.addProperty("has_more", 0);
        return ok(out);
    }

    /** Stores a comment of the signed-in user on a module (type, module_id): its text and/or uploaded image urls. */
    private synchronized Reply postComment(Call call) {
        JsonObject user = userOf(call);
        if (user == null) {
            return failure(6, "登录已失效");
        }
        String content = call.param("content", "").trim();
        String img = call.param("img", "");
        if (content.isEmpty() && img.isEmpty() || call.param("module_id", "").isEmpty()) {
            return failure(1, "评论内容不能为空");
        }
        JsonObject c = author(user, "comment_id", content);
        c.addProperty("module_type", call.param("type", ""));
        c.addProperty("module_id", call.param("module_id", ""));
        JsonArray imgs = new JsonArray();
        for (String url : img.isEmpty() ? new String[0] : img.split(",")) {
            imgs.add(url);
        }
        c.add("img", imgs);
        c.add("replies", new JsonArray());
        data.getAsJsonArray("comments").add(c);
        return posted(c, "comment_id");
    }

    /** Stores a reply of the signed-in user to a comment, or to one of its replies (parent_id). */
    private synchronized Reply postReply(Call call) {
        JsonObject user = userOf(call);
        if (user == null) {
            return failure(6, "登录已失效");
        }
        JsonObject c = find(data.getAsJsonArray("comments"), "comment_id", call.param("comment_id", ""));
        String content = call.param("content", "").trim();
        if (c == null || content.isEmpty()) {
            return failure(1, "回复内容不能为空");
        }
        JsonObject r = author(user, "reply_id", content);
        JsonObject parent = find(c.getAsJsonArray("replies"), "reply_id", call.param("parent_id", ""));
        if (parent != null) {
            r.add("been_reply_uid", parent.get("uid"));
            r.add("been_reply_user_name", parent.get("user_name"));
        }
        c.getAsJsonArray("replies").add(r);
        return posted(r, "reply_id");
    }

    /** A new comment or reply of the user under a new id. */
    private JsonObject author(JsonObject user, String idField, String content) {
        JsonObject o = new JsonObject();
        o.addProperty(idField, "n" + postIds.incrementAndGet());
        o.add("uid", user.get("uid"));
        o.add("user_name", user.get("user_name"));
        o.add("avatar", user.get("avatar"));
        o.addProperty("content", content);
        o.addProperty("ctime", System.currentTimeMillis() / 1000);
        return o;
    }

    private Reply posted(JsonObject o, String idField) {
        JsonObject out = envelope();
        out.add(idField, o.get(idField));
        out.add("content", o.get("content"));
        return ok(out);
    }

    /** The signed-in user's messages: the replies that others left on the user's comments, newest first. */
    private synchronized Reply messageList(Call call) {
        JsonObject user = userOf(call);
        if (user == null) {
            return failure(6, "登录已失效");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!user.get("uid").equals(c.get("uid"))) {
                continue;
            }
            for (JsonElement re : c.getAsJsonArray("replies")) {
                JsonObject r = re.getAsJsonObject();
                if (user.get("uid").equals(r.get("uid"))) {
                    continue;
                }
                JsonObject m = r.deepCopy();
                m.add("message_id", r.get("reply_id"));
                m.add("comment_id", c.get("comment_id"));
                m.add("been_id", c.get("comment_id"));
                m.add("type", c.get("module_type"));
                m.add("been_content", c.get("content"));
                m.addProperty("been_ctime", c.get("ctime").getAsString());
                list.add(m);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newest.add(list.get(i));
        }
        JsonObject out = envelope();
        out.add("list", newest);
        out.addProperty("has_more", 0);
        return ok(out);
    }

    /** Keeps each uploaded file as an image of this server and answers their urls, in order. */
    private Reply uploadImage(Call call) {
        if (userOf(call) == null) {
            return failure(6, "登录已失效");
        }
        if (call.files.isEmpty()) {
            return failure(1, "没有图片");
        }
        JsonArray urls = new JsonArray();
        for (byte[] file : call.files) {
            String path = "/img/upload/" + postIds.incrementAndGet() + ".png";
            images.put(path, file);
            urls.add("http://" + call.host + path);
        }
        JsonObject out = envelope();
        out.add("img", urls);
        return ok(out);
    }

    /** Sign-in stand-in: the avatars a new user can choose from. */
    private Reply avatarList(Call call) {
        JsonObject out = envelope();
        out.add("list", data.getAsJsonArray("avatars"));
        return ok(out);
    }

    /**
     * Sends (keeps) a new 6-digit SMS code for the telephone; type register asks for a number that has no account,
     * forget for one that has, chphone for one that is not bound yet.
     */
    private synchronized Reply createVerify(Call call) {
        String telephone = call.param("telephone", "");
        boolean known = find(data.getAsJsonArray("users"), "telephone", telephone) != null;
        String type = call.param("type", "");
        if (telephone.length() != 11) {
            return failure(1, "手机号码格式不正确");
        } else if (known && !"forget".equals(type)) {
            return failure(1, "该手机号已注册");
        } else if (!known && "forget".equals(type)) {
            return failure(1, "该手机号未注册");
        }
        smsCodes.put(telephone, String.valueOf(100000 + random.nextInt(900000)));
        return ok(envelope());
    }

    /** The SMS code last sent to this telephone number, as the phone receives it. */
    public String smsCode(String telephone) {
        return smsCodes.get(telephone);
    }

    private boolean codeMatches(Call call) {
        String code = smsCodes.get(call.param("telephone", ""));
        return code != null && code.equals(call.param("verificationcode", call.param("code", "")));
    }

    /** A new account for the telephone, when the SMS code matches and both passwords agree. */
    private synchronized Reply register(Call call) {
        String telephone = call.param("telephone", "");
        String password = call.param("password", "");
        if (!codeMatches(call)) {
            return failure(1, "验证码错误");
        } else if (find(data.getAsJsonArray("users"), "telephone", telephone) != null) {
            return failure(1, "该手机号已注册");
        } else if (password.isEmpty() || !password.equals(call.param("again_password", ""))) {
            return failure(1, "两次输入的密码不一致");
        }
        smsCodes.remove(telephone);
        JsonObject user = new JsonObject();
        user.addProperty("uid", "u-" + postIds.incrementAndGet());
        user.addProperty("telephone", telephone);
        user.addProperty("password", password);
        user.addProperty("user_name", "玩家" + telephone.substring(7));
        user.addProperty("avatar", "");
        data.getAsJsonArray("users").add(user);
        return ok(envelope());
    }

    /** The user with this telephone and password gets a token. */
    private synchronized Reply login(Call call) {
        JsonObject user = find(data.getAsJsonArray("users"), "telephone", call.param("telephone", ""));
        if (user == null || !call.param("password", "").equals(string(user, "password"))) {
            return failure(1, "账号或密码错误");
        }
        return token(user);
    }

    private Reply token(JsonObject user) {
        JsonObject out = envelope();
        out.addProperty("access_token", "token-" + string(user, "uid"));
        out.addProperty("expire", 7 * 24 * 3600);
        return ok(out);
    }

    /** Password reset, step one: a matching SMS code is answered with the telephone and the code for step two. */
    private synchronized Reply forget(Call call) {
        if (!codeMatches(call)) {
            return failure(1, "验证码错误");
        }
        JsonObject out = envelope();
        out.addProperty("telephone", call.param("telephone", ""));
        out.addProperty("code", smsCodes.get(call.param("telephone", "")));
        return ok(out);
    }

    /** Password reset, step two: the new password, for the telephone whose SMS code the url carries. */
    private synchronized Reply changePassword(Call call) {
        JsonObject user = find(data.getAsJsonArray("users"), "telephone", call.param("telephone", ""));
        String password = call.param("password", "");
        if (user == null || !codeMatches(call)) {
            return failure(1, "验证码错误");
        } else if (password.isEmpty() || !password.equals(call.param("again_password", ""))) {
            return failure(1, "两次输入的密码不一致");
        }
        smsCodes.remove(call.param("telephone", ""));
        user.addProperty("password", password);
        return ok(envelope());
    }

    /** QQ / WeChat sign-in: the account of that platform's open_id, made on its first sign-in. */
    private synchronized Reply oauthLogin(Call call) {
        String openId = call.param("type", "") + ":" + call.param("open_id", "");
        JsonObject user = find(data.getAsJsonArray("users"), "open_id", openId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", "u-" + postIds.incrementAndGet());
            user.addProperty("open_id", openId);
            user.addProperty("telephone", "");
            user.addProperty("user_name", call.param("user_name", ""));
            user.addProperty("avatar", call.param("avatar", ""));
            data.getAsJsonArray("users").add(user);
        }
        return token(user);
    }

    /** Sets the signed-in user's avatar url. */
    private synchronized Reply changeAvatar(Call call) {
        return changeProfile(call, "avatar", call.param("avatar", ""));
    }

    /** Sets the signed-in user's nickname. */
    private synchronized Reply changeNickName(Call call) {
        return changeProfile(call, "user_name", call.param("user_name", ""));
    }

    /** Binds another telephone to the signed-in user, when the SMS code sent to it matches. */
    private synchronized Reply changePhone(Call call) {
        if (!codeMatches(call)) {
            return failure(1, "验证码错误");
        }
        smsCodes.remove(call.param("telephone", ""));
        return changeProfile(call, "telephone", call.param("telephone", ""));
    }

    private Reply changeProfile(Call call, String field, String value) {
        JsonObject user = userOf(call);
        if (user == null) {
            return failure(6, "登录已失效");
        } else if (value.isEmpty()) {
            return failure(1, "内容不能为空");
        }
        user.addProperty(field, value);
        return ok(envelope());
    }

    /** The signed-in user's profile. */
    private synchronized Reply userInfo(Call call) {
        JsonObject user = userOf(call);
        if (user == null) {
            return failure(6, "登录已失效");
        }
        JsonObject info = new JsonObject();
        info.add("uid", user.get("uid"));
        info.add("user_name", user.get("user_name"));
        info.add("avatar", user.get("avatar"));
        info.add("mobile", user.get("telephone"));
        JsonObject out = envelope();
        out.add("info", info);
        return ok(out);
    }

    /** The user whose token the access_token parameter holds, or null. */
    private JsonObject userOf(Call call) {
        String token = call.param("access_token", "");
        return token.startsWith("token-") ? find(data.getAsJsonArray("users"), "uid", token.substring(6)) : null;
    }

    /** An outside page (a live match page): its title names it. */
    private Reply livePage(Call call) {
        JsonObject live = find(data.getAsJsonArray("live_pages"), "url", "http://" + call.host + call.path);
        String title = live == null ? "页面不存在" : esc(live.get("title").getAsString());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2></body></html>";
        return new Reply(live == null ? 404 : 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- forum (ChatFragment, ChatListFragment, DetailWebActivity, EditNewPostActivity, TopicActivity)

    /**
     * The forum host: its tags, a tag's discussions newest first (JSON:API style: data, included users / first posts /
     * tags, links.next for the next page, forum_page_size a page), a discussion's page (its images call the app's
     * "wanme" bridge), publishing (text, topic and uploaded pictures; kept and listed first); and the topic list.
     */
    private void forumRoutes() {
        route("forum\\.example/api/tags", call -> {
            JsonArray tags = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("forum_tags")) {
                tags.add(forumTag(e.getAsJsonObject(), true));
            }
            JsonObject out = envelope();
            out.add("data", tags);
            return ok(out);
        });
        route("forum\\.example/api/discussions", this::forumDiscussions);
        route("forum\\.example/h5/discussion/(\\w+)", this::forumPage);
        route("api\\.example/wzry/discussions_topic/list", call -> {
            JsonObject out = envelope();
            out.add("data", data.getAsJsonArray("forum_topics"));
            return ok(out);
        });
    }

    private JsonObject forumTag(JsonObject tag, boolean withSlug) {
        JsonObject attributes = new JsonObject();
        attributes.add("name", tag.get("name"));
        if (withSlug) {
            attributes.add("slug", tag.get("slug"));
            attributes.addProperty("canStartDiscussion", true);
        }
        return jsonApi("tags", tag.get("id").getAsString(), attributes);
    }

    private static JsonObject jsonApi(String type, String id, JsonObject attributes) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("id", id);
        o.add("attributes", attributes);
        return o;
    }

    private static JsonObject relation(String type, String id) {
        JsonObject ref = new JsonObject();
        ref.addProperty("type", type);
        ref.addProperty("id", id);
        JsonObject rel = new JsonObject();
        rel.add("data", ref);
        return rel;
    }

    private synchronized Reply forumDiscussions(Call call) throws IOException {
        if (call.params.containsKey("title")) {
            return publishDiscussion(call);
        }
        String slug = call.param("tag", "");
        JsonObject tag = find(data.getAsJsonArray("forum_tags"), "slug", slug);
        // without a tag: the signed-in user's posts in every tag (MineCreateFragment)
        JsonObject author = tag == null ? userOf(call) : null;
        List<JsonObject> posts = new ArrayList<>();
        JsonArray all = data.getAsJsonArray("forum_posts");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject post = all.get(i).getAsJsonObject();
            if (tag != null ? post.get("tag").getAsString().equals(tag.get("id").getAsString())
                    : author != null && post.get("uid").equals(author.get("uid"))) {
                posts.add(post);
            }
        }
        int size = data.get("forum_page_size").getAsInt();
        int pn = Math.max(1, call.intParam("pn", 1));
        JsonArray list = new JsonArray();
        JsonArray included = new JsonArray();
        for (int i = (pn - 1) * size; i < Math.min(posts.size(), pn * size); i++) {
            JsonObject post = posts.get(i);
            String id = post.get("id").getAsString();
            JsonObject a = new JsonObject();
            a.add("title", post.get("title"));
            a.addProperty("isSticky", post.has("sticky"));
            a.add("commentsCount", post.get("comments"));
            a.add("topic", post.get("topic"));
            a.add("startTime", post.get("time"));
            a.addProperty("h5_detail_url", "http://forum.example/h5/discussion/" + id);
            JsonObject relationships = new JsonObject();
            relationships.add("startUser", relation("users", post.get("uid").getAsString()));
            relationships.add("startPost", relation("posts", id));
            JsonArray tagRefs = new JsonArray();
            tagRefs.add(relation("tags", post.get("tag").getAsString()).get("data"));
            JsonObject tags = new JsonObject();
            tags.add("data", tagRefs);
            relationships.add("tags", tags);
            JsonObject discussion = jsonApi("discussions", id, a);
            discussion.add("relationships", relationships);
            list.add(discussion);
            JsonObject user = find(data.getAsJsonArray("users"), "uid", post.get("uid").getAsString());
            JsonObject ua = new JsonObject();
            ua.add("username", user.get("user_name"));
            ua.add("avatarUrl", user.get("avatar"));
            included.add(jsonApi("users", post.get("uid").getAsString(), ua));
            JsonObject pa = new JsonObject();
            pa.add("description", post.get("content"));
            pa.add("images", post.get("images"));
            included.add(jsonApi("posts", id, pa));
            included.add(forumTag(find(data.getAsJsonArray("forum_tags"), "id", post.get("tag").getAsString()), false));
        }
        String first = "http://forum.example/api/discussions?" + (tag != null ? "tag=" + slug : "access_token=" + call.param("access_token", ""));
        JsonObject links = new JsonObject();
        links.addProperty("first", first);
        if (pn * size < posts.size()) {
            links.addProperty("next", first + "&pn=" + (pn + 1));
        }
        JsonObject out = new JsonObject();
        out.add("links", links);
        out.add("data", list);
        out.add("included", included);
        return ok(out);
    }

    /** Publishing: the signed-in user's post in the tag (id) given; pictures are the uploaded ones in the body's img tags. */
    private Reply publishDiscussion(Call call) {
        JsonObject user = userOf(call);
        if (user == null) {
            return failure(6, "登录已失效");
        }
        String content = call.param("content", "");
        JsonArray images = new JsonArray();
        Matcher m = Pattern.compile("<img>\"(.*?)\" </img>").matcher(content);
        while (m.find()) {
            images.add(m.group(1));
        }
        String text = content.replaceAll("<img>\".*?\" </img>", "").trim();
        JsonObject post = new JsonObject();
        post.addProperty("id", "p" + postIds.incrementAndGet());
        post.addProperty("tag", call.param("tag", ""));
        post.add("uid", user.get("uid"));
        post.addProperty("time", "刚刚");
        post.addProperty("title", call.param("title", ""));
        post.addProperty("content", ".".equals(text) ? "" : text);
        post.add("images", images);
        post.addProperty("topic", call.param("topic", ""));
        post.addProperty("comments", "0");
        data.getAsJsonArray("forum_posts").add(post);
        return ok(envelope());
    }

    /** A discussion's page: title, topic, text and pictures; tapping a picture previews them through the bridge. */
    private synchronized Reply forumPage(Call call) {
        JsonObject post = find(data.getAsJsonArray("forum_posts"), "id", call.match.group(1));
        if (post == null) {
            return new Reply(404, "text/html;charset=utf-8", "<html><body>帖子不存在</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(post.get("title").getAsString())).append("</title><script>var images = ")
                .append(post.get("images")).append(";function preview(i){window.wanme.previewPhoto(JSON.stringify(images), i);}")
                .append("</script></head><body><h2>").append(esc(post.get("title").getAsString())).append("</h2><p>#")
                .append(esc(post.get("topic").getAsString())).append("#</p><p>").append(esc(post.get("content").getAsString()))
                .append("</p>");
        JsonArray images = post.getAsJsonArray("images");
        for (int i = 0; i < images.size(); i++) {
            html.append("<img src=\"").append(esc(images.get(i).getAsString())).append("\" onclick=\"preview(").append(i).append(")\">");
        }
        html.append("</body></html>");
        return new Reply(200, "text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- drawer pages (LeftCommentFragment's tabs, MySubscriptionFragment's tabs)

    /**
     * The signed-in user's comments and replies of one type (1 article, 2 video, 3 hero, 4 forum) newest first, each with the
     * title of what it is on (a reply also with the comment it answers); the videos of the narrators the user follows;
     * the columns the user follows. Page pn of each.
     */
    private void drawerRoutes() {
        route(CONTENT + "/wzry/user/comment_list", this::userComments);
        route(CONTENT + "/wzry/attention/explain_list", call -> {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject v : narrateVideos(null)) {
                if (follows(call, "2", string(v, "explain_id"))) {
                    videos.add(v);
                }
            }
            return ok(page(videos, call.intParam("pn", 1), "video_list"));
        });
        route(CONTENT + "/wzry/attention/topic_list", call -> {
            JsonObject user = userOf(call);
            List<JsonObject> topics = new ArrayList<>();
            for (String id : user == null ? Collections.<String>emptyList() : followed(user)) {
                topics.add(topicSummary(find(data.getAsJsonArray("topics"), "t_id", id)));
            }
            return ok(page(topics, call.intParam("pn", 1), "topic_list"));
        });
    }

    private synchronized Reply userComments(Call call) {
        JsonObject user = userOf(call);
        if (user == null) {
            return failure(6, "登录已失效");
        }
        String type = call.param("type", "");
        List<JsonObject> list = new ArrayList<>();
        if (type.equals("4")) { // forum comments, in CommentChatFragment's shape: numeric ids and the post's title
            for (JsonElement e : data.getAsJsonArray("forum_comments")) {
                if (user.get("uid").equals(e.getAsJsonObject().get("uid"))) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.add("title", find(data.getAsJsonArray("forum_posts"), "id", string(c, "post_id")).get("title"));
                    list.add(c);
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!type.equals(string(c, "module_type"))) {
                continue;
            }
            JsonObject on = find(data.getAsJsonArray(type.equals("1") ? "articles" : type.equals("3") ? "heroes" : "videos"),
                    type.equals("1") ? "detail_id" : type.equals("3") ? "hero_id" : "v_id", string(c, "module_id"));
            String title = on == null ? "" : string(on, type.equals("3") ? "name" : "title");
            if (user.get("uid").equals(c.get("uid"))) {
                list.add(myComment(c, c, title));
            }
            for (JsonElement r : c.getAsJsonArray("replies")) {
                if (user.get("uid").equals(r.getAsJsonObject().get("uid"))) {
                    JsonObject reply = myComment(r.getAsJsonObject(), c, title);
                    reply.add("been_uid", c.get("uid"));
                    reply.add("been_user_name", c.get("user_name"));
                    reply.add("been_content", c.get("content"));
                    list.add(reply);
                }
            }
        }
        Collections.sort(list, (x, y) -> Long.compare(y.get("ctime").getAsLong(), x.get("ctime").getAsLong()));
        return ok(page(list, call.intParam("pn", 1), "list"));
    }

    private static JsonObject myComment(JsonObject mine, JsonObject comment, String title) {
        JsonObject o = new JsonObject();
        o.add("id", comment.get("module_id"));
        o.add("comment_id", comment.get("comment_id"));
        o.add("type", comment.get("module_type"));
        o.addProperty("module_title", title);
        o.add("content", mine.get("content"));
        o.add("ctime", (mine.has("ctime") ? mine : comment).get("ctime"));
        o.add("img", mine.has("img") ? mine.get("img") : new JsonArray());
        return o;
    }

    /** Whether version a (e.g. "2.0.1") is higher than b, number by number. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- narrators and their videos

    /** Videos a narrated video's history strip gets per page, before or after the one it is anchored on. */
    private static final int HISTORY_PAGE = 5;
    /** What each user follows, as "type:id" (type 2 = a narrator, 3 = a column), in the order followed. */
    private final Map<String, java.util.Set<String>> follows = new ConcurrentHashMap<>();

    /** Narrators, the one with the newest video first, with their video count; page 1 also lists them; videos newest first, page pn. */
    private Reply explainIndex(Call call) {
        int pn = call.intParam("pn", 1);
        JsonObject out = page(narrateVideos(null), pn, "video_list");
        JsonArray narrators = new JsonArray();
        if (pn <= 1) {
            List<JsonObject> list = narrators();
            Collections.sort(list, (a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
            list.forEach(narrators::add);
        }
        out.add("explain_list", narrators);
        out.addProperty("explain_has_more", 0);
        return ok(out);
    }

    /** The narrators the signed-in user follows, and all narrators. */
    private Reply explainList(Call call) {
        JsonArray followed = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonObject n : narrators()) {
            all.add(n);
            if (follows(call, "2", string(n, "e_id"))) {
                followed.add(n);
            }
        }
        JsonObject out = envelope();
        out.add("attention_list", followed);
        out.add("explain_list", all);
        out.addProperty("has_more", 0);
        return ok(out);
    }

    /** A narrator's page: who it is, whether the user follows it, its videos page pn. */
    private Reply explainDetail(Call call) {
        String eId = call.param("e_id", "");
        JsonObject n = narrator(eId);
        if (n == null) {
            return error(404, "解说不存在");
        }
        JsonObject out = page(narrateVideos(eId), call.intParam("pn", 1), "video_list");
        out.add("explain_info", n);
        out.addProperty("is_attention", follows(call, "2", eId) ? "1" : "0");
        return ok(out);
    }

    /** A narrated video with its narrator and a page of the narrator's videos around it. */
    private Reply explainVideoDetail(Call call) {
        String eId = call.param("e_id", "");
        JsonObject n = narrator(eId);
        List<JsonObject> videos = narrateVideos(eId);
        int at = indexOf(videos, call.param("v_id", ""));
        if (n == null || at < 0) {
            return error(404, "视频不存在");
        }
        int from = Math.max(0, at - HISTORY_PAGE / 2);
        JsonObject out = history(videos, from, from + HISTORY_PAGE);
        out.add("video_info", videos.get(at));
        out.add("explain_info", n);
        out.addProperty("history_cnt", String.valueOf(videos.size()));
        out.addProperty("is_attention", follows(call, "2", eId) ? "1" : "0");
        return ok(out);
    }

    /** The narrator's videos after (type 1) or before (type 2) the video v_id, one page. */
    private Reply explainVideoHistory(Call call) {
        List<JsonObject> videos = narrateVideos(call.param("e_id", ""));
        int at = indexOf(videos, call.param("v_id", ""));
        if (at < 0) {
            return ok(history(videos, 0, HISTORY_PAGE));
        }
        return ok(call.intParam("type", 1) == 2 ? history(videos, at - HISTORY_PAGE, at) : history(videos, at + 1, at + 1 + HISTORY_PAGE));
    }

    /** Follows (type 1) or unfollows (type 2) the narrator e_id for the signed-in user. */
    private synchronized Reply attentionExplain(Call call) {
        JsonObject user = userOf(call);
        if (user == null) {
            return failure(6, "登录已失效");
        }
        java.util.Set<String> mine = followsOf(user);
        String key = "2:" + call.param("e_id", "");
        if ("2".equals(call.param("type", ""))) {
            mine.remove(key);
        } else {
            mine.add(key);
        }
        return ok(envelope());
    }

    /** Whether the signed-in user follows attention_id of this type. */
    private Reply attentionCheck(Call call) {
        if (userOf(call) == null) {
            return failure(6, "登录已失效");
        }
        JsonObject out = envelope();
        out.addProperty("is_attention", follows(call, call.param("type", ""), call.param("attention_id", "")) ? "1" : "0");
        return ok(out);
    }

    private boolean follows(Call call, String type, String id) {
        JsonObject user = userOf(call);
        java.util.Set<String> mine = user == null ? null : follows.get(string(user, "uid"));
        return mine != null && mine.contains(type + ":" + id);
    }

    /** Videos from..to (clipped) of a list, with whether more lie before and after them. */
    private JsonObject history(List<JsonObject> videos, int from, int to) {
        from = Math.max(0, from);
        to = Math.min(videos.size(), to);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            list.add(videos.get(i));
        }
        JsonObject out = envelope();
        out.add("history_list", list);
        out.addProperty("history_up_has_more", from > 0 ? 1 : 0);
        out.addProperty("history_down_has_more", to < videos.size() ? 1 : 0);
        return out;
    }

    private static int indexOf(List<JsonObject> videos, String vId) {
        for (int i = 0; i < videos.size(); i++) {
            if (string(videos.get(i), "v_id").equals(vId)) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject narrator(String eId) {
        for (JsonObject n : narrators()) {
            if (string(n, "e_id").equals(eId)) {
                return n;
            }
        }
        return null;
    }

    /** Every narrator with its video count and the time of its newest video. */
    private List<JsonObject> narrators() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("narrators")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            List<JsonObject> videos = narrateVideos(string(n, "e_id"));
            n.addProperty("video_cnt", String.valueOf(videos.size()));
            n.addProperty("ctime", videos.isEmpty() ? 0 : videos.get(0).get("ctime").getAsLong());
            out.add(n);
        }
        return out;
    }

    /** The videos of one narrator (all when eId is null), newest first, as the app reads them. */
    private synchronized List<JsonObject> narrateVideos(String eId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("narrate_videos")) {
            JsonObject v = e.getAsJsonObject();
            String id = string(v, "e_id");
            if (eId != null && !eId.equals(id)) {
                continue;
            }
            JsonObject n = find(data.getAsJsonArray("narrators"), "e_id", id);
            JsonObject item = new JsonObject();
            for (String f : new String[]{"v_id", "title", "ctime", "view_cnt"}) {
                item.add(f, v.get(f));
            }
            item.addProperty("explain_id", id);
            item.add("explain_name", n.get("name"));
            item.add("explain_avatar", n.get("avatar"));
            item.addProperty("cover", "http://pic.example/img/" + string(v, "v_id") + ".png");
            item.addProperty("video_url", "http://video.example/" + string(v, "v_id") + ".mp4");
            item.addProperty("description", string(v, "title"));
            int comments = 0;
            for (JsonElement c : data.getAsJsonArray("comments")) {
                if ("2".equals(string(c.getAsJsonObject(), "module_type")) && string(v, "v_id").equals(string(c.getAsJsonObject(), "module_id"))) {
                    comments++;
                }
            }
            item.addProperty("comment_cnt", String.valueOf(comments));
            JsonObject keyword = new JsonObject();
            keyword.add("k_id", v.get("k_id"));
            keyword.add("k_name", v.get("k_name"));
            JsonArray keywords = new JsonArray();
            keywords.add(keyword);
            item.add("keyword_list", keywords);
            out.add(item);
        }
        Collections.sort(out, (a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
        return out;
    }

    /** Placeholder PNG for any image path; the colour follows the name. */
    private Reply image(Call call) {
        byte[] png = images.computeIfAbsent(call.path, LocalBackend::placeholderPng);
        return new Reply(200, "image/png", png);
    }

    // ---------------------------------------------------------------- matches and columns (video tab)


    /** Every match and the newest videos of all matches; the url has no pn, so it is one page. */
    private Reply matchIndex(Call call) {
        JsonArray matches = new JsonArray();
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement m : data.getAsJsonArray("matches")) {
            matches.add(without(m.getAsJsonObject(), "videos"));
            videos.addAll(videosOf("matches", "m_id", m.getAsJsonObject().get("m_id").getAsString()));
        }
        Collections.sort(videos, (a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
        JsonObject out = page(videos, 1, "video_list");
        out.addProperty("has_more", 0);
        out.add("match_list", matches);
        return ok(out);
    }

    /** One match's videos, page pn, with the match. */
    private Reply matchDetail(Call call) {
        JsonObject m = find(data.getAsJsonArray("matches"), "m_id", call.param("m_id", ""));
        if (m == null) {
            return error(404, "赛事不存在");
        }
        JsonObject out = page(videosOf("matches", "m_id", m.get("m_id").getAsString()), call.intParam("pn", 1), "video_list");
        out.add("match_info", without(m, "videos"));
        return ok(out);
    }

    /** A match video with its match and the page of the match's videos around it. */
    private Reply matchVideoDetail(Call call) {
        JsonObject m = find(data.getAsJsonArray("matches"), "m_id", call.param("m_id", ""));
        List<JsonObject> videos = videosOf("matches", "m_id", call.param("m_id", ""));
        int at = indexOf(videos, call.param("v_id", ""));
        if (m == null || at < 0) {
            return error(404, "视频不存在");
        }
        JsonObject out = historyAround(videos, at);
        out.add("video_info", videos.get(at));
        out.add("match_info", without(m, "videos"));
        out.addProperty("history_cnt", String.valueOf(videos.size()));
        return ok(out);
    }

    /** Page pn of all columns, and (for a signed-in user) the columns followed. */
    private Reply topicIndex(Call call) {
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement t : data.getAsJsonArray("topics")) {
            topics.add(topicSummary(t.getAsJsonObject()));
        }
        JsonObject out = page(topics, call.intParam("pn", 1), "topic_list");
        JsonArray followed = new JsonArray();
        JsonObject user = userOf(call);
        for (String id : user == null ? Collections.<String>emptyList() : followed(user)) {
            followed.add(topicSummary(find(data.getAsJsonArray("topics"), "t_id", id)));
        }
        out.add("attention_list", followed);
        return ok(out);
    }

    /** A column with its newest video, the first page of its videos, and whether the user follows it. */
    private Reply topicVideoDetail(Call call) {
        JsonObject t = find(data.getAsJsonArray("topics"), "t_id", call.param("t_id", ""));
        if (t == null) {
            return error(404, "栏目不存在");
        }
        List<JsonObject> videos = videosOf("topics", "t_id", t.get("t_id").getAsString());
        JsonObject out = historyAround(videos, 0);
        JsonObject info = new JsonObject();
        info.addProperty("t_id", t.get("t_id").getAsInt());
        for (String f : new String[]{"title", "description", "image"}) {
            info.add(f, t.get(f));
        }
        out.add("topic_info", info);
        out.add("video_info", videos.get(0));
        JsonObject user = userOf(call);
        out.addProperty("is_attention", user != null && followed(user).contains(t.get("t_id").getAsString()) ? 1 : 0);
        return ok(out);
    }

    /** Follows (type 1) or unfollows (type 2) the column t_id for the signed-in user. */
    private synchronized Reply attentionTopic(Call call) {
        JsonObject user = userOf(call);
        if (user == null) {
            return failure(6, "登录已失效");
        }
        String id = call.param("t_id", "");
        if (find(data.getAsJsonArray("topics"), "t_id", id) == null) {
            return failure(404, "栏目不存在");
        }
        followsOf(user).remove("3:" + id);
        if ("1".equals(call.param("type", ""))) {
            followsOf(user).add("3:" + id);
        }
        return ok(envelope());
    }

    /** The columns the user follows, in the order followed. */
    private List<String> followed(JsonObject user) {
        List<String> ids = new ArrayList<>();
        for (String f : followsOf(user)) {
            if (f.startsWith("3:")) {
                ids.add(f.substring(2));
            }
        }
        return ids;
    }

    private java.util.Set<String> followsOf(JsonObject user) {
        return follows.computeIfAbsent(user.get("uid").getAsString(), k -> Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
    }

    /**
     * The page of videos after (type 1) or before (type 2) the video v_id; the up / down flags say whether more lie
     * before / after the page.
     */
    private Reply history(List<JsonObject> videos, Call call) {
        int at = indexOf(videos, call.param("v_id", ""));
        if (at < 0) {
            return error(404, "视频不存在");
        }
        int size = data.get("page_size").getAsInt();
        boolean after = "1".equals(call.param("type", ""));
        int from = after ? at + 1 : Math.max(0, at - size);
        int to = after ? Math.min(videos.size(), at + 1 + size) : at;
        return ok(historyList(videos, from, to));
    }

    /** The page (of page_size) of videos that holds the video at index at. */
    private JsonObject historyAround(List<JsonObject> videos, int at) {
        int size = data.get("page_size").getAsInt();
        int from = at / size * size;
        return historyList(videos, from, Math.min(videos.size(), from + size));
    }

    private JsonObject historyList(List<JsonObject> videos, int from, int to) {
        JsonArray list = new JsonArray();
        for (JsonObject v : videos.subList(from, to)) {
            list.add(v);
        }
        JsonObject out = envelope();
        out.add("history_list", list);
        out.addProperty("history_up_has_more", from > 0 ? 1 : 0);
        out.addProperty("history_down_has_more", to < videos.size() ? 1 : 0);
        return out;
    }

    /** The videos (copies, newest first, each with its match_id) of the match / column whose idField is id. */
    private List<JsonObject> videosOf(String key, String idField, String id) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject owner = find(data.getAsJsonArray(key), idField, id);
        for (JsonElement e : owner == null ? new JsonArray() : owner.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            if ("matches".equals(key)) {
                v.addProperty("match_id", id);
            }
            list.add(v);
        }
        Collections.sort(list, (a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
        return list;
    }

    /** A column as the column lists show it: period_num is its number of videos. */
    private static JsonObject topicSummary(JsonObject t) {
        JsonObject out = without(t, "videos");
        out.remove("description");
        out.addProperty("period_num", String.valueOf(t.getAsJsonArray("videos").size()));
        return out;
    }

    private static JsonObject without(JsonObject o, String field) {
        JsonObject copy = o.deepCopy();
        copy.remove(field);
        return copy;
    }

    // ---------------------------------------------------------------- data helpers

    /** Articles for the feed: top ones first, then newest first. */
    private List<JsonObject> articles() {
        return sorted(data.getAsJsonArray("articles"));
    }

    /** Articles top ones first, then newest first. */
    private static List<JsonObject> sorted(JsonArray articles) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : articles) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, (a, b) -> {
            int top = b.get("is_top").getAsString().compareTo(a.get("is_top").getAsString());
            return top != 0 ? top : Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong());
        });
        return list;
    }

    /** The articles of all match columns, top ones first, then newest first. */
    private List<JsonObject> columnArticles() {
        JsonArray all = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("columns")) {
            all.addAll(c.getAsJsonObject().getAsJsonArray("articles"));
        }
        return sorted(all);
    }

    /** Every article the server knows: feed, guides, column articles, test-server news, notices. */
    private JsonArray allArticles() {
        JsonArray all = new JsonArray();
        all.addAll(data.getAsJsonArray("articles"));
        all.addAll(data.getAsJsonArray("raiders"));
        for (JsonElement c : data.getAsJsonArray("columns")) {
            all.addAll(c.getAsJsonObject().getAsJsonArray("articles"));
        }
        all.addAll(data.getAsJsonObject("experience").getAsJsonArray("articles"));
        all.addAll(data.getAsJsonArray("notices"));
        all.addAll(data.getAsJsonArray("version_notices"));
        return all;
    }

    /** The tag an article shows: its tags_name when show_tags_type is "tags", else its keyword_name. */
    private static JsonElement tagOf(JsonObject a) {
        return "tags".equals(string(a, "show_tags_type")) ? a.get("tags_name") : a.get("keyword_name");
    }

    private static String string(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** Page pn (from 1) of items, page size from the data; the body text stays on the server. */
    private JsonObject page(List<JsonObject> items, int pn, String listField) {
        int size = data.get("page_size").getAsInt();
        int from = Math.max(0, (Math.max(pn, 1) - 1) * size);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            JsonObject item = items.get(i).deepCopy();
            item.remove("body");
            list.add(item);
        }
        JsonObject out = envelope();
        out.add(listField, list);
        out.addProperty("has_more", from + size < items.size() ? 1 : 0);
        return out;
    }

    /**
     * Banner entries (img_url, title; type 1 = article, type_id its id) for the listed article ids; an entry written
     * out whole in the data (e.g. type 4, an outside url) stays as it is.
     */
    private JsonArray banners(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            if (id.isJsonObject()) {
                out.add(id);
                continue;
            }
            JsonObject a = find(allArticles(), "detail_id", id.getAsString());
            if (a != null) {
                JsonObject b = new JsonObject();
                b.add("img_url", a.get("cover"));
                b.add("title", a.get("title"));
                b.addProperty("type", 1);
                b.add("type_id", a.get("detail_id"));
                out.add(b);
            }
        }
        return out;
    }

    private static JsonObject find(JsonArray array, String idField, String id) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idField) && o.get(idField).getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- answers

    private JsonObject envelope() {
        JsonObject out = new JsonObject();
        out.addProperty("error_code", 0);
        out.addProperty("error_msg", "");
        out.addProperty("request_id", requestIds.incrementAndGet());
        return out;
    }

    private Reply ok(JsonObject out) {
        return new Reply(200, "application/json;charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** A refusal the app reads from the envelope (HTTP 200): error_code (6 = the token is no longer valid) and why. */
    private Reply failure(int code, String msg) {
        JsonObject out = envelope();
        out.addProperty("error_code", code);
        out.addProperty("error_msg", msg);
        return ok(out);
    }

    /** Error envelope: error_code = the HTTP status, error_msg says why. */
    private Reply error(int status, String msg) {
        JsonObject out = envelope();
        out.addProperty("error_code", status);
        out.addProperty("error_msg", msg);
        return new Reply(status, "application/json;charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The content of each part with a filename, from a multipart/form-data body. */
    private static void parseMultipart(byte[] body, String boundary, List<byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("filename=") && part.endsWith("\r\n")) {
                files.add(part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 64x64 RGB PNG: a colour picked from the name, with a lighter frame. */
    static byte[] placeholderPng(String name) {
        int size = 64;
        int rgb = (name.hashCode() & 0x7f7f7f) + 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean frame = x < 4 || y < 4 || x >= size - 4 || y >= size - 4;
                int c = frame ? 0xf0f0f0 : rgb;
                raw.write(c >> 16 & 0xff);
                raw.write(c >> 8 & 0xff);
                raw.write(c & 0xff);
            }
        }
        try {
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                raw.writeTo(z);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(body);
        writeInt(png, body.length);
        png.write(head);
        png.write(body);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }
}
