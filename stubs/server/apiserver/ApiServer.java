// Stands in for the app's own REST API server (http://api.dictionary-app.example/v1/), which can't
// be had here. Written from the app's Retrofit services (network/api/services) and their callers:
// each endpoint does its work on an in-memory store seeded from seed.json beside this file (the
// same terms, definitions, users and categories as the app's CSV seed, plus blog posts and a few
// accounts). It listens on 127.0.0.1; tests point the app at baseUrl() through the system property
// beltato.api.url.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ApiServer {

    static class User {
        int user_id;
        String username, email, password, oauth_provider, oauth_id, fcm_registration_id, fcm_registration_token;
        int total_points;
        List<Integer> badges = new ArrayList<>();
        List<Notification> notifications = new ArrayList<>();
    }

    static class Notification {
        int notification_type_id;
        JsonObject json_data = new JsonObject();
        String date_added;
        boolean read;
    }

    /** status 1 is approved; terms and definitions sent from the app wait for review with status 2. */
    static class Term {
        int term_id, class_id, user_id, views, status = 1;
        String term_name, pronunciation, date_added, photo, audio;
        List<String> spellings = new ArrayList<>();
    }

    static class Definition {
        int term_details_id, term_id, user_id, lexical_id, status = 1;
        String term_definition, term_translation, eg_sentences, date_added;
    }

    static class Vote {
        int term_details_id, user_id;
        String vote_type;
    }

    static class Category {
        int term_tag_id, views;
        String term_tag_name, tag_uri, thumbnail;
    }

    static class TermTag {
        int tag_id, term_details_id, term_id;
    }

    static class BlogPost {
        int entry_id;
        String entry_title, entry_url_title, entry_summary, entry_body, date_added;
    }

    /** Uploaded recordings wait for review. */
    static class Pronunciation {
        int audio_id, term_id, user_id;
        String file_name, folder_path;
        byte[] audio;
    }

    static class Store {
        Map<String, String> term_classes;
        List<User> users;
        List<Term> terms;
        List<Definition> definitions;
        List<Vote> votes;
        List<Category> categories;
        List<TermTag> term_tags;
        List<BlogPost> blog_posts;
        List<Pronunciation> pronunciations = new ArrayList<>();
    }

    /** An error reply: its status code, error code, message and the fields that failed. */
    static class ApiError extends RuntimeException {
        final int status;
        final String errorCode;
        final Map<String, String> fields;

        ApiError(int status, String errorCode, String message, Map<String, String> fields) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
            this.fields = fields;
        }

        ApiError(int status, String errorCode, String message) {
            this(status, errorCode, message, null);
        }
    }

    /** A reply that is not the JSON envelope: a blog page or an image. */
    static class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One request: its method, path below v1/, query, body and the base URL it was sent to. */
    static class Request {
        String method, path, base, contentType, authorization;
        Map<String, String> query;
        byte[] body;

        String href(String offsetName, int offset) {
            Map<String, String> q = new LinkedHashMap<>(query);
            q.put(offsetName, String.valueOf(offset));
            return base + path + "?" + encode(q);
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String NOW_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final Store store;
    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public ApiServer() {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            store = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Listens on 127.0.0.1 at port, or at a free port when port is 0. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v1/";
    }

    /** The push token the user's last login or token refresh sent. */
    public synchronized String fcmRegistrationToken(int userId) {
        return userById(userId).fcm_registration_token;
    }

    /** Every access token issued so far stops working; refresh tokens still do. */
    public synchronized void expireTokens() {
        accessTokens.clear();
    }

    /** How many of the user's notifications are not marked read. */
    public synchronized long unreadNotifications(int userId) {
        return userById(userId).notifications.stream().filter(n -> !n.read).count();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath().substring("/v1/".length());
        r.base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/v1/";
        r.query = decode(exchange.getRequestURI().getRawQuery());
        r.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        r.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        r.body = readAll(exchange.getRequestBody());

        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        try {
            Object data = route(r);
            if (data instanceof Raw) {
                Raw raw = (Raw) data;
                send(exchange, raw.status, raw.contentType, raw.body);
                return;
            }
            envelope.put("is_successful", true);
            envelope.put("status_code", status);
            envelope.put("data", data);
        } catch (ApiError e) {
            status = e.status;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("status_code", e.status);
            error.put("error_code", e.errorCode);
            error.put("message", e.getMessage());
            error.put("error_fields", e.fields);
            envelope.put("is_successful", false);
            envelope.put("status_code", status);
            envelope.put("data", null);
            envelope.put("api_error_gson", error);
        }
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(Request r) {
        String p = r.path;
        boolean get = r.method.equals("GET"), post = r.method.equals("POST");
        Matcher m;
        if (get && p.equals("blog")) return blogListing(r);
        if (get && (m = match("blog/posts/(\\d+)", p)) != null) return blogPage(r, Integer.parseInt(m.group(1)));
        if (get && (m = match("images/([\\w-]+)\\.png", p)) != null) return image(m.group(1));
        if (get && (m = match("audio/\\w+/([\\w-]+)\\.wav", p)) != null) return audio(m.group(1));
        if (get && p.equals("terms/word_of_the_day")) return definitionIds(wordOfTheDay());
        if (get && p.equals("definitions/word_of_the_day")) return termWithDefinition(r, wordOfTheDay());
        if (get && p.equals("terms/definitions/latest")) return latestDefinitions(r);
        if (get && (m = match("terms/definitions/latest/(\\d+)", p)) != null) return definitionsAfter(r, Integer.parseInt(m.group(1)));
        if (get && p.equals("terms/definitions/term_id")) return definitionsOfTerm(r);
        if (post && p.equals("terms/definitions/ids")) return definitionsByIds(r);
        if (post && p.equals("terms/definitions/add")) return addDefinition(r);
        if (post && p.equals("terms/definitions/pronunciations/add")) return addPronunciation(r);
        if (post && p.equals("terms/ids")) return termsByIds(r);
        if (post && p.equals("terms/vote")) return vote(r);
        if (get && (m = match("terms/letter/([^/]+)", p)) != null) return termsByLetter(r, m.group(1));
        if (get && p.equals("terms/categories")) return categories(r);
        if (get && (m = match("terms/categories/(\\d+)", p)) != null) return definitionsInCategory(r, Integer.parseInt(m.group(1)));
        if (get && p.equals("terms/popular_terms_all_time")) return popularTerms(r, t -> true);
        if (get && p.equals("terms/popular_terms_trending_now")) return popularTerms(r, this::trending);
        if (post && p.equals("terms/search/suggestions")) return searchSuggestions(r);
        if (get && p.equals("terms/search/results")) return searchResults(r);
        if (get && (m = match("terms/(\\d+)", p)) != null) return term(r, Integer.parseInt(m.group(1)));
        if (post && p.equals("login")) return login(r);
        if (post && p.equals("register")) return register(r);
        if (post && p.equals("login/oauth")) return loginWithOauth(r);
        if (post && (m = match("me/edit/index/(email|username)", p)) != null) return editProfile(r, m.group(1));
        if (post && p.equals("me/edit/password")) return editPassword(r);
        if (get && p.equals("me/mark_notifications_as_read")) return markNotificationsAsRead(r);
        if (post && p.equals("me/backup")) return backup(r);
        if (post && (m = match("system/Refresh_fcm_token/index/(\\d+)", p)) != null) return saveFcmToken(r, Integer.parseInt(m.group(1)));
        if (post && (m = match("system/new_access_token/index/(\\d+)", p)) != null) return newAccessToken(r, Integer.parseInt(m.group(1)));
        throw new ApiError(404, "not_found", "No such endpoint: " + r.method + " " + p);
    }

    // ---------------------------------------------------------------- blog

    private Object blogListing(Request r) {
        List<BlogPost> posts = new ArrayList<>(store.blog_posts);
        posts.sort(Comparator.comparing((BlogPost b) -> b.date_added).reversed());
        if ("random".equals(r.query.get("order"))) Collections.shuffle(posts, random);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("blogs_gson", page(r, posts, 10, "offset", out).stream().map(b -> blogPost(r, b)).collect(Collectors.toList()));
        return out;
    }

    private Object blogPage(Request r, int id) {
        BlogPost b = store.blog_posts.stream().filter(x -> x.entry_id == id).findFirst().orElse(null);
        String html = b == null
                ? "<html><body><h1>Post not found</h1></body></html>"
                : "<html><head><title>" + b.entry_title + "</title></head><body><h1>" + b.entry_title + "</h1><p><i>"
                + b.date_added.substring(0, 10) + "</i></p><img src=\"" + r.base + "images/blog-" + b.entry_id + ".png\" />"
                + "<p><b>" + b.entry_summary + "</b></p><p>" + b.entry_body + "</p></body></html>";
        return new Raw(b == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A square of a colour taken from the name, for thumbnails and photos. */
    private Object image(String name) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 96; x++)
            for (int y = 0; y < 96; y++)
                image.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Raw(200, "image/png", png.toByteArray());
    }

    /** Half a second of a tone pitched from the name, as an 8-bit mono WAV, for pronunciations. */
    private Object audio(String name) {
        int rate = 8000, samples = rate / 2;
        double pitch = 200 + (name.hashCode() & 0xff);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / rate)));
        return new Raw(200, "audio/wav", wav.array());
    }

    private Map<String, Object> blogPost(Request r, BlogPost b) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("date_added", b.date_added);
        out.put("entry_id", String.valueOf(b.entry_id));
        out.put("entry_summary", b.entry_summary);
        out.put("entry_thumbnail", r.base + "images/blog-" + b.entry_id + ".png");
        out.put("entry_title", b.entry_title);
        out.put("entry_url_title", b.entry_url_title);
        out.put("url", r.base + "blog/posts/" + b.entry_id);
        return out;
    }

    // ---------------------------------------------------------------- terms and definitions

    /** Today's word: one approved, not vulgar definition, the next one each day. */
    private Definition wordOfTheDay() {
        List<Definition> candidates = approvedDefinitions().stream()
                .filter(d -> term(d.term_id).class_id != 2).collect(Collectors.toList());
        return candidates.get((int) (LocalDate.now().toEpochDay() % candidates.size()));
    }

    private Object definitionIds(Definition d) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("term_details_id", d.term_details_id);
        out.put("term_id", d.term_id);
        return out;
    }

    private Object termWithDefinition(Request r, Definition d) {
        Map<String, Object> out = baseTerm(r, term(d.term_id));
        out.put("definition_gson", definition(d));
        return out;
    }

    private Object latestDefinitions(Request r) {
        List<Definition> latest = approvedDefinitions();
        latest.sort(Comparator.comparing((Definition d) -> d.date_added).reversed());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("definition_gson", page(r, latest, 10, "offset", out).stream().map(this::definition).collect(Collectors.toList()));
        return out;
    }

    /** The definitions added after termDetailsId, as terms each holding theirs. */
    private Object definitionsAfter(Request r, int termDetailsId) {
        List<Definition> after = approvedDefinitions().stream()
                .filter(d -> d.term_details_id > termDetailsId).collect(Collectors.toList());
        return termsHoldingDefinitions(r, after);
    }

    private Object definitionsByIds(Request r) {
        List<Integer> ids = intList(json(r), "term_detail_ids");
        List<Definition> found = approvedDefinitions().stream()
                .filter(d -> ids.contains(d.term_details_id)).collect(Collectors.toList());
        return termsHoldingDefinitions(r, found);
    }

    private Object termsHoldingDefinitions(Request r, List<Definition> definitions) {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<Integer, List<Definition>> byTerm = new LinkedHashMap<>();
        for (Definition d : page(r, definitions, 8, "per_page", out))
            byTerm.computeIfAbsent(d.term_id, id -> new ArrayList<>()).add(d);
        List<Object> terms = new ArrayList<>();
        byTerm.forEach((termId, list) -> terms.add(termList(r, term(termId), list)));
        out.put("terms_gson", terms);
        return out;
    }

    private Object termsByIds(Request r) {
        List<Integer> ids = intList(json(r), "term_ids");
        List<Term> found = approvedTerms().stream().filter(t -> ids.contains(t.term_id)).collect(Collectors.toList());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("terms_gson", page(r, found, 8, "per_page", out).stream()
                .map(t -> termList(r, t, definitionsOf(t.term_id))).collect(Collectors.toList()));
        return out;
    }

    private Object definitionsOfTerm(Request r) {
        Term t = approvedTerm(intParam(r, "term_id"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("definition_gson", page(r, definitionsOf(t.term_id), 10, "offset", out).stream()
                .map(this::definition).collect(Collectors.toList()));
        return out;
    }

    private Object term(Request r, int termId) {
        Term t = approvedTerm(termId);
        t.views++;
        return "true".equals(r.query.get("no_definition")) ? baseTerm(r, t) : termList(r, t, definitionsOf(termId));
    }

    private Object termsByLetter(Request r, String letter) {
        Predicate<Term> starts = letter.equals("words_starting_with_digits")
                ? t -> Character.isDigit(t.term_name.charAt(0))
                : t -> t.term_name.toLowerCase(Locale.ROOT).startsWith(letter.toLowerCase(Locale.ROOT));
        List<Term> terms = approvedTerms().stream().filter(starts)
                .sorted(Comparator.comparing(t -> t.term_name)).collect(Collectors.toList());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("base_term_list_gson", page(r, terms, 10, "offset", out).stream().map(t -> baseTerm(r, t)).collect(Collectors.toList()));
        return out;
    }

    private Object categories(Request r) {
        List<Category> categories = new ArrayList<>(store.categories);
        categories.sort(Comparator.comparing((Category c) -> c.views).reversed());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("term_category_list_gson", page(r, categories, 20, "offset", out).stream()
                .map(c -> category(r, c)).collect(Collectors.toList()));
        return out;
    }

    private Object definitionsInCategory(Request r, int tagId) {
        Category c = store.categories.stream().filter(x -> x.term_tag_id == tagId).findFirst()
                .orElseThrow(() -> new ApiError(404, "not_found", "No category " + tagId));
        List<Integer> tagged = store.term_tags.stream().filter(t -> t.tag_id == tagId)
                .map(t -> t.term_details_id).collect(Collectors.toList());
        List<Definition> definitions = approvedDefinitions().stream()
                .filter(d -> tagged.contains(d.term_details_id)).collect(Collectors.toList());
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Object> listing = new LinkedHashMap<>();
        listing.put("tag_info", category(r, c));
        listing.put("definition_listing", page(r, definitions, 10, "offset", out).stream()
                .map(d -> mini(r, d)).collect(Collectors.toList()));
        out.put("term_category_definition_gson", listing);
        return out;
    }

    private boolean trending(Term t) {
        return t.views >= 1000 && t.date_added.compareTo(format(new Date(System.currentTimeMillis() - 270L * 24 * 3600 * 1000))) >= 0;
    }

    private Object popularTerms(Request r, Predicate<Term> which) {
        List<Term> terms = approvedTerms().stream().filter(t -> t.class_id != 2).filter(which)
                .sorted(Comparator.comparing((Term t) -> t.views).reversed()).collect(Collectors.toList());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("base_term_list_gson", page(r, terms, 6, "offset", out).stream().map(t -> baseTerm(r, t)).collect(Collectors.toList()));
        return out;
    }

    private Object searchSuggestions(Request r) {
        String query = lower(form(r).get("search_data"));
        List<Term> terms = approvedTerms().stream()
                .filter(t -> !query.isEmpty() && names(t).stream().anyMatch(n -> n.startsWith(query)))
                .sorted(Comparator.comparing(t -> t.term_name)).collect(Collectors.toList());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("base_term_list_gson", page(r, terms, 10, "offset", out).stream().map(t -> baseTerm(r, t)).collect(Collectors.toList()));
        return out;
    }

    private Object searchResults(Request r) {
        String query = lower(r.query.get("search_data"));
        List<Definition> found = approvedDefinitions().stream().filter(d -> !query.isEmpty()
                && (names(term(d.term_id)).stream().anyMatch(n -> n.contains(query))
                || lower(d.term_definition).contains(query) || lower(d.term_translation).contains(query)))
                .sorted(Comparator.comparing(d -> term(d.term_id).term_name)).collect(Collectors.toList());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("definition_gson", page(r, found, 10, "offset", out).stream().map(d -> mini(r, d)).collect(Collectors.toList()));
        return out;
    }

    // ---------------------------------------------------------------- contributions

    private Object addDefinition(Request r) {
        int userId = user(r);
        JsonObject body = json(r);
        String termName = string(body, "term_name"), translation = string(body, "translation"),
                definition = string(body, "definition"), examples = string(body, "example_sentences");
        Map<String, String> fields = new LinkedHashMap<>();
        if (termName == null) fields.put("term_name", "The word is required.");
        if (definition == null && translation == null)
            fields.put("definition_translation_check", "Give a definition or a translation.");
        if (examples == null) fields.put("example_sentences", "An example sentence is required.");
        if (integer(body, "user_id") == null || integer(body, "user_id") != userId)
            fields.put("user_id", "Definitions are added in your own name.");
        if (!fields.isEmpty()) throw new ApiError(422, "validation_failed", "The definition could not be added.", fields);

        Term t = store.terms.stream().filter(x -> x.term_name.equalsIgnoreCase(termName)).findFirst().orElse(null);
        if (t == null) {
            t = new Term();
            t.term_id = store.terms.stream().mapToInt(x -> x.term_id).max().orElse(0) + 1;
            t.class_id = 1;
            t.user_id = userId;
            t.term_name = termName;
            t.status = 2;
            t.date_added = format(new Date());
            store.terms.add(t);
        }
        Definition d = new Definition();
        d.term_details_id = store.definitions.stream().mapToInt(x -> x.term_details_id).max().orElse(0) + 1;
        d.term_id = t.term_id;
        d.user_id = userId;
        d.term_definition = definition;
        d.term_translation = translation;
        d.eg_sentences = examples;
        d.lexical_id = 1;
        d.status = 2;
        d.date_added = format(new Date());
        store.definitions.add(d);
        return definitionIds(d);
    }

    private Object vote(Request r) {
        int userId = user(r);
        JsonObject body = json(r);
        Integer detailsId = integer(body, "term_details_id");
        String type = string(body, "vote_type");
        Map<String, String> fields = new LinkedHashMap<>();
        if (integer(body, "user_id") == null || integer(body, "user_id") != userId)
            fields.put("user_id", "Votes are cast in your own name.");
        if (!"up".equals(type) && !"down".equals(type)) fields.put("vote_type", "A vote is up or down.");
        if (!fields.isEmpty()) throw new ApiError(422, "validation_failed", "The vote could not be saved.", fields);
        if (approvedDefinitions().stream().noneMatch(d -> detailsId != null && d.term_details_id == detailsId))
            throw new ApiError(404, "not_found", "No definition " + detailsId);

        store.votes.removeIf(v -> v.user_id == userId && v.term_details_id == detailsId);
        Vote v = new Vote();
        v.user_id = userId;
        v.term_details_id = detailsId;
        v.vote_type = type;
        store.votes.add(v);
        return "Your vote was saved";
    }

    private Object addPronunciation(Request r) {
        int userId = user(r);
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        multipart(r, parts, fileNames);
        Map<String, String> fields = new LinkedHashMap<>();
        Integer termId = parseInt(text(parts.get("term_id")));
        Term t = termId == null ? null : store.terms.stream().filter(x -> x.term_id == termId).findFirst().orElse(null);
        if (t == null) fields.put("term_id", "No such word.");
        if (parseInt(text(parts.get("user_id"))) == null || parseInt(text(parts.get("user_id"))) != userId)
            fields.put("user_id", "Pronunciations are sent in your own name.");
        byte[] audio = parts.get("term_audio_file");
        if (audio == null || audio.length == 0) fields.put("term_audio_file", "The recording is missing.");
        if (!fields.isEmpty()) throw new ApiError(422, "validation_failed", "The pronunciation could not be saved.", fields);

        Pronunciation p = new Pronunciation();
        p.audio_id = store.pronunciations.size() + 1;
        p.term_id = termId;
        p.user_id = userId;
        p.file_name = p.audio_id + "-" + fileNames.get("term_audio_file");
        p.folder_path = t.term_name.substring(0, 1).toLowerCase(Locale.ROOT);
        p.audio = audio;
        store.pronunciations.add(p);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("audio_id", p.audio_id);
        out.put("file_name", p.file_name);
        out.put("folder_path", p.folder_path);
        out.put("term_id", String.valueOf(p.term_id));
        out.put("user_id", String.valueOf(p.user_id));
        return out;
    }

    // ---------------------------------------------------------------- edits on the site, for tests

    /**
     * An approved definition of termName (a new term when none has that name) by username (a new
     * user when none has that name), as the site's reviewers would leave it; returns its
     * term_details_id.
     */
    public synchronized int addApprovedDefinition(String termName, String username, String definition) {
        User u = store.users.stream().filter(x -> x.username.equals(username)).findFirst().orElseGet(() -> newUser(username, null));
        Term t = store.terms.stream().filter(x -> x.term_name.equalsIgnoreCase(termName)).findFirst().orElse(null);
        if (t == null) {
            t = new Term();
            t.term_id = store.terms.stream().mapToInt(x -> x.term_id).max().orElse(0) + 1;
            t.class_id = 1;
            t.user_id = u.user_id;
            t.term_name = termName;
            t.date_added = format(new Date());
            store.terms.add(t);
        }
        Definition d = new Definition();
        d.term_details_id = store.definitions.stream().mapToInt(x -> x.term_details_id).max().orElse(0) + 1;
        d.term_id = t.term_id;
        d.user_id = u.user_id;
        d.term_definition = definition;
        d.lexical_id = 1;
        d.date_added = format(new Date());
        store.definitions.add(d);
        return d.term_details_id;
    }

    /** An editor's change of a term's pronunciation. */
    public synchronized void editTerm(int termId, String pronunciation) {
        term(termId).pronunciation = pronunciation;
    }

    /** An editor's change of a definition's text. */
    public synchronized void editDefinition(int termDetailsId, String definition) {
        store.definitions.stream().filter(d -> d.term_details_id == termDetailsId).findFirst().get().term_definition = definition;
    }

    /** The recording the user last sent for the term, or null. */
    public synchronized byte[] pronunciation(int termId, int userId) {
        return store.pronunciations.stream().filter(p -> p.term_id == termId && p.user_id == userId)
                .reduce((first, last) -> last).map(p -> p.audio).orElse(null);
    }

    // ---------------------------------------------------------------- accounts

    private Object login(Request r) {
        JsonObject body = json(r);
        String name = string(body, "email_username"), password = string(body, "password");
        Map<String, String> fields = new LinkedHashMap<>();
        if (name == null) fields.put("email_username", "Enter your email or username.");
        if (password == null) fields.put("password", "Enter your password.");
        User u = name == null ? null : store.users.stream()
                .filter(x -> name.equalsIgnoreCase(x.email) || name.equalsIgnoreCase(x.username)).findFirst().orElse(null);
        if (name != null && (u == null || u.password == null)) fields.put("email_username", "No account has this email or username.");
        else if (u != null && password != null && !password.equals(u.password)) fields.put("password", "The password is wrong.");
        if (!fields.isEmpty()) throw new ApiError(422, "validation_failed", "Login failed.", fields);
        u.fcm_registration_token = string(body, "fcm_registration_token");
        return userWithTokens(u);
    }

    private Object register(Request r) {
        JsonObject body = json(r);
        String username = string(body, "username"), email = string(body, "email"),
                password = string(body, "password"), confirm = string(body, "confirm_password");
        Map<String, String> fields = new LinkedHashMap<>();
        checkUsername(username, fields);
        checkEmail(email, fields);
        checkNewPassword(password, confirm, fields);
        if (!fields.isEmpty()) throw new ApiError(422, "validation_failed", "The account could not be created.", fields);
        User u = newUser(username, email);
        u.password = password;
        u.fcm_registration_token = string(body, "fcm_registration_token");
        return userWithTokens(u);
    }

    private Object loginWithOauth(Request r) {
        JsonObject body = json(r);
        String provider = string(body, "oauth_provider"), id = string(body, "oauth_id");
        Map<String, String> fields = new LinkedHashMap<>();
        if (!"google".equals(provider) && !"facebook".equals(provider)) fields.put("oauth_provider", "Log in with Google or Facebook.");
        if (id == null) fields.put("oauth_id", "The account id is missing.");
        if (!fields.isEmpty()) throw new ApiError(422, "validation_failed", "Login failed.", fields);
        String email = string(body, "email");
        User u = store.users.stream().filter(x -> provider.equals(x.oauth_provider) && id.equals(x.oauth_id)).findFirst()
                .orElse(store.users.stream().filter(x -> email != null && email.equalsIgnoreCase(x.email)).findFirst().orElse(null));
        if (u == null) {
            String given = string(body, "username") != null ? string(body, "username") : string(body, "name");
            String name = given == null ? provider + "_" + id : given;
            boolean taken = store.users.stream().anyMatch(x -> name.equalsIgnoreCase(x.username));
            u = newUser(name, email);
            if (taken) u.username = name + "_" + u.user_id;
        }
        u.oauth_provider = provider;
        u.oauth_id = id;
        u.fcm_registration_token = string(body, "fcm_registration_token");
        return userWithTokens(u);
    }

    private Object editProfile(Request r, String field) {
        User u = userById(user(r));
        JsonObject body = json(r);
        Map<String, String> fields = new LinkedHashMap<>();
        if (field.equals("email")) checkEmail(string(body, "email"), fields);
        else checkUsername(string(body, "username"), fields);
        if (!fields.isEmpty()) throw new ApiError(422, "validation_failed", "Your " + field + " was not changed.", fields);
        if (field.equals("email")) u.email = string(body, "email");
        else u.username = string(body, "username");
        return "Your " + field + " was changed";
    }

    private Object editPassword(Request r) {
        User u = userById(user(r));
        JsonObject body = json(r);
        Map<String, String> fields = new LinkedHashMap<>();
        if (u.password != null && !u.password.equals(string(body, "old_password")))
            fields.put("old_password", "Your current password is wrong.");
        checkNewPassword(string(body, "password"), string(body, "confirm_password"), fields);
        if (!fields.isEmpty()) throw new ApiError(422, "validation_failed", "Your password was not changed.", fields);
        u.password = string(body, "password");
        return "Your password was changed";
    }

    private Object markNotificationsAsRead(Request r) {
        userById(user(r)).notifications.forEach(n -> n.read = true);
        return true;
    }

    private Object backup(Request r) {
        User u = userById(user(r));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total_points", String.valueOf(u.total_points));
        out.put("user_badges", u.badges.stream().map(String::valueOf).collect(Collectors.toList()));
        out.put("notifications", u.notifications.stream().map(n -> {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("notification_type_id", String.valueOf(n.notification_type_id));
            item.put("json_data", n.json_data.toString());
            item.put("date_added", n.date_added);
            return item;
        }).collect(Collectors.toList()));
        return out;
    }

    private Object saveFcmToken(Request r, int userId) {
        if (user(r) != userId) throw new ApiError(403, "forbidden", "This token belongs to another user.");
        Map<String, String> form = form(r);
        User u = userById(userId);
        u.fcm_registration_id = form.get("fcm_registration_id");
        u.fcm_registration_token = form.get("fcm_registration_token");
        return "Your push token was saved";
    }

    private Object newAccessToken(Request r, int userId) {
        Integer owner = refreshTokens.get(form(r).get("refresh_token"));
        if (owner == null || owner != userId) throw new ApiError(401, "invalid_refresh_token", "Log in again.");
        String token = token();
        accessTokens.put(token, userId);
        return token;
    }

    /** The user the request's access token was issued to; 401 when the token is missing or expired. */
    private int user(Request r) {
        String auth = r.authorization;
        Integer userId = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
        if (userId == null) throw new ApiError(401, "invalid_access_token", "The access token is missing or has expired.");
        return userId;
    }

    private Object userWithTokens(User u) {
        String access = token(), refresh = token();
        accessTokens.put(access, u.user_id);
        refreshTokens.put(refresh, u.user_id);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("user_id", String.valueOf(u.user_id));
        out.put("email", u.email);
        out.put("username", u.username);
        out.put("access_token", access);
        out.put("refresh_token", refresh);
        return out;
    }

    private User newUser(String username, String email) {
        User u = new User();
        u.user_id = store.users.stream().mapToInt(x -> x.user_id).max().orElse(0) + 1;
        u.username = username;
        u.email = email;
        Notification welcome = new Notification();
        welcome.notification_type_id = 1;
        welcome.date_added = format(new Date());
        u.notifications.add(welcome);
        store.users.add(u);
        return u;
    }

    private void checkUsername(String username, Map<String, String> fields) {
        if (username == null || username.length() < 3) fields.put("username", "A username has at least 3 characters.");
        else if (store.users.stream().anyMatch(x -> username.equalsIgnoreCase(x.username)))
            fields.put("username", "This username is taken.");
    }

    private void checkEmail(String email, Map<String, String> fields) {
        if (email == null || !EMAIL.matcher(email).matches()) fields.put("email", "Enter a valid email address.");
        else if (store.users.stream().anyMatch(x -> email.equalsIgnoreCase(x.email)))
            fields.put("email", "An account with this email already exists.");
    }

    private void checkNewPassword(String password, String confirm, Map<String, String> fields) {
        if (password == null || password.length() < 6) fields.put("password", "A password has at least 6 characters.");
        if (password != null && !password.equals(confirm)) fields.put("confirm_password", "The passwords don't match.");
    }

    private User userById(int userId) {
        return store.users.stream().filter(u -> u.user_id == userId).findFirst().get();
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    // ---------------------------------------------------------------- shapes

    private List<Term> approvedTerms() {
        return store.terms.stream().filter(t -> t.status == 1).collect(Collectors.toList());
    }

    private List<Definition> approvedDefinitions() {
        return store.definitions.stream().filter(d -> d.status == 1 && term(d.term_id).status == 1).collect(Collectors.toList());
    }

    private List<Definition> definitionsOf(int termId) {
        return approvedDefinitions().stream().filter(d -> d.term_id == termId).collect(Collectors.toList());
    }

    private Term term(int termId) {
        return store.terms.stream().filter(t -> t.term_id == termId).findFirst().get();
    }

    private Term approvedTerm(Integer termId) {
        return approvedTerms().stream().filter(t -> termId != null && t.term_id == termId).findFirst()
                .orElseThrow(() -> new ApiError(404, "not_found", "No term " + termId));
    }

    private String username(int userId) {
        return store.users.stream().filter(u -> u.user_id == userId).map(u -> u.username).findFirst().orElse(null);
    }

    private List<String> names(Term t) {
        List<String> names = new ArrayList<>();
        names.add(lower(t.term_name));
        t.spellings.forEach(s -> names.add(lower(s)));
        return names;
    }

    private Map<String, Object> baseTerm(Request r, Term t) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("date_added", t.date_added);
        out.put("pronunciation", t.pronunciation);
        out.put("term_audio", t.audio == null ? null : r.base + "audio/" + t.audio);
        out.put("term_class_id", t.class_id);
        out.put("term_class_name", store.term_classes.get(String.valueOf(t.class_id)));
        out.put("term_id", t.term_id);
        out.put("term_name", t.term_name);
        out.put("term_photo", photo(r, t));
        out.put("term_spellings", t.spellings);
        out.put("user_id", String.valueOf(t.user_id));
        out.put("username", username(t.user_id));
        out.put("version", "1");
        out.put("views", String.valueOf(t.views));
        return out;
    }

    private Map<String, Object> termList(Request r, Term t, List<Definition> definitions) {
        Map<String, Object> out = baseTerm(r, t);
        out.put("definition_gson", definitions.stream().map(this::definition).collect(Collectors.toList()));
        return out;
    }

    private Map<String, Object> definition(Definition d) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("lexical_id", d.lexical_id);
        out.put("user_id", d.user_id);
        out.put("addby_user_id", d.user_id);
        out.put("term_id", d.term_id);
        out.put("term_details_id", d.term_details_id);
        out.put("term_definition", d.term_definition);
        out.put("term_translation", d.term_translation);
        out.put("votes_up", String.valueOf(store.votes.stream().filter(v -> v.term_details_id == d.term_details_id && v.vote_type.equals("up")).count()));
        out.put("votes_down", String.valueOf(store.votes.stream().filter(v -> v.term_details_id == d.term_details_id && v.vote_type.equals("down")).count()));
        out.put("username", username(d.user_id));
        out.put("dated_added", d.date_added);
        out.put("term_name", term(d.term_id).term_name);
        out.put("version", "1");
        out.put("eg_sentences", d.eg_sentences);
        return out;
    }

    private Map<String, Object> mini(Request r, Definition d) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("term_name", term(d.term_id).term_name);
        out.put("term_id", d.term_id);
        out.put("photo_path", photo(r, term(d.term_id)));
        out.put("term_definition", d.term_definition);
        out.put("term_translation", d.term_translation);
        out.put("eg_sentences", d.eg_sentences);
        return out;
    }

    private Map<String, Object> category(Request r, Category c) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("tag_uri", c.tag_uri);
        out.put("term_tag_id", c.term_tag_id);
        out.put("term_tag_name", c.term_tag_name);
        out.put("thumbnail", r.base + "images/" + c.thumbnail + ".png");
        return out;
    }

    private String photo(Request r, Term t) {
        return t.photo == null ? null : r.base + "images/" + t.photo;
    }

    /**
     * The page of all that the request asks for (its limit, or defaultLimit, from the offset
     * parameter offsetName); the paging fields go into out, with links built from the request.
     */
    private <T> List<T> page(Request r, List<T> all, int defaultLimit, String offsetName, Map<String, Object> out) {
        Integer limitParam = parseInt(r.query.get("limit")), offsetParam = parseInt(r.query.get(offsetName));
        int limit = limitParam == null || limitParam < 1 ? defaultLimit : Math.min(limitParam, 50);
        int offset = offsetParam == null || offsetParam < 0 ? 0 : offsetParam;
        boolean more = offset + limit < all.size();
        out.put("first_href", r.href(offsetName, 0));
        out.put("previous_href", offset > 0 ? r.href(offsetName, Math.max(0, offset - limit)) : null);
        out.put("next_href", more ? r.href(offsetName, offset + limit) : null);
        out.put("offset", offset);
        out.put("limit", limit);
        out.put("next_offset", more ? offset + limit : null);
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    // ---------------------------------------------------------------- reading requests

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static JsonObject json(Request r) {
        JsonObject body = GSON.fromJson(new String(r.body, StandardCharsets.UTF_8), JsonObject.class);
        if (body == null) throw new ApiError(400, "bad_request", "A JSON body is required.");
        return body;
    }

    /** The trimmed text of a field, or null when it is absent or blank. */
    private static String string(JsonObject body, String key) {
        JsonElement e = body.get(key);
        String s = e == null || e.isJsonNull() ? null : e.getAsString().trim();
        return s == null || s.isEmpty() ? null : s;
    }

    private static Integer integer(JsonObject body, String key) {
        return parseInt(string(body, key));
    }

    private static List<Integer> intList(JsonObject body, String key) {
        List<Integer> list = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray())
            body.getAsJsonArray(key).forEach(e -> list.add(e.getAsInt()));
        return list;
    }

    private static int intParam(Request r, String name) {
        Integer value = parseInt(r.query.get(name));
        if (value == null) throw new ApiError(422, "validation_failed", name + " is required.");
        return value;
    }

    private static Integer parseInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> form(Request r) {
        return decode(new String(r.body, StandardCharsets.UTF_8));
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body into its parts' contents and file names, by part name. */
    private static void multipart(Request r, Map<String, byte[]> parts, Map<String, String> fileNames) {
        String type = r.contentType == null ? "" : r.contentType;
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) throw new ApiError(400, "bad_request", "A multipart body is required.");
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] content = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name.group(1), content);
                if (file.find()) fileNames.put(name.group(1), file.group(1));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> decode(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return out;
        try {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) out.put(URLDecoder.decode(pair, "UTF-8"), "");
                else out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static String encode(Map<String, String> query) {
        try {
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : query.entrySet())
                s.append(s.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            return s.toString();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat(NOW_FORMAT, Locale.ROOT).format(date);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
