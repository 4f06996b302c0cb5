/*
 * Builds the client's full-screen menu: a sidebar of pages, a header with back and forward arrows,
 * and a content area that either draws the mods list itself or hands drawing, clicks, keys and
 * scrolling to one of several page objects. The page is an int; current() maps some values to
 * PrisafenPage objects and the other values are handled inline. Every page switch goes through
 * showPage, which finishes the old page, opens the new one, restarts the content fade and re-runs
 * the setup method so that size-dependent widgets are rebuilt. Timing fields drive the opening and
 * page-change fades, and a blur shader is applied while a world is loaded.
 */
package dev.prisafen.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import dev.prisafen.client.media.PrisafenLyricsPage;
import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.mods.PrisafenLegacyKeys;
import dev.prisafen.client.mods.PrisafenModsPage;
import dev.prisafen.client.mods.PrisafenProfiles;
import dev.prisafen.client.mods.PrisafenProfilesPage;
import dev.prisafen.client.mods.PrisafenThemesPage;
import dev.prisafen.client.mods.PrisafenWaypointsPage;
import dev.prisafen.client.mods.PrisafenYourModsPage;
import dev.prisafen.client.ui.PrisafenCapesPage;
import dev.prisafen.client.ui.PrisafenHands;
import dev.prisafen.client.ui.PrisafenHandsPage;
import dev.prisafen.client.ui.PrisafenLook;
import dev.prisafen.client.ui.PrisafenMenuLayout;
import dev.prisafen.client.ui.PrisafenMenuTheme;
import dev.prisafen.client.ui.PrisafenPage;
import dev.prisafen.client.ui.PrisafenSound;
import dev.prisafen.client.ui.PrisafenValueInput;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public final class PrisafenMenuScreen extends GuiScreen {
   /**
    * Feature names in the order that openFeature's index values follow: 0 opens the skin editor, 1
    * opens the hands page, 2 and 3 open the lyrics page, and 4 opens the HUD editor.
    */
   private static final String[] FEATURES = new String[]{"Skin editor", "Hand position", "Spotify", "Lyrics", "Edit HUD"};

   /**
    * Gives the mods page a detail line and on/off state for each FEATURES entry. Only entries 1 to
    * 3 are switches, so on() and flip() are only meaningful for those entries.
    */
   private static final PrisafenModsPage.Features STATES = new PrisafenModsPage.Features() {
      public String detail(int i) {
         return new String[]{"Paint your own skin", "Place and size of hands and items", "The song that is playing", "The lyrics of the song", "Move and resize everything"}[i];
      }
      // Entries 0 (skin editor) and 4 (HUD editor) open screens rather than toggling, so they
      // report no switch.
      public boolean switches(int i) {
         return i > 0 && i < 4;
      }
      // Entry 2 counts as on when any lyrics widget is chosen (nonzero). Entry 3 follows the
      // lyrics enabled flag.
      public boolean on(int i) {
         return i == 1 ? PrisafenHands.enabled : i == 2 ? PrisafenLyricsStyle.widget != 0 : PrisafenLyricsStyle.enabled;
      }
      // The hands toggle saves the hands settings and returns early, so the lyrics style is saved
      // only for entries 2 and 3.
      public void flip(int i) {
         if (i == 1) {
            PrisafenHands.enabled = !PrisafenHands.enabled;
            PrisafenHands.save();
            return;
         } else if (i == 2) {
            // Switching on picks widget 3 and switching off sets it to 0. Any earlier nonzero
            // choice is not kept.
            PrisafenLyricsStyle.widget = PrisafenLyricsStyle.widget == 0 ? 3 : 0;
         } else {
            PrisafenLyricsStyle.enabled = !PrisafenLyricsStyle.enabled;
         }
         PrisafenLyricsStyle.save();
      }
   };

   static {
      // Static initializers run in textual order, so FEATURES and STATES must stay declared above
      // this block or null would be registered.
      PrisafenProfiles.features(FEATURES, STATES);
   }
   private static final String[] CATEGORIES = new String[]{"All", "Combat", "HUD", "Utility & QoL"};
   /**
    * One icon per CATEGORIES entry. "All" passes -1 through to chipWidth and chip.
    */
   private static final int[] CATEGORY_ICONS = new int[]{-1, 14, 0, 6};
   private static final String[] NAV_LABELS = new String[]{"Global Search", "Mods", "Your Mods", "Waypoints", "Lyrics & Music", "Profiles", "Capes", "Themes", "Preferences"};
   private static final int[] NAV_ICONS = new int[]{1, 2, 4, 13, 11, 3, 16, 5, 6};
   /**
    * Page number opened by each nav entry. Global Search's -1 is clamped to page 0 (the mods list)
    * when clicked, and its search field is focused.
    */
   private static final int[] NAV_PAGES = new int[]{-1, 0, 7, 8, 5, 1, 9, 10, 3};
   /**
    * Vertical positions of the nav entries in layout units. The larger gaps, 47 to 87 and 173 to
    * 213.5, leave room for the section headings drawn at 69 and 195.5.
    */
   private static final float[] NAV_Y = new float[]{47.0F, 87.0F, 108.5F, 130.0F, 151.5F, 173.0F, 213.5F, 235.0F, 256.5F};
   private GuiTextField searchField;
   private long openedAt;
   private long pageChangedAt;
   private long lastFrameAt;
   private int category;
   private int page;
   /**
    * Single-step history. Each side holds at most one page, and -1 means empty.
    */
   private int backPage = -1;
   private int forwardPage = -1;
   private boolean blurApplied;
   /**
    * Hover amounts, one per nav entry and one per chip. Each frame eases them toward 0 or 1 so
    * highlights fade instead of snapping.
    */
   private final float[] navHover = new float[NAV_LABELS.length];
   private final float[] chipHover = new float[CATEGORIES.length];
   private final PrisafenLyricsPage lyricsPage = new PrisafenLyricsPage();
   private final PrisafenHandsPage handsPage = new PrisafenHandsPage();
   private final PrisafenYourModsPage yourModsPage = new PrisafenYourModsPage();
   private final PrisafenWaypointsPage waypointsPage = new PrisafenWaypointsPage();
   private final PrisafenProfilesPage profilesPage = new PrisafenProfilesPage();
   private final PrisafenCapesPage capesPage = new PrisafenCapesPage();
   private final PrisafenThemesPage themesPage = new PrisafenThemesPage();
   private boolean choosingMenuKey;
   /**
    * The int array holds one value per FEATURES entry, so its length must match the five features.
    */
   private final PrisafenModsPage modsPage = new PrisafenModsPage(FEATURES, STATES, new int[]{3, 1, 2, 2, 2});
   /**
    * True while the screen waits for a key or mouse button to bind. It is static so its value is
    * shared across screens, and every path that ends a capture resets it to false.
    */
   static boolean capturingKey;
   private float searchHover;
   private float closeHover;
   /**
    * Runs whenever the screen is set up or resized, and showPage calls it on every page change.
    * The openedAt guard makes the one-time opening work, including a pending jump to the waypoints
    * page, happen only on the first call.
    */
   public void func_73866_w_() {
      this.field_146292_n.clear();
      long now = System.currentTimeMillis();
      if (this.openedAt == 0L) {
         this.openedAt = now;
         this.pageChangedAt = now;
         PrisafenLook.refresh();
         PrisafenSound.opened();
         if (PrisafenWaypointsPage.requested()) {
            this.page = 8;
            this.waypointsPage.opened();
         }
      }
      this.applyBackdropBlur();
      this.requestSessionSkin();

      PrisafenMenuLayout layout = this.layout();
      // Text and focus are read from the old field before it is replaced, so a resize or page
      // change keeps what the user typed.
      String query = this.searchField == null ? "" : this.searchField.func_146179_b();
      boolean focused = this.searchField != null && this.searchField.func_146206_l();
      // The field is rebuilt at each setup because its pixel position and size come from the
      // current layout scale. It is drawn without its own background because layout.search draws
      // the search box.
      this.searchField = new GuiTextField(100, this.field_146289_q, Math.round(layout.x(553.0F)), Math.round(layout.y(10.0F)), Math.round(layout.s(133.0F)), Math.round(layout.s(17.0F)));
      this.searchField.func_146203_f(36);
      this.searchField.func_146180_a(query);
      this.searchField.func_146195_b(focused);
      this.searchField.func_146185_a(false);
      // The preference buttons are real GuiButtons added only on page 3. On other pages the button
      // list stays empty after the clear above.
      if (this.page == 3) {
         this.addPreferenceButtons(layout);
      }

   }

   /**
    * Returns the page object for pages 1, 7, 8, 9 and 10, and null for pages drawn and driven
    * inline (0, 3, 5 and 6). A null result sends every handler below to its inline branches.
    */
   private PrisafenPage current() {
      return this.page == 7 ? this.yourModsPage : this.page == 8 ? this.waypointsPage : this.page == 1 ? this.profilesPage : this.page == 9 ? this.capesPage : this.page == 10 ? this.themesPage : null;
   }

   /**
    * True when keyboard input should go to text: an active value input, the current page's own
    * answer, or on the mods page only while the search field has focus.
    */
   boolean wantsText() {
      if (PrisafenValueInput.active()) return true;
      return this.current() != null ? this.current().wantsText() : this.page == 0 && this.searchField != null && this.searchField.func_146206_l();
   }

   private PrisafenMenuLayout layout() {
      return new PrisafenMenuLayout(this.field_146294_l, this.field_146295_m, false);
   }

   /**
    * Static so the lookup happens once for all instances of this screen. The fields are volatile
    * so a skin set from the callback, whichever thread runs it, is seen by the render thread.
    */
   private static volatile ResourceLocation sessionSkin;
   private static volatile boolean sessionSkinRequested;
   /**
    * The requested flag is set before the call, so a failed lookup is never retried. sessionSkin
    * then stays null and drawAvatar falls back to a default skin.
    */
   private void requestSessionSkin() {
      if (sessionSkinRequested) return;
      sessionSkinRequested = true;
      try {
         GameProfile profile = this.field_146297_k.func_110432_I().func_148256_e();
         this.field_146297_k.func_152342_ad().func_152790_a(profile, (type, location, texture) -> {
            if (type == MinecraftProfileTexture.Type.SKIN) sessionSkin = location;
         }, false);
      } catch (RuntimeException ignored) {
         sessionSkin = null;
      }
   }

   /**
    * Runs only while a world is loaded, and only if no shader is already active. If another shader
    * was running, blurApplied stays false, so closing this screen will not remove a shader it did
    * not add.
    */
   private void applyBackdropBlur() {
      if (blurApplied || field_146297_k.field_71441_e == null) return;
      if (field_146297_k.field_71460_t.func_147702_a()) return;
      try {
         field_146297_k.field_71460_t.func_175069_a(new net.minecraft.util.ResourceLocation("shaders/post/blur.json"));
         // blurApplied records whether the shader really became active. If loading failed it stays
         // false, and the next setup call tries again.
         blurApplied = field_146297_k.field_71460_t.func_147702_a();
      } catch (RuntimeException ignored) {
         blurApplied = false;
      }
   }

   /**
    * Runs when the screen closes. It ends any value edit, page edit and key capture so that none
    * of them stays active for the next screen.
    */
   public void func_146281_b() {
      PrisafenSound.closed();
      PrisafenValueInput.finish();
      if (this.current() != null) {
         this.current().finish();
      }
      this.choosingMenuKey = false;
      this.modsPage.bind(null);
      capturingKey = false;
      // The shader is stopped only if this screen applied it and it is still active.
      if (this.blurApplied && this.field_146297_k.field_71460_t.func_147702_a()) {
         this.field_146297_k.field_71460_t.func_181022_b();
      }
      this.blurApplied = false;
   }

   /**
    * The three setting rows are placed 25 units apart from y 76, giving 76, 101 and 126. The reset
    * button sits one row further plus an 8-unit gap, at 76 + 3 * 25 + 8 = 159.
    */
   private void addPreferenceButtons(PrisafenMenuLayout layout) {
      int x = Math.round(layout.x(150.0F));
      int width = Math.round(layout.s(554.0F));
      int height = Math.round(layout.s(20.0F));
      int[] ids = new int[]{20, 21, 23};
      for(int i = 0; i < ids.length; ++i) {
         this.field_146292_n.add(new PrisafenMenuScreen.MenuButton(ids[i], x, Math.round(layout.y(76.0F + (float)i * 25.0F)), width, height, ""));
      }
      this.field_146292_n.add(new PrisafenMenuScreen.MenuButton(24, x, Math.round(layout.y(76.0F + (float)ids.length * 25.0F + 8.0F)), width, height, "Reset client settings"));
      this.updatePreferenceButtons();
   }

   /**
    * Labels use "Name: value" form. MenuButton splits them at ": " and draws the value
    * right-aligned in the accent color, so new labels must keep that separator.
    */
   private void updatePreferenceButtons() {
      for(Object raw : this.field_146292_n) {
         GuiButton button = (GuiButton)raw;
         switch(button.field_146127_k) {
         case 20:
            button.field_146126_j = "Client menu: " + (PrisafenSettings.clientMenuEnabled ? "On" : "Off");
            break;
         case 21:
            button.field_146126_j = "Open key: " + (this.choosingMenuKey ? "Key or mouse button..." : PrisafenClientMod.keyName(PrisafenSettings.menuKey));
            break;
         case 23:
            button.field_146126_j = "Open animation: " + (PrisafenSettings.menuAnimation ? "On" : "Off");
         }
      }

   }

   /**
    * Draws the whole frame. Window chrome fades with the opening animation, and content
    * additionally fades after each page change. Vanilla buttons are drawn last, by super, outside
    * the GL rise translation; they draw with the theme, so super draws them before endFrame hands
    * the frame to GL.
    */
   public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
      long now = System.currentTimeMillis();
      // dt is frame time measured in sixteenths of a second, capped at 1, and is used as the step
      // size for every hover ease. Example: a 16 ms frame gives 0.016 * 16 = 0.256. The first
      // frame uses 1.
      float dt = lastFrameAt == 0L ? 1.0F : Math.min(1.0F, (float)(now - lastFrameAt) / 1000.0F * 16.0F);
      lastFrameAt = now;
      boolean animate = PrisafenSettings.menuAnimation;
      // The window eases in over 260 ms and content over 180 ms after each page change. With the
      // animation setting off, both are fully shown at once.
      float opening = animate ? ease((float)(now - openedAt) / 260.0F) : 1.0F;
      float paging = animate ? ease((float)(now - pageChangedAt) / 180.0F) : 1.0F;
      int alpha = Math.max(0, Math.min(255, (int)(opening * 255.0F)));
      // Example: 90 ms after a page change with the window fully open, paging = ease(0.5) = 0.875,
      // so content alpha is (int)(255 * 0.875) = 223 while the chrome stays at 255.
      int contentAlpha = (int)((float)alpha * paging);
      int accent = accentColor();
      if (page == 3) {
         // Button labels are refreshed every frame on the preferences page, so settings changed
         // elsewhere show up at once.
         this.updatePreferenceButtons();

      }

      PrisafenMenuLayout layout = this.layout();
      // With no world, a dark vertical gradient is drawn. With a world and a working blur nothing
      // is drawn, so the blurred world shows through. Otherwise the default dimmed background is
      // drawn.
      if (field_146297_k.field_71441_e == null) {
         func_73733_a(0, 0, field_146294_l, field_146295_m, 0xFF0F1418, 0xFF181E25);
      } else if (!this.blurApplied) {
         this.func_146276_q_();
      }
      PrisafenMenuTheme.beginFrame(this.field_146294_l, this.field_146295_m);
      GlStateManager.func_179094_E();
      // The window starts 8 scaled units lower and slides up as the opening animation completes.
      // The same offset goes to the GL matrix and to PrisafenMenuTheme.
      float rise = (1.0F - opening) * 8.0F * layout.scale;
      GlStateManager.func_179109_b(0.0F, rise, 0.0F);
      PrisafenMenuTheme.translate(0.0F, rise);
      layout.window(alpha);
      layout.logo("PrisaFen", accent, alpha);
      layout.section("MODS & OPTIONS", 69.0F, alpha);
      layout.section("PERSONALIZATION", 195.5F, alpha);

      for(int i = 0; i < NAV_LABELS.length; ++i) {
         this.navHover[i] = PrisafenMenuLayout.approach(this.navHover[i], layout.navHit(mouseX, mouseY, NAV_Y[i]), dt);
         // Global Search (page -1) counts as active when the mods page is shown with the search
         // field focused.
         boolean active = NAV_PAGES[i] == page || NAV_PAGES[i] == -1 && page == 0 && this.searchField.func_146206_l();
         // While searching, the Mods entry is un-highlighted so that only Global Search appears
         // selected.
         if (NAV_PAGES[i] == 0 && this.searchField.func_146206_l()) active = false;
         layout.nav(NAV_ICONS[i], NAV_LABELS[i], NAV_Y[i], active, this.navHover[i], accent, alpha);
      }

      layout.profile(field_146297_k.func_110432_I().func_111285_a(), "Forge 1.8.9", alpha);
      boolean settings = page == 0 && this.modsPage.settingsOpen();
      // The back arrow is enabled when there is a history page, an open mods settings view, or a
      // page that can step back inside itself. The forward arrow is enabled only when forward
      // history exists.
      layout.header(page == 0 ? this.modsPage.title() : this.pageName(), true, (this.backPage >= 0 || settings || this.current() != null && this.current().canGoBack()), this.forwardPage >= 0, alpha);
      this.closeHover = PrisafenMenuLayout.approach(this.closeHover, layout.closeHit(mouseX, mouseY), dt);
      layout.close(this.closeHover, alpha);

      // When the mods settings view is open, the search box and category chips are not drawn.
      if (settings) {
         this.modsPage.draw(layout, mouseX, mouseY, dt, this.searchField.func_146179_b(), this.category, contentAlpha);
      } else if (page == 0) {
         this.searchHover = PrisafenMenuLayout.approach(this.searchHover, layout.searchHit(mouseX, mouseY), dt);
         layout.search(this.searchField.func_146179_b(), "Search mods...", this.searchField.func_146206_l(), this.searchHover, accent, alpha);
         this.drawCategories(layout, mouseX, mouseY, dt, accent, contentAlpha);
         this.modsPage.draw(layout, mouseX, mouseY, dt, this.searchField.func_146179_b(), this.category, contentAlpha);
      } else if (this.current() != null) {
         this.current().draw(layout, mouseX, mouseY, dt, contentAlpha);
      } else if (page == 5) {
         this.lyricsPage.draw(layout, mouseX, mouseY, dt, contentAlpha);
      } else if (page == 6) {
         this.handsPage.draw(layout, mouseX, mouseY, dt, contentAlpha);
      } else {
         this.drawPage(layout, mouseX, mouseY, accent, contentAlpha);
      }

      // The avatar is drawn after the matrix pop and endFrame, so it does not take part in the
      // rise animation.
      GlStateManager.func_179121_F();
      super.func_73863_a(mouseX, mouseY, partialTicks);
      PrisafenMenuTheme.endFrame();
      drawAvatar(layout, alpha);
   }

   /**
    * Cubic ease-out on an input clamped to 0..1. Example: 0.5 gives 1 - 0.5^3 = 0.875.
    */
   private static float ease(float value) {
      value = Math.max(0.0F, Math.min(1.0F, value));
      return 1.0F - (float)Math.pow((double)(1.0F - value), 3.0D);
   }

   /**
    * Uses the in-world player's skin, else the session skin, else the default skin for the
    * profile's UUID, else the generic default skin. A skin whose texture is not loaded also falls
    * back to the generic default.
    */
   private void drawAvatar(PrisafenMenuLayout layout, int alpha) {
      net.minecraft.util.ResourceLocation skin = field_146297_k.field_71439_g != null
         ? field_146297_k.field_71439_g.func_110306_p()
         : sessionSkin;
      if (skin == null) {
         try {
            skin = net.minecraft.client.resources.DefaultPlayerSkin.func_177334_a(field_146297_k.func_110432_I().func_148256_e().getId());
         } catch (RuntimeException ignored) {
            skin = net.minecraft.client.resources.DefaultPlayerSkin.func_177335_a();
         }
      }
      final int x = Math.round(layout.avatarX()), y = Math.round(layout.avatarY()), s = Math.max(1, Math.round(layout.avatarSize()));
      if (field_146297_k.func_110434_K().func_110581_b(skin) == null) {
         skin = net.minecraft.client.resources.DefaultPlayerSkin.func_177335_a();
      }
      // Selects the default texture unit and enables 2D texturing before binding, so the skin
      // samples correctly whatever state earlier drawing left behind.
      GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
      field_146297_k.func_110434_K().func_110577_a(skin);
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, field_146297_k.func_110434_K().func_110581_b(skin).func_110552_b());
      GlStateManager.func_179098_w();
      GL11.glEnable(GL11.GL_TEXTURE_2D);
      GlStateManager.func_179147_l();
      GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, alpha / 255.0F);
      // Draws the 8x8 face region at (8,8) of the 64x64 skin, then the overlay layer at (40,8) on
      // top of it. Both are scaled to the avatar size s, which is at least 1.
      net.minecraft.client.gui.Gui.func_152125_a(x, y, 8.0F, 8.0F, 8, 8, s, s, 64.0F, 64.0F);
      net.minecraft.client.gui.Gui.func_152125_a(x, y, 40.0F, 8.0F, 8, 8, s, s, 64.0F, 64.0F);
      // Resets the color to opaque white so the avatar's alpha does not tint later drawing.
      GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
   }

   /**
    * Chips are laid out from x 150 at y 45 with height 19 and a 5-unit gap. The click handler
    * repeats this exact geometry, so the two must change together.
    */
   private void drawCategories(PrisafenMenuLayout layout, int mouseX, int mouseY, float dt, int accent, int alpha) {
      float x = 150.0F;

      for(int i = 0; i < CATEGORIES.length; ++i) {
         float width = layout.chipWidth(CATEGORIES[i], CATEGORY_ICONS[i]);
         this.chipHover[i] = PrisafenMenuLayout.approach(this.chipHover[i], layout.hit(mouseX, mouseY, x, 45.0F, width, 19.0F), dt);
         layout.chip(x, CATEGORIES[i], CATEGORY_ICONS[i], i == this.category, this.chipHover[i], accent, alpha);
         x += width + 5.0F;
      }

   }

   /**
    * Draws a card showing the signed-in name. Page 3 returns early because its content is the
    * vanilla preference buttons drawn by super.
    */
   private void drawPage(PrisafenMenuLayout layout, int mouseX, int mouseY, int accent, int alpha) {
      if(page == 3) return;
      String title = "Profiles";
      String body = "Signed in as " + this.field_146297_k.func_110432_I().func_111285_a();
      layout.rect(150.0F, 76.0F, 554.0F, 44.0F, 5.0F, PrisafenMenuLayout.alpha(PrisafenMenuLayout.CARD, alpha));
      layout.text(title, 160.0F, 91.0F, 8.0F, 2, PrisafenMenuLayout.alpha(-854792, alpha));
      layout.text(body, 160.0F, 105.0F, 6.5F, 0, PrisafenMenuLayout.alpha(-6643799, alpha));
   }

   /**
    * Pages with a page object supply their own title. Any other page falls back to a fixed name,
    * ending in "Hand position" for page 6.
    */
   private String pageName() {
      if (this.current() != null) return this.current().title();
      return this.page == 1 ? "Profiles" : (this.page == 3 ? "Preferences" : (this.page == 5 ? "Lyrics & Music" : "Hand position"));
   }

   /**
    * Behaves like browser history: a new navigation records the page being left and discards
    * forward history. Navigating to the current page does nothing.
    */
   private void navigateTo(int target) {
      if (target == this.page) return;
      this.backPage = this.page;
      this.forwardPage = -1;
      this.showPage(target);
   }

   private void showPage(int target) {
      // Value input and the outgoing page are finished before page changes, so finish() runs on
      // the page being left, and opened() runs only on the new one.
      PrisafenValueInput.finish();
      if (this.current() != null) this.current().finish();
      this.page = target;
      if (this.current() != null) this.current().opened();
      this.choosingMenuKey = false;
      this.pageChangedAt = System.currentTimeMillis();
      this.modsPage.closeSettings();
      PrisafenMenuScreen.capturingKey = false;
      // Re-runs setup so the search field and preference buttons are rebuilt for the new page.
      this.func_73866_w_();
   }

   /**
    * Plays the vanilla button-press sound only when PrisafenSound.click() returns false.
    */
   private void playClick() {
      if (PrisafenSound.click()) return;
      this.field_146297_k.func_147118_V().func_147682_a(PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
   }

   /**
    * Handles mouse clicks by priority: pending key bindings take any non-left button, right clicks
    * go to page content, then left clicks check close, back, forward, the nav list, and finally
    * the page's own content.
    */
   protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
      PrisafenValueInput.finish();
      PrisafenMenuLayout layout = this.layout();
      // Clicking another button while the mods page is listening binds that button, passed as
      // number + 1 (a right click, button 1, becomes 2).
      if (mouseButton > 0 && this.modsPage.listening()) {
         this.modsPage.bindMouse(mouseButton + 1);
         PrisafenMenuScreen.capturingKey = false;
         return;
      }
      // While choosing the menu key, a non-left button becomes "MOUSEn" with n = button + 1. A
      // left click passes null, which ends the capture and keeps the old key.
      if (this.choosingMenuKey) {
         this.chooseMenuKey(mouseButton > 0 ? "MOUSE" + (mouseButton + 1) : null);
         return;
      }

      if (mouseButton == 1 && this.current() != null) {
         if (this.current().click(layout, mouseX, mouseY, true)) this.playClick();
         this.openRequested();
         return;
      } else if(mouseButton == 1 && page == 0) {
         // Right clicks on the mods list fall through to the mouseButton check below, which
         // returns.
         openFeature(this.modsPage.click(layout, mouseX, mouseY, true, this.searchField.func_146179_b(), this.category));
         capturingKey = modsPage.listening();
      }

      if (mouseButton != 0) return;
      // Every left click re-decides search focus, so clicking anywhere outside the search box
      // unfocuses it.
      this.searchField.func_146195_b(page == 0 && !this.modsPage.settingsOpen() && layout.searchHit(mouseX, mouseY));

      // A click left of x 150 or above y 45, outside the content area, ends any edit in progress
      // on the current page.
      if (this.current() != null && (mouseX < layout.x(150.0F) || mouseY < layout.y(45.0F))) this.current().finish();

      if (layout.closeHit(mouseX, mouseY)) {
         this.field_146297_k.func_147108_a(null);
      } else if (page == 0 && this.modsPage.settingsOpen() && layout.backHit(mouseX, mouseY)) {
         this.modsPage.closeSettings();
         capturingKey = false;
      } else if (layout.backHit(mouseX, mouseY) && this.current() != null && this.current().back()) {
      } else if (layout.backHit(mouseX, mouseY) && this.backPage >= 0) {
         // Going back moves the current page to forward and clears back, so only one step of
         // history exists each way. Example: Mods → Capes → Themes, then back shows Capes with
         // forward = Themes and back empty.
         int dest = this.backPage;
         this.forwardPage = this.page;
         this.backPage = -1;
         this.showPage(dest);
      } else if (layout.forwardHit(mouseX, mouseY) && this.forwardPage >= 0) {
         int dest = this.forwardPage;
         this.backPage = this.page;
         this.forwardPage = -1;
         this.showPage(dest);
      } else {
         for(int i = 0; i < NAV_LABELS.length; ++i) {
            if (layout.navHit(mouseX, mouseY, NAV_Y[i])) {
               this.playClick();
               this.modsPage.closeSettings();
               // Settings are closed before navigating, so a nav click always leaves the mods
               // settings view even when the target is the page already shown.
               this.navigateTo(Math.max(0, NAV_PAGES[i]));
               // Focus is set after navigateTo, whose setup call would otherwise restore the old
               // focus state.
               if (NAV_PAGES[i] < 0) this.searchField.func_146195_b(true);
               return;
            }
         }

         if (this.current() != null) {
            if (this.current().click(layout, mouseX, mouseY, false)) this.playClick();
            this.openRequested();
            return;
         } else if (page == 5) {
            if (this.lyricsPage.click(layout, mouseX, mouseY)) this.playClick();
            return;
         } else if (page == 6) {
            if (this.handsPage.click(layout, mouseX, mouseY)) this.playClick();
         } else {
            // On page 3 the click goes to super, which routes button presses to the button handler
            // below. Clicks on other inline pages are ignored.
            if (page != 0) {
               if (page == 3) super.func_73864_a(mouseX, mouseY, mouseButton);
            } else if (this.modsPage.settingsOpen()) {
               this.openFeature(this.modsPage.click(layout, mouseX, mouseY, false, this.searchField.func_146179_b(), this.category));
               capturingKey = this.modsPage.listening();
            } else {
               float x = 150.0F;
               for(int i = 0; i < CATEGORIES.length; ++i) {
                  float width = layout.chipWidth(CATEGORIES[i], CATEGORY_ICONS[i]);
                  if (layout.hit(mouseX, mouseY, x, 45.0F, width, 19.0F)) {
                     // The content fade restarts only when the category actually changes.
                     if (this.category != i) this.pageChangedAt = System.currentTimeMillis();
                     this.category = i;
                     this.playClick();
                     return;
                  }

                  x += width + 5.0F;
               }

               this.openFeatureAt(layout, mouseX, mouseY);
            }

         }
      }
   }

   /**
    * Handles the preference buttons. Every recognized id saves the settings and refreshes the
    * labels, while unknown ids return before saving.
    */
   protected void func_146284_a(GuiButton button) {
      switch(button.field_146127_k) {
      case 20:
         PrisafenSettings.clientMenuEnabled = !PrisafenSettings.clientMenuEnabled;
         break;
      case 21:
         PrisafenMenuScreen.capturingKey = true;
         this.choosingMenuKey = true;
         break;
      case 23:
         PrisafenSettings.menuAnimation = !PrisafenSettings.menuAnimation;
         break;
      // Resets to defaults: look choice -1, client menu on, open key "RSHIFT" and animation on.
      // The menu key binding is refreshed so the new key takes effect.
      case 24:
         PrisafenLook.choose(-1);
         PrisafenSettings.clientMenuEnabled = true;
         PrisafenSettings.menuKey = "RSHIFT";
         PrisafenSettings.menuAnimation = true;
         PrisafenClientMod.refreshMenuKey();
         break;
      default:
         return;
      }

      PrisafenSettings.save();
      this.updatePreferenceButtons();
   }

   /**
    * Always ends the capture. A new key is stored and saved only when PrisafenLegacyKeys knows it
    * (nonzero code); otherwise the old key stays.
    */
   private void chooseMenuKey(String key) {
      PrisafenMenuScreen.capturingKey = false;
      this.choosingMenuKey = false;
      if (key != null && PrisafenLegacyKeys.code(key) != 0) {
         PrisafenSettings.menuKey = key;
         PrisafenClientMod.refreshMenuKey();
         PrisafenSettings.save();
      }

      this.updatePreferenceButtons();
   }

   private void openFeatureAt(PrisafenMenuLayout layout, int mouseX, int mouseY) {
      this.openFeature(this.modsPage.click(layout, mouseX, mouseY, false, this.searchField.func_146179_b(), this.category));
   }

   private void openRequested() {
      if (!PrisafenModsPage.requested()) return;
      this.navigateTo(0);
      this.modsPage.openRequested();
   }

   /**
    * -1 means nothing was hit and nothing plays. -3 opens the waypoints page. Other values follow
    * FEATURES order: 0 is the skin editor, 1 the hands page, 4 the HUD editor, and 2 or 3 the
    * lyrics page.
    */
   private void openFeature(int index) {
      if (index == -1) return;
      this.playClick();
      if (index == -3) this.navigateTo(8);
      // The editors receive this screen, which lets them return to it.
      if (index == 0) this.field_146297_k.func_147108_a(new PrisafenSkinEditorScreen(this));
      else if (index == 1) this.navigateTo(6);
      else if (index == 4) this.field_146297_k.func_147108_a(new PrisafenHudEditorScreen(this));
      else if (index > 0) this.navigateTo(5);
   }

   /**
    * Passes the wheel delta, which can be 0, to the current page or the mods list. Any real scroll
    * first ends a value edit.
    */
   public void func_146274_d() throws IOException {
      super.func_146274_d();
      int delta = Mouse.getEventDWheel();
      if (delta != 0) PrisafenValueInput.finish();
      if (this.current() != null) this.current().scroll(delta);
      if (page == 0) this.modsPage.scroll(delta);
   }

   /**
    * Routes keys by priority: active value input, menu-key capture, the current page,
    * page-internal back on Escape, mods key binding, closing mods settings, closing the screen,
    * then search typing.
    */
   protected void func_73869_a(char typedChar, int keyCode) throws IOException {
      if (PrisafenValueInput.active()) {
         PrisafenValueInput.key(keyCode == Keyboard.KEY_ESCAPE, keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER, keyCode == Keyboard.KEY_BACK);
         PrisafenValueInput.typed(typedChar);
      } else if (this.choosingMenuKey) {
         // Escape or an unknown key code (0) cancels the capture and keeps the old key.
         this.chooseMenuKey(keyCode != Keyboard.KEY_ESCAPE && keyCode != 0 ? Keyboard.getKeyName(keyCode) : null);
      } else if (this.current() != null && this.current().key(keyCode == Keyboard.KEY_ESCAPE, keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER, keyCode == Keyboard.KEY_BACK)) {
         // When the page accepts the key, the typed character is forwarded only for keys other
         // than Escape, Return, numpad Enter and Backspace.
         if (keyCode != Keyboard.KEY_ESCAPE && keyCode != Keyboard.KEY_RETURN && keyCode != Keyboard.KEY_NUMPADENTER && keyCode != Keyboard.KEY_BACK) this.current().typed(typedChar);
      } else if (keyCode == Keyboard.KEY_ESCAPE && this.current() != null && this.current().back()) {
      } else if(this.modsPage.listening()) {
         // While binding a mod key, Escape binds "NONE" and key code 0 passes null. Either way the
         // capture ends.
         this.modsPage.bind((keyCode == Keyboard.KEY_ESCAPE ? "NONE" : (keyCode == 0 ? null : Keyboard.getKeyName(keyCode))));
         capturingKey = false;
      } else if (keyCode == Keyboard.KEY_ESCAPE && page == 0 && this.modsPage.settingsOpen()) {
         this.modsPage.closeSettings();
      } else if (keyCode == Keyboard.KEY_ESCAPE) {
         this.field_146297_k.func_147108_a(null);
      } else if (page != 0 || !this.searchField.func_146201_a(typedChar, keyCode)) {
         // Reached only on pages other than 0, or when the search field did not take the key.
         super.func_73869_a(typedChar, keyCode);
      }
   }

   /**
    * Returns false so the game keeps running while the menu is open.
    */
   public boolean func_73868_f() {
      return false;
   }

   /**
    * Reads the current look's accent on every call and writes it into the settings, so the
    * settings value tracks theme changes frame by frame.
    */
   private static int accentColor() {
      PrisafenSettings.accentColor = PrisafenLook.use();
      return PrisafenSettings.accentColor;
   }

   /**
    * Preference button drawn in the menu's glass style with its own hover fade. Its label is split
    * into a name and an accent-colored value.
    */
   private final class MenuButton extends GuiButton {
      private float hover;

      private MenuButton(int id, int x, int y, int width, int height, String label) {
         super(id, x, y, width, height, label);
      }

      public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
         if(!this.field_146125_m) return;

         PrisafenMenuLayout layout = PrisafenMenuScreen.this.layout();
         // Hover is computed here from the button's own bounds, using a right/bottom-exclusive
         // test.
         this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i && mouseX < this.field_146128_h + this.field_146120_f && mouseY < this.field_146129_i + this.field_146121_g;
         this.hover = PrisafenMenuLayout.approach(this.hover, this.field_146123_n, 0.3F);
         // glass takes layout units, so pixel coordinates are converted back by subtracting the
         // layout origin and dividing by the scale.
         layout.glass((this.field_146128_h - layout.x(0.0F)) / layout.scale, (this.field_146129_i - layout.y(0.0F)) / layout.scale, (float)this.field_146120_f / layout.scale, (float)this.field_146121_g / layout.scale, 6.5F, this.hover, 0, 255);
         // A label without ": " is drawn whole as the name with no value, which is how the reset
         // button appears.
         int separator = this.field_146126_j.indexOf(": ");
         String label = separator < 0 ? this.field_146126_j : this.field_146126_j.substring(0, separator);
         float center = (float)this.field_146129_i + (float)this.field_146121_g / 2.0F;
         float textY = center - layout.s(4.9F);
         PrisafenMenuTheme.drawStyled(label, (float)this.field_146128_h + layout.s(10.0F), textY, -854792, layout.scale, 7.0F, 1);
         if (separator >= 0) {
            String value = this.field_146126_j.substring(separator + 2);
            float valueWidth = PrisafenMenuTheme.widthStyled(value, layout.scale, 7.0F, 0.0F, 2);
            // The value is right-aligned 10 scaled units inside the right edge, with its measured
            // width subtracted from that edge.
            PrisafenMenuTheme.drawStyled(value, (float)(this.field_146128_h + this.field_146120_f) - layout.s(10.0F) - valueWidth, textY, PrisafenMenuScreen.accentColor(), layout.scale, 7.0F, 2);
         }

      }
   }
}
