/*
 * Shows the current Spotify track with a progress bar and Previous, Play or Pause, and Next
 * buttons. Status comes from PrisafenBridge.spotifySnapshot as JSON and is fetched on a background
 * thread, and player commands also run on their own thread. Those threads write the volatile
 * fields that the render thread reads. The refreshing flag allows only one status fetch at a time,
 * and the draw method polls again once five seconds have passed since the last one.
 */
package dev.prisafen.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public final class PrisafenSpotifyScreen extends GuiScreen {
    private final GuiScreen parent;
    /**
     * Written by the background threads and read while drawing, so each field is volatile; they
     * are not updated together as one unit.
     */
    private volatile String message = "Checking Spotify connection...";
    private volatile String track = "";
    private volatile String artist = "";
    private volatile boolean connected;
    private volatile boolean playing;
    private volatile int progressMs;
    private volatile int durationMs;
    /**
     * True while a status fetch runs; the draw method, the buttons and refresh itself all check it
     * before starting a new one.
     */
    private volatile boolean refreshing;
    private volatile long lastRefreshAt;

    public PrisafenSpotifyScreen(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        int controlsX = field_146294_l / 2 - 102;
        int controlsY = field_146295_m / 2 + 38;
        field_146292_n.add(new GuiButton(0, controlsX, controlsY, 62, 20, "Previous"));
        field_146292_n.add(new GuiButton(1, controlsX + 70, controlsY, 62, 20, "Play"));
        field_146292_n.add(new GuiButton(2, controlsX + 140, controlsY, 62, 20, "Next"));
        field_146292_n.add(new GuiButton(3, field_146294_l / 2 - 102, controlsY + 28, 204, 20, "Refresh status"));
        field_146292_n.add(new GuiButton(4, field_146294_l / 2 - 102, controlsY + 56, 204, 20, "Back"));
        // Every button rebuild also starts a status fetch, unless one is already running.
        refresh();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Poll the player state every five seconds while the screen is open
        if (System.currentTimeMillis() - lastRefreshAt > 5000L && !refreshing) refresh();
        func_146276_q_();
        func_73732_a(field_146289_q, "Spotify", field_146294_l / 2, field_146295_m / 2 - 94, 0xFF38E7F2);
        func_73732_a(field_146289_q, connected ? "SPOTIFY DETECTED" : "WAITING FOR SPOTIFY",
                field_146294_l / 2, field_146295_m / 2 - 70, connected ? 0xFF38E7F2 : 0xFFB8C0CA);
        // With no track, the bridge message takes its place; a track title is cut to the screen
        // width minus 80, but never to less than 80 pixels.
        String title = track.isEmpty() ? message : field_146289_q.func_78269_a(track, Math.max(80, field_146294_l - 80));
        func_73732_a(field_146289_q, title, field_146294_l / 2, field_146295_m / 2 - 34, 0xFFFFFFFF);
        if (!artist.isEmpty()) {
            func_73732_a(field_146289_q, artist, field_146294_l / 2, field_146295_m / 2 - 18, 0xFFB8C0CA);
        }
        int progressWidth = Math.min(280, field_146294_l - 80);
        int progressLeft = (field_146294_l - progressWidth) / 2;
        func_73734_a(progressLeft, field_146295_m / 2 + 2, progressLeft + progressWidth,
                field_146295_m / 2 + 6, 0xFF303338);
        // For example, with width 320 the bar is 240 wide, and 30000 of 120000 ms fills 60 pixels;
        // a duration of zero or less leaves it empty, and the ratio is capped at 1.
        int playedWidth = durationMs <= 0 ? 0 : (int) (progressWidth * Math.min(1.0F, (float) progressMs / durationMs));
        if (playedWidth > 0) {
            func_73734_a(progressLeft, field_146295_m / 2 + 2, progressLeft + playedWidth,
                    field_146295_m / 2 + 6, 0xFF38E7F2);
        }
        for (Object entry : field_146292_n) {
            GuiButton button = (GuiButton) entry;
            // Buttons 0 to 2 are enabled only when connected with a known track, and button 1
            // shows Pause while playing.
            if (button.field_146127_k <= 2) {
                button.field_146124_l = connected && !track.isEmpty();
            }
            if (button.field_146127_k == 1) button.field_146126_j = playing ? "Pause" : "Play";
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Back is handled before the refreshing check, so it always works, even while a fetch is
        // running.
        if (button.field_146127_k == 4) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        if (refreshing) return;
        if (button.field_146127_k == 3) {
            refresh();
            return;
        }
        // Commands need a connection; the button id maps 0 to "previous", 1 to "toggle" and
        // anything else to "next".
        if (!connected) return;
        String command = button.field_146127_k == 0 ? "previous"
                : button.field_146127_k == 1 ? "toggle" : "next";
        new Thread(() -> {
            try {
                PrisafenBridge.spotifyCommand(command);
            } catch (Exception error) {
                message = error.getMessage() == null ? "Spotify is unavailable." : error.getMessage();
            } finally {
                // Always asks for fresh status after the command, but refresh returns at once if a
                // fetch is already running.
                refresh();
            }
        }, "PRISAFEN Spotify control").start();
    }

    private synchronized void refresh() {
        if (refreshing) return;
        // The flag and timestamp are set before the thread starts, so the next frame's poll cannot
        // start a second fetch.
        refreshing = true;
        lastRefreshAt = System.currentTimeMillis();
        new Thread(() -> {
            try {
                JsonObject snapshot = new JsonParser()
                        .parse(PrisafenBridge.spotifySnapshot()).getAsJsonObject();
                // These keys are required; if one is missing, the read throws and the catch marks
                // the player as disconnected.
                connected = snapshot.get("connected").getAsBoolean();
                playing = snapshot.get("playing").getAsBoolean();
                track = snapshot.get("track").getAsString();
                artist = snapshot.get("artist").getAsString();
                message = snapshot.get("message").getAsString();
                // Progress keys are optional and default to 0, which leaves the bar unfilled.
                progressMs = snapshot.has("progressMs") ? snapshot.get("progressMs").getAsInt() : 0;
                durationMs = snapshot.has("durationMs") ? snapshot.get("durationMs").getAsInt() : 0;
            } catch (Exception error) {
                // Only the connection flag and message are reset, so the last track, artist and
                // progress stay on screen.
                connected = false;
                message = error.getMessage() == null ? "Spotify is unavailable." : error.getMessage();
            } finally {
                refreshing = false;
            }
        }, "PRISAFEN Spotify status").start();
    }
}
