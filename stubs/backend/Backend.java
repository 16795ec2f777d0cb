// Stand-in for PitchLab's web service backend (the /api/* calls, the about text, the pitch page and
// the event images) and for Twitter's OAuth sign-in and users/show, with all state kept in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    public static final int PORT = 18089;
    static final String BASE = "http://127.0.0.1:" + PORT;
    private static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";
    private static Backend sRunning;

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject mData;
    private final List<JsonObject> mEditions = new ArrayList<JsonObject>();
    private HttpServer mServer;
    private ExecutorService mExecutor;

    private final Map<String, List<Map<String, String>>> mReceived = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Map<String, String>> mUsers = new HashMap<String, Map<String, String>>();
    private final Map<String, String> mIdsByEmail = new HashMap<String, String>();
    private final Map<String, String> mIdsByAccount = new HashMap<String, String>();
    private final Map<String, Map<String, String>> mVotes = new HashMap<String, Map<String, String>>();
    private final List<Map<String, String>> mShares = new ArrayList<Map<String, String>>();
    private final List<JsonElement> mTrackers = new ArrayList<JsonElement>();
    private final Map<String, Map<String, String>> mDevices = new HashMap<String, Map<String, String>>();
    // request token -> {secret, callback, verifier, twitter user id}
    private final Map<String, String[]> mRequestTokens = new HashMap<String, String[]>();
    private final Map<String, JsonObject> mTwitterUsers = new HashMap<String, JsonObject>();
    private int mNextUserId;
    private int mNextTwitterUser;

    private static class Reply {
        int mStatus = 200;
        String mType;
        byte[] mBody;
        String mLocation;

        Reply(int status, String type, String body) {
            mStatus = status;
            mType = type;
            mBody = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private Backend() {
        InputStream in = Backend.class.getResourceAsStream("editions.json");
        mData = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : mData.getAsJsonArray("editions")) {
            mEditions.add(absolute(e).getAsJsonObject());
        }
        Collections.sort(mEditions, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return date(b).compareTo(date(a));
            }
        });
    }

    public static synchronized Backend start() {
        if (sRunning == null) {
            final Backend backend = new Backend();
            try {
                backend.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException("Port " + PORT + " unavailable", e);
            }
            backend.mExecutor = Executors.newFixedThreadPool(8);
            backend.mServer.setExecutor(backend.mExecutor);
            backend.mServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    backend.handle(exchange);
                }
            });
            backend.mServer.start();
            sRunning = backend;
        }
        return sRunning;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Reply reply;
            try {
                reply = answer(exchange.getRequestURI().getPath(), readParams(exchange));
            } catch (Exception e) {
                reply = json(500, header("error", String.valueOf(e)));
            }
            if (reply.mLocation != null) {
                exchange.getResponseHeaders().set("Location", reply.mLocation);
            }
            exchange.getResponseHeaders().set("Content-Type", reply.mType);
            exchange.sendResponseHeaders(reply.mStatus, reply.mBody.length == 0 ? -1 : reply.mBody.length);
            exchange.getResponseBody().write(reply.mBody);
        } finally {
            exchange.close();
        }
    }

    public void stop() {
        synchronized (Backend.class) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            if (sRunning == this) {
                sRunning = null;
            }
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("PitchLab backend on " + BASE);
    }

    public static void twitterSettings() {
        System.setProperty("twitter4j.oauth.requestTokenURL", BASE + "/twitter/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", BASE + "/twitter/oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", BASE + "/twitter/oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", BASE + "/twitter/1.1/");
    }

    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> calls = mReceived.get(path);
        return calls == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(calls);
    }

    public synchronized void reset() {
        mReceived.clear();
        mUsers.clear();
        mIdsByEmail.clear();
        mIdsByAccount.clear();
        mVotes.clear();
        mShares.clear();
        mTrackers.clear();
        mDevices.clear();
        mRequestTokens.clear();
        mTwitterUsers.clear();
        mNextUserId = 0;
        mNextTwitterUser = 0;
    }

    // Query, Authorization header (OAuth params, else the header itself) and form params, in that order.
    // A form without a charset is ISO-8859-1, as the app's Apache client sends it.
    private Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), "UTF-8", params);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("OAuth ")) {
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth);
            while (m.find()) {
                params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
            }
        } else if (auth != null) {
            params.put("Authorization", auth);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type == null || type.contains("form-urlencoded")) {
            Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(type == null ? "" : type);
            parse(new String(body, StandardCharsets.ISO_8859_1), m.find() ? m.group(1) : "ISO-8859-1", params);
        }
        return params;
    }

    private static void parse(String s, String charset, Map<String, String> into) throws IOException {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), charset),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), charset));
            }
        }
    }

    private synchronized Reply answer(String path, Map<String, String> p) {
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        List<Map<String, String>> calls = mReceived.get(path);
        if (calls == null) {
            calls = new ArrayList<Map<String, String>>();
            mReceived.put(path, calls);
        }
        calls.add(Collections.unmodifiableMap(p));
        if (path.equals("/api/home_events")) return homeEvents();
        if (path.equals("/api/editions")) return editions(p);
        if (path.equals("/api/participate")) return participate(p);
        if (path.equals("/api/check_vote")) return checkVote(p);
        if (path.equals("/api/vote")) return vote(p);
        if (path.equals("/api/sign_up")) return signUp(p);
        if (path.equals("/api/share")) return share(p, v(p, "type"), "Votre partage sur " + v(p, "share_on") + " a bien été enregistré");
        if (path.equals("/api/share_app")) return share(p, "app", "Votre partage de l'application a bien été enregistré");
        if (path.equals("/api/share_multiple")) return shareMultiple(p);
        if (path.equals("/api/tracking")) return tracking(p);
        if (path.equals("/api/push_register")) {
            mDevices.put(v(p, "device_id"), p);
            return ok("Votre appareil est inscrit aux notifications.", null, null);
        }
        if (path.equals("/api/app_config")) {
            JsonObject about = new JsonObject();
            about.add("content", mData.get("about"));
            JsonObject config = new JsonObject();
            config.add("about", about);
            return ok("La configuration a bien été chargée.", "config", config);
        }
        if (path.equals("/pitch")) return new Reply(200, "text/html; charset=UTF-8", mData.get("pitch").getAsString());
        if (path.startsWith("/images/")) return image(path.substring(8));
        if (path.equals("/twitter/oauth/request_token")) return requestToken(p);
        if (path.equals("/twitter/oauth/authorize")) return authorize(p);
        if (path.equals("/twitter/oauth/access_token")) return accessToken(p);
        if (path.equals("/twitter/callback")) return page(200, "Connexion Twitter réussie, vous pouvez revenir dans l'application.");
        if (path.equals("/twitter/1.1/users/show.json")) return showUser(p);
        return json(404, header("error", "Service inconnu : " + path));
    }

    private Reply homeEvents() {
        String today = LocalDate.now().toString();
        JsonObject current = null;
        for (JsonObject e : mEditions) {
            if (date(e).compareTo(today) >= 0 && (current == null || date(e).compareTo(date(current)) < 0)) {
                current = e;
            }
        }
        if (current == null) {
            current = mEditions.get(0);
        }
        JsonArray slider = new JsonArray();
        for (JsonObject e : mEditions) {
            if (e != current) {
                slider.add(e);
            }
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("Event", current);
        JsonObject results = new JsonObject();
        results.add("current", wrapper);
        results.add("slider", slider);
        return ok("Prochaine édition : " + current.get("title").getAsString() + ".", "results", results);
    }

    private Reply editions(Map<String, String> p) {
        String today = LocalDate.now().toString();
        String tag = v(p, "tag_id");
        JsonArray list = new JsonArray();
        for (JsonObject e : mEditions) {
            boolean tagged = tag.isEmpty() || tag.equals("-1");
            for (JsonElement t : e.getAsJsonArray("tags")) {
                tagged |= str(t.getAsJsonObject(), "id").equals(tag);
            }
            if (tagged && date(e).compareTo(today) < 0) {
                list.add(e);
            }
        }
        return ok("Éditions passées trouvées : " + list.size() + ".", "results", list);
    }

    private Reply participate(Map<String, String> p) {
        String email = v(p, "email").toLowerCase(Locale.ROOT);
        if (!email.matches(EMAIL)) {
            return error("Adresse e-mail invalide.");
        }
        if (v(p, "firstname").isEmpty() || v(p, "lastname").isEmpty()) {
            return error("Le prénom et le nom sont obligatoires.");
        }
        String id = mIdsByEmail.get(email);
        if (id == null) {
            // a signed-up user without an email yet keeps its id
            Map<String, String> known = mUsers.get(v(p, "user_id"));
            id = known != null && !known.containsKey("email") ? v(p, "user_id") : newUser();
            mIdsByEmail.put(email, id);
        }
        Map<String, String> user = mUsers.get(id);
        user.put("email", email);
        user.put("firstname", v(p, "firstname"));
        user.put("lastname", v(p, "lastname"));
        user.put("device_id", v(p, "device_id"));
        JsonObject results = new JsonObject();
        results.addProperty("user_id", id);
        return ok("Merci " + v(p, "firstname") + ", votre participation a bien été enregistrée.", "results", results);
    }

    private Reply checkVote(Map<String, String> p) {
        JsonObject edition = edition(v(p, "object_id"));
        if (edition == null) {
            return error("Édition inconnue.");
        }
        String id = mIdsByEmail.get(v(p, "email").toLowerCase(Locale.ROOT));
        boolean voted = id != null && votes(edition).containsKey(id);
        JsonObject results = new JsonObject();
        results.addProperty("rate", id != null && !voted);
        results.addProperty("user_id", id != null ? id : mUsers.containsKey(v(p, "user_id")) ? v(p, "user_id") : "");
        return ok(id == null ? "Inscrivez-vous à l'événement pour pouvoir voter."
                : voted ? "Vous avez déjà voté pour cette édition." : "Vous pouvez voter pour cette édition.", "results", results);
    }

    private Reply vote(Map<String, String> p) {
        JsonObject edition = edition(v(p, "object_id"));
        Map<String, String> user = mUsers.get(v(p, "user_id"));
        JsonObject startup = null;
        if (edition != null) {
            for (JsonElement s : edition.getAsJsonArray("description_key_value")) {
                if (str(s.getAsJsonObject(), "Pitch").equals(v(p, "note"))) {
                    startup = s.getAsJsonObject();
                }
            }
        }
        String reason = edition == null ? "Édition inconnue."
                : user == null || !user.containsKey("email") ? "Inscrivez-vous à l'événement avant de voter."
                : startup == null ? "Cette startup ne fait pas partie de l'édition."
                : votes(edition).containsKey(v(p, "user_id")) ? "Vous avez déjà voté pour cette édition." : null;
        JsonObject results = new JsonObject();
        results.addProperty("rate", reason == null ? "OK" : "KO");
        if (reason != null) {
            results.addProperty("message", reason);
            JsonObject answer = header("error", reason);
            answer.add("results", results);
            return json(200, answer);
        }
        String name = str(startup, "description").split("##")[0];
        votes(edition).put(v(p, "user_id"), name);
        results.addProperty("message", "Merci ! Votre vote pour " + name + " a bien été enregistré.");
        return ok("Vote enregistré.", "results", results);
    }

    private Reply signUp(Map<String, String> p) {
        JsonObject account;
        try {
            account = JsonParser.parseString(v(p, "json")).getAsJsonObject();
        } catch (Exception e) {
            return error("Les informations du compte sont illisibles.");
        }
        JsonElement accountId = account.get("id");
        String key = accountId != null && accountId.isJsonPrimitive() ? v(p, "source") + "|" + accountId.getAsString() : null;
        String id = key == null ? null : mIdsByAccount.get(key);
        if (id == null) {
            id = newUser();
            if (key != null) {
                mIdsByAccount.put(key, id);
            }
        }
        Map<String, String> user = mUsers.get(id);
        for (String field : new String[] {"json", "device_token", "device_id", "device", "source"}) {
            user.put(field, v(p, field));
        }
        JsonObject response = new JsonObject();
        response.addProperty("id", id);
        return ok("Votre compte a bien été enregistré.", "response", response);
    }

    private Reply share(Map<String, String> p, String type, String message) {
        if (!mUsers.containsKey(v(p, "user_id"))) {
            return error("Utilisateur inconnu : connectez-vous avant de partager.");
        }
        Map<String, String> share = new LinkedHashMap<String, String>(p);
        share.put("type", type);
        mShares.add(share);
        return ok(message, null, null);
    }

    private Reply shareMultiple(Map<String, String> p) {
        JsonArray actions;
        try {
            actions = JsonParser.parseString(v(p, "json")).getAsJsonArray();
        } catch (Exception e) {
            return error("La liste des partages est illisible.");
        }
        for (JsonElement a : actions) {
            if (!a.isJsonObject() || !mUsers.containsKey(str(a.getAsJsonObject(), "user_id"))) {
                return error("Utilisateur inconnu dans la liste des partages.");
            }
        }
        for (JsonElement a : actions) {
            Map<String, String> share = new LinkedHashMap<String, String>();
            for (Map.Entry<String, JsonElement> field : a.getAsJsonObject().entrySet()) {
                share.put(field.getKey(), str(a.getAsJsonObject(), field.getKey()));
            }
            mShares.add(share);
        }
        return ok("Partages enregistrés : " + actions.size() + ".", null, null);
    }

    private Reply tracking(Map<String, String> p) {
        JsonArray trackers;
        try {
            trackers = JsonParser.parseString(v(p, "json")).getAsJsonArray();
        } catch (Exception e) {
            return error("Les données de suivi sont illisibles.");
        }
        for (JsonElement t : trackers) {
            mTrackers.add(t);
        }
        return ok("Événements de suivi enregistrés : " + trackers.size() + ".", null, null);
    }

    private Reply image(String name) {
        InputStream in = name.matches("[\\w-]+\\.png") ? Backend.class.getResourceAsStream("images/" + name) : null;
        if (in == null) {
            return page(404, "Image introuvable.");
        }
        try {
            Reply reply = new Reply(200, "image/png", "");
            reply.mBody = in.readAllBytes();
            in.close();
            return reply;
        } catch (IOException e) {
            return page(500, e.toString());
        }
    }

    /**
     * Only checks that a consumer key is present. Twitter also verifies the key and the request's
     * OAuth signature and answers 401 when either is wrong, while this stub accepts any key and
     * never reads oauth_signature.
     */
    private Reply requestToken(Map<String, String> p) {
        if (v(p, "oauth_consumer_key").isEmpty()) {
            return new Reply(401, "text/plain; charset=UTF-8", "Missing consumer key.");
        }
        String token = random();
        String secret = random();
        String callback = v(p, "oauth_callback");
        // A missing or oob callback is redirected to this server's own callback page, whereas with
        // oob Twitter shows the user a PIN to enter in the app.
        mRequestTokens.put(token, new String[] {secret,
                callback.isEmpty() || callback.equals("oob") ? BASE + "/twitter/callback" : callback, null, null});
        return new Reply(200, "text/plain; charset=UTF-8",
                "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
    }

    /**
     * Twitter's authorize page asks the user to sign in and approve the app before redirecting.
     * Here approval is immediate: the first use of a request token makes up a new user, and each
     * later visit with that token gets the same verifier.
     */
    private Reply authorize(Map<String, String> p) {
        String[] token = mRequestTokens.get(v(p, "oauth_token"));
        if (token == null) {
            return page(404, "Jeton de connexion Twitter inconnu.");
        }
        if (token[3] == null) {
            int n = ++mNextTwitterUser;
            JsonObject user = new JsonObject();
            user.addProperty("id", 1000 + n);
            user.addProperty("id_str", String.valueOf(1000 + n));
            user.addProperty("name", "Utilisateur Twitter " + n);
            user.addProperty("screen_name", "utilisateur" + n);
            user.addProperty("location", "");
            user.addProperty("description", "");
            user.addProperty("protected", false);
            user.addProperty("verified", false);
            user.addProperty("followers_count", 0);
            user.addProperty("friends_count", 0);
            user.addProperty("statuses_count", 0);
            SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            user.addProperty("created_at", format.format(new Date()));
            user.addProperty("lang", "fr");
            user.addProperty("profile_image_url", BASE + "/images/twitter_normal.png");
            user.addProperty("profile_image_url_https", BASE + "/images/twitter_normal.png");
            mTwitterUsers.put(String.valueOf(1000 + n), user);
            token[2] = random();
            token[3] = String.valueOf(1000 + n);
        }
        Reply reply = page(302, "Redirection vers l'application.");
        reply.mLocation = token[1] + (token[1].contains("?") ? "&" : "?") + "oauth_token=" + v(p, "oauth_token")
                + "&oauth_verifier=" + token[2];
        return reply;
    }

    /**
     * Checks only the request token and verifier, whereas Twitter also rejects a request whose
     * OAuth signature does not match.
     */
    private Reply accessToken(Map<String, String> p) {
        String[] token = mRequestTokens.get(v(p, "oauth_token"));
        if (token == null || token[2] == null || !token[2].equals(v(p, "oauth_verifier"))) {
            return new Reply(401, "text/plain; charset=UTF-8", "Invalid request token or verifier.");
        }
        mRequestTokens.remove(v(p, "oauth_token"));
        return new Reply(200, "text/plain; charset=UTF-8", "oauth_token=" + token[3] + "-" + random()
                + "&oauth_token_secret=" + random() + "&user_id=" + token[3]
                + "&screen_name=" + str(mTwitterUsers.get(token[3]), "screen_name"));
    }

    /**
     * Answers any request, signed or not, whereas Twitter's users/show needs an authenticated
     * request.
     */
    private Reply showUser(Map<String, String> p) {
        for (JsonObject user : mTwitterUsers.values()) {
            if (str(user, "id_str").equals(v(p, "user_id")) || str(user, "screen_name").equalsIgnoreCase(v(p, "screen_name"))) {
                return json(200, user);
            }
        }
        return json(404, JsonParser.parseString("{\"errors\":[{\"code\":50,\"message\":\"User not found.\"}]}").getAsJsonObject());
    }

    private String newUser() {
        String id = String.valueOf(++mNextUserId);
        mUsers.put(id, new HashMap<String, String>());
        return id;
    }

    private JsonObject edition(String id) {
        for (JsonObject e : mEditions) {
            if (str(e, "id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    private Map<String, String> votes(JsonObject edition) {
        Map<String, String> votes = mVotes.get(str(edition, "id"));
        if (votes == null) {
            votes = new HashMap<String, String>();
            mVotes.put(str(edition, "id"), votes);
        }
        return votes;
    }

    private static String date(JsonObject edition) {
        return edition.get("start_date").getAsString();
    }

    private static String v(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                field.setValue(absolute(field.getValue()));
            }
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, absolute(e.getAsJsonArray().get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("/images/")) {
            return new JsonPrimitive(BASE + e.getAsString());
        }
        return e;
    }

    private JsonObject header(String status, String message) {
        JsonObject header = new JsonObject();
        header.addProperty("status", status);
        header.addProperty("messages", message);
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        return answer;
    }

    private Reply ok(String message, String key, JsonElement value) {
        JsonObject answer = header("ok", message);
        if (key != null) {
            answer.add(key, value);
        }
        return json(200, answer);
    }

    private Reply error(String message) {
        return json(200, header("error", message));
    }

    private Reply json(int status, JsonObject answer) {
        return new Reply(status, "application/json; charset=UTF-8", mGson.toJson(answer));
    }

    private Reply page(int status, String text) {
        return new Reply(status, "text/html; charset=UTF-8",
                "<html><head><meta charset=\"UTF-8\"></head><body><p>" + text + "</p></body></html>");
    }
}
