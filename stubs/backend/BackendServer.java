/*
 * Stand-in for the app's own backend: every endpoint of com.veldelia.apis.AppRestClientService,
 * which RestClient reaches at System property veldelia.api.url (default http://127.0.0.1:8080/).
 * A small HTTP server on the JDK's com.sun.net.httpserver and Gson, with real state in memory:
 * users and tokens, OTPs, winks, gifts, connections, dates, notifications, blocks and reports,
 * settings, album files (served back under files/), distress contacts and payments. The seed
 * (backend/seed.json on the classpath) holds a few users, the products and the promotion content.
 * Pushes that the real backend would send through FCM are recorded (pushes()), and OTPs are kept
 * (otpFor(email)), for tests to read.
 *   Alone:   java -cp gson.jar:<classes>:stubs backend.BackendServer [port]   (default 8080)
 *   In a test: BackendServer s = BackendServer.start(0); s.baseUrl(); ... s.stop();
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class BackendServer {

    // ---- wire shapes: the field names are the JSON keys the app's models read ----

    static class Traits { int chocolate, wine, flower, fragnance; }

    static class Media { int albumId; String imgPath; String videoPath; int sortOrder; }

    static class Contact { int priority; String mobile; String name; }

    static class User {
        long userId; String fName, gender, email, username; long dob;
        String profilePic, profilePicSmall, aboutUser, location, currentWork;
        List<Media> album = new ArrayList<>(); Traits userIntrests = new Traits();
        float searchDistance; String kmMile; int minAge, maxAge, interestedinMale, interestedinFemale;
        int isOnline, isPaid, isGlobal; String subsFrom; int winkBalance, giftBalance;
        int noMoreWink, hideMe, showOnMap = 1, rlStatus; String lookingFor; int jobStatus;
        String jobLookingFor, jobDescription, videoId, referalCode; int mqttEnabled; boolean verified;
        long lastActive, createdAt; int status, discovery, showMatch, showNewMsg;
        String registredFrom, fbLoginId, gcmRegistrationId, userCountry, userState, userCity, userFrom, userSchool;
        double userLatt, userLang;
        List<String> authorities; boolean accountNonExpired, accountNonLocked, credentialsNonExpired, enabled;
        transient String password, twitterId, googleId, policeNumber;
        transient long referredBy;
        transient List<Contact> contacts = new ArrayList<>();
    }

    static class Wink { int id; long fromId, toId; String comment; int status; }

    static class Gift { long id; long fromId, toId; String type, comment; transient Set<Long> hiddenFor = new HashSet<>(); }

    /** model.DateDetails; lastBy (who proposed or modified last) is not sent. */
    static class DateRec {
        int id; long dateCreatedAt, dateFromId, dateModifiedAt, dateToId, meetingDate; String message, place; int status;
        transient long lastBy; transient Set<Long> hiddenFor = new HashSet<>();
    }

    /** model.ActivityDetails: the date inside a Date notification. */
    static class Activity { String place, message, greetingMsg; long meetingDate, meetingTime; }

    static class Note {
        int id; long userId, actionTime, incomingUserId; String category; int activityId, activityStatus; Activity activity;
        String img, incomingUserName, incomingUserGender, incomingUserEmail, title, msg; int readUnread;
    }

    /** One push the real backend would have sent through FCM: to whom, and its data payload. */
    public static final class Push {
        public final long toUserId;
        public final String fcmToken;
        public final Map<String, String> data;

        Push(long toUserId, String fcmToken, Map<String, String> data) {
            this.toUserId = toUserId;
            this.fcmToken = fcmToken;
            this.data = Collections.unmodifiableMap(data);
        }

        @Override public String toString() { return "Push to " + toUserId + " " + data; }
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** One request: what the routes read, and the reply headers they may add. */
    static class Req {
        String method, path; Map<String, String> query = new HashMap<>(); byte[] body; Headers in, out; User me;
        JsonObject json;
    }

    // ---- state ----

    private static volatile BackendServer current;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Wink> winks = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<DateRec> dates = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private final Set<String> connections = new HashSet<>();
    private final Set<String> blocks = new HashSet<>();
    private final List<String> reports = new ArrayList<>();
    private final Set<String> usedPayments = new HashSet<>();
    private final List<Push> pushes = new ArrayList<>();
    private JsonObject seed, products;
    private int nextId = 1, nextUserId = 1, countEvents;
    private static final AtomicInteger exchanges = new AtomicInteger();
    private HttpServer http;
    private ExecutorService executor;
    private String base;

    // ---- life cycle and the accessors a test uses ----

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening at " + server.baseUrl());
    }

    /** Starts a server on the port (0 = any free port) with a fresh seed. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.base = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        server.loadSeed();
        server.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::exchange);
        server.http.start();
        current = server;
        return server;
    }

    public String baseUrl() { return base; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Whether a request is being answered now (tests wait for the app's replies with it). */
    public static boolean busy() {
        return exchanges.get() > 0;
    }

    /** The OTP last sent to this email by the most recently started server, or null. */
    public static String otpFor(String email) {
        BackendServer s = current;
        if (s == null || email == null) return null;
        synchronized (s) { return s.otps.get(email.trim().toLowerCase()); }
    }

    /** Every push (wink, date, gift, chat, video call) recorded by the most recently started server. */
    public static List<Push> pushes() {
        BackendServer s = current;
        if (s == null) return new ArrayList<>();
        synchronized (s) { return new ArrayList<>(s.pushes); }
    }

    /** The user id whose referral code this account signed up with (0: none), on the most recently started server. */
    public static long referrerOf(String email) {
        BackendServer s = current;
        if (s == null || email == null) return 0;
        synchronized (s) { User u = s.byEmail(email.trim()); return u == null ? 0 : u.referredBy; }
    }

    // ---- seed ----

    private void loadSeed() throws IOException {
        InputStream stream = BackendServer.class.getResourceAsStream("seed.json");
        if (stream == null) throw new IOException("backend/seed.json is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        products = seed.getAsJsonObject("products");
        for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("pages").entrySet()) {
            files.put(page.getKey(), page.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o);
            u.password = o.get("password").getAsString();
            u.username = u.email;
            u.profilePic = u.profilePicSmall = served(u.profilePic);
            for (Media m : u.album) {
                m.imgPath = served(m.imgPath);
                m.videoPath = served(m.videoPath);
            }
        }
    }

    /** A new account from the seed's defaults with the given values on top. */
    private User newUser(JsonObject values) {
        JsonObject o = seed.getAsJsonObject("newUser").deepCopy();
        for (Map.Entry<String, JsonElement> e : values.entrySet()) o.add(e.getKey(), e.getValue());
        User u = gson.fromJson(o, User.class);
        u.userId = nextUserId++;
        u.referalCode = "WW" + (1000 + u.userId);
        u.createdAt = u.lastActive = System.currentTimeMillis();
        for (Media m : u.album) {
            m.albumId = nextId++;
            m.sortOrder = u.album.indexOf(m);
        }
        users.put(u.userId, u);
        return u;
    }

    /** A seed path under files/ becomes a URL of this server; a missing .png is drawn. */
    private String served(String path) {
        if (path == null || !path.startsWith("files/")) return path;
        String name = path.substring(6);
        if (name.endsWith(".png") && !files.containsKey(name)) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f)));
            g.fillRect(0, 0, 96, 96);
            g.setColor(Color.WHITE);
            g.fillOval(28, 14, 40, 40);
            g.fillOval(14, 58, 68, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.put(name, out.toByteArray());
        }
        return base + path;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        exchanges.incrementAndGet();
        try {
            answer(ex);
        } finally {
            exchanges.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] reply;
        String type = "application/json; charset=utf-8";
        Req q = new Req();
        try {
            q.method = ex.getRequestMethod();
            q.path = ex.getRequestURI().getPath().replaceFirst("^/+", "").trim();
            q.in = ex.getRequestHeaders();
            q.out = ex.getResponseHeaders();
            q.body = readAll(ex.getRequestBody());
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    q.query.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (q.path.startsWith("files/") && q.method.equals("GET")) {
                String name = q.path.substring(6);
                synchronized (this) { reply = files.get(name); }
                if (reply == null) throw new Fail(404, "No such file");
                type = contentType(name);
            } else {
                synchronized (this) {
                    reply = gson.toJson(route(q)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            code = f.code;
            reply = gson.toJson(msg(f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = gson.toJson(msg("Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, reply.length);
        ex.getResponseBody().write(reply);
        ex.close();
    }

    private JsonElement route(Req q) {
        String token = q.in.getFirst("Authorization");
        q.me = token == null ? null : users.get(tokens.get(token));
        if (q.path.startsWith("api/") && !q.path.equals("api/user/login.json")) {
            if (q.me == null) throw new Fail(401, "Please log in again");
            q.me.lastActive = System.currentTimeMillis();
            q.me.isOnline = 1;
        }
        switch (q.method + " " + q.path) {
            case "POST external/signup.json": return signUp(q);
            case "POST external/login/fb.json": return fbLogin(q);
            case "PUT api/user/login.json": return login(q);
            case "GET api/user/near.json": return near(q);
            case "GET api/user/details/full.json": return ok("User details", self(q.me));
            case "POST api/wink/do.json": return doWink(q);
            case "POST api/user/upload/image/new.json": return upload(q);
            case "PUT api/wink/action.json": return winkAction(q);
            case "PUT api/user/make/profile.json": return makeProfilePic(q);
            case "GET api/notification/all.json": return allNotifications(q);
            case "GET api/user/details/list.json": return userList(q);
            case "PUT api/user/gcm/update.json": return gcmUpdate(q);
            case "DELETE api/user/delete/image.json": return deleteAlbumPic(q);
            case "GET api/user/myconnections.json": return ok("Connections", connectionsOf(q.me));
            case "POST api/date/book.json": return bookDate(q);
            case "PUT api/user/settings.json": return settings(q);
            case "PUT api/user/profile.json":
            case "PUT api/user/profile/new.json": return profile(q);
            case "PUT api/date/action.json": return dateAction(q);
            case "GET api/user/distress.json": return distress(q.me, "Distress contacts");
            case "PUT api/user/distress.json": return saveDistress(q);
            case "POST external/send/otp.json": return sendOtp(q);
            case "PUT external/update/password.json": return updatePassword(q);
            case "PUT api/wink/unmatch.json": return unmatch(q);
            case "PUT api/notification/remove.json": return removeNotification(q);
            case "GET api/date/my.json": return myDates(q);
            case "POST external/push/chat.json": return chatPush(q);
            case "PUT api/date/cancel.json": return cancelDate(q);
            case "PUT api/date/delete.json": return deleteDate(q);
            case "POST api/user/block.json":
            case "POST api/user/unblock.json":
            case "POST api/user/report.json": return block(q);
            case "POST api/payment/v2/android/subscription.json": return subscription(q);
            case "GET api/user/global.json": return globalCounts();
            case "POST api/user/gifts.json": return sendGift(q);
            case "POST api/payment/save.json": return paypal(q);
            case "GET api/user/gifts.json": return myGifts(q);
            case "DELETE api/user/gifts.json": return deleteGift(q);
            case "GET api/user/album.json": return ok("Album", q.me.album);
            case "POST external/login/google.json": return googleLogin(q);
            case "POST external/login/twitter.json": return twitterLogin(q);
            case "GET promotion/banners/new.json": return invites();
            case "POST api/user/push/video": return videoPush(q);
            case "GET promotion/ads": return ads();
            case "POST external/count/user": return countEvent(q);
            case "GET external/version.json": return version(q);
            default: throw new Fail(404, "No such endpoint: " + q.method + " " + q.path);
        }
    }

    // ---- accounts ----

    private JsonElement signUp(Req q) {
        JsonObject b = json(q);
        String email = email(b);
        String password = str(b, "password");
        if (isEmpty(password)) throw new Fail(400, "Please enter a password");
        if (isEmpty(str(b, "fName"))) throw new Fail(400, "Please enter your name");
        if (byEmail(email) != null) throw new Fail(409, "This email is already registered");
        User u = newUser(new JsonObject());
        u.email = u.username = email;
        u.password = password;
        u.registredFrom = "email";
        applyProfile(u, b);
        return loggedIn(q, u, "Signed up successfully");
    }

    private JsonElement login(Req q) {
        JsonObject b = json(q);
        String name = str(b, "username");
        User u = name == null ? null : byEmail(name.trim());
        if (u == null || u.password == null || !u.password.equals(str(b, "password"))) {
            throw new Fail(403, "Invalid email or password");
        }
        if (!isEmpty(str(b, "gcmRegistrationId"))) u.gcmRegistrationId = str(b, "gcmRegistrationId");
        return loggedIn(q, u, "Logged in successfully");
    }

    private JsonElement fbLogin(Req q) {
        JsonObject b = json(q);
        String fbId = str(b, "fbLoginId");
        if (isEmpty(fbId)) throw new Fail(400, "Facebook id is missing");
        User u = null;
        for (User x : users.values()) if (fbId.equals(x.fbLoginId)) u = x;
        String email = isEmpty(str(b, "email")) ? null : email(b);
        if (u == null && email != null) u = byEmail(email);
        if (u == null) {
            u = newUser(new JsonObject());
            u.email = u.username = email;
            u.registredFrom = "facebook";
            applyProfile(u, b);
        } else if (!isEmpty(str(b, "gcmRegistrationId"))) {
            u.gcmRegistrationId = str(b, "gcmRegistrationId");
        }
        u.fbLoginId = fbId;
        return loggedIn(q, u, "Logged in with Facebook");
    }

    private JsonElement googleLogin(Req q) {
        JsonObject b = json(q);
        String idToken = str(b, "idTokenString");
        if (isEmpty(idToken)) throw new Fail(400, "Google token is missing");
        // An ID token's claims (sub, email, name) are read unverified; a plain string is taken as the id
        // itself, and as the email when it looks like one.
        String sub = idToken, email = idToken.contains("@") ? idToken.trim().toLowerCase() : null, name = null;
        String[] parts = idToken.split("\\.", -1);
        if (parts.length == 3) {
            try {
                JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                sub = str(claims, "sub");
                email = str(claims, "email") == null ? null : str(claims, "email").trim().toLowerCase();
                name = str(claims, "name");
            } catch (RuntimeException e) {
                throw new Fail(400, "Invalid Google token");
            }
        }
        User u = null;
        for (User x : users.values()) if (sub != null && sub.equals(x.googleId)) u = x;
        if (u == null && email != null) u = byEmail(email);
        if (u == null) {
            u = newUser(new JsonObject());
            u.email = u.username = email;
            u.fName = name;
            u.registredFrom = "google";
            referral(u, str(b, "refCode"));
        }
        u.googleId = sub;
        if (!isEmpty(str(b, "gcmRegistrationId"))) u.gcmRegistrationId = str(b, "gcmRegistrationId");
        if (!isEmpty(str(b, "userFrom"))) u.userFrom = str(b, "userFrom");
        return loggedIn(q, u, "Logged in with Google");
    }

    private JsonElement twitterLogin(Req q) {
        JsonObject b = json(q);
        String twitterId = str(b, "twitterId");
        if (isEmpty(twitterId)) throw new Fail(400, "Twitter id is missing");
        String email = isEmpty(str(b, "email")) ? null : email(b);
        User u = null;
        for (User x : users.values()) if (twitterId.equals(x.twitterId)) u = x;
        if (u == null && email != null) u = byEmail(email);
        if (u == null) {
            u = newUser(new JsonObject());
            u.email = u.username = email;
            u.registredFrom = "twitter";
            referral(u, str(b, "refCode"));
        }
        u.twitterId = twitterId;
        if (!isEmpty(str(b, "gcmRegistrationId"))) u.gcmRegistrationId = str(b, "gcmRegistrationId");
        if (!isEmpty(str(b, "userFrom"))) u.userFrom = str(b, "userFrom");
        return loggedIn(q, u, "Logged in with Twitter");
    }

    /** A new token in the Authorization reply header, and the user in the body. */
    private JsonElement loggedIn(Req q, User u, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.userId);
        q.out.set("Authorization", token);
        u.lastActive = System.currentTimeMillis();
        u.isOnline = 1;
        return ok(message, self(u));
    }

    private JsonElement sendOtp(Req q) {
        String email = q.query.get("email");
        User u = email == null ? null : byEmail(email.trim());
        if (u == null) throw new Fail(404, "No account with this email");
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(u.email.toLowerCase(), otp);
        System.out.println("Backend stand-in: OTP for " + u.email + " is " + otp);
        return msg("An OTP has been sent to " + u.email);
    }

    private JsonElement updatePassword(Req q) {
        JsonObject b = json(q);
        String email = email(b), otp = str(b, "otp"), password = str(b, "password");
        if (isEmpty(otp) || isEmpty(password)) throw new Fail(400, "Please enter the OTP and a new password");
        User u = byEmail(email);
        if (u == null) throw new Fail(404, "No account with this email");
        if (!otp.trim().equals(otps.get(u.email.toLowerCase()))) throw new Fail(400, "Invalid OTP");
        otps.remove(u.email.toLowerCase());
        u.password = password;
        return msg("Your password has been changed");
    }

    // ---- profile and settings ----

    private JsonElement profile(Req q) {
        JsonObject b = json(q);
        User u = q.me;
        if (!isEmpty(str(b, "email"))) {
            String email = email(b);
            User other = byEmail(email);
            if (other != null && other != u) throw new Fail(409, "This email is already registered");
            u.email = u.username = email;
        }
        applyProfile(u, b);
        return ok("Profile updated", self(u));
    }

    /** The ProfileRequest/SignupRequest keys, stored under the User keys. */
    private void applyProfile(User u, JsonObject b) {
        if (b.has("fName")) u.fName = str(b, "fName");
        if (b.has("gender")) u.gender = str(b, "gender");
        if (b.has("aboutUser")) u.aboutUser = str(b, "aboutUser");
        if (b.has("jobDescription")) u.jobDescription = str(b, "jobDescription");
        if (b.has("jobStatus")) u.jobStatus = integer(b, "jobStatus");
        if (b.has("rlStatus")) u.rlStatus = integer(b, "rlStatus");
        if (b.has("userInterests")) u.userIntrests = gson.fromJson(b.get("userInterests"), Traits.class);
        if (b.has("dob")) u.dob = number(b, "dob");
        if (b.has("userFrom")) u.userFrom = str(b, "userFrom");
        if (b.has("userCountry")) u.userCountry = str(b, "userCountry");
        if (b.has("gcmRegistrationId")) u.gcmRegistrationId = str(b, "gcmRegistrationId");
        if (b.has("registredFrom")) u.registredFrom = str(b, "registredFrom");
        if (b.has("location")) u.location = str(b, "location");
        if (b.has("userLatt") && b.has("userLang") && (real(b, "userLatt") != 0 || real(b, "userLang") != 0)) {
            u.userLatt = real(b, "userLatt");
            u.userLang = real(b, "userLang");
        }
        referral(u, str(b, "refCode"));
    }

    /** refCode is the referrer's referalCode; an unknown code is ignored. */
    private void referral(User u, String refCode) {
        if (isEmpty(refCode) || u.referredBy != 0) return;
        for (User x : users.values()) if (x != u && refCode.trim().equalsIgnoreCase(x.referalCode)) u.referredBy = x.userId;
    }

    private JsonElement settings(Req q) {
        JsonObject b = json(q);
        User u = q.me;
        int min = b.has("minAge") ? integer(b, "minAge") : u.minAge, max = b.has("maxAge") ? integer(b, "maxAge") : u.maxAge;
        if (min > max) throw new Fail(400, "The minimum age is above the maximum age");
        u.minAge = min;
        u.maxAge = max;
        if (b.has("interestedInMale")) u.interestedinMale = integer(b, "interestedInMale");
        if (b.has("interestedInFemale")) u.interestedinFemale = integer(b, "interestedInFemale");
        if (b.has("searchDistance")) u.searchDistance = (float) real(b, "searchDistance");
        if (b.has("kmMile")) u.kmMile = str(b, "kmMile");
        if (b.has("noMoreWink")) u.noMoreWink = integer(b, "noMoreWink");
        if (b.has("lookingFor")) u.lookingFor = str(b, "lookingFor");
        if (b.has("jobLookingFor")) u.jobLookingFor = str(b, "jobLookingFor");
        if (b.has("hideMe")) u.hideMe = integer(b, "hideMe");
        if (b.has("showOnMap")) u.showOnMap = integer(b, "showOnMap");
        return ok("Settings saved", self(u));
    }

    private JsonElement gcmUpdate(Req q) {
        JsonObject b = json(q);
        User u = q.me;
        if (!isEmpty(str(b, "gcmRegistrationId"))) u.gcmRegistrationId = str(b, "gcmRegistrationId");
        if (b.has("userFrom")) u.userFrom = str(b, "userFrom");
        // The country and place name only come with a known location.
        if (b.has("userLatt") && b.has("userLang") && (real(b, "userLatt") != 0 || real(b, "userLang") != 0)) {
            u.userLatt = real(b, "userLatt");
            u.userLang = real(b, "userLang");
            if (!isEmpty(str(b, "countryCode"))) u.userCountry = str(b, "countryCode");
            if (!isEmpty(str(b, "location"))) u.location = str(b, "location");
        }
        return ok("Device registered", self(u));
    }

    private JsonElement userList(Req q) {
        String ids = q.query.get("ids");
        if (isEmpty(ids)) throw new Fail(400, "No user ids given");
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids.split("[,;| ]+")) {
            if (id.isEmpty()) continue;
            User u;
            try {
                u = users.get(Long.parseLong(id));
            } catch (NumberFormatException e) {
                throw new Fail(400, "Bad user id: " + id);
            }
            if (u != null) list.add(view(u, q.me));
        }
        return ok("Users", list);
    }

    // ---- album ----

    private JsonElement upload(Req q) {
        String[] fileName = new String[1];
        byte[] data = part(q, "userImage", fileName);
        if (data == null || data.length == 0) throw new Fail(400, "No file in part userImage");
        String name = UUID.randomUUID().toString().substring(0, 8) + "-" + fileName[0].replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, data);
        String url = base + "files/" + name;
        User u = q.me;
        String albumId = q.query.get("albumId"), uploadType = q.query.get("uploadType");
        if (albumId != null) {
            Media m = media(u, albumId);
            m.imgPath = url;
            u.videoId = null;
            return ok("Thumbnail uploaded", self(u));
        }
        if ("PROFILE".equals(uploadType)) {
            u.profilePic = u.profilePicSmall = url;
            return ok("Profile picture updated", self(u));
        }
        boolean video = "VIDEO".equals(uploadType);
        if (!video && !isEmpty(uploadType)) throw new Fail(400, "Unknown uploadType " + uploadType);
        Media m = new Media();
        m.albumId = nextId++;
        m.sortOrder = u.album.size();
        if (video) {
            m.videoPath = url;
            m.imgPath = "";
        } else {
            m.imgPath = url;
        }
        u.album.add(m);
        u.videoId = video ? String.valueOf(m.albumId) : null;
        return ok(video ? "Video uploaded" : "Photo uploaded", self(u));
    }

    private Media media(User u, String albumId) {
        for (Media m : u.album) if (String.valueOf(m.albumId).equals(albumId.trim())) return m;
        throw new Fail(404, "No such album item");
    }

    private JsonElement deleteAlbumPic(Req q) {
        Media m = media(q.me, required(q, "albumId"));
        q.me.album.remove(m);
        if (String.valueOf(m.albumId).equals(q.me.videoId)) q.me.videoId = null;
        for (Media x : q.me.album) x.sortOrder = q.me.album.indexOf(x);
        return ok("Removed from album", q.me.album);
    }

    private JsonElement makeProfilePic(Req q) {
        String url = str(json(q), "url");
        if (isEmpty(url)) throw new Fail(400, "No picture given");
        boolean inAlbum = false;
        for (Media m : q.me.album) inAlbum |= url.equals(m.imgPath);
        if (!inAlbum) throw new Fail(400, "This picture is not in your album");
        q.me.profilePic = q.me.profilePicSmall = url;
        return ok("Profile picture updated", self(q.me));
    }

    // ---- near users ----

    private JsonElement near(Req q) {
        User me = q.me;
        double lat = decimal(q, "userLatt"), lng = decimal(q, "userLang");
        if (lat != 0 || lng != 0) {
            me.userLatt = lat;
            me.userLang = lng;
        }
        double pinLat = q.query.containsKey("pinUserLatt") ? decimal(q, "pinUserLatt") : me.userLatt;
        double pinLng = q.query.containsKey("pinUserLang") ? decimal(q, "pinUserLang") : me.userLang;
        if (me.isGlobal == 0) {
            // Searching around a pin is the global plan's feature.
            pinLat = me.userLatt;
            pinLng = me.userLang;
        }
        boolean km = me.kmMile == null || me.kmMile.toLowerCase().contains("km");
        double radius = me.searchDistance == 0 ? 10 : me.searchDistance;
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u == me || u.hideMe == 1 || u.showOnMap == 0 || u.dob <= 0 || u.gender == null) continue;
            if (u.userLatt == 0 && u.userLang == 0) continue;
            if (blocked(me.userId, u.userId) || blocked(u.userId, me.userId)) continue;
            if ("Male".equalsIgnoreCase(u.gender) ? me.interestedinMale != 1 : me.interestedinFemale != 1) continue;
            int age = age(u.dob);
            if (age < me.minAge || (me.maxAge < 100 && age > me.maxAge)) continue;
            double d = distanceKm(pinLat, pinLng, u.userLatt, u.userLang);
            if ((km ? d : d / 1.609344) > radius) continue;
            found.add(u);
        }
        final double fLat = pinLat, fLng = pinLng;
        found.sort((a, b) -> Double.compare(distanceKm(fLat, fLng, a.userLatt, a.userLang), distanceKm(fLat, fLng, b.userLatt, b.userLang)));
        JsonArray list = new JsonArray();
        for (User u : found) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("fName", u.fName);
            o.addProperty("userLatt", u.userLatt);
            o.addProperty("userLang", u.userLang);
            o.addProperty("profilePic", u.profilePic);
            o.addProperty("gender", u.gender);
            o.addProperty("age", age(u.dob));
            o.addProperty("dob", u.dob);
            o.addProperty("hideMe", u.hideMe);
            o.addProperty("showOnMap", u.showOnMap);
            o.addProperty("jobStatus", u.jobStatus);
            o.addProperty("rlStatus", u.rlStatus);
            o.addProperty("favorite", u.isOnline == 1);
            list.add(o);
        }
        return ok("Near users", list);
    }

    /** Users counted per whole-degree cell, at the cell's mean position. */
    private JsonElement globalCounts() {
        Map<String, double[]> cells = new LinkedHashMap<>();
        for (User u : users.values()) {
            if (u.hideMe == 1 || u.showOnMap == 0 || (u.userLatt == 0 && u.userLang == 0)) continue;
            double[] c = cells.computeIfAbsent(Math.floor(u.userLatt) + "," + Math.floor(u.userLang), k -> new double[3]);
            c[0]++;
            c[1] += u.userLatt;
            c[2] += u.userLang;
        }
        JsonArray list = new JsonArray();
        for (double[] c : cells.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("count", (int) c[0]);
            o.addProperty("userLatt", String.valueOf(c[1] / c[0]));
            o.addProperty("userLang", String.valueOf(c[2] / c[0]));
            list.add(o);
        }
        return ok("Users worldwide", list);
    }

    // ---- winks, connections, gifts ----

    private JsonElement doWink(Req q) {
        JsonObject b = json(q);
        User me = q.me, to = other(me, number(b, "winkToId"));
        if (to.noMoreWink == 1) throw new Fail(403, to.fName + " is not taking winks right now");
        if (me.winkBalance <= 0) throw new Fail(512, "You have no winks left");
        me.winkBalance--;
        Wink w = new Wink();
        w.id = nextId++;
        w.fromId = me.userId;
        w.toId = to.userId;
        w.comment = str(b, "comment");
        w.status = 2;
        winks.add(w);
        notify(to, me, "Wink", w.id, 2, null, "New wink", isEmpty(w.comment) ? me.fName + " winked at you" : w.comment, null);
        JsonObject data = new JsonObject();
        data.addProperty("winkBalance", me.winkBalance);
        return ok("Wink sent to " + to.fName, data);
    }

    private JsonElement winkAction(Req q) {
        JsonObject b = json(q);
        int status = integer(b, "status");
        if (status != 0 && status != 1) throw new Fail(400, "Status must be 1 (accept) or 0 (reject)");
        Wink w = null;
        for (Wink x : winks) if (x.id == integer(b, "winkId")) w = x;
        if (w == null) throw new Fail(404, "No such wink");
        if (w.toId != q.me.userId) throw new Fail(403, "This wink was not sent to you");
        updateNote(q.me, number(b, "notiId"), "Wink", w.id, status);
        User from = users.get(w.fromId);
        if (status == 1 && w.status != 1) {
            connections.add(pair(w.fromId, w.toId));
            notify(from, q.me, "Wink", w.id, 1, null, "Wink accepted", q.me.fName + " accepted your wink", null);
        }
        w.status = status;
        return msg(status == 1 ? "You are now connected with " + from.fName : "Wink rejected");
    }

    private List<JsonObject> connectionsOf(User me) {
        List<JsonObject> list = new ArrayList<>();
        for (User u : users.values()) if (connections.contains(pair(me.userId, u.userId))) list.add(view(u, me));
        return list;
    }

    private JsonElement unmatch(Req q) {
        long other = number(json(q), "otherUserId");
        if (!connections.remove(pair(q.me.userId, other))) throw new Fail(404, "You are not connected with this user");
        return ok("Connection removed", connectionsOf(q.me));
    }

    private JsonElement sendGift(Req q) {
        JsonObject b = json(q);
        User me = q.me, to = other(me, number(b, "otherUserId"));
        String type = str(b, "type");
        if (isEmpty(type)) throw new Fail(400, "Please choose a gift");
        if (me.giftBalance <= 0) throw new Fail(513, "You have no gifts left");
        me.giftBalance--;
        Gift g = new Gift();
        g.id = nextId++;
        g.fromId = me.userId;
        g.toId = to.userId;
        g.type = type;
        g.comment = str(b, "comment");
        gifts.add(g);
        Map<String, String> extra = new HashMap<>();
        extra.put("type", type);
        extra.put("comment", g.comment == null ? "" : g.comment);
        notify(to, me, "Gift", (int) g.id, 1, null, "New gift", me.fName + " sent you " + type, extra);
        JsonObject data = new JsonObject();
        data.addProperty("giftBalance", me.giftBalance);
        return ok(type + " sent to " + to.fName, data);
    }

    private JsonElement myGifts(Req q) {
        JsonArray list = new JsonArray();
        for (int i = gifts.size() - 1; i >= 0; i--) {
            Gift g = gifts.get(i);
            if ((g.fromId != q.me.userId && g.toId != q.me.userId) || g.hiddenFor.contains(q.me.userId)) continue;
            JsonObject o = gson.toJsonTree(g).getAsJsonObject();
            o.addProperty("myUserId", g.fromId);
            o.add("user", view(users.get(g.fromId == q.me.userId ? g.toId : g.fromId), q.me));
            list.add(o);
        }
        return ok("Gifts", list);
    }

    private JsonElement deleteGift(Req q) {
        long id = number(q, "giftId");
        for (Gift g : gifts) {
            if (g.id == id && (g.fromId == q.me.userId || g.toId == q.me.userId) && g.hiddenFor.add(q.me.userId)) {
                return msg("Gift removed");
            }
        }
        throw new Fail(404, "No such gift");
    }

    // ---- dates ----

    private JsonElement bookDate(Req q) {
        JsonObject b = json(q);
        User me = q.me;
        String place = str(b, "place"), greeting = str(b, "greetingMsg");
        long when = b.has("meetingTime") ? number(b, "meetingTime") : number(b, "meetingDate");
        if (isEmpty(place) || when <= 0) throw new Fail(400, "Please choose a place, a day and a time");
        long now = System.currentTimeMillis();
        DateRec d;
        if (b.has("dateId") && integer(b, "dateId") > 0) {
            d = date(me, integer(b, "dateId"));
            if (d.status == 4) throw new Fail(400, "This date was cancelled");
            d.status = 3;
            d.dateModifiedAt = now;
        } else {
            User to = other(me, number(b, "dateToId"));
            d = new DateRec();
            d.id = nextId++;
            d.dateFromId = me.userId;
            d.dateToId = to.userId;
            d.dateCreatedAt = now;
            d.status = 2;
            dates.add(d);
        }
        d.place = place;
        d.meetingDate = when;
        d.message = greeting;
        d.lastBy = me.userId;
        d.hiddenFor.clear();
        Activity a = new Activity();
        a.place = place;
        a.meetingDate = a.meetingTime = when;
        a.message = a.greetingMsg = greeting;
        boolean modified = d.status == 3;
        notify(users.get(otherParty(d, me)), me, "Date", d.id, d.status, a, modified ? "Date changed" : "Date request",
                me.fName + (modified ? " changed your date at " : " asks you on a date at ") + place, null);
        return msg(modified ? "Your date was changed" : "Date request sent");
    }

    private JsonElement dateAction(Req q) {
        JsonObject b = json(q);
        int status = integer(b, "status");
        if (status != 0 && status != 1) throw new Fail(400, "Status must be 1 (accept) or 0 (reject)");
        DateRec d = date(q.me, integer(b, "dateId"));
        if (d.status == 4) throw new Fail(400, "This date was cancelled");
        if (d.lastBy == q.me.userId) throw new Fail(403, "You can't answer your own date request");
        d.status = status;
        updateNote(q.me, number(b, "notiId"), "Date", d.id, status);
        notify(users.get(otherParty(d, q.me)), q.me, "Date", d.id, status, activity(d), status == 1 ? "Date accepted" : "Date declined",
                q.me.fName + (status == 1 ? " accepted your date" : " declined your date"), null);
        return msg(status == 1 ? "Date accepted" : "Date declined");
    }

    private JsonElement cancelDate(Req q) {
        DateRec d = date(q.me, integer(json(q), "dateId"));
        d.status = 4;
        notify(users.get(otherParty(d, q.me)), q.me, "Date", d.id, 4, activity(d), "Date cancelled", q.me.fName + " cancelled your date", null);
        return msg("Date cancelled");
    }

    private JsonElement deleteDate(Req q) {
        DateRec d = date(q.me, (int) number(q, "dateId"));
        d.hiddenFor.add(q.me.userId);
        return msg("Date removed");
    }

    private JsonElement myDates(Req q) {
        JsonArray list = new JsonArray();
        for (int i = dates.size() - 1; i >= 0; i--) {
            DateRec d = dates.get(i);
            if ((d.dateFromId != q.me.userId && d.dateToId != q.me.userId) || d.hiddenFor.contains(q.me.userId)) continue;
            JsonObject o = new JsonObject();
            o.add("otherUser", view(users.get(otherParty(d, q.me)), q.me));
            o.add("date", gson.toJsonTree(d));
            list.add(o);
        }
        return ok("My dates", list);
    }

    private DateRec date(User me, int id) {
        for (DateRec d : dates) {
            if (d.id != id) continue;
            if (d.dateFromId != me.userId && d.dateToId != me.userId) throw new Fail(403, "This is not your date");
            return d;
        }
        throw new Fail(404, "No such date");
    }

    private static long otherParty(DateRec d, User me) { return d.dateFromId == me.userId ? d.dateToId : d.dateFromId; }

    private static Activity activity(DateRec d) {
        Activity a = new Activity();
        a.place = d.place;
        a.meetingDate = a.meetingTime = d.meetingDate;
        a.message = a.greetingMsg = d.message;
        return a;
    }

    // ---- notifications and pushes ----

    /** A notification for `to` from `from`, and the push the real backend would send with it. */
    private void notify(User to, User from, String category, int activityId, int status, Activity activity, String title,
                        String text, Map<String, String> extra) {
        Note n = new Note();
        n.id = nextId++;
        n.userId = to.userId;
        n.actionTime = System.currentTimeMillis();
        n.category = category;
        n.activityId = activityId;
        n.activityStatus = status;
        n.activity = activity;
        n.img = from.profilePic;
        n.incomingUserId = from.userId;
        n.incomingUserName = from.fName;
        n.incomingUserGender = from.gender;
        n.incomingUserEmail = from.email;
        n.title = title;
        n.msg = text;
        notes.add(n);
        int unread = 0;
        for (Note x : notes) if (x.userId == to.userId && x.readUnread == 0) unread++;
        Map<String, String> data = new HashMap<>();
        data.put("tag", category);
        data.put("activityId", String.valueOf(activityId));
        data.put("activityStatus", String.valueOf(status));
        data.put("notId", String.valueOf(n.id));
        data.put("title", title);
        data.put("message", text);
        data.put("text", text);
        data.put("img", from.profilePic == null ? "" : from.profilePic);
        data.put("username", from.fName == null ? "" : from.fName);
        data.put("not_count", String.valueOf(unread));
        if (activity != null) data.put("activity", gson.toJson(activity));
        if (extra != null) data.putAll(extra);
        pushes.add(new Push(to.userId, to.gcmRegistrationId, data));
    }

    private void updateNote(User me, long notiId, String category, int activityId, int status) {
        for (Note n : notes) {
            if (n.userId == me.userId && (n.id == notiId || (category.equals(n.category) && n.activityId == activityId))) {
                n.activityStatus = status;
                n.readUnread = 1;
            }
        }
    }

    private JsonElement allNotifications(Req q) {
        List<Note> list = new ArrayList<>();
        for (int i = notes.size() - 1; i >= 0; i--) if (notes.get(i).userId == q.me.userId) list.add(notes.get(i));
        return ok("Notifications", list);
    }

    private JsonElement removeNotification(Req q) {
        long id = number(q, "nId");
        for (Iterator<Note> it = notes.iterator(); it.hasNext(); ) {
            Note n = it.next();
            if (n.id == id && n.userId == q.me.userId) {
                it.remove();
                return msg("Notification removed");
            }
        }
        throw new Fail(404, "No such notification");
    }

    private JsonElement chatPush(Req q) {
        JsonObject b = json(q);
        if (isEmpty(str(b, "fcmToken")) || isEmpty(str(b, "message"))) throw new Fail(400, "A chat push needs fcmToken and message");
        User to = null;
        for (User u : users.values()) if (str(b, "fcmToken").equals(u.gcmRegistrationId)) to = u;
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) if (e.getValue().isJsonPrimitive()) data.put(e.getKey(), e.getValue().getAsString());
        data.put("tag", "Chat");
        data.put("title", str(b, "senderName") == null ? "" : str(b, "senderName"));
        data.put("username", data.get("title"));
        // The receiver answers to the sender's token.
        if (q.me != null && !isEmpty(q.me.gcmRegistrationId)) data.put("fcmToken", q.me.gcmRegistrationId);
        pushes.add(new Push(to == null ? 0 : to.userId, str(b, "fcmToken"), data));
        return msg("Message sent");
    }

    private JsonElement videoPush(Req q) {
        User to = other(q.me, number(q, "otherUserId"));
        Map<String, String> data = new HashMap<>();
        data.put("tag", "VIDEOCALL");
        data.put("name", q.me.fName == null ? "" : q.me.fName);
        data.put("profilePic", q.me.profilePic == null ? "" : q.me.profilePic);
        data.put("userId", String.valueOf(q.me.userId));
        data.put("text", q.me.fName + " is calling you");
        pushes.add(new Push(to.userId, to.gcmRegistrationId, data));
        return msg("Calling " + to.fName);
    }

    // ---- block, unblock, report ----

    private JsonElement block(Req q) {
        boolean unblock = q.path.contains("unblock");
        long id = number(q, unblock ? "toUnBlockId" : "toBlockId");
        User u = users.get(id);
        if (u == null) throw new Fail(404, "No such user");
        if (u == q.me) throw new Fail(400, "You can't do this to yourself");
        String remark = q.query.get("remark");
        if (q.path.contains("report")) {
            reports.add(q.me.userId + ">" + id + ": " + remark);
            return msg(u.fName + " has been reported");
        }
        if (unblock) {
            if (!blocks.remove(q.me.userId + ">" + id)) throw new Fail(400, u.fName + " is not blocked");
            return msg(u.fName + " has been unblocked");
        }
        blocks.add(q.me.userId + ">" + id);
        return msg(u.fName + " has been blocked");
    }

    private boolean blocked(long by, long whom) { return blocks.contains(by + ">" + whom); }

    // ---- distress ----

    private JsonElement distress(User me, String message) {
        JsonObject data = new JsonObject();
        data.add("list", gson.toJsonTree(me.contacts));
        if (me.policeNumber != null) data.addProperty("policeNumber", me.policeNumber);
        return ok(message, data);
    }

    private JsonElement saveDistress(Req q) {
        JsonObject b = json(q);
        List<Contact> list = b.has("list") && !b.get("list").isJsonNull()
                ? gson.<List<Contact>>fromJson(b.get("list"), new TypeToken<List<Contact>>() { }.getType()) : new ArrayList<Contact>();
        for (Contact c : list) if (c == null || isEmpty(c.mobile)) throw new Fail(400, "Every contact needs a mobile number");
        q.me.contacts = list;
        q.me.policeNumber = str(b, "policeNumber");
        return distress(q.me, "Distress contacts saved");
    }

    // ---- payments ----

    private JsonElement subscription(Req q) {
        JsonObject b = json(q);
        String sku = str(b, "productId"), token = str(b, "purchaseToken");
        if (isEmpty(sku) || !products.has(sku)) throw new Fail(400, "Unknown product " + sku);
        if (isEmpty(token)) throw new Fail(400, "The purchase has no token");
        if (!usedPayments.add("play:" + token)) return ok("This purchase was already applied", self(q.me));
        applyProduct(q.me, sku, "Android");
        return ok("Thank you for your purchase", self(q.me));
    }

    /**
     * PayPal: text or subsType naming a product applies it; otherwise subsType GLOBAL/NORMAL with
     * subsDur as months (1, 6, 12) or as the plan level (1, 2, 3).
     */
    private JsonElement paypal(Req q) {
        JsonObject b = json(q);
        String paymentId = str(b, "paymentId"), text = str(b, "text"), type = str(b, "subsType");
        if (isEmpty(paymentId)) throw new Fail(400, "The payment has no id");
        String sku = text != null && products.has(text) ? text : type != null && products.has(type) ? type : null;
        if (sku == null) {
            int dur = b.has("subsDur") ? integer(b, "subsDur") : 0;
            int level = dur == 1 ? 1 : dur == 2 || dur == 6 ? 2 : dur == 3 || dur == 12 ? 3 : 0;
            if (level == 0 || !("GLOBAL".equals(type) || "NORMAL".equals(type))) throw new Fail(400, "Unknown plan");
            sku = "GLOBAL".equals(type) ? (level == 1 ? "global_1_month" : level == 2 ? "global_6_month" : "global_12_month")
                    : (level == 1 ? "monthly_subs" : level == 2 ? "month_6_subs" : "yearly_subs");
        }
        if (!usedPayments.add("paypal:" + paymentId)) return ok("This payment was already applied", self(q.me));
        applyProduct(q.me, sku, "PayPal");
        return ok("Thank you for your payment", self(q.me));
    }

    private void applyProduct(User u, String sku, String from) {
        JsonObject p = products.getAsJsonObject(sku);
        if (p.has("isPaid")) u.isPaid = p.get("isPaid").getAsInt();
        if (p.has("isGlobal")) u.isGlobal = p.get("isGlobal").getAsInt();
        if (p.has("isPaid") || p.has("isGlobal")) u.subsFrom = from;
        if (p.has("winks")) u.winkBalance += p.get("winks").getAsInt();
        if (p.has("gifts")) u.giftBalance += p.get("gifts").getAsInt();
    }

    // ---- promotion, counters, version ----

    private JsonElement invites() {
        JsonObject src = seed.getAsJsonObject("invites"), data = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : src.getAsJsonArray("list")) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"videoUrl", "thumbnailUrl", "linkUrl"}) o.addProperty(k, served(str(e.getAsJsonObject(), k)));
            list.add(o);
        }
        data.add("list", list);
        data.add("desc", src.get("desc"));
        return ok("Invite banners", data);
    }

    private JsonElement ads() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"externalLink", "imageSquare"}) o.addProperty(k, served(str(e.getAsJsonObject(), k)));
            list.add(o);
        }
        return ok("Ads", list);
    }

    private JsonElement countEvent(Req q) {
        json(q);
        JsonObject o = msg("Counted");
        o.addProperty("count", ++countEvents);
        return o;
    }

    private JsonElement version(Req q) {
        JsonObject o = msg("Version");
        o.addProperty("device", q.query.get("device"));
        o.addProperty("versionCode", 0);
        o.addProperty("forceUpdate", false);
        return o;
    }

    // ---- helpers ----

    /** The user as the owner sees it. */
    private JsonObject self(User u) { return view(u, u); }

    /** The user as `viewer` sees it: the viewer-relative keys computed, another's device ids left out. */
    private JsonObject view(User u, User viewer) {
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        int count = 0;
        for (User x : users.values()) if (connections.contains(pair(u.userId, x.userId))) count++;
        o.addProperty("connectionCount", count);
        boolean other = viewer != null && viewer != u;
        o.addProperty("connectedToMe", other && connections.contains(pair(u.userId, viewer.userId)));
        o.addProperty("amIBlocked", other && blocked(viewer.userId, u.userId));
        if (other) {
            o.remove("gcmRegistrationId");
            o.remove("fbLoginId");
        }
        return o;
    }

    /** Another user the caller may wink at, send a gift to, date or call. */
    private User other(User me, long id) {
        User u = users.get(id);
        if (u == null) throw new Fail(404, "No such user");
        if (u == me) throw new Fail(400, "You can't do this to yourself");
        if (blocked(me.userId, id) || blocked(id, me.userId)) throw new Fail(403, "You can't reach this user");
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static String pair(long a, long b) { return Math.min(a, b) + "-" + Math.max(a, b); }

    private static int age(long dob) {
        if (dob <= 0) return 0;
        LocalDate born = Instant.ofEpochMilli(dob).atZone(ZoneOffset.UTC).toLocalDate();
        return Period.between(born, LocalDate.now(ZoneOffset.UTC)).getYears();
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject msg(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private JsonObject ok(String message, Object data) {
        JsonObject o = msg(message);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private static JsonObject json(Req q) {
        if (q.json == null) {
            String text = new String(q.body, StandardCharsets.UTF_8).trim();
            try {
                q.json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "The body is not a JSON object");
            }
        }
        return q.json;
    }

    private static String email(JsonObject b) {
        String email = str(b, "email");
        if (isEmpty(email) || !email.contains("@")) throw new Fail(400, "Please enter a valid email");
        return email.trim();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }

    private static double real(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException x) {
            throw new Fail(400, "Bad value for " + k);
        }
    }

    private static long number(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
        return (long) real(o, k);
    }

    private static int integer(JsonObject o, String k) { return (int) number(o, k); }

    private static String required(Req q, String k) {
        String v = q.query.get(k);
        if (isEmpty(v)) throw new Fail(400, "Missing " + k);
        return v;
    }

    private static long number(Req q, String k) {
        try {
            return Long.parseLong(required(q, k).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Bad value for " + k);
        }
    }

    private static double decimal(Req q, String k) {
        try {
            return Double.parseDouble(required(q, k).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Bad value for " + k);
        }
    }

    /** The content of multipart part `field`; its file name goes to fileName[0]. */
    private static byte[] part(Req q, String field, String[] fileName) {
        String type = q.in.getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Fail(400, "Expected a multipart/form-data body");
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] body = q.body, next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (pos >= 0) {
            int start = pos + boundary.length() + 2;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (head.contains("name=\"" + field + "\"")) {
                int f = head.indexOf("filename=\"");
                fileName[0] = f < 0 ? "upload" : head.substring(f + 10, head.indexOf('"', f + 10));
                if (fileName[0].isEmpty()) fileName[0] = "upload";
                return Arrays.copyOfRange(body, headEnd + 4, end);
            }
            pos = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        if (n.endsWith(".webm")) return "video/webm";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
