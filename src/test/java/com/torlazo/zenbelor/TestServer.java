package com.torlazo.zenbelor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.torlazo.zenbelor.network.response.PeopleData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.AppSettings;
import unnamed.PreferenceStore;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server once for the test JVM (ports 80 and 443) and waits for the app's calls. */
public final class TestServer {

    private static StubServer server;

    /** The running server; null only when another Robolectric sandbox of this JVM started it. */
    public static synchronized StubServer get() throws Exception {
        // Each test has its own app folders, but the support FileProvider keeps the first test's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A debounced click re-enables clicks through the main looper, which a test may end before.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.setBoolean(null, true);
        if (server == null) {
            try {
                server = StubServer.start(80, 443, new File("target/stubserver-data"));
            } catch (BindException alreadyRunning) {
                return null;
            }
        }
        return server;
    }

    /** A user signed up on the server from outside the app: internal token and session cookie. */
    public static final class Session {
        public final String name, token, cookie;

        Session(String name, String token, String cookie) {
            this.name = name;
            this.token = token;
            this.cookie = cookie;
        }

        /** Gives the app this user's stored session, as a sign-in would. */
        public Session storeIn(Context context) {
            AppSettings.setInternalAuthToken(context, token);
            AppSettings.setUserId(context, server.user(name).id);
            AppSettings.setUsername(context, name);
            PreferenceStore.putString(context, "ci_session", cookie);
            return this;
        }

        /** POSTs form fields (name, value, ...) to the server as this user; returns the answer. */
        public String post(String url, String... fields) throws Exception {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            return send(url, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8), cookie).body;
        }

        /** Uploads a small JPEG as this user, with the given form fields; returns the answer. */
        public String upload(String... fields) throws Exception {
            return upload(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}, fields);
        }

        /** Uploads the given photo as this user, with the given form fields; returns the answer. */
        public String upload(byte[] photo, String... fields) throws Exception {
            String boundary = "----test" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < fields.length; i += 2) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                        + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"photo.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(photo);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return send("https://uploads.example/api/upload", "multipart/form-data; boundary=" + boundary,
                    body.toByteArray(), cookie).body;
        }
    }

    private static final class Answer {
        String body, cookie;
    }

    private static Answer send(String url, String type, byte[] body, String cookie) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", "ci_session=" + cookie);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        Answer answer = new Answer();
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            answer.cookie = setCookie.split(";")[0].split("=")[1];
        }
        try (InputStream in = connection.getInputStream()) {
            answer.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return answer;
    }

    /** Signs a user up (or in again) on the server with a Google sign-in token. */
    public static Session signUp(String name) throws Exception {
        get();
        Answer answer = send("http://photos.example/app/auth", "application/x-www-form-urlencoded",
                ("token_id=google%3A" + name + "&auth_provider=google").getBytes(StandardCharsets.UTF_8), null);
        return new Session(name, server.user(name).token, answer.cookie);
    }

    /** The server's group of that name, or null. */
    public static StubServer.Group group(String name) {
        for (StubServer.Group group : server.groups()) {
            if (group.name.equals(name)) {
                return group;
            }
        }
        return null;
    }

    /** The server's user as the app's people lists hold them: connected, not blocked, nothing shared today. */
    public static PeopleData person(String name) {
        PeopleData person = new PeopleData();
        person.user_id = server.user(name).id;
        person.name = name;
        person.today_share_count = "0";
        person.blocked = PeopleData.NOT_BLOCK;
        person.is_connected = PeopleData.CONNECTED;
        return person;
    }

    /** Lets the app's HTTP and HTTPS calls reach the server, or sends them to a closed port. */
    public static void serverReachable(boolean reachable) {
        reachable("http", reachable);
        reachable("https", reachable);
    }

    /** Lets the app's calls of one scheme ("http" or "https") reach the server, or sends them to a closed port. */
    public static void reachable(String scheme, boolean reachable) {
        if (reachable) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        } else {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
    }

    /** Installs a camera app that answers the image-capture intent. */
    public static void installCamera(Context context) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Capture";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Runs the main looper until done holds (Volley answers arrive there), at most 10 seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
