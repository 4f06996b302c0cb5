/*
 * Builds chat commands for screenshot buttons and carries them out by POSTing to a bridge whose
 * URL and token come from system properties. register stores a file and returns its index;
 * copyCommand and openCommand put that index after a prefix that is random for each run. handle
 * recognises the prefix, looks up the file and sends the request on a new daemon thread, reporting
 * through Feedback. available tells whether both settings are present.
 */
package dev.prisafen.client.media;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Routes screenshot button commands to the launcher's HTTP bridge. The token
 * never enters a chat command.
 */
public final class PrisafenScreenshots {
    public interface Feedback {
        void show(String text);
    }

    private static final String BASE_URL = System.getProperty("prisafen.bridge", "");
    private static final String TOKEN = System.getProperty("prisafen.bridgeToken", "");
    /**
     * The random UUID makes the prefix unique to this run, so commands from an earlier run are not
     * recognised.
     */
    private static final String PREFIX = "prisafen-" + UUID.randomUUID() + " ";
    private static final List<File> FILES = new ArrayList<>();

    public static boolean available() {
        return !BASE_URL.isEmpty() && !TOKEN.isEmpty();
    }

    /**
     * Indices start at 0 and are never reused, since files are only appended.
     */
    public static synchronized int register(File file) {
        FILES.add(file.getAbsoluteFile());
        return FILES.size() - 1;
    }

    public static String copyCommand(int id) {
        return "/" + PREFIX + "copy " + id;
    }

    public static String openCommand(int id) {
        return "/" + PREFIX + "open " + id;
    }

    /**
     * Returns true once the command carries the prefix, with or without a leading slash, so the
     * caller can hold it back. After the prefix come the action word and the index, and any action
     * other than "copy" is sent as open.
     */
    public static boolean handle(String command, Feedback feedback) {
        if (command == null) return false;
        String text = command.startsWith("/") ? command.substring(1) : command;
        if (!text.startsWith(PREFIX)) return false;
        String[] parts = text.substring(PREFIX.length()).split(" ");
        File file;
        synchronized (PrisafenScreenshots.class) {
            file = FILES.get(Integer.parseInt(parts[1]));
        }
        boolean copy = "copy".equals(parts[0]);
        Thread thread = new Thread(() -> {
            try {
                // Only a successful copy shows a message; open stays silent on success.
                post((copy ? "/api/screenshots/copy" : "/api/screenshots/open") + "?path=" + URLEncoder.encode(file.getPath(), "UTF-8"));
                if (copy) feedback.show("Screenshot copied to clipboard.");
            } catch (IOException exception) {
                System.out.println("[PRISAFEN] screenshot button failed: " + exception);
                // A 404 gets the restart hint; any other failure, timeouts included, gets the
                // generic message.
                feedback.show("HTTP 404".equals(exception.getMessage())
                    ? "Close the game and restart PRISAFEN Launcher to use this button."
                    : "Could not reach the launcher for this screenshot.");
            }
        }, "PRISAFEN screenshot");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    private static void post(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Authorization", "Bearer " + TOKEN);
            connection.setDoOutput(true);
            // Opening and closing the output stream sends an empty request body.
            connection.getOutputStream().close();
            int status = connection.getResponseCode();
            // Any status other than 200 becomes an IOException with the message "HTTP <status>",
            // which handle matches against.
            if (status != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + status);
        } finally {
            connection.disconnect();
        }
    }

    private PrisafenScreenshots() {
    }
}
