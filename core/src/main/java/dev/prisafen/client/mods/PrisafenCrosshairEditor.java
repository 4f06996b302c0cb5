/*
 * Edits the pixel drawing used as the crosshair, in the slot chosen by the mod's "design" setting.
 * draw runs every frame: it first calls drag, which continues or ends a stroke or slider, and then
 * paints the grid, the figure preview and the controls. click sends a press to the drawing square,
 * tool and option buttons, palette, sliders, hex input or actions. Tool, mirror mode, colour, the
 * stroke's anchor and last cells, and the undo and redo stacks of design codes are shared across
 * these calls. Each edit pushes the old code through remember before changing pixels and ends in
 * changed; close must run when the page closes so an open stroke is saved.
 */
package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenMenuLayout;
import dev.prisafen.client.ui.PrisafenValueInput;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/** The crosshair drawing page of Prisafen Mods. */
final class PrisafenCrosshairEditor
{
	/**
	 * Order matches the tool index constants below, because click stores the clicked button index
	 * straight into tool.
	 */
	private static final String[] TOOLS =
	{
		"Pencil", "Eraser", "Fill", "Line", "Box", "Circle", "Pick"
	};
	private static final int PENCIL = 0;
	private static final int ERASER = 1;
	private static final int FILL = 2;
	private static final int LINE = 3;
	private static final int BOX = 4;
	private static final int CIRCLE = 5;
	private static final int PICK = 6;
	/**
	 * The index is a bit mask read by mirrored: bit 1 adds a left-right copy, bit 2 an up-down
	 * copy, and 3 also adds the opposite corner.
	 */
	private static final String[] MIRRORS =
	{
		"Mirror: off", "Mirror: left-right", "Mirror: up-down", "Mirror: all sides"
	};
	/**
	 * Grid sizes the grid button steps through; all are odd and at least 7, so the 7x7 examples
	 * centre on whole cells.
	 */
	private static final int[] SIZES =
	{
		7, 9, 11, 15, 21, 25, 31
	};
	/**
	 * The index is the number act switches on: 0 undo, 1 redo, 2 clear, 3 example, 4 to 11
	 * transforms, 12 copy, 13 paste; buttons are laid out five per row.
	 */
	private static final String[] ACTIONS =
	{
		"Undo", "Redo", "Clear", "Example", "Flip left-right", "Flip up-down", "Turn", "Invert",
			"Move left", "Move right",
		"Move up", "Move down", "Copy code", "Paste code"
	};
	
	/**
	 * Seven 7x7 rows each, where '#' is painted in the current colour; the Example action cycles
	 * through them with the example counter.
	 */
	private static final String[][] EXAMPLES =
	{
		{
			"...#...", "...#...", ".......", "##...##", ".......", "...#...", "...#..."
		},
			{
				"..###..", ".#...#.", "#.....#", "#..#..#", "#.....#", ".#...#.", "..###.."
			},
			{
				"#.....#", ".#...#.", ".......", "...#...", ".......", ".#...#.", "#.....#"
			},
			{
				"##...##", "#.....#", ".......", "...#...", ".......", "#.....#", "##...##"
			},
			{
				"...#...", "..#.#..", ".#...#.", "#..#..#", ".#...#.", "..#.#..", "...#..."
			},
			{
				".##.##.", "#######", "#######", "#######", ".#####.", "..###..", "...#..."
			}};
	/**
	 * Layout in menu units: SIDE is the drawing square's side, LEFT and TOP its corner, X and WIDE
	 * the left edge and width of the control column.
	 */
	private static final float SIDE = 248;
	private static final float TOP = 70;
	private static final float LEFT = 150;
	private static final float X = 412;
	private static final float WIDE = 292;
	private static final float GAP = 4;
	private static final float TOOL_Y = 79;
	private static final float OPTION_Y = 101;
	private static final float PALETTE_Y = 116;
	private static final float HUE_Y = 150;
	private static final float SHADE_Y = 166;
	private static final float ALPHA_Y = 182;
	private static final float HEX_Y = 209;
	private static final float ACTION_Y = 231;
	private static final float SHOW_Y = 291;
	/**
	 * Slider ids; click sets slider to the hit bar's position in its sliders array plus one.
	 */
	private static final int NO_SLIDER = 0;
	private static final int HUE = 1;
	private static final int SHADE = 2;
	private static final int ALPHA = 3;
	
	private final PrisafenMods.Mod mod;
	private int tool;
	private int mirror;
	/**
	 * ARGB, with opacity in the top byte.
	 */
	private int color = 0xFFFFFFFF;
	private int example;
	/**
	 * Both stacks hold design code strings, newest first; undo is capped at 60 entries.
	 */
	private final Deque<String> undo = new ArrayDeque<>();
	private final Deque<String> redo = new ArrayDeque<>();
	/** Button in use while drawing: 0 none, 1 primary, 2 secondary. */
	private int stroke;
	/**
	 * startX and startY anchor the line, box and circle tools; lastX and lastY are the last cell
	 * seen while the button was held.
	 */
	private int startX;
	private int startY;
	private int lastX;
	private int lastY;
	private int slider;
	private String message = "";
	/**
	 * Time of the last say call; draw shows the message for 3000 ms after it.
	 */
	private long messageAt;
	
	PrisafenCrosshairEditor(PrisafenMods.Mod mod)
	{
		this.mod = mod;
	}
	
	private int slot()
	{
		// Read on every call, so all edits follow the slot currently selected.
		return mod.get("design").index();
	}
	
	private PrisafenCrosshair.Design design()
	{
		return PrisafenCrosshair.design(slot());
	}
	
	private void say(String text)
	{
		message = text;
		messageAt = System.currentTimeMillis();
	}
	
	/** Saves the current drawing in the undo history before changing it. */
	private void remember()
	{
		undo.push(design().code());
		// Drops the oldest entries so the history never grows past 60 codes.
		while(undo.size() > 60)
			undo.removeLast();
		// A new edit starts a new branch, so anything left to redo no longer applies.
		redo.clear();
	}
	
	/** Applies a change and makes sure the drawn crosshair is shown. */
	private void changed()
	{
		PrisafenCrosshair.changed();
		PrisafenCrosshair.save();
		// Mod settings are written only when the shape isn't already "Drawn" or the mod is off.
		if(!mod.get("shape").value().equals("Drawn") || !mod.enabled)
		{
			mod.get("shape").set("Drawn");
			mod.enabled = true;
			PrisafenMods.save();
		}
	}
	
	private float cell()
	{
		// Side of one cell in menu units, e.g. 248 / 31 = 8, or about 35.4 for a 7 grid.
		return SIDE / design().size;
	}
	
	private static int floor(float value)
	{
		return (int)Math.floor(value);
	}
	
	/** The x-index of the drawing square under the cursor. */
	private int cellX(PrisafenMenuLayout layout, int mouseX)
	{
		// Turns the pixel x into menu units using layout.left and layout.scale, then measures from
		// LEFT; flooring makes a spot just left of the square give -1, not 0.
		return floor(((mouseX - layout.left) / layout.scale - LEFT) / cell());
	}
	
	/** The y-index of the drawing square under the cursor. */
	private int cellY(PrisafenMenuLayout layout, int mouseY)
	{
		// The vertical scale is measured as the pixel distance between menu y TOP and TOP + 1.
		float unit = layout.y(TOP + 1) - layout.y(TOP);
		return floor((mouseY - layout.y(TOP)) / unit / cell());
	}
	
	/** Marks the squares between two cells, so fast drags stay solid lines. */
	private void line(int fromX, int fromY, int toX, int toY, Dot dot)
	{
		// Steps equal the longer axis distance, so each step moves at most one cell per axis: from
		// (0,0) to (4,2) this marks (0,0), (1,1), (2,1), (3,2), (4,2); equal ends mark one cell.
		int steps = Math.max(Math.abs(toX - fromX), Math.abs(toY - fromY));
		for(int step = 0; step <= steps; step++)
		{
			float share = steps == 0 ? 0 : (float)step / steps;
			dot.at(Math.round(fromX + (toX - fromX) * share),
				Math.round(fromY + (toY - fromY) * share));
		}
	}
	
	/** Produces the squares a line, box or circle tool would draw if it ended at this cell. */
	private void figure(int toX, int toY, Dot dot)
	{
		if(tool == LINE)
		{
			line(startX, startY, toX, toY, dot);
		}else if(tool == BOX)
		{
			// The four edges of the box with corners at the anchor and the end cell; the corners
			// are visited twice.
			line(startX, startY, toX, startY, dot);
			line(startX, toY, toX, toY, dot);
			line(startX, startY, startX, toY, dot);
			line(toX, startY, toX, toY, dot);
		}else
		{
			// The radius is the anchor-to-end distance, and every offset whose own distance is
			// within half a cell of it is marked; anchor (10,10) and end (13,14) give radius 5,
			// marking (13,14) and (15,10).
			double radius =
				Math.sqrt((toX - startX) * (toX - startX) + (toY - startY) * (toY - startY));
			int reach = (int)Math.ceil(radius);
			for(int y = -reach; y <= reach; y++)
				for(int x = -reach; x <= reach; x++)
					if(Math.abs(Math.sqrt(x * x + y * y) - radius) < 0.5)
						dot.at(startX + x, startY + y);
		}
	}
	
	/** Visits a cell and its mirrored copies. */
	private void mirrored(int x, int y, Dot dot)
	{
		// Mirrors across the last index: with size 7, last is 6, so x 1 is copied to 5, and a
		// centre cell copies onto itself.
		int last = design().size - 1;
		dot.at(x, y);
		if((mirror & 1) != 0)
			dot.at(last - x, y);
		if((mirror & 2) != 0)
			dot.at(x, last - y);
		if(mirror == 3)
			dot.at(last - x, last - y);
	}
	
	private int ink()
	{
		// Zero (transparent) for a secondary-button stroke or the eraser; otherwise the current
		// colour.
		return stroke != 2 && tool != ERASER ? color : 0;
	}
	
	private void put(int x, int y)
	{
		int value = ink();
		// The ink is read once, before visiting the cell and its mirrored copies.
		mirrored(x, y, (mx, my) -> design().set(mx, my, value));
	}
	
	/** Replaces the connected region under a cell that has the same colour. */
	private void fill(int x, int y)
	{
		PrisafenCrosshair.Design design = design();
		int from = design.get(x, y);
		int value = ink();
		// Without this return, filled cells would still match from and the loop would never end.
		if(from == value)
			return;
		// An explicit stack instead of recursion, so big regions can't run out of call depth;
		// out-of-grid spots are skipped before get is called. Fill ignores mirror mode.
		Deque<int[]> open = new ArrayDeque<>();
		open.push(new int[] {x, y});
		while(!open.isEmpty())
		{
			int[] spot = open.pop();
			if(spot[0] < 0 || spot[1] < 0 || spot[0] >= design.size || spot[1] >= design.size
				|| design.get(spot[0], spot[1]) != from)
				continue;
			design.set(spot[0], spot[1], value);
			open.push(new int[] {spot[0] + 1, spot[1]});
			open.push(new int[] {spot[0] - 1, spot[1]});
			open.push(new int[] {spot[0], spot[1] + 1});
			open.push(new int[] {spot[0], spot[1] - 1});
		}
	}
	
	private boolean figures()
	{
		return tool == LINE || tool == BOX || tool == CIRCLE;
	}
	
	/** Starts a brush stroke or fill on a square of the drawing. */
	private void begin(int x, int y, boolean secondary)
	{
		// A primary click with Pick takes the colour of a painted cell and switches to Pencil;
		// transparent cells are ignored. A secondary click falls through and erases, as with other
		// tools.
		if(tool == PICK && !secondary)
		{
			int picked = design().get(x, y);
			if(picked >>> 24 != 0)
			{
				color = picked;
				tool = PENCIL;
			}
			return;
		}
		// One undo entry covers the whole stroke, taken before its first change.
		remember();
		stroke = secondary ? 2 : 1;
		lastX = x;
		startX = x;
		lastY = y;
		startY = y;
		// Fill finishes in one step, so the stroke is closed and saved at once.
		if(tool == FILL)
		{
			fill(x, y);
			stroke = 0;
			changed();
		}else if(!figures())
		{
			// Pencil and eraser paint the first cell now; line, box and circle paint nothing until
			// release and are only previewed by draw.
			put(x, y);
			PrisafenCrosshair.changed();
		}
	}
	
	/** Continues the stroke, then ends it when the button was released. */
	private void drag(PrisafenMenuLayout layout, int mouseX, int mouseY)
	{
		if(slider != NO_SLIDER)
		{
			// The slider follows the mouse while button 1 is held; stroke stores its button with
			// the same numbering for mouseDown.
			if(PrisafenHud.mouseDown(1))
				slide(layout, mouseX);
			else
				slider = NO_SLIDER;
		}
		if(stroke == 0)
			return;
		int x = cellX(layout, mouseX);
		int y = cellY(layout, mouseY);
		if(!PrisafenHud.mouseDown(stroke))
		{
			// On release a figure is committed to the last held cell, through put, so ink and
			// mirroring apply.
			if(figures())
				figure(lastX, lastY, this::put);
			finishStroke();
			return;
		}
		// Joining from the last cell fills gaps when the mouse skips cells between frames.
		if(!figures() && (x != lastX || y != lastY))
		{
			line(lastX, lastY, x, y, this::put);
			PrisafenCrosshair.changed();
		}
		lastX = x;
		lastY = y;
	}
	
	/** Finishes an unfinished stroke when the page is closed. */
	void close()
	{
		if(stroke != 0)
			finishStroke();
		slider = NO_SLIDER;
	}
	
	/** Saves a finished stroke and makes the crosshair visible. */
	private void finishStroke()
	{
		stroke = 0;
		changed();
	}
	
	/** Reads a colour slider from the current pixel position. */
	private void slide(PrisafenMenuLayout layout, int mouseX)
	{
		// Fraction across the slider, clamped to 0..1; a cursor at X + 146 gives 0.5.
		float along = Math.max(0, Math.min(1, ((mouseX - layout.left) / layout.scale - X) / WIDE));
		float[] hsb = Color.RGBtoHSB(color >> 16 & 0xFF, color >> 8 & 0xFF,
			color & 0xFF, null);
		int alpha = color >>> 24;
		int next = color;
		if(slider == HUE)
		{
			// Keeps the current shade unless the colour is grey (saturation under 0.02) or near
			// white (shade over 0.97), in which case shade 0.5 is used so the new hue shows; hue
			// is capped at 0.999.
			float shade = PrisafenWaypointEditor.shade(hsb);
			next = PrisafenWaypointEditor.at(Math.min(0.999f, along),
				hsb[1] < 0.02f || shade > 0.97f ? 0.5f : shade);
		}else if(slider == SHADE)
		{
			// Hue is kept and the shade clamped to 0.01..0.98.
			next = PrisafenWaypointEditor.at(hsb[0], Math.max(0.01f, Math.min(0.98f, along)));
		}else
		{
			// Opacity never goes below 10 of 255.
			alpha = Math.max(10, Math.round(along * 255));
		}
		// The new RGB is combined with the alpha kept or chosen above.
		color = alpha << 24 | (next & 0xFFFFFF);
	}
	
	private static float buttonWidth(float count)
	{
		// Width of one of count buttons splitting WIDE with GAP between them; buttonWidth(7) = (292 - 24)
		// / 7, about 38.3.
		return (WIDE - GAP * (count - 1)) / count;
	}
	
	private static void button(PrisafenMenuLayout layout, int mouseX, int mouseY, String text,
		float x, float center, float width, boolean active, int alpha)
	{
		PrisafenWaypointEditor.button(layout, mouseX, mouseY,
			layout.trim(text, width - 4, 6, 2), x, center, width, 17,
			active ? PrisafenMenuLayout.ICE_DEEP : 0,
			active ? PrisafenMenuLayout.INK : PrisafenMenuLayout.TEXT, 6, alpha);
	}
	
	void draw(PrisafenMenuLayout layout, int mouseX, int mouseY, int alpha)
	{
		// Runs first so the stroke and slider state match the mouse before anything is painted.
		drag(layout, mouseX, mouseY);
		PrisafenCrosshair.Design design = design();
		float cell = cell();
		// The message line, the drawing square and its pixels.
		boolean fresh = System.currentTimeMillis() - messageAt < 3000;
		layout.text(fresh ? message : "Left button draws, right button erases. Hold to draw lines.",
			LEFT + 2, TOP - 15.5f, 6.5f, 0,
			PrisafenMenuLayout.alpha(fresh ? PrisafenMenuLayout.ICE : PrisafenMenuLayout.MUTED, alpha));
		layout.rect(LEFT - 1, TOP - 1, SIDE + 2, SIDE + 2, 0, PrisafenMenuLayout.alpha(0x47FFFFFF, alpha));
		layout.rect(LEFT, TOP, SIDE, SIDE, 0,
			PrisafenMenuLayout.alpha(PrisafenMenuLayout.BASE, alpha));
		// Consecutive cells of the same colour in a row are merged into one rectangle, and
		// transparent runs are skipped.
		for(int y = 0; y < design.size; y++)
			for(int x = 0; x < design.size;)
			{
				int paint = design.get(x, y);
				int end = x;
				while(end < design.size && design.get(end, y) == paint)
					end++;
				if(paint >>> 24 != 0)
					layout.rect(LEFT + x * cell, TOP + y * cell, (end - x) * cell, cell, 0,
						PrisafenMenuLayout.alpha(paint, alpha));
				x = end;
			}
		if(stroke != 0 && figures())
		{
			// Erasing figures are previewed in a fixed translucent tint; preview cells outside the
			// grid are not drawn.
			int ink = ink() == 0 ? 0x66EF5B72 : color;
			float side = cell;
			int size = design.size;
			figure(lastX, lastY, (x, y) -> mirrored(x, y, (mx, my) ->
			{
				if(mx >= 0 && my >= 0 && mx < size && my < size)
					layout.rect(LEFT + mx * side, TOP + my * side, side, side, 0,
						PrisafenMenuLayout.alpha(ink, alpha));
			}));
		}
		// Grid lines are drawn over the pixels.
		for(int line = 1; line < design.size; line++)
		{
			layout.rect(LEFT + line * cell - 0.2f, TOP, 0.4f, SIDE, 0,
				PrisafenMenuLayout.alpha(0xFFFFFFFF, alpha * 28 / 255));
			layout.rect(LEFT, TOP + line * cell - 0.2f, SIDE, 0.4f, 0,
				PrisafenMenuLayout.alpha(0xFFFFFFFF, alpha * 28 / 255));
		}
		// Integer division picks the centre cell, e.g. 7 / 2 = 3, which is outlined.
		float middle = design.size / 2 * cell;
		frame(layout, LEFT + middle, TOP + middle, cell,
			PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE, alpha * 150 / 255));
		int x = cellX(layout, mouseX);
		int y = cellY(layout, mouseY);
		if(layout.hit(mouseX, mouseY, LEFT, TOP, SIDE, SIDE))
			frame(layout, LEFT + x * cell, TOP + y * cell, cell,
				PrisafenMenuLayout.alpha(0xFFFFFFFF, alpha));
		// Tools and drawing options.
		float width = buttonWidth(7);
		for(int index = 0; index < TOOLS.length; index++)
			button(layout, mouseX, mouseY, TOOLS[index], X + index * (width + GAP), TOOL_Y, width,
				tool == index, alpha);
		width = buttonWidth(3);
		button(layout, mouseX, mouseY,
			"Drawing " + (slot() + 1) + " of " + PrisafenCrosshair.SLOTS, X, OPTION_Y, width, false,
			alpha);
		button(layout, mouseX, mouseY, "Grid: " + design.size + " x " + design.size,
			X + width + GAP, OPTION_Y, width, false, alpha);
		button(layout, mouseX, mouseY, MIRRORS[mirror], X + (width + GAP) * 2, OPTION_Y, width,
			mirror != 0, alpha);
		// Colour palette.
		float step = WIDE / 14;
		for(int index = 0; index < 28; index++)
		{
			// 28 swatches in two rows of 14; the outline marks a swatch with the same RGB as the
			// colour, ignoring alpha.
			int paint = PrisafenWaypointEditor.PALETTE[index];
			float left = X + index % 14 * step;
			float top = PALETTE_Y + index / 14 * 15;
			if((paint & 0xFFFFFF) == (color & 0xFFFFFF))
				layout.rect(left - 1.2f, top - 1.2f, step - 1, 14.4f, 4.5f,
					PrisafenMenuLayout.alpha(0xFFFFFFFF, alpha));
			layout.rect(left, top, step - 3.4f, 12, 3.5f,
				PrisafenMenuLayout.alpha(paint, alpha));
		}
		float[] hsb = Color.RGBtoHSB(color >> 16 & 0xFF, color >> 8 & 0xFF,
			color & 0xFF, null);
		// The hue bar is 12 gradient pieces, each WIDE / 12, about 24.53 units wide.
		for(int part = 0; part < 12; part++)
			PrisafenWaypointEditor.gradient(layout, X + part * WIDE / 12, HUE_Y, 24.533335f,
				10, 0, PrisafenWaypointEditor.at(part / 12f, 0.5f),
				PrisafenWaypointEditor.at((part + 1) / 12f, 0.5f), false, alpha);
		PrisafenWaypointEditor.knob(layout, X + hsb[0] * WIDE, HUE_Y, alpha);
		// The shade bar runs white to the pure hue on the left half, then hue to black on the
		// right.
		PrisafenWaypointEditor.gradient(layout, X, SHADE_Y, WIDE / 2 + 0.2f, 10, 0, 0xFFFFFFFF,
			PrisafenWaypointEditor.at(hsb[0], 0.5f), false, alpha);
		PrisafenWaypointEditor.gradient(layout, X + WIDE / 2, SHADE_Y, WIDE / 2, 10, 0,
			PrisafenWaypointEditor.at(hsb[0], 0.5f), 0xFF000000, false, alpha);
		PrisafenWaypointEditor.knob(layout, X + PrisafenWaypointEditor.shade(hsb) * WIDE, SHADE_Y,
			alpha);
		// The alpha bar runs from a dark base to the colour at full opacity; its knob sits at
		// alpha / 255.
		PrisafenWaypointEditor.gradient(layout, X, ALPHA_Y, WIDE, 10, 0, 0xFF16283A,
			0xFF000000 | color, false, alpha);
		PrisafenWaypointEditor.knob(layout, X + (color >>> 24) / 255f * WIDE, ALPHA_Y, alpha);
		// The colour code and opacity.
		layout.rect(X, HEX_Y - 8.5f, 24, 17, 5, PrisafenMenuLayout.alpha(color, alpha));
		button(layout, mouseX, mouseY,
			PrisafenValueInput.show("crosshairhex",
				String.format("#%06X", color & 0xFFFFFF)),
			X + 30, HEX_Y, 80, PrisafenValueInput.editing("crosshairhex"), alpha);
		layout.text("Opacity " + Math.round((color >>> 24) * 100f / 255) + "%", X + 118, HEX_Y,
			6.5f, 0, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));
		// History, drawing actions and sharing.
		width = buttonWidth(5);
		for(int index = 0; index < ACTIONS.length; index++)
			button(layout, mouseX, mouseY, ACTIONS[index],
				X + index % 5 * (width + GAP), ACTION_Y + index / 5 * 20, width, false, alpha);
		int[] grounds =
		{
			0xFF0B1A29, 0xFF6FB2E8, 0xFF4F8A3A, 0xFFDCE6EE
		};
		width = buttonWidth(4);
		for(int index = 0; index < grounds.length; index++)
		{
			float left = X + index * (width + GAP);
			layout.rect(left, SHOW_Y, width, 27, 5,
				PrisafenMenuLayout.alpha(grounds[index], alpha));
			float centerX = left + width / 2;
			// The preview callback gives each rectangle's edges relative to the crosshair centre.
			PrisafenCrosshair.preview(mod, 1, 25, (l, t, r, b, paint) ->
				layout.rect(centerX + l, SHOW_Y + 13.5f + t, r - l, b - t, 0,
					PrisafenMenuLayout.alpha(paint, alpha)));
		}
	}
	
	/** Outlines one square of the drawing. */
	private static void frame(PrisafenMenuLayout layout, float x, float y, float side, int color)
	{
		layout.rect(x, y, side, 0.8f, 0, color);
		layout.rect(x, y + side - 0.8f, side, 0.8f, 0, color);
		layout.rect(x, y, 0.8f, side, 0, color);
		layout.rect(x + side - 0.8f, y, 0.8f, side, 0, color);
	}
	
	/**
	 * Returns true when a control took the click and false for the drawing square or empty space.
	 * A stroke still open, such as one whose release was missed, is saved first.
	 */
	boolean click(PrisafenMenuLayout layout, int mouseX, int mouseY, boolean secondary)
	{
		if(stroke != 0)
			finishStroke();
		if(layout.hit(mouseX, mouseY, LEFT, TOP, SIDE, SIDE))
		{
			begin(cellX(layout, mouseX), cellY(layout, mouseY), secondary);
			return false;
		}
		int direction = secondary ? -1 : 1;
		float width = buttonWidth(7);
		for(int index = 0; index < TOOLS.length; index++)
		{
			if(layout.hit(mouseX, mouseY, X + index * (width + GAP), TOOL_Y - 8.5f, width, 17))
			{
				tool = index;
				return true;
			}
		}
		width = buttonWidth(3);
		for(int index = 0; index < 3; index++)
		{
			if(!layout.hit(mouseX, mouseY, X + index * (width + GAP), OPTION_Y - 8.5f, width, 17))
				continue;
			if(index == 0)
			{
				// Undo and redo are cleared because their codes belong to the previous drawing.
				mod.get("design").cycle(direction);
				undo.clear();
				redo.clear();
				PrisafenMods.save();
			}else if(index == 1)
			{
				// Finds the largest listed size not above the current one, so a pasted 13 grid
				// counts as 11 and steps to 15; floorMod wraps, so going back from 7 gives 31.
				int current = 0;
				for(int size = 0; size < SIZES.length; size++)
					if(SIZES[size] <= design().size)
						current = size;
				current = Math.floorMod(current + direction, SIZES.length);
				remember();
				design().resize(SIZES[current]);
				changed();
			}else
			{
				mirror = Math.floorMod(mirror + direction, MIRRORS.length);
			}
			return true;
		}
		float step = WIDE / 14;
		for(int index = 0; index < 28; index++)
			if(layout.hit(mouseX, mouseY, X + index % 14 * step, PALETTE_Y + index / 14 * 15,
				step - 1, 14))
			{
				// Palette picks keep the current opacity.
				color = color & 0xFF000000 | PrisafenWaypointEditor.PALETTE[index] & 0xFFFFFF;
				return true;
			}
		float[] sliders =
		{
			HUE_Y, SHADE_Y, ALPHA_Y
		};
		for(int index = 0; index < 3; index++)
			if(layout.hit(mouseX, mouseY, X - 3, sliders[index] - 2, WIDE + 6, 14))
			{
				slider = index + 1;
				slide(layout, mouseX);
				return true;
			}
		if(layout.hit(mouseX, mouseY, X + 30, HEX_Y - 8.5f, 80, 17))
		{
			// The callback keeps the current alpha and replaces only the RGB.
			PrisafenValueInput.start("crosshairhex",
				String.format("%06X", color & 0xFFFFFF),
				text -> color =
				color & 0xFF000000 | PrisafenValueInput.color(text, color) & 0xFFFFFF);
			return true;
		}
		width = buttonWidth(5);
		for(int index = 0; index < ACTIONS.length; index++)
			if(layout.hit(mouseX, mouseY, X + index % 5 * (width + GAP),
				ACTION_Y + index / 5 * 20 - 8.5f, width, 17))
			{
				act(index);
				return true;
			}
		return false;
	}
	
	private void act(int action)
	{
		if(action < 2)
		{
			// Undo and redo swap roles: the current code goes onto the other stack and the popped
			// code replaces the drawing, without calling remember, so redo survives.
			Deque<String> from = action == 0 ? undo : redo;
			Deque<String> to = action == 0 ? redo : undo;
			if(from.isEmpty())
				return;
			to.push(design().code());
			PrisafenCrosshair.replace(slot(),
				PrisafenCrosshair.Design.read(from.pop()));
			changed();
			return;
		}
		if(action == 12)
		{
			PrisafenHud.clipboard(design().code());
			say("Code copied. Send it to a friend.");
			return;
		}
		if(action == 13)
		{
			PrisafenCrosshair.Design read =
				PrisafenCrosshair.Design.read(PrisafenHud.clipboard());
			// Nothing is recorded in history when the clipboard holds no code.
			if(read == null)
			{
				say("There is no crosshair code in your clipboard.");
				return;
			}
			remember();
			PrisafenCrosshair.replace(slot(), read);
			changed();
			say("Code pasted.");
			return;
		}
		remember();
		// A separate copy made by round-tripping the code, so transforms read untouched pixels
		// while writing into design.
		PrisafenCrosshair.Design old =
			PrisafenCrosshair.Design.read(design().code());
		PrisafenCrosshair.Design design = design();
		int last = design.size - 1;
		if(action == 2 || action == 3)
			Arrays.fill(design.pixels, 0);
		if(action == 3)
		{
			String[] rows = EXAMPLES[example++ % EXAMPLES.length];
			// Offset that centres a 7x7 example, e.g. (11 - 7) / 2 = 2.
			int move = (design.size - 7) / 2;
			for(int y = 0; y < 7; y++)
				for(int x = 0; x < 7; x++)
					if(rows[y].charAt(x) == '#')
						design.set(x + move, y + move, color);
		}
		// Actions above 3 rebuild every cell from old. Turn reads old(y, last - x): with size 7,
		// the new top-left cell comes from old bottom-left (0,6). The move cases shift the drawing
		// one cell in the named direction.
		for(int y = 0; y <= last && action > 3; y++)
			for(int x = 0; x <= last; x++)
			{
				int value = switch(action)
				{
					case 4 -> old.get(last - x, y);
					case 5 -> old.get(x, last - y);
					case 6 -> old.get(y, last - x);
					// Invert paints every transparent cell in the current colour and clears every
					// painted one.
					case 7 -> old.get(x, y) >>> 24 == 0 ? color : 0;
					case 8 -> old.get(x + 1, y);
					case 9 -> old.get(x - 1, y);
					case 10 -> old.get(x, y + 1);
					default -> old.get(x, y - 1);
				};
				design.set(x, y, value);
			}
		changed();
	}
	
	/**
	 * Callback for each visited cell, so line, figure and mirrored can feed painting or the
	 * preview.
	 */
	private interface Dot
	{
		void at(int x, int y);
	}
}
