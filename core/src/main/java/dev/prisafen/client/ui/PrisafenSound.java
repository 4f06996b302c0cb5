/*
 * The menu's own sounds: click, opened, closed, done and unfold, in the theme the launcher picked
 * (PrisafenLook.soundTheme(): synth, lofi, noteblock or off) at PrisafenLook.sound() percent.
 * There are no sound files: each sound is a few short synthesised notes, played by one daemon
 * thread, so callers on any thread never wait. With the theme off, or without an audio device,
 * nothing plays, and click() says so, so the host plays the game's own click instead.
 */
package dev.prisafen.client.ui;

import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public final class PrisafenSound {
    private static final float RATE = 44100.0F;
    private static final AudioFormat FORMAT = new AudioFormat(RATE, 16, 1, true, false);
    /** A few sounds may wait; more are dropped rather than piling up behind a slow device. */
    private static final BlockingQueue<byte[]> QUEUE = new ArrayBlockingQueue<>(4);

    /** null until the first sound asks whether a line can be had; false once that failed. */
    private static volatile Boolean device;
    private static Thread player;

    private PrisafenSound() {
    }

    /** @return true when the menu's click was played, false when the host should play its own */
    public static boolean click() {
        return play(new float[] {1320.0F}, 0.035F, 0.5F);
    }

    public static void opened() {
        play(new float[] {660.0F, 990.0F}, 0.06F, 0.45F);
    }

    public static void closed() {
        play(new float[] {990.0F, 660.0F}, 0.06F, 0.45F);
    }

    /** Played from worker threads after a save, so it only queues the chime. */
    public static void done() {
        play(new float[] {784.0F, 988.0F, 1319.0F}, 0.08F, 0.5F);
    }

    public static void unfold(boolean open) {
        play(open ? new float[] {520.0F, 700.0F, 880.0F} : new float[] {880.0F, 700.0F, 520.0F}, 0.03F, 0.35F);
    }

    /**
     * Queues the notes, each seconds long, at gain times the volume setting.
     *
     * @return whether it will be heard: false with the theme off or no audio device; at volume 0
     *         it counts as played, so the game's click stays silent too
     */
    private static boolean play(float[] notes, float seconds, float gain) {
        String theme = PrisafenLook.soundTheme();
        if ("off".equals(theme) || !available()) {
            return false;
        }
        float volume = gain * PrisafenLook.sound() / 100.0F;
        if (volume > 0.0F) {
            QUEUE.offer(render(theme, notes, seconds, volume));
        }
        return true;
    }

    private static synchronized boolean available() {
        if (device == null) {
            try {
                device = AudioSystem.isLineSupported(new DataLine.Info(SourceDataLine.class, FORMAT));
            } catch (Throwable error) {
                device = false;
            }
        }
        if (device && player == null) {
            player = new Thread(PrisafenSound::run, "PRISAFEN sound");
            player.setDaemon(true);
            player.start();
        }
        return device;
    }

    /** The player keeps one line open and writes each queued sound to it in turn. */
    private static void run() {
        try (SourceDataLine line = AudioSystem.getSourceDataLine(FORMAT)) {
            line.open(FORMAT);
            line.start();
            while (true) {
                byte[] samples = QUEUE.take();
                line.write(samples, 0, samples.length);
            }
        } catch (Throwable error) {
            // No usable device after all: later sounds report false and the host plays its own.
            device = false;
            QUEUE.clear();
        }
    }

    /**
     * 16-bit little-endian mono PCM. synth is a sine with a quick decay, lofi a softer, lower
     * triangle with a little noise, noteblock a plucked tone with its octave fading faster.
     */
    static byte[] render(String theme, float[] notes, float seconds, float volume) {
        int length = Math.round(seconds * RATE);
        byte[] out = new byte[notes.length * length * 2];
        Random noise = new Random(7L);
        for (int note = 0; note < notes.length; note++) {
            float pitch = "lofi".equals(theme) ? notes[note] * 0.5F : notes[note];
            for (int i = 0; i < length; i++) {
                float t = i / RATE;
                double phase = 2.0 * Math.PI * pitch * t;
                // 3 ms attack so no note starts with a click of its own.
                double envelope = Math.min(1.0, t / 0.003) * Math.exp(-t / (seconds * 0.35));
                double wave;
                if ("lofi".equals(theme)) {
                    wave = 2.0 / Math.PI * Math.asin(Math.sin(phase)) * 0.8 + (noise.nextFloat() - 0.5) * 0.06;
                } else if ("noteblock".equals(theme)) {
                    wave = Math.sin(phase) * 0.75 + Math.sin(phase * 2.0) * 0.25 * Math.exp(-t / (seconds * 0.1));
                } else {
                    wave = Math.sin(phase);
                }
                int sample = (int) Math.round(Math.max(-1.0, Math.min(1.0, wave * envelope * volume)) * 32767.0);
                int at = (note * length + i) * 2;
                out[at] = (byte) sample;
                out[at + 1] = (byte) (sample >> 8);
            }
        }
        return out;
    }
}
