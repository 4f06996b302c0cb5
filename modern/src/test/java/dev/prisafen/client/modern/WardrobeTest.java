/*
 * Checks that the client's skin list is the one the launcher keeps. The launcher, started on a
 * fixture folder, takes one skin over its local HTTP API, and only then is the client started on
 * the same folder. refresh, apply and importUsername finish in the background, so every check
 * polls with Fixture.eventually on the loading and importing flags before reading skins or status.
 */
package dev.prisafen.client.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prisafen.launcher.PrisafenLauncher;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The skin library the menu shows, kept by the launcher. */
class WardrobeTest {
    @BeforeAll
    static void start() throws Exception {
        Path folder = Fixture.folder("wardrobe");
        PrisafenLauncher launcher = Fixture.launcher(folder);
        BufferedImage skin = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        // One marked pixel at (8, 8) lets the test recognise this skin later in the uploaded
        // texture.
        skin.setRGB(8, 8, 0xFF336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(skin, "png", png);
        // The player added a skin in the launcher before starting the game.
        HttpResponse<String> added = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create("http://localhost:" + launcher.port() + "/api/skins/import?name=Alex&variant=slim"))
                .header("Authorization", "Bearer secret").POST(HttpRequest.BodyPublishers.ofByteArray(png.toByteArray())).build(),
                HttpResponse.BodyHandlers.ofString());
        // The client is started only after the launcher has answered 200, so the skin is already
        // in its library when the client first asks.
        assertEquals(200, added.statusCode());
        Fixture.world();
        Fixture.start(folder);
    }

    @Test
    void theLaunchersSkinsAreListedAndTheAppliedOneBecomesATexture() throws InterruptedException {
        PrisafenSkins.refresh();
        assertTrue(Fixture.eventually(() -> !PrisafenSkins.loading() && PrisafenSkins.skins().size() == 1));
        PrisafenSkins.Skin skin = PrisafenSkins.skins().get(0);
        assertEquals("Alex", skin.name);
        assertTrue(skin.slim && !skin.selected);
        PrisafenSkins.apply(skin);
        // Apply completes in the background. Once applied() returns this skin, it is marked
        // selected, and the texture manager's image for it carries the marked pixel.
        assertTrue(Fixture.eventually(() -> PrisafenSkins.applied() == skin));
        assertTrue(skin.selected);
        assertEquals(0xFF336699, Fixture.client.method_1531().method_4619(skin.loadedTexture()).uploaded.getRGB(8, 8));
        // The launcher now wears it too.
        PrisafenSkins.refresh();
        assertTrue(Fixture.eventually(() -> !PrisafenSkins.loading()));
        assertTrue(PrisafenSkins.skins().get(0).selected);
    }

    @Test
    void aRefusedLookupShowsTheLaunchersReason() throws InterruptedException {
        // The name is passed with spaces around it, and the expected status names it trimmed as
        // Notch, followed by the reason the launcher gave for refusing.
        PrisafenSkins.importUsername(" Notch ");
        assertTrue(Fixture.eventually(() -> !PrisafenSkins.importing()
                && PrisafenSkins.status().startsWith("This launcher can't reach the skin service, so Notch's skin")));
    }
}
