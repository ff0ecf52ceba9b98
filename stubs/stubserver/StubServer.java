// Stand-in for the app's photo-sharing server: one small HTTP and HTTPS server (the JDK's
// com.sun.net.httpserver) that answers every endpoint the app calls by its path, whatever the host,
// keeps its data in memory, writes the photo files to the folder it is given and serves them at
// /photos/<name>.
//
// Sign-in: the Google and Facebook sign-in stand-ins hand the app the token "google:<name>" or
// "facebook:<name>". /app/auth (token_id, auth_provider) accepts any such token whose name is not
// blank (the name identifies the user, whatever the provider; auth_provider, when sent, must match
// the prefix), makes the user on the first sign-in and answers status_code "1" with token (the
// internal token), user_id and username; any other token gets "0". /app/reauth (token) answers "1"
// with user_id and username for a known internal token, "0" for an unknown one. Both set a new
// session cookie (Set-Cookie: ci_session=<value>; Path=/). Every other endpoint, except the version
// check, the QR upload (/upload) and the photo files, answers status_code "2" when the request's
// ci_session is unknown, so that the app re-authenticates and retries.
//
// Answers are JSON: status_code ("0", "1" or "2", a string) and message, plus the fields the app
// reads: old_group and new_group (GroupData), member (PeopleData), group (GroupData), old_people and
// new_people (PeopleData), images (GalleryData), notifications and next_page, notification, count,
// news, comment_list or reply_list and next_page, comment (CommentData), events, version_code.
// The QR upload answers {"message": "<public url>", "error_code": "0"}. Distances are in metres,
// times in milliseconds. Parameters the app's callers leave open are named here: "id" is the image,
// notification, event or event photo an endpoint acts on (delete, report's image_id aside,
// get_new_notification_by_id, reshare, reject_photo_request, event/*); reshare also takes user_ids
// and group_ids; the notification lists and searches take next_page and name; set_referrer takes
// referrer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

    private static final double GROUP_RANGE = 5000;
    private static final int PAGE = 20;
    private static final Pattern TOKEN = Pattern.compile("(google|facebook):(.*\\S.*)");
    private static final Pattern SESSION = Pattern.compile("(?:^|;)\\s*ci_session=([^;]*)");
    private static final Pattern NEEDS_SESSION = Pattern.compile("/(app|api|v2|event)/.*|/reserve_slot|/send_qr");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson JSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** The newest app version that /api/version_checker announces. */
    public int versionCode = 1;

    private final File dataDir;
    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Image> images = new LinkedHashMap<>();
    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Event> events = new LinkedHashMap<>();
    private final Map<String, Slot> slots = new HashMap<>();
    private final List<Map<String, Object>> news = new ArrayList<>();
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private int lastId;

    public static class User {
        public final String id, name, token = key();
        public String gcmToken = "", deviceId = "", referrer = "", passCode = "";
        public double lat = Double.NaN, lng = Double.NaN;
        public boolean active;
        double range = GROUP_RANGE;
        public final Set<String> contacts = new LinkedHashSet<>();
        public final Set<String> connected = new HashSet<>(), blocked = new HashSet<>();

        User(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Group {
        public final String id, ownerId, webKey = key();
        public String name = "", password = "", imageUrl = "", webGallery = "0";
        double lat = Double.NaN, lng = Double.NaN;
        public final Set<String> members = new LinkedHashSet<>();

        Group(String id, String ownerId) {
            this.id = id;
            this.ownerId = ownerId;
            members.add(ownerId);
        }
    }

    public static class Image {
        public final String id, ownerId, url, md5;
        public final File file;
        public final long dateModified, uploaded = System.currentTimeMillis();
        public final Set<String> receivers = new LinkedHashSet<>(), holders = new LinkedHashSet<>();
        public final List<String> reports = new ArrayList<>();

        Image(String id, String ownerId, String url, File file, long dateModified, String md5) {
            this.id = id;
            this.ownerId = ownerId;
            this.url = url;
            this.file = file;
            this.dateModified = dateModified;
            this.md5 = md5;
        }
    }

    static class Note {
        final String id, type, fromId;
        final long time = System.currentTimeMillis();
        final List<String> to = new ArrayList<>(), imgs = new ArrayList<>();
        final Set<String> readBy = new HashSet<>();
        String comment = "", groupId = "", groupName = "", grouping = "";
        Map<String, Object> qrActor;
        int denied, deleted;

        Note(String id, String type, String fromId) {
            this.id = id;
            this.type = type;
            this.fromId = fromId;
        }
    }

    static class Comment {
        final String id, noteId, parentId, userId, text;
        final long time = System.currentTimeMillis();

        Comment(String id, String noteId, String parentId, String userId, String text) {
            this.id = id;
            this.noteId = noteId;
            this.parentId = parentId;
            this.userId = userId;
            this.text = text;
        }
    }

    static class Event {
        String id, title, description, bannerUrl;
        double lat, lng, maxDistance;
        int maxPhotos;
        long start, end;
        final Set<String> members = new HashSet<>();
        final List<Image> photos = new ArrayList<>();
    }

    public static class Slot {
        public final String id, userId;
        public final Map<String, String> urls = new LinkedHashMap<>();

        Slot(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    private StubServer(File dataDir) {
        this.dataDir = dataDir;
        dayFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
    }

    /**
     * Starts the server on 127.0.0.1: HTTP on httpPort and, unless httpsPort is negative, HTTPS on
     * httpsPort with the key in the keystore that -Djavax.net.ssl.trustStore names (its password:
     * -Djavax.net.ssl.trustStorePassword), so the JVM that trusts the certificate also serves it.
     */
    public static StubServer start(int httpPort, int httpsPort, File dataDir) throws Exception {
        StubServer stub = new StubServer(dataDir);
        dataDir.mkdirs();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        stub.servers.add(HttpServer.create(new InetSocketAddress(loopback, httpPort), 0));
        if (httpsPort >= 0) {
            String store = System.getProperty("javax.net.ssl.trustStore");
            if (store == null) {
                throw new IllegalStateException("HTTPS needs -Djavax.net.ssl.trustStore=<the stub server's keystore>");
            }
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            stub.servers.add(https);
        }
        for (HttpServer server : stub.servers) {
            server.createContext("/", stub);
            server.start();
        }
        return stub;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** Arguments: [httpPort [httpsPort [dataDir]]], by default 80, 443 and target/stubserver-data. */
    public static void main(String[] args) throws Exception {
        File dataDir = new File(args.length > 2 ? args[2] : "target/stubserver-data");
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 80,
                args.length > 1 ? Integer.parseInt(args[1]) : 443, dataDir);
        for (HttpServer server : stub.servers) {
            System.out.println("Stub server listening on " + (server instanceof HttpsServer ? "https://" : "http://")
                    + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        }
        System.out.println("Photo files in " + dataDir.getAbsolutePath());
    }

    public synchronized User user(String name) {
        for (User user : users.values()) {
            if (user.name.equals(name)) {
                return user;
            }
        }
        return null;
    }

    public synchronized List<Image> uploads() {
        return new ArrayList<>(images.values());
    }

    public synchronized Slot slot(String id) {
        return slots.get(id);
    }

    public synchronized List<Group> groups() {
        return new ArrayList<>(groups.values());
    }

    /** Events and news are written by the service's staff, not by the app. */
    public synchronized String addEvent(String title, String description, String bannerUrl, double lat, double lng,
                                        double maxDistance, int maxPhotosPerUser, long start, long end) {
        Event event = new Event();
        event.id = id();
        event.title = title;
        event.description = description;
        event.bannerUrl = bannerUrl;
        event.lat = lat;
        event.lng = lng;
        event.maxDistance = maxDistance;
        event.maxPhotos = maxPhotosPerUser;
        event.start = start;
        event.end = end;
        events.put(event.id, event);
        return event.id;
    }

    public synchronized void addNews(String title, String content) {
        news.add(0, map("id", id(), "title", title, "content", content, "time", System.currentTimeMillis()));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object answer = answer(exchange.getRequestURI().getPath(), exchange);
            if (answer instanceof File) {
                type = URLConnection.guessContentTypeFromName(((File) answer).getName());
                body = Files.readAllBytes(((File) answer).toPath());
            } else {
                if (answer == null) {
                    status = 404;
                    answer = fail("Not found");
                }
                body = JSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = JSON.toJson(fail(e.toString())).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object answer(String path, HttpExchange exchange) throws Exception {
        if (path.startsWith("/photos/")) {
            File file = new File(dataDir, path.substring(8));
            return path.substring(8).matches("[\\w.-]+") && file.isFile() ? file : null;
        }
        Request r = new Request(exchange);
        switch (path) {
            case "/app/auth": {
                Matcher token = TOKEN.matcher(r.get("token_id"));
                if (!token.matches() || r.has("auth_provider") && !r.get("auth_provider").equals(token.group(1))) {
                    return fail("Sign-in refused");
                }
                User user = user(token.group(2).trim());
                if (user == null) {
                    user = new User(id(), token.group(2).trim());
                    users.put(user.id, user);
                }
                signIn(user, r, exchange);
                return ok("", "token", user.token, "user_id", user.id, "username", user.name);
            }
            case "/app/reauth":
                for (User user : users.values()) {
                    if (user.token.equals(r.get("token"))) {
                        signIn(user, r, exchange);
                        return ok("", "user_id", user.id, "username", user.name);
                    }
                }
                return fail("Unknown token");
            case "/api/version_checker":
                return ok("", "version_code", versionCode);
            case "/upload": {
                if (r.file == null) {
                    return map("message", "No file", "error_code", "1");
                }
                return map("message", url(exchange, save(r, id())), "error_code", "0");
            }
        }
        List<String> cookies = exchange.getRequestHeaders().getOrDefault("Cookie", List.of());
        Matcher cookie = SESSION.matcher(String.join(";", cookies));
        User me = cookie.find() ? sessions.get(cookie.group(1)) : null;
        if (me == null && NEEDS_SESSION.matcher(path).matches()) {
            return map("status_code", "2", "message", "Session expired");
        }
        switch (path) {
            case "/app/set_token":
                me.gcmToken = r.get("token");
                return ok("Token saved");
            case "/app/set_referrer":
                me.referrer = r.get("referrer");
                return ok("Referrer saved");
            case "/app/send_pass_code":
                me.passCode = String.format("%06d", RANDOM.nextInt(1000000));
                return ok("Pass code sent");
            case "/app/set_longlat": {
                double lat = number(r.get("lat"), Double.NaN), lng = number(r.get("long"), Double.NaN);
                if (Double.isNaN(lat) || Double.isNaN(lng)) {
                    return fail("Invalid location");
                }
                me.lat = lat;
                me.lng = lng;
                me.active = true;
                return ok("Location saved");
            }
            case "/app/set_inactive":
                me.active = false;
                return ok("Inactive");

            // groups
            case "/app/get_group_list": {
                String name = r.get("name").toLowerCase();
                List<Object> mine = new ArrayList<>(), others = new ArrayList<>();
                for (Group group : groups.values()) {
                    boolean in = group.members.contains(me.id) || group.ownerId.equals(me.id);
                    if (r.has("name") ? group.name.toLowerCase().contains(name)
                            : in || distance(me.lat, me.lng, group.lat, group.lng) <= GROUP_RANGE) {
                        (in ? mine : others).add(groupData(me, group));
                    }
                }
                return ok("", "old_group", mine, "new_group", others);
            }
            case "/app/create_group": {
                // the app URL-encodes the name and password once more before sending them
                String name = java.net.URLDecoder.decode(r.get("name"), StandardCharsets.UTF_8).trim();
                Group group = groups.get(r.get("id_group"));
                if (name.isEmpty()) {
                    return fail("Group name is empty");
                } else if (!r.get("id_group").isEmpty() && group == null) {
                    return fail("Group not found");
                } else if (group != null && !group.ownerId.equals(me.id)) {
                    return fail("Only the owner can edit the group");
                }
                for (Group other : groups.values()) {
                    if (other != group && other.ownerId.equals(me.id) && other.name.equalsIgnoreCase(name)) {
                        return fail("Group name already used");
                    }
                }
                String message = group == null ? "Group created" : "Group saved";
                if (group == null) {
                    group = new Group(id(), me.id);
                    groups.put(group.id, group);
                }
                group.name = name;
                String password = java.net.URLDecoder.decode(r.get("password"), StandardCharsets.UTF_8);
                if (!password.isEmpty()) {
                    // the app's edit dialogs send no password: an edit keeps the group's own
                    group.password = password;
                }
                group.lat = number(r.get("lat"), group.lat);
                group.lng = number(r.get("long"), group.lng);
                if (r.has("generate_gallery")) {
                    group.webGallery = flag(r.get("generate_gallery").equals("1"));
                }
                if (r.file != null) {
                    group.imageUrl = url(exchange, save(r, id()));
                }
                return ok(message);
            }
            case "/app/group_member_list": {
                Group group = groups.get(r.get("group_id"));
                if (group == null) {
                    return fail("Group not found");
                }
                List<Object> members = new ArrayList<>();
                for (String id : group.members) {
                    members.add(peopleData(me, users.get(id)));
                }
                return ok("", "member", members);
            }
            case "/app/join_group":
            case "/app/force_join_group": {
                Group group = groups.get(r.get("group_id"));
                if (group == null) {
                    return fail("Group not found");
                } else if (group.members.contains(me.id)) {
                    if (path.equals("/app/force_join_group")) {
                        return ok("You are in the group " + group.name);
                    }
                    group.members.remove(me.id);
                    return ok("You left the group " + group.name);
                } else if (!group.ownerId.equals(me.id) && !group.password.isEmpty()
                        && !group.password.equals(r.get("password"))) {
                    return fail("Wrong password");
                }
                group.members.add(me.id);
                return ok("You joined the group " + group.name);
            }
            case "/app/delete_group": {
                Group group = groups.get(r.get("group_id"));
                if (group == null || !group.ownerId.equals(me.id)) {
                    return fail(group == null ? "Group not found" : "Only the owner can delete the group");
                }
                groups.remove(group.id);
                return ok("Group deleted");
            }
            case "/app/connected_group_list": {
                List<Object> list = new ArrayList<>();
                for (Group group : groups.values()) {
                    if (group.members.contains(me.id)) {
                        list.add(groupData(me, group));
                    }
                }
                return ok("", "group", list);
            }
            case "/app/notify_group_invite": {
                Group group = groups.get(r.get("group_id"));
                if (group == null || !group.members.contains(me.id) && !group.ownerId.equals(me.id)) {
                    return fail("Group not found");
                }
                for (String id : ids(r.get("user_ids"))) {
                    User user = users.get(id);
                    if (user != null && !group.members.contains(id) && !user.blocked.contains(me.id)) {
                        Note note = note("group_invitation", me, id);
                        note.groupId = group.id;
                        note.groupName = group.name;
                    }
                }
                return ok("Invitation sent");
            }
            case "/app/accept_group_invite":
            case "/app/reject_group_invite": {
                Note note = notes.get(r.get("invite_token"));
                Group group = note == null ? null : groups.get(note.groupId);
                if (note == null || !note.type.equals("group_invitation") || !note.to.contains(me.id)) {
                    return fail("Invitation not found");
                }
                note.readBy.add(me.id);
                if (path.equals("/app/reject_group_invite")) {
                    note.denied = 1;
                    return ok("Invitation rejected");
                } else if (group == null) {
                    return fail("Group not found");
                }
                group.members.add(me.id);
                return ok("You joined the group " + group.name);
            }

            // people
            case "/v2/get_people": {
                me.range = number(r.get("distance"), me.range);
                List<Object> near = new ArrayList<>();
                for (User user : users.values()) {
                    if (user != me && user.active && distance(me.lat, me.lng, user.lat, user.lng) <= me.range) {
                        near.add(peopleData(me, user));
                    }
                }
                return people(me, "", near);
            }
            case "/app/get_old_people_plus":
                return people(me, "", new ArrayList<>());
            case "/app/search_old_people":
                return people(me, r.get("name").toLowerCase(), new ArrayList<>());
            case "/app/delete_old_people":
                me.contacts.remove(r.get("user_id"));
                return ok("Deleted");
            case "/app/add_share_with":
                for (String id : ids(r.get("user_ids"))) {
                    if (users.containsKey(id) && !id.equals(me.id)) {
                        boolean on = r.has("value") ? r.get("value").equals("1") : !me.connected.contains(id);
                        if (on) {
                            me.connected.add(id);
                            contact(me, users.get(id));
                        } else {
                            me.connected.remove(id);
                        }
                    }
                }
                return ok("Saved");
            case "/app/set_block":
                if (!users.containsKey(r.get("user_id"))) {
                    return fail("User not found");
                } else if (r.get("block").equals("1")) {
                    me.blocked.add(r.get("user_id"));
                } else {
                    me.blocked.remove(r.get("user_id"));
                }
                return ok("Saved");
            case "/app/request_photo": {
                User target = users.get(r.get("target_id"));
                if (target == null || target.blocked.contains(me.id)) {
                    return fail("Request refused");
                }
                note("photo_request", me, target.id).comment = r.get("comment");
                contact(me, target);
                return ok("Request sent");
            }

            // photos
            case "/api/upload": {
                if (r.file == null || r.file.length == 0) {
                    return fail("No file");
                }
                String id = id();
                File file = save(r, id);
                Image image = new Image(id, me.id, url(exchange, file), file,
                        (long) number(r.get("date_modified"), System.currentTimeMillis()), md5(r.file));
                images.put(id, image);
                for (String eventId : ids(r.get("event_ids"))) {
                    Event event = events.get(eventId);
                    if (event != null && event.members.contains(me.id) && ownCount(event, me) < event.maxPhotos) {
                        event.photos.add(image);
                    }
                }
                List<String> groupNames = new ArrayList<>();
                // the app URL-encodes the comment before sending it
                deliver(me, Collections.singletonList(image), receivers(me, r, groupNames), r.get("grouping_upload"),
                        java.net.URLDecoder.decode(r.get("comment"), StandardCharsets.UTF_8), String.join(", ", groupNames));
                return ok("Photo uploaded", "image_id", id, "url", image.url);
            }
            case "/app/shared_images": {
                List<Object> list = new ArrayList<>();
                for (Image image : images.values()) {
                    if (image.holders.contains(me.id)) {
                        list.add(0, galleryData(image));
                    }
                }
                return ok("", "images", list);
            }
            case "/app/delete": {
                Image image = images.get(r.get("id"));
                if (image == null || !image.ownerId.equals(me.id) && !image.holders.remove(me.id)) {
                    return fail("Photo not found");
                } else if (image.ownerId.equals(me.id)) {
                    images.remove(image.id);
                    image.file.delete();
                    for (Event event : events.values()) {
                        event.photos.remove(image);
                    }
                    for (Note note : notes.values()) {
                        if (note.imgs.remove(image.url) && note.imgs.isEmpty()) {
                            note.deleted = 1;
                        }
                    }
                }
                return ok("Photo deleted");
            }
            case "/app/report": {
                Image image = images.get(r.get("image_id"));
                if (image == null) {
                    return fail("Photo not found");
                }
                image.reports.add(me.id + ": " + r.get("content"));
                return ok("Report sent");
            }
            case "/app/reshare": {
                Note note = notes.get(r.get("id"));
                if (note == null || !note.to.contains(me.id) || !note.type.equals("notification")) {
                    return fail("Notification not found");
                }
                List<Image> list = new ArrayList<>();
                for (Image image : images.values()) {
                    if (note.imgs.contains(image.url)) {
                        list.add(image);
                    }
                }
                if (list.isEmpty()) {
                    return fail("The photos were deleted");
                }
                deliver(me, list, receivers(me, r, new ArrayList<>()), "", note.comment, "");
                return ok("Photos shared");
            }
            case "/app/reject_photo_request": {
                Note note = notes.get(r.get("id"));
                if (note == null || !note.type.equals("photo_request") || !note.to.contains(me.id)) {
                    return fail("Request not found");
                }
                note.denied = 1;
                note.deleted = 1;
                return ok("Request rejected");
            }

            // comments
            case "/app/load_comments": {
                Note note = notes.get(r.get("notif_id"));
                if (note == null || !visible(note, me)) {
                    return fail("Notification not found");
                }
                return threadPage("comment_list", commentsOf(note.id, ""), r.get("next_page"));
            }
            case "/app/load_replies": {
                Comment comment = comments.get(r.get("comment_id"));
                if (comment == null || !visible(notes.get(comment.noteId), me)) {
                    return fail("Comment not found");
                }
                return threadPage("reply_list", commentsOf(comment.noteId, comment.id), r.get("next_page"));
            }
            case "/app/add_comment": {
                Comment parent = comments.get(r.get("comment_id"));
                Note note = notes.get(parent != null ? parent.noteId : r.get("notif_id"));
                if (note == null || !visible(note, me)) {
                    return fail("Notification not found");
                } else if (r.get("comment").trim().isEmpty()) {
                    return fail("Comment is empty");
                }
                Comment comment = new Comment(id(), note.id, parent == null ? "" : parent.id, me.id, r.get("comment"));
                comments.put(comment.id, comment);
                return ok("", "comment", commentData(comment));
            }
            case "/app/delete_comment": {
                Comment comment = comments.get(r.has("comment_id") ? r.get("comment_id") : r.get("reply_id"));
                if (comment == null
                        || !comment.userId.equals(me.id) && !notes.get(comment.noteId).fromId.equals(me.id)) {
                    return fail("Comment not found");
                }
                comments.values().removeIf(c -> c == comment || c.parentId.equals(comment.id));
                return ok("Comment deleted");
            }

            // notifications and news
            case "/v2/get_new_notification2":
            case "/v2/search_new_notification": {
                String name = r.get("name").toLowerCase();
                List<Object> list = new ArrayList<>();
                for (Note note : notes.values()) {
                    if (visible(note, me) && (name.isEmpty() || text(note).toLowerCase().contains(name))) {
                        list.add(0, noteData(me, note));
                    }
                }
                return page("notifications", list, r.get("next_page"));
            }
            case "/app/get_new_notification_by_id": {
                Note note = notes.get(r.get("id"));
                if (note == null || !visible(note, me)) {
                    return fail("Notification not found");
                }
                note.readBy.add(me.id);
                return ok("", "notification", noteData(me, note));
            }
            case "/app/get_new_notification_count":
            case "/app/reset_new_notification_count": {
                int count = 0;
                for (Note note : notes.values()) {
                    if (note.to.contains(me.id) && !note.readBy.contains(me.id)) {
                        count++;
                        if (path.equals("/app/reset_new_notification_count")) {
                            note.readBy.add(me.id);
                        }
                    }
                }
                return path.equals("/app/reset_new_notification_count") ? ok("Reset") : ok("", "count", count);
            }
            case "/app/get_joined_group_count": {
                int count = 0;
                for (Group group : groups.values()) {
                    count += group.members.contains(me.id) ? 1 : 0;
                }
                return ok("", "count", count);
            }
            case "/app/get_news":
                return ok("", "news", news);

            // events
            case "/event/get_active_event_in_area": {
                List<Object> list = new ArrayList<>();
                long now = System.currentTimeMillis();
                for (Event event : events.values()) {
                    double distance = distance(me.lat, me.lng, event.lat, event.lng);
                    if (event.start <= now && now <= event.end && distance <= event.maxDistance) {
                        list.add(map("id", event.id, "title", event.title, "description", event.description,
                                "image_url", event.bannerUrl, "start_time", "" + event.start,
                                "end_time", "" + event.end,
                                "is_member", flag(event.members.contains(me.id)),
                                "max_distance", "" + Math.round(event.maxDistance),
                                "max_photos_per_user", "" + event.maxPhotos,
                                "uploaded_photo_count", "" + ownCount(event, me),
                                "distance_between_user_and_event", "" + Math.round(distance)));
                    }
                }
                return ok("", "events", list);
            }
            case "/event/get_event_detail": {
                Event event = events.get(r.get("id"));
                if (event == null) {
                    return fail("Event not found");
                }
                List<Object> photos = new ArrayList<>();
                for (Image image : event.photos) {
                    photos.add(map("id", image.id, "photo_url", image.url, "upload_time", "" + image.uploaded));
                }
                return ok("", "description", event.description, "banner_url", event.bannerUrl, "photos", photos);
            }
            case "/event/join":
            case "/event/unjoin": {
                Event event = events.get(r.get("id"));
                if (event == null) {
                    return fail("Event not found");
                } else if (path.equals("/event/join")) {
                    event.members.add(me.id);
                } else {
                    event.members.remove(me.id);
                }
                return ok(path.equals("/event/join") ? "Joined" : "Left");
            }
            case "/event/delete_event_photo":
                for (Event event : events.values()) {
                    if (event.photos.removeIf(image -> image.id.equals(r.get("id")) && image.ownerId.equals(me.id))) {
                        return ok("Photo removed");
                    }
                }
                return fail("Photo not found");

            // QR transfer to a browser
            case "/reserve_slot": {
                Slot slot = slots.get(r.get("id"));
                if (r.get("id").isEmpty() || slot != null && !slot.userId.equals(me.id)) {
                    return fail("Slot taken");
                }
                slots.put(r.get("id"), slot == null ? new Slot(r.get("id"), me.id) : slot);
                return ok("Slot reserved");
            }
            case "/send_qr": {
                Slot slot = slots.get(r.get("id"));
                if (slot == null || !slot.userId.equals(me.id)) {
                    return fail("Slot not found");
                }
                slot.urls.put(r.get("position"), r.get("url"));
                if (r.get("isThumb").equals("0") && !r.get("url").isEmpty()) {
                    Note note = note("qr_transfer_information", me);
                    note.imgs.add(r.get("url"));
                    note.qrActor = map("id", slot.id, "name", "QR " + slot.id, "browser", "", "ip_address", "",
                            "city", "", "country", "");
                }
                return ok("Sent");
            }
            default:
                return null;
        }
    }

    private void signIn(User user, Request r, HttpExchange exchange) {
        if (r.has("token_gcm")) {
            user.gcmToken = r.get("token_gcm");
        }
        if (r.has("device_id")) {
            user.deviceId = r.get("device_id");
        }
        String session = key();
        sessions.put(session, user);
        exchange.getResponseHeaders().add("Set-Cookie", "ci_session=" + session + "; Path=/");
    }

    /**
     * The users of user_ids and the members of group_ids (groups the sender is in), less the sender
     * and those who block him.
     */
    private Set<String> receivers(User me, Request r, List<String> groupNames) {
        Set<String> to = new LinkedHashSet<>();
        for (String id : ids(r.get("user_ids"))) {
            if (users.containsKey(id)) {
                to.add(id);
            }
        }
        for (String id : ids(r.get("group_ids"))) {
            Group group = groups.get(id);
            if (group != null && (group.members.contains(me.id) || group.ownerId.equals(me.id))) {
                to.addAll(group.members);
                groupNames.add(group.name);
            }
        }
        to.remove(me.id);
        to.removeIf(id -> users.get(id).blocked.contains(me.id));
        return to;
    }

    /** Puts the images in the receivers' galleries and in one share notification per sender and batch. */
    private void deliver(User from, List<Image> list, Set<String> to, String grouping, String comment,
                         String groupName) {
        for (Image image : list) {
            image.receivers.addAll(to);
            image.holders.addAll(to);
        }
        if (to.isEmpty() || list.isEmpty()) {
            return;
        }
        Note note = null;
        for (Note old : notes.values()) {
            if (!grouping.isEmpty() && old.type.equals("notification") && old.fromId.equals(from.id)
                    && old.grouping.equals(grouping)) {
                note = old;
            }
        }
        if (note == null) {
            note = note("notification", from);
            note.grouping = grouping;
            note.groupName = groupName;
        }
        for (String id : to) {
            if (!note.to.contains(id)) {
                note.to.add(id);
            }
            contact(from, users.get(id));
        }
        for (Image image : list) {
            note.imgs.add(image.url);
        }
        if (!comment.isEmpty()) {
            note.comment = comment;
        }
    }

    private Note note(String type, User from, String... to) {
        Note note = new Note(id(), type, from.id);
        Collections.addAll(note.to, to);
        notes.put(note.id, note);
        return note;
    }

    private static void contact(User a, User b) {
        a.contacts.add(b.id);
        b.contacts.add(a.id);
    }

    private Map<String, Object> people(User me, String name, List<Object> near) {
        List<Object> old = new ArrayList<>();
        for (String id : me.contacts) {
            if (users.get(id).name.toLowerCase().contains(name)) {
                old.add(peopleData(me, users.get(id)));
            }
        }
        int sharingWithMe = 0;
        for (User user : users.values()) {
            sharingWithMe += user.connected.contains(me.id) ? 1 : 0;
        }
        return ok("", "selected_people_count", "" + me.connected.size(), "connected_people_count", "" + sharingWithMe,
                "old_people", old, "new_people", near);
    }

    private List<Object> commentsOf(String noteId, String parentId) {
        List<Object> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.noteId.equals(noteId) && comment.parentId.equals(parentId)) {
                list.add(0, commentData(comment));
            }
        }
        return list;
    }

    private Map<String, Object> page(String key, List<Object> all, String nextPage) {
        int page = (int) Math.max(0, number(nextPage, 0));
        int from = Math.min(all.size(), page * PAGE), to = Math.min(all.size(), from + PAGE);
        return ok("", key, new ArrayList<>(all.subList(from, to)), "next_page", to < all.size() ? "" + (page + 1) : "");
    }

    /** The newest comments first page by page, each page oldest first. */
    private Map<String, Object> threadPage(String key, List<Object> newestFirst, String nextPage) {
        Map<String, Object> answer = page(key, newestFirst, nextPage);
        Collections.reverse((List<?>) answer.get(key));
        return answer;
    }

    private static boolean visible(Note note, User me) {
        return note != null && (note.fromId.equals(me.id) || note.to.contains(me.id));
    }

    private String text(Note note) {
        StringBuilder text = new StringBuilder(users.get(note.fromId).name + " " + note.groupName + " " + note.comment);
        for (String id : note.to) {
            text.append(' ').append(users.get(id).name);
        }
        return text.toString();
    }

    private static int ownCount(Event event, User me) {
        int count = 0;
        for (Image image : event.photos) {
            count += image.ownerId.equals(me.id) ? 1 : 0;
        }
        return count;
    }

    private Map<String, Object> groupData(User me, Group group) {
        boolean member = group.members.contains(me.id), owner = group.ownerId.equals(me.id);
        return map("id", group.id, "group_name", group.name, "member_count", "" + group.members.size(),
                "image_url", group.imageUrl, "is_connected", flag(member), "g_enc", group.webKey,
                "is_owner", flag(owner),
                "password", member || owner || group.password.isEmpty() ? group.password : "*",
                "owner_name", users.get(group.ownerId).name, "has_web_gallery", group.webGallery,
                "out_of_range", distance(me.lat, me.lng, group.lat, group.lng) > GROUP_RANGE ? 1 : 0);
    }

    private Map<String, Object> peopleData(User me, User user) {
        double distance = distance(me.lat, me.lng, user.lat, user.lng);
        int sharedToday = 0;
        for (Image image : images.values()) {
            boolean today = dayFormat.format(new Date(image.uploaded)).equals(dayFormat.format(new Date()));
            sharedToday += today && image.ownerId.equals(user.id) && image.receivers.contains(me.id) ? 1 : 0;
        }
        return map("user_id", user.id, "name", user.name, "image_url", "", "today_share_count", "" + sharedToday,
                "distance", Double.isNaN(distance) ? "" : "" + Math.round(distance),
                "share_with_me", flag(user.connected.contains(me.id)), "blocked", flag(me.blocked.contains(user.id)),
                "is_connected", flag(me.connected.contains(user.id)),
                "out_of_range", flag(!(user.active && distance <= me.range)), "online", user.active ? 1 : 0);
    }

    private Map<String, Object> galleryData(Image image) {
        return map("image_id", image.id, "date", dayFormat.format(new Date(image.dateModified)),
                "date_modified", image.dateModified, "image_original_url", image.url, "image_preview_url", image.url,
                "image_thumbnail_url", image.url, "user_id", image.ownerId,
                "image_owner", users.get(image.ownerId).name,
                "md5", image.md5, "isHidden", false, "file_size", image.file.length());
    }

    private Map<String, Object> noteData(User me, Note note) {
        List<Object> to = new ArrayList<>();
        if (note.qrActor != null) {
            to.add(note.qrActor);
        }
        for (String id : note.to) {
            to.add(map("id", id, "name", users.get(id).name));
        }
        List<Object> thread = commentsOf(note.id, "");
        User from = users.get(note.fromId);
        return map("id", note.id, "type", note.type, "time", note.time, "from", map("id", from.id, "name", from.name),
                "to", to, "imgs", note.imgs, "comment_count", thread.size(), "deleted", note.deleted,
                "can_reshare", note.type.equals("notification") && note.to.contains(me.id) && note.deleted == 0 ? 1 : 0,
                "is_read", note.readBy.contains(me.id) || from == me ? 1 : 0, "is_denied", note.denied,
                "owner_comment", note.comment, "inviter_name", note.type.equals("group_invitation") ? from.name : "",
                "group_name", note.groupName, "avatar", "", "comment", thread.isEmpty() ? null : thread.get(0));
    }

    private Map<String, Object> commentData(Comment comment) {
        List<Object> replies = commentsOf(comment.noteId, comment.id);
        Collections.reverse(replies);
        return map("id", Long.parseLong(comment.id), "name", users.get(comment.userId).name, "avatar", "",
                "comment", comment.text, "time", comment.time, "reply_count", replies.size(), "replies", replies);
    }

    private File save(Request r, String id) throws IOException {
        String extension = r.fileName == null ? "" : r.fileName.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        File file = new File(dataDir, id + (extension.isEmpty() ? ".jpg" : extension.toLowerCase()));
        Files.write(file.toPath(), r.file);
        return file;
    }

    private static String url(HttpExchange exchange, File file) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return (exchange instanceof HttpsExchange ? "https://" : "http://") + (host == null ? "localhost" : host)
                + "/photos/" + file.getName();
    }

    private String id() {
        return "" + ++lastId;
    }

    private static String key() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static String md5(byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static double number(String text, double otherwise) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Metres between two points on the earth; NaN when a point is unknown. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(String message, Object... more) {
        Map<String, Object> answer = map("status_code", "1", "message", message);
        answer.putAll(map(more));
        return answer;
    }

    private static Map<String, Object> fail(String message) {
        return map("status_code", "0", "message", message);
    }
}
