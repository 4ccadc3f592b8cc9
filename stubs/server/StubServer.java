/*
 * Stand-in for the publisher's content servers (app feeds, login and profile, search, towns, weather,
 * e-edition covers, newsletter sign-up, ad config, and the older app's feeds under /legacy). It serves
 * the files in stubs/server/data on loopback only, building each answer from them: section fronts and
 * search results list the articles that the data holds, login checks the credentials in users.json.
 *
 *   java -cp <gson jar> stubs/server/StubServer.java [port (8089)] [data directory]
 *
 * "{BASE}" in a data file becomes this server's own address, so the feeds' links point back at it.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StubServer {
    private final File data;
    private final String base;
    private final HttpServer server;
    private final Set<String> newsletterSignups = new HashSet<>();
    private final List<String> shortened = new ArrayList<>(); // the older shortener's long links; a short link is its place here

    public StubServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        if (!data.isDirectory()) throw new IllegalArgumentException("no data directory " + data.getAbsolutePath() + ": run from the project root or name it");
        StubServer stub = new StubServer(port, data);
        stub.server.start();
        System.out.println("Stub server on " + stub.base + " serving " + data.getAbsolutePath());
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        try {
            if (p.length >= 3 && p[0].equals("api") && p[1].equals("app")) {
                app(ex, p, query);
            } else if (p.length >= 2 && p[0].equals("legacy")) {
                legacy(ex, p);
            } else if (p.length >= 3 && p[0].equals("reader")) {
                reader(ex, p, query);
            } else if (p.length == 2 && p[0].equals("ads")) {
                ads(ex, p[1], query);
            } else if (p.length >= 3 && p[0].equals("brightcove")) {
                brightcove(ex, p);
            } else if (p.length == 2 && p[0].equals("images")) { // the articles' pictures: plain placeholder files
                sendFile(ex, new File(data, "images/" + new File(decode(p[1])).getName()), "image/png");
            } else if (p.length == 2 && p[0].equals("web")) { // web pages that article items and the fronts' cards link to
                sendFile(ex, new File(data, "web/" + new File(decode(p[1])).getName() + ".html"), "text/html; charset=utf-8");
            } else {
                send(ex, 404, error("no such path: " + path));
            }
        } catch (RuntimeException e) {
            send(ex, 500, error(String.valueOf(e)));
        }
    }

    private void app(HttpExchange ex, String[] p, Map<String, String> query) throws IOException {
        // links from pushes: /api/app/<year>/<device>/<what>/<id>, as AirshipManager forms them from /json/ links
        if (p.length >= 5 && p[2].matches("\\d{4}")) {
            String[] q = new String[p.length - 2];
            q[0] = p[0];
            q[1] = p[1];
            System.arraycopy(p, 4, q, 2, p.length - 4);
            app(ex, q, query);
            return;
        }
        String what = p[2];
        String arg = p.length > 3 ? decode(p[3]) : null;
        switch (what) {
            case "alerts": send(ex, 200, read("alerts.json")); return;
            case "weather": send(ex, 200, weather(query.get("lat"), query.get("lon"))); return;
            case "section": send(ex, arg == null ? 404 : 200, arg == null ? error("no section") : sectionFront(arg)); return;
            case "tv": send(ex, 200, tvFront()); return;
            case "search": send(ex, 200, arg == null && query.containsKey("q") ? legacySearch(query.get("q")) : searchResults(arg == null ? "" : arg)); return;
            case "article": case "video": article(ex, arg); return;
            case "audio": audio(ex, arg); return;
            case "login": login(ex); return;
            case "profile": profile(ex, arg); return;
            case "newsletter": newsletter(ex); return;
            case "editions": editions(ex, arg, p.length > 4 ? p[4] : ""); return;
            default:
        }
        // {DEVICE} paths: /api/app/<androidphone|androidtablet>/<navigation|towns>
        if (arg != null && arg.equals("navigation")) send(ex, 200, read("navigation.json"));
        else if (arg != null && arg.equals("towns")) send(ex, 200, read("towns.json"));
        else send(ex, 404, error("unknown feed"));
    }

    /**
     * The older app's feeds (/legacy/...): its navigation feed lists the sections that the articles
     * belong to, a section front lists that section's articles as stubs, and an article link gives the
     * article as a stub with its body (/legacy/video/ID its video); the TV tab's front lists the videos; the push alert topics and
     * the scores come from legacy/pushalerts.json and legacy/scores.json; a video story's picture is legacy/poster.png;
     * legacy/stories.json holds stories that only the older fronts list (a photo list, a story with a web link); the Photos
     * and Videos fronts list its photo lists and the video articles; /legacy/shorten gives a long link a short one (/legacy/s/N,
     * kept in memory), which leads on to it; /legacy/web/NAME is the page legacy/web/NAME.html.
     */
    private void legacy(HttpExchange ex, String[] p) throws IOException {
        String what = p[1];
        String arg = p.length > 2 ? decode(p[2]) : null;
        switch (what) {
            case "navigation": send(ex, 200, legacyNavigation()); return;
            case "section": legacySection(ex, arg); return;
            case "sections":
                if ("tv".equals(arg)) { send(ex, 200, legacyTv()); return; }
                if ("photos".equals(arg) || "videos".equals(arg)) { send(ex, 200, legacyMediaFront(arg)); return; }
                break;
            case "article": legacyArticle(ex, arg); return;
            case "video": // a paper page's video link (/legacy/video/ID): that article's video
                for (JsonElement e : articles()) {
                    JsonObject a = e.getAsJsonObject(), answer = new JsonObject();
                    if (!str(a, "id").equals(arg) || !a.has("video")) continue;
                    answer.add("content", legacyVideo(a));
                    send(ex, 200, answer);
                    return;
                }
                break;
            case "pushalerts": send(ex, 200, read("legacy/pushalerts.json")); return;
            case "alerts": send(ex, 200, read("legacy/alerts.json")); return; // the fronts' alert banners and school closings
            case "editions": // details/GUID: the publication that an edition of editions.json belongs to
                for (JsonElement e : read("editions.json").getAsJsonArray()) {
                    JsonObject ed = e.getAsJsonObject();
                    if (!"details".equals(arg) || p.length < 4 || !str(ed, "editionguid").equals(decode(p[3]))) continue;
                    JsonObject details = new JsonObject();
                    details.addProperty("EditionGuid", str(ed, "editionguid"));
                    details.addProperty("PubGuid", str(ed, "publicationguid"));
                    send(ex, 200, details);
                    return;
                }
                break;
            case "scores": send(ex, 200, read("legacy/scores.json")); return;
            case "shorten": // POST {"longUrl": ...}: its short link on this server
                JsonElement longUrl = JsonParser.parseString(body(ex)).getAsJsonObject().get("longUrl");
                if (longUrl == null || !longUrl.isJsonPrimitive() || longUrl.getAsString().isBlank()) { send(ex, 400, error("no longUrl")); return; }
                if (!shortened.contains(longUrl.getAsString())) shortened.add(longUrl.getAsString());
                JsonObject shortLink = new JsonObject();
                shortLink.addProperty("id", base + "/legacy/s/" + (shortened.indexOf(longUrl.getAsString()) + 1));
                shortLink.add("longUrl", longUrl);
                send(ex, 200, shortLink);
                return;
            case "s": // a short link: on to its long link
                int n = arg != null && arg.matches("\\d{1,9}") ? Integer.parseInt(arg) : 0;
                if (n < 1 || n > shortened.size()) break;
                ex.getResponseHeaders().set("Location", shortened.get(n - 1));
                write(ex, 302, "");
                return;
            case "web": // the older app's pages (/legacy/web/NAME[/MORE]): legacy/web/NAME[/MORE].html
                StringBuilder page = new StringBuilder("legacy/web");
                for (int i = 2; i < p.length; i++) page.append('/').append(new File(decode(p[i])).getName());
                sendFile(ex, new File(data, page + ".html"), "text/html; charset=utf-8");
                return;
            case "poster": sendFile(ex, new File(data, "legacy/poster.png"), "image/png"); return; // a video story's picture
            case "login": // POST form u, p
                Map<String, String> f = form(body(ex));
                send(ex, 200, loginAnswer(f.getOrDefault("u", ""), f.getOrDefault("p", "")));
                return;
            default:
        }
        send(ex, 404, error("unknown feed"));
    }

    /** An article's video in the older feeds' video stub shape. */
    private JsonObject legacyVideo(JsonObject a) {
        JsonObject v = legacyStub(a);
        v.addProperty("contentType", "video");
        v.addProperty("brightCoveAssetId", str(a.getAsJsonObject("video"), "brightcove_id"));
        v.addProperty("duration", str(a.getAsJsonObject("video"), "duration"));
        if (a.getAsJsonObject("video").has("more")) v.add("more", a.getAsJsonObject("video").get("more")); // its "More info" link
        return v;
    }

    /** The TV tab's front (/legacy/sections/tv): a video list of the articles that carry a video, then a vertical video list of them. */
    private JsonObject legacyTv() {
        JsonArray items = new JsonArray();
        for (JsonElement e : articles()) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("video")) continue;
            items.add(legacyVideo(a));
        }
        JsonObject module = new JsonObject();
        module.addProperty("module", "video-list");
        module.addProperty("title", "Latest videos");
        module.add("items", items);
        JsonObject vertical = new JsonObject(); // the same videos as vertical cards
        vertical.addProperty("module", "vertical-video-list");
        vertical.addProperty("title", "Vertical videos");
        JsonArray verticals = new JsonArray();
        for (JsonElement e : items) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("verticalBrightcoveId", str(v, "brightCoveAssetId"));
            verticals.add(v);
        }
        vertical.add("items", verticals);
        JsonArray content = new JsonArray();
        content.add(module);
        content.add(vertical);
        JsonObject front = new JsonObject();
        front.addProperty("title", "TV");
        front.add("content", content);
        front.add("pagedata", pageData("tv", "sectionfront"));
        return front;
    }

    /**
     * The older Photos and Videos fronts (/legacy/sections/photos, /videos), which a refresh downloads: the photo lists of
     * legacy/stories.json, or the articles that carry a video as the TV front lists them.
     */
    private JsonObject legacyMediaFront(String which) {
        JsonObject module = new JsonObject();
        if (which.equals("videos")) {
            module = legacyTv().getAsJsonArray("content").get(0).getAsJsonObject();
        } else {
            JsonArray items = new JsonArray();
            for (JsonElement e : read("legacy/stories.json").getAsJsonArray())
                if (str(e.getAsJsonObject(), "contentType").equals("photolist")) items.add(e);
            module.addProperty("module", "photo-list");
            module.add("items", items);
        }
        String title = which.equals("videos") ? "Videos" : "Photos";
        module.addProperty("title", title);
        JsonArray content = new JsonArray();
        content.add(module);
        JsonObject front = new JsonObject();
        front.addProperty("title", title);
        front.addProperty("link", base + "/legacy/sections/" + which);
        front.add("content", content);
        front.add("pagedata", pageData(which, "sectionfront"));
        return front;
    }

    /**
     * legacy/navigation.json (versions, paywall, what's new), with the sections that the articles name and the scores
     * (legacy/scores.json) as its first content entry, before the file's own entries (the app reads the entries after
     * the second as tabs of the section they name).
     */
    private JsonObject legacyNavigation() {
        JsonObject feed = read("legacy/navigation.json").getAsJsonObject();
        JsonArray subsections = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : articles()) {
            JsonObject a = e.getAsJsonObject();
            if (!seen.add(str(a, "section"))) continue;
            JsonObject s = new JsonObject();
            s.addProperty("title", str(a, "sectionName"));
            s.addProperty("link", base + "/legacy/section/" + str(a, "section"));
            s.addProperty("type", "main");
            s.addProperty("swipe", "yes");
            subsections.add(s);
        }
        JsonObject scores = new JsonObject();
        scores.addProperty("title", "Scores");
        scores.addProperty("link", base + "/legacy/scores");
        scores.addProperty("type", "scores");
        scores.addProperty("swipe", "yes");
        subsections.add(scores);
        JsonObject sections = new JsonObject();
        sections.addProperty("title", "Sections");
        sections.addProperty("text", "main");
        sections.add("subsections", subsections);
        JsonArray content = new JsonArray();
        content.add(sections);
        if (feed.has("content")) content.addAll(feed.getAsJsonArray("content")); // the entries after it: sections' tabs
        feed.add("content", content);
        return feed;
    }

    private void legacySection(HttpExchange ex, String section) throws IOException {
        JsonArray items = new JsonArray(), videoNow = new JsonArray();
        String title = null;
        for (JsonElement e : articles()) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "section").equals(section)) continue;
            title = str(a, "sectionName");
            items.add(legacyStub(a));
            if (a.has("videoNow") && a.has("video")) videoNow.add(legacyVideo(a)); // an article marked "videoNow": its video in the front's panel
        }
        for (JsonElement e : read("legacy/stories.json").getAsJsonArray()) // the older front's own stories, in its stub shape
            if (str(e.getAsJsonObject(), "section").equals(section)) items.add(e);
        if (title == null) { send(ex, 404, error("no section " + section)); return; }
        JsonObject module = new JsonObject();
        module.addProperty("module", "top-stories");
        module.addProperty("title", title);
        module.add("items", items);
        JsonArray content = new JsonArray();
        content.add(module);
        if (videoNow.size() > 0) {
            JsonObject panel = new JsonObject();
            panel.addProperty("module", "video-now");
            panel.add("items", videoNow);
            content.add(panel);
        }
        JsonObject front = new JsonObject();
        front.addProperty("title", title);
        front.addProperty("link", base + "/legacy/section/" + section);
        front.addProperty("swipe", true);
        front.add("content", content);
        front.add("pagedata", pageData(section, "sectionfront"));
        send(ex, 200, front);
    }

    private void legacyArticle(HttpExchange ex, String id) throws IOException {
        for (JsonElement e : articles()) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "id").equals(id)) continue;
            JsonObject stub = legacyStub(a);
            JsonObject answer = new JsonObject();
            answer.add("content", stub);
            send(ex, 200, answer);
            return;
        }
        send(ex, 404, error("no article " + id));
    }

    /** An article in the older feeds' stub shape, with its body (the older section fronts carry each story's body). */
    private JsonObject legacyStub(JsonObject a) {
        JsonObject s = new JsonObject();
        s.addProperty("contentType", "article");
        s.addProperty("id", str(a, "id"));
        s.addProperty("title", str(a, "headline"));
        s.addProperty("summary", str(a, "summary"));
        s.addProperty("sectionName", str(a, "sectionName"));
        s.addProperty("time", str(a, "time"));
        s.addProperty("access", str(a, "access"));
        s.addProperty("link", base + "/legacy/article/" + str(a, "id"));
        s.addProperty("shareLink", base + "/article/" + str(a, "id"));
        if (a.has("byline")) s.addProperty("byline", str(a.getAsJsonObject("byline"), "line"));
        if (a.has("body")) s.add("body", a.get("body"));
        s.add("pagedata", pageData(str(a, "section"), "article"));
        if (a.has("video")) { // a video story: its picture, and the video that its top plays
            JsonObject v = a.getAsJsonObject("video"), related = new JsonObject();
            s.addProperty("contentType", "video_article");
            s.addProperty("duration", str(v, "duration"));
            s.addProperty("image", base + "/legacy/poster/" + str(a, "id"));
            related.addProperty("brightcove_id", str(v, "brightcove_id"));
            if (v.has("downloadable")) related.addProperty("downloadable", str(v, "downloadable")); // a download button on its top
            related.addProperty("title", str(a, "headline"));
            related.addProperty("headline", str(a, "headline"));
            related.addProperty("link", base + "/legacy/article/" + str(a, "id"));
            related.add("pagedata", pageData(str(a, "section"), "video"));
            s.add("related-video", related);
        }
        return s;
    }

    /**
     * The forecast of the data's place nearest to lat/lon (weather/*.json, each with its "lat" and "lon"),
     * or weather.json when no position is asked for.
     */
    private JsonElement weather(String lat, String lon) {
        File[] places = new File(data, "weather").listFiles((dir, name) -> name.endsWith(".json"));
        if (lat == null || lon == null || lat.isEmpty() || lon.isEmpty() || places == null || places.length == 0) return read("weather.json");
        double la = Double.parseDouble(lat), lo = Double.parseDouble(lon), best = Double.MAX_VALUE;
        JsonObject nearest = null;
        for (File f : places) {
            JsonObject w = read("weather/" + f.getName()).getAsJsonObject();
            double d = Math.pow(w.get("lat").getAsDouble() - la, 2) + Math.pow(w.get("lon").getAsDouble() - lo, 2);
            if (d < best) { best = d; nearest = w; }
        }
        return nearest;
    }

    /**
     * Brightcove's playback service for the stand-in player: /brightcove/accounts/ACCOUNT/videos/ID answers the
     * video of brightcove/videos.json with that id and its source; /brightcove/media/ID.wav is that source, a
     * clip of the video's length (a quiet tone, 8 kHz mono).
     */
    private void brightcove(HttpExchange ex, String[] p) throws IOException {
        if (p.length == 5 && p[1].equals("accounts") && p[3].equals("videos")) {
            JsonObject video = video(decode(p[4]));
            if (video == null) { send(ex, 404, error("VIDEO_NOT_FOUND")); return; }
            JsonObject answer = video.deepCopy();
            answer.addProperty("src", base + "/brightcove/media/" + str(video, "id") + ".wav");
            send(ex, 200, answer);
        } else if (p.length == 3 && p[1].equals("media") && p[2].endsWith(".wav")) {
            JsonObject video = video(decode(p[2].substring(0, p[2].length() - 4)));
            if (video == null) { send(ex, 404, error("VIDEO_NOT_FOUND")); return; }
            byte[] wav = clip(video.get("duration").getAsInt());
            ex.getResponseHeaders().set("Content-Type", "audio/wav");
            ex.sendResponseHeaders(200, wav.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(wav); }
        } else {
            send(ex, 404, error("no such path"));
        }
    }

    private JsonObject video(String id) {
        for (JsonElement e : read("brightcove/videos.json").getAsJsonArray()) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A 16-bit mono PCM WAV file of the given length in milliseconds: a quiet 440 Hz tone. */
    private static byte[] clip(int millis) {
        int rate = 8000, samples = (int) ((long) rate * Math.max(millis, 0) / 1000);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
            .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
            .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (2000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }

    /**
     * A section front: one column of cards for the articles of that section, in the data's order; its videos (and those of
     * the section that fronts.json names under "videos") as small TV cards in one TV carousel; then the cards that
     * fronts.json lists for it (News: today's paper; Features: one of each card type that does a job). A section with tabs in the nav feed (a topnav entry's subsections) starts with a header card
     * whose "More in" lists them.
     */
    private JsonObject sectionFront(String section) {
        JsonArray cards = new JsonArray();
        JsonArray videos = new JsonArray();
        JsonObject extra = read("fronts.json").getAsJsonObject().getAsJsonObject(section);
        String videosOf = extra == null ? "" : str(extra, "videos");
        for (JsonElement e : articles()) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("video") && (section.equals(str(a, "section")) || videosOf.equals(str(a, "section")))) videos.add(card(a, "tvTopMediaSmall"));
            else if (section.equals(str(a, "section"))) cards.add(card(a, cards.size() == 0 ? "articleTopMediaLarge" : "articleRightMedia"));
        }
        if (videos.size() > 0) {
            JsonObject carousel = new JsonObject();
            carousel.addProperty("id", section + "-videos");
            carousel.addProperty("type", "tvCarousel");
            carousel.add("cards", videos);
            cards.add(carousel);
        }
        if (extra != null && extra.has("cards")) cards.addAll(extra.getAsJsonArray("cards"));
        for (JsonElement e : read("navigation.json").getAsJsonObject().getAsJsonArray("topnav")) {
            JsonObject s = e.getAsJsonObject();
            if (!section.equals(str(s, "id")) || !s.has("subsections") || s.getAsJsonArray("subsections").size() == 0) continue;
            JsonObject moreIn = new JsonObject();
            moreIn.addProperty("text", "More in " + str(s, "title"));
            moreIn.add("tabs", s.get("subsections"));
            JsonObject header = new JsonObject();
            header.addProperty("id", section + "-header");
            header.addProperty("type", "header");
            header.add("title", text(str(s, "title")));
            header.add("morein", moreIn);
            JsonArray withHeader = new JsonArray();
            withHeader.add(header);
            withHeader.addAll(cards);
            cards = withHeader;
        }
        JsonObject front = front(cards);
        front.add("pagedata", pageData(section, "sectionfront"));
        front.addProperty("adsection", section);
        return front;
    }

    /** The TV tab's front: a TV carousel with a series card for each series the video articles name (its episodes
     *  nested), then a small TV top-media card for each video article. */
    private JsonObject tvFront() {
        JsonArray cards = new JsonArray(), small = new JsonArray();
        Map<String, JsonObject> series = new LinkedHashMap<>();
        for (JsonElement e : articles()) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("video")) continue;
            small.add(card(a, "tvTopMediaSmall"));
            if (!a.has("series")) continue;
            JsonObject s = series.computeIfAbsent(str(a, "series"), name -> {
                JsonObject c = new JsonObject();
                c.addProperty("id", "series-" + (series.size() + 1));
                c.addProperty("type", "tvSeries");
                c.add("name", text(name));
                c.add("cards", new JsonArray());
                return c;
            });
            s.getAsJsonArray("cards").add(card(a, "tvTopMediaSmall"));
        }
        if (!series.isEmpty()) {
            JsonObject carousel = new JsonObject();
            carousel.addProperty("id", "tv-series");
            carousel.addProperty("type", "tvCarousel");
            JsonArray nested = new JsonArray();
            series.values().forEach(nested::add);
            carousel.add("cards", nested);
            cards.add(carousel);
        }
        cards.addAll(small);
        JsonObject front = front(cards);
        front.add("pagedata", pageData("tv", "sectionfront"));
        return front;
    }

    /** Search: the articles whose headline, summary or body text holds every word of the query. */
    private JsonObject searchResults(String q) {
        JsonArray cards = new JsonArray();
        for (JsonObject a : matches(q)) cards.add(card(a, "articleRightMedia"));
        JsonObject front = front(cards);
        front.add("pagedata", pageData("search", "search"));
        return front;
    }

    /** The older app's search (?q=QUERY): one module whose items are the matching articles as stubs. */
    private JsonObject legacySearch(String q) {
        JsonArray items = new JsonArray();
        for (JsonObject a : matches(q)) items.add(legacyStub(a));
        JsonObject module = new JsonObject();
        module.addProperty("module", "search");
        module.addProperty("searchTerm", q);
        module.add("items", items);
        JsonArray content = new JsonArray();
        content.add(module);
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        answer.add("pagedata", pageData("search", "search"));
        return answer;
    }

    private List<JsonObject> matches(String q) {
        String[] words = q.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : articles()) {
            JsonObject a = e.getAsJsonObject();
            StringBuilder text = new StringBuilder(str(a, "headline")).append(' ').append(str(a, "summary"));
            for (JsonElement b : a.getAsJsonArray("body")) text.append(' ').append(str(b.getAsJsonObject(), "text"));
            String hay = text.toString().toLowerCase(Locale.ROOT);
            boolean all = !q.isBlank();
            for (String w : words) all &= hay.contains(w);
            if (all) found.add(a);
        }
        return found;
    }

    private JsonObject front(JsonArray cards) {
        JsonObject column = new JsonObject();
        column.add("cards", cards);
        JsonArray columns = new JsonArray();
        columns.add(column);
        JsonObject item = new JsonObject();
        item.add("columns", columns);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject content = new JsonObject();
        content.add("items", items);
        JsonArray contents = new JsonArray();
        if (cards.size() > 0) contents.add(content);
        JsonObject front = new JsonObject();
        front.add("content", contents);
        front.add("tabs", new JsonArray());
        return front;
    }

    private JsonObject card(JsonObject a, String type) {
        JsonObject card = new JsonObject();
        card.addProperty("id", str(a, "id"));
        card.addProperty("eTag", eTag(a));
        card.addProperty("type", type);
        card.add("title", text(str(a, "headline")));
        card.add("summary", text(str(a, "summary")));
        card.add("time", text(str(a, "time")));
        if (a.has("image")) card.add("image", a.get("image"));
        if (a.has("video")) card.add("video", a.get("video"));
        if (a.has("audio")) card.add("audio", a.get("audio"));
        JsonObject action = new JsonObject();
        action.addProperty("type", a.has("video") ? "videoArticle" : "view"); // the types that the fronts, search and the viewer open
        action.addProperty("content", str(a, "id"));
        action.addProperty("feedUrl", base + "/api/app/article/" + str(a, "id"));
        card.add("action", action);
        return card;
    }

    /** An article of articles.json or of article-items.json (articles that only links reach: one of each body item type). */
    private void article(HttpExchange ex, String id) throws IOException {
        JsonArray all = articles();
        all.addAll(read("article-items.json").getAsJsonArray());
        for (JsonElement e : all) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "id").equals(id)) continue;
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("eTag", eTag(a));
            c.addProperty("contentType", a.has("contentType") ? str(a, "contentType") : "article");
            c.addProperty("shareLink", base + "/article/" + id);
            for (String k : new String[]{"headline", "time", "access", "sectionName", "byline", "image", "images", "body", "audio"}) {
                if (a.has(k)) c.add(k, a.get(k));
            }
            if (a.has("video")) c.add("brightCoveAssetId", a.getAsJsonObject("video").get("brightcove_id"));
            c.add("pagedata", pageData(str(a, "section"), "article"));
            c.getAsJsonObject("pagedata").addProperty("contentid", id);
            c.getAsJsonObject("pagedata").addProperty("title", str(a, "headline"));
            JsonObject layout = new JsonObject();
            layout.add("content", c);
            send(ex, 200, layout);
            return;
        }
        send(ex, 404, error("no article " + id));
    }

    /** /api/app/audio/ID.wav: the audio clip of the article ID, a tone of its audio's duration. */
    private void audio(HttpExchange ex, String file) throws IOException {
        for (JsonElement e : articles()) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("audio") && (str(a, "id") + ".wav").equals(file)) {
                sendBytes(ex, 200, "audio/wav", clip(a.getAsJsonObject("audio").get("duration").getAsInt()));
                return;
            }
        }
        send(ex, 404, error("no audio " + file));
    }

    /** POST {email, password}: "success" with the account's values when both match users.json. */
    private void login(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) { send(ex, 405, error("POST only")); return; }
        JsonObject body = JsonParser.parseString(body(ex)).getAsJsonObject();
        send(ex, 200, loginAnswer(str(body, "email"), str(body, "password")));
    }

    /** The login answer for these credentials: success with the account of users.json, else auth-failed. */
    private JsonObject loginAnswer(String email, String password) {
        JsonObject user = user(email);
        JsonObject answer = new JsonObject();
        if (user != null && str(user, "password").equals(password)) {
            answer.addProperty("status", "success");
            answer.addProperty("response", "ok");
            answer.addProperty("emailaddress", str(user, "email"));
            for (String k : new String[]{"userid", "accessLevel", "zipcode", "city", "ppid", "SubscriptionID"}) {
                if (user.has(k)) answer.add(k, user.get(k));
            }
        } else {
            answer.addProperty("status", "auth-failed");
            answer.addProperty("response", "The email address or password is not correct.");
        }
        return answer;
    }

    private void profile(HttpExchange ex, String email) throws IOException {
        JsonObject user = user(email);
        if (user == null) { send(ex, 404, error("no profile")); return; }
        JsonObject profile = new JsonObject();
        profile.addProperty("first name", str(user, "firstName"));
        profile.addProperty("last name", str(user, "lastName"));
        profile.addProperty("username", str(user, "username"));
        profile.addProperty("zipcode", str(user, "zipcode"));
        send(ex, 200, profile);
    }

    /** POST form email, list, source: the list must be one of newsletters.json's. */
    private void newsletter(HttpExchange ex) throws IOException {
        Map<String, String> f = form(body(ex));
        String email = f.getOrDefault("email", ""), list = f.getOrDefault("list", "");
        boolean known = false;
        for (JsonElement l : read("newsletters.json").getAsJsonObject().getAsJsonArray("lists")) known |= l.getAsString().equals(list);
        if (!known || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || f.getOrDefault("source", "").isEmpty()) {
            send(ex, 400, error("unknown list or bad email"));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", newsletterSignups.add(list + "/" + email.toLowerCase(Locale.ROOT)) ? "subscribed" : "already-subscribed");
        send(ex, 200, answer);
    }

    /** covers: the covers of the requested edition's publication; app/desktop: the guid in the other system. */
    private void editions(HttpExchange ex, String guid, String what) throws IOException {
        JsonArray all = read("editions.json").getAsJsonArray();
        JsonObject edition = null;
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "editionguid").equals(guid) || str(o, "desktopguid").equals(guid)) edition = o;
        }
        if (what.equals("covers")) {
            JsonArray covers = new JsonArray();
            for (JsonElement e : all) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove("desktopguid");
                if (edition == null || str(o, "publicationguid").equals(str(edition, "publicationguid"))) covers.add(o);
            }
            send(ex, edition == null ? 404 : 200, edition == null ? error("no edition " + guid) : covers);
        } else if (what.equals("app") || what.equals("desktop")) {
            String converted = edition == null ? "00000000-0000-0000-0000-000000000000"
                    : str(edition, what.equals("app") ? "editionguid" : "desktopguid");
            sendText(ex, 200, converted);
        } else {
            send(ex, 404, error("unknown editions call"));
        }
    }

    /** The ad wrapper's control flags (/ads/flags?appId=) and config (/ads/config?appId=&type=). */
    private void ads(HttpExchange ex, String what, Map<String, String> query) throws IOException {
        String appId = query.getOrDefault("appId", "");
        JsonElement app = read("ads/apps.json").getAsJsonObject().get(appId);
        if (app == null) { send(ex, 404, error("unknown app")); return; }
        JsonObject a = app.getAsJsonObject();
        if (what.equals("flags")) {
            JsonObject answer = new JsonObject(), appObj = new JsonObject(), user = new JsonObject();
            appObj.addProperty("id", appId);
            appObj.add("publisher", a.get("publisher"));
            user.add("geo", a.get("geo"));
            answer.add("app", appObj);
            answer.add("flags", a.get("flags"));
            answer.add("gvlId", a.get("gvlId"));
            answer.add("user", user);
            send(ex, 200, answer);
        } else if (what.equals("config")) {
            String key = ex.getRequestHeaders().getFirst("X-Api-Key");
            if (key != null && !key.equals(str(a, "apiKey"))) { send(ex, 403, error("wrong api key")); return; }
            File f = new File(data, "ads/" + appId + "/config-" + query.getOrDefault("type", "mobile") + ".json");
            if (f.isFile()) send(ex, 200, read("ads/" + appId + "/" + f.getName()));
            else send(ex, 404, error("no config"));
        } else {
            send(ex, 404, error("unknown ads call"));
        }
    }

    /**
     * The e-edition reader's platform (/reader/<host>/...; the app sends its placeholder hosts here):
     * edition list (XML), edition (JSON), page PDFs, the edition's zip (edition.json and its page
     * PDFs, zipped on request), articles and page coordinates, search over the editions' articles,
     * zones, and the reader's config files, all from data/reader.
     */
    private void reader(HttpExchange ex, String[] p, Map<String, String> query) throws IOException {
        String rest = String.join("/", java.util.Arrays.copyOfRange(p, 2, p.length));
        File dir = new File(data, "reader");
        if (rest.equals("list_editions.aspx")) {
            String pub = query.getOrDefault("publicationguid", "");
            StringBuilder xml = new StringBuilder();
            for (String line : Files.readAllLines(new File(dir, "list_editions.xml").toPath(), StandardCharsets.UTF_8)) {
                if (pub.isEmpty() || !line.contains("<edition ") || line.contains("pubGUID=\"" + pub + "\"")) xml.append(line).append('\n');
            }
            sendBytes(ex, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
        } else if (rest.equals("get_edition.aspx")) {
            sendFile(ex, new File(dir, "editions/" + new File(query.getOrDefault("editionguid", "")).getName() + "/edition.json"), "application/json; charset=utf-8");
        } else if (rest.matches("editions/[^/]+/edition\\.zip")) {
            File edition = new File(dir, "editions/" + p[3]);
            if (!edition.isDirectory()) { send(ex, 404, error("no edition " + p[3])); return; }
            java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                java.util.List<File> files = new java.util.ArrayList<>(java.util.List.of(new File(edition, "edition.json")));
                files.addAll(java.util.List.of(new File(edition, "pages").listFiles()));
                for (File f : files) {
                    out.putNextEntry(new java.util.zip.ZipEntry(f.getName()));
                    out.write(Files.readAllBytes(f.toPath()));
                }
            }
            sendBytes(ex, 200, "application/zip", zip.toByteArray());
        } else if (rest.matches("editions/[^/]+/pages/[^/]+\\.pdf")) {
            sendFile(ex, new File(dir, "editions/" + p[3] + "/pages/" + p[5]), "application/pdf");
        } else if (rest.matches("(.*/)?articles/[^/]+/(articles|pages)\\.json")) {
            String list = "reader/" + rest.substring(rest.indexOf("articles/")); // read: its photos' {BASE}
            if (new File(data, list).isFile()) send(ex, 200, read(list)); else send(ex, 404, error("not found: " + list));
        } else if (rest.equals("search.aspx")) {
            String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            String only = query.getOrDefault("editionguid", "");
            JsonArray results = new JsonArray();
            for (File edition : new File(dir, "articles").listFiles()) {
                if (!only.isEmpty() && !only.equals(edition.getName())) continue;
                for (JsonElement e : read("reader/articles/" + edition.getName() + "/articles.json").getAsJsonArray()) {
                    JsonObject a = e.getAsJsonObject();
                    String text = str(a.getAsJsonObject("body"), "text");
                    if (q.isEmpty() || (str(a, "title") + " " + text).toLowerCase(Locale.ROOT).contains(q)) {
                        JsonObject r = new JsonObject();
                        r.addProperty("editionGuid", edition.getName());
                        r.addProperty("displayName", str(a, "title"));
                        r.addProperty("pageNumber", a.get("page").getAsInt());
                        r.addProperty("text", text);
                        results.add(r);
                    }
                }
            }
            send(ex, 200, results);
        } else if (rest.matches("(publisher/)?zones_android\\.aspx")) {
            // An edition's zones: the other editions (other publications' zone papers) of its date.
            String edition = query.getOrDefault("edition", ""), date = null;
            java.util.List<String> lines = Files.readAllLines(new File(dir, "list_editions.xml").toPath(), StandardCharsets.UTF_8);
            for (String line : lines) if (line.contains("editionguid=\"" + edition + "\"")) date = line.replaceAll(".*date=\"([^\"]*)\".*", "$1");
            StringBuilder xml = new StringBuilder();
            for (String line : lines) {
                if (!line.contains("<edition ") || (date != null && line.contains("date=\"" + date + "\"") && !line.contains("editionguid=\"" + edition + "\""))) xml.append(line).append('\n');
            }
            sendBytes(ex, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
        } else if (rest.equals("api/paper_config.json") || rest.matches("config/[^/]+\\.json")) {
            sendFile(ex, new File(dir, rest.startsWith("api/") ? "paper_config.json" : rest), "application/json; charset=utf-8");
        } else {
            send(ex, 404, error("no such reader path: " + rest));
        }
    }

    private static void sendFile(HttpExchange ex, File f, String type) throws IOException {
        if (f.isFile()) sendBytes(ex, 200, type, Files.readAllBytes(f.toPath()));
        else send(ex, 404, error("not found: " + f.getName()));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonArray articles() { return read("articles.json").getAsJsonArray(); }

    private JsonObject user(String email) {
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            if (email != null && str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String eTag(JsonObject a) { return str(a, "id") + "-" + str(a, "updated"); }

    private static JsonObject pageData(String section, String type) {
        JsonObject pd = new JsonObject();
        pd.addProperty("pageName", section);
        pd.addProperty("section", section);
        pd.addProperty("contenttype", type);
        pd.addProperty("hier", "peltato:" + section);
        return pd;
    }

    private static JsonObject text(String s) {
        JsonObject t = new JsonObject();
        t.addProperty("text", s);
        return t;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private JsonElement read(String name) {
        try {
            String s = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
            return JsonParser.parseString(s.replace("{BASE}", base));
        } catch (IOException e) {
            throw new IllegalStateException("missing data file " + name, e);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(ex, code, new Gson().toJson(json));
    }

    private static void sendText(HttpExchange ex, int code, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        write(ex, code, text);
    }

    private static void write(HttpExchange ex, int code, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
