/*
 * Connects this client to a local launcher service over HTTP, so the game can push an edited skin,
 * read or control Spotify playback, and call the other launcher paths through get and post. Every
 * public call first checks isAvailable, then builds a request through open, which adds the bearer
 * token and timeouts, and reads the reply with readResponse (readAll for get and post). Failures
 * surface as IOException, using the launcher's JSON "error" text when errorMessage can find it.
 */
package dev.prisafen.client;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;

public final class PrisafenBridge {
    /**
     * Read once when the class loads; both default to empty, and isAvailable treats an empty value
     * as "not launched through the launcher".
     */
    private static final String BASE_URL = System.getProperty("prisafen.bridge", "");
    private static final String TOKEN = System.getProperty("prisafen.bridgeToken", "");

    public static boolean isAvailable() {
        return !BASE_URL.isEmpty() && !TOKEN.isEmpty();
    }

    /**
     * The image is encoded to PNG in memory before any connection opens, so an encoding failure
     * never sends a request. The variant string goes out unchanged as a header.
     */
    public static void uploadSkin(BufferedImage image, String variant) throws IOException {
        if (!isAvailable()) {
            throw new IOException("Launch this instance from PRISAFEN Launcher to apply a skin.");
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO.write returns false when no PNG writer accepts the image, instead of throwing.
        if (!ImageIO.write(image, "png", png)) {
            throw new IOException("Could not encode the edited skin.");
        }

        HttpURLConnection connection = open("/api/skin", "POST");
        connection.setRequestProperty("Content-Type", "image/png");
        connection.setRequestProperty("X-Prisafen-Variant", variant);
        connection.setDoOutput(true);
        try (OutputStream body = connection.getOutputStream()) {
            png.writeTo(body);
        }
        // Only HTTP 200 counts as success here; any other status becomes an IOException carrying
        // the parsed error text.
        checkResponse(connection);
        connection.disconnect();
    }

    public static String spotifySnapshot() throws IOException {
        if (!isAvailable()) {
            throw new IOException("Open this instance from PRISAFEN Launcher.");
        }
        HttpURLConnection connection = open("/api/spotify/status", "GET");
        int status = connection.getResponseCode();
        // The body is read before disconnecting because the stream is unusable afterwards, and the
        // error text on failure comes from that body.
        String body = readResponse(connection, status);
        connection.disconnect();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException(errorMessage(body));
        }
        return body;
    }

    public static String spotifyCommand(String command) throws IOException {
        if (!isAvailable()) {
            throw new IOException("Open this instance from PRISAFEN Launcher.");
        }
        // Only these three command words map to an endpoint; any other value, including null,
        // fails before any network call.
        String path;
        if ("toggle".equals(command)) {
            path = "/api/spotify/toggle";
        } else if ("previous".equals(command)) {
            path = "/api/spotify/previous";
        } else if ("next".equals(command)) {
            path = "/api/spotify/next";
        } else {
            throw new IOException("Unknown Spotify control.");
        }
        HttpURLConnection connection = open(path, "POST");
        connection.setDoOutput(true);
        // Opening and closing the output stream with zero bytes still sends the POST with an empty
        // body.
        try (OutputStream body = connection.getOutputStream()) {
            body.write(new byte[0]);
        }

        int status = connection.getResponseCode();
        String responseBody = readResponse(connection, status);
        connection.disconnect();
        // Commands also accept 202, so the launcher may acknowledge a command without finishing
        // it.
        if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_ACCEPTED) {
            throw new IOException(errorMessage(responseBody));
        }
        return responseBody;
    }

    /** GET on a launcher path; returns the reply body, or throws with the launcher's error text. */
    public static String get(String path) throws IOException {
        return send(path, "GET", null, null);
    }

    /** POST on a launcher path with an optional body; a null body sends an empty one. */
    public static String post(String path, byte[] body, String contentType) throws IOException {
        return send(path, "POST", body, contentType);
    }

    public static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /** An unparsable or non-object body gives an empty object. */
    public static JsonObject json(String body) {
        try {
            return new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException invalid) {
            return new JsonObject();
        }
    }

    /** "" when the key is missing or not a plain value. */
    public static String string(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }

    public static boolean bool(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() && object.get(key).getAsBoolean();
    }

    private static String send(String path, String method, byte[] body, String contentType) throws IOException {
        if (!isAvailable()) {
            throw new IOException("Open this instance from PRISAFEN Launcher.");
        }
        HttpURLConnection connection = open(path, method);
        try {
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(body == null ? new byte[0] : body);
                }
            }
            int status = connection.getResponseCode();
            String answer = readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException(errorMessage(answer));
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    /** Skin lists carry images, so these replies may be up to 8 MiB instead of 8192 bytes. */
    private static String readAll(InputStream raw) throws IOException {
        if (raw == null) {
            return "";
        }
        try (InputStream input = raw) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                if (output.size() + read > (8 << 20)) {
                    throw new IOException("The launcher's answer is too large.");
                }
                output.write(buffer, 0, read);
            }
            return new String(output.toByteArray(), "UTF-8");
        }
    }

    private static HttpURLConnection open(String path, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
        connection.setRequestMethod(method);
        // Connect times out after 2 s so a missing launcher fails fast; reads may take up to 30 s.
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Authorization", "Bearer " + TOKEN);
        return connection;
    }

    private static void checkResponse(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        String body = readResponse(connection, status);
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException(errorMessage(body));
        }
    }

    private static String readResponse(HttpURLConnection connection, int status) throws IOException {
        // Statuses of 400 and above put the body on the error stream, which can be null; the empty
        // string then makes errorMessage fall back to its generic text.
        InputStream raw = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (raw == null) {
            return "";
        }
        try (InputStream input = raw) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            // The body is capped at 8192 bytes: reading stops at the first chunk that would push
            // past the cap, and that chunk is dropped. With full 1024-byte reads, eight chunks
            // reach 8192 and the ninth read ends the loop.
            while ((read = input.read(buffer)) != -1 && output.size() + read <= 8192) {
                output.write(buffer, 0, read);
            }
            return new String(output.toByteArray(), "UTF-8");
        }
    }

    /**
     * Finds the first "error":" marker with no spaces, skips its 9 characters, and returns text up
     * to the next double quote. For example, {"error":"Not signed in"} gives "Not signed in". An
     * empty value or no marker gives the generic message.
     */
    private static String errorMessage(String body) {
        int start = body.indexOf("\"error\":\"");
        if (start < 0) {
            return "PRISAFEN Launcher could not complete this request.";
        }
        start += 9;
        int end = body.indexOf('"', start);
        return end > start ? body.substring(start, end) : "PRISAFEN Launcher could not complete this request.";
    }

    private PrisafenBridge() {
    }
}
