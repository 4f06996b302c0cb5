/*
 * A full-screen world map: tick opens it on a key press, then draw renders each frame while click,
 * scroll and closed take input, all through shared static state. VIEW holds the centre and ground
 * height, zoom eases toward wantedZoom, and follow pins the centre to the player until a drag, a
 * centring or a dimension switch clears it. Each frame draw first applies the drag and the easing,
 * then builds a fresh view through look from the current zoom, turn, angle and ratio. Screen
 * positions are in GUI units and the view works in rendered pixels, so values are multiplied or
 * divided by ratio between them.
 */
package dev.prisafen.client.mods;

import java.util.ArrayList;
import java.util.List;

public final class PrisafenWorldMap {
	private static final PrisafenMap.Screen SCREEN = new PrisafenMap.Screen("world_map");
	private static final PrisafenMap.Arrow ARROW = new PrisafenMap.Arrow("worldmap_arrow");
	/**
	 * The order matters: index 1 is taken as the Nether for the roofed layer and the one-in-eight
	 * scale, and the dimension button cycles through them in this order.
	 */
	private static final String[] DIMENSIONS = new String[]{
		"minecraft:overworld",
		"minecraft:the_nether",
		"minecraft:the_end"
	};
	private static final PrisafenMap.View VIEW = new PrisafenMap.View();
	/**
	 * Bounds on zoom, kept by zoomTo and zoomAt; open applies only the lower one.
	 */
	private static final double SMALLEST = 0.4;
	private static final double LARGEST = 24;
	private static PrisafenHud.Game game;
	/**
	 * The key's state last seen, shared by tick and draw, so only a fresh press opens or closes
	 * the map.
	 */
	private static boolean keyDown;
	/**
	 * While set and the map shows the player's dimension, every frame re-centres VIEW on the
	 * player, and zoomAt skips keeping the cursor point still.
	 */
	private static boolean follow=true;
	private static boolean caves;
	private static String dimension="";
	private static double zoom=2;
	/**
	 * zoom is what is drawn; buttons and scroll change only wantedZoom, and glide eases zoom
	 * toward it.
	 */
	private static double wantedZoom=2;
	/**
	 * The screen point the eased zoom keeps still.
	 */
	private static double zoomX;
	private static double zoomY;
	/**
	 * nanoTime of the last glide call, so each frame eases by the time since the one before.
	 */
	private static long zoomAt;
	/**
	 * Rendered pixels per GUI unit, the GUI scale divided by the skip chosen in draw.
	 */
	private static double ratio=1;
	/**
	 * Map rotation in degrees, always a multiple of 90.
	 */
	private static int turn;
	private static int angle;
	/**
	 * held means the left button went down away from the buttons; dragged means it has since moved
	 * far enough to pan.
	 */
	private static boolean held;
	private static boolean dragged;
	private static int lastX;
	private static int lastY;
	private static int width;
	private static int height;
	/**
	 * Where the context menu sits, clamped on screen each frame by menu, with the block and
	 * waypoint it was opened on.
	 */
	private static int menuX;
	private static int menuY;
	private static int[] menuBlock;
	private static PrisafenWaypoints.Waypoint menuPoint;
	private static final List<String> MENU=new ArrayList<>();
	/**
	 * When the clear button was first pressed; a second press within 3 seconds clears the map.
	 */
	private static long sureAt;
	private static int[] hover;
	private static String message="";
	private static long messageAt;
	/**
	 * How many labels button gives; index 7 is the clear button.
	 */
	private static final int BUTTONS=8;

	/** Open the big map when its key is pressed. */
	static void tick(PrisafenHud.Game value) {
		game=value;
		PrisafenMods.Mod mod=PrisafenMods.WORLD_MAP;
		boolean down=game.keyDown(mod.get("key").value());
		// Acts on the press only, while the mod is enabled and no other screen is open; open
		// resets the state before the screen appears. While a screen is open only a release is
		// taken, so the map's draw sees the next press.
		if(down&&!keyDown&&mod.enabled&&!PrisafenHud.data().inScreen) { open(); game.openMap(); }
		keyDown=down&&(keyDown||!PrisafenHud.data().inScreen);
	}

	/** Reset the map for opening: the zoom and angle from the settings, the
	    dimension you're in, its caves if it's dark, centred on you again. */
	private static void open() {
		PrisafenMods.Mod mod=PrisafenMods.WORLD_MAP;
		PrisafenHud.Data data=PrisafenHud.data();
		dimension=data.dimension;
		caves=PrisafenMap.SCENE.dark&&mod.on("caves");
		angle=mod.get("angle").index();
		// Setting both values means the map opens at that zoom without easing.
		zoom=wantedZoom=Math.max(SMALLEST,mod.get("zoom").decimal());
		turn=0;
		follow=true;
		dragged=false;
		held=false;
		MENU.clear();
		hover=null;
		sureAt=0;
		// The player's rounded height becomes the ground height the picture and points are
		// projected at.
		VIEW.ground=Math.round(data.y);
	}

	private static boolean here() { return dimension.equals(PrisafenHud.data().dimension); }

	/** Which layer to draw: the roofed one in the Nether or under a roof
	    here, else the caves or the surface. */
	private static PrisafenMap.Level level() {
		// && binds tighter than ||, so the Nether is always roofed and another dimension only when
		// it is the player's and the scene is roofed.
		String layer=dimension.equals(DIMENSIONS[1])||here()&&PrisafenMap.SCENE.roofed ? "roofed"
			: caves ? PrisafenMap.caveLayer()
			: "surface";
		return PrisafenMap.level(PrisafenHud.data().world,dimension,layer);
	}

	private static String button(int index) {
		switch(index) {
			case 0: return "-";
			case 1: return "+";
			case 2: return "Find me";
			case 3: return PrisafenMap.ANGLE_NAMES[angle];
			case 4: return "Turn";
			case 5: return dimension.equals(DIMENSIONS[0]) ? "Overworld"
				: dimension.equals(DIMENSIONS[1]) ? "Nether"
				: dimension.equals(DIMENSIONS[2]) ? "The End"
				: "Other";
			case 6: return caves ? "Caves" : "Surface";
			// The label changes for the same 3 seconds in which press treats a second click as
			// confirming.
			default: return System.currentTimeMillis()-sureAt<3000 ? "Really clear?" : "Clear map";
		}
	}

	/** The buttons run along the top, each the width of what it says. */
	private static int buttonAt(PrisafenHud.Canvas canvas, int mouseX, int mouseY) {
		// Buttons start 10 units in, each its text width plus 14 wide with a gap of 2, in the band
		// from y 10 to 28; with 6-wide labels, button 0 spans 10 to 30 and button 1 starts at 32.
		int at=10;
		for(int buttonIndex=0;buttonIndex<BUTTONS;buttonIndex++) {
			int wide=canvas.textWidth(button(buttonIndex))+14;
			if(mouseX>=at&&mouseX<at+wide&&mouseY>=10&&mouseY<28) return buttonIndex;
			at+=wide+2;
		}
		return -1;
	}

	private static void press(int index) {
		// Scales wantedZoom rather than zoom, so clicks during the easing compound: 2 becomes 1.2,
		// 0.72, 0.432, then clamps at 0.4. The zoom centres on the middle of the screen.
		if(index==0||index==1) zoomTo(wantedZoom*(index==0 ? 0.6 : 1.0/0.6),width/2.0,height/2.0);
		else if(index==2) { dimension=PrisafenHud.data().dimension; follow=true; }
		else if(index==3) angle=(angle+1)%PrisafenMap.ANGLE_NAMES.length;
		else if(index==4) turn=(turn+90)%360;
		else if(index==5) {
			int at=0;
			// at ends as the current index plus one, so the cycle runs Overworld, Nether, The End
			// and back; an unlisted dimension leaves at 0 and goes to the Overworld.
			for(int dimensionIndex=0;dimensionIndex<DIMENSIONS.length;dimensionIndex++) if(dimension.equals(DIMENSIONS[dimensionIndex])) at=dimensionIndex+1;
			String was=dimension;
			dimension=DIMENSIONS[at%DIMENSIONS.length];
			/* One block in the Nether is eight in the Overworld. */
			if(was.equals(DIMENSIONS[0])&&dimension.equals(DIMENSIONS[1])) { VIEW.x/=8; VIEW.z/=8; }
			// Keeps the next frame from snapping the centre back to the player.
			follow=false;
		}
		else if(index==6) caves=!caves;
		else if(System.currentTimeMillis()-sureAt<3000) {
			PrisafenMap.clear(level());
			sureAt=0;
			say("This map was cleared");
		}
		else sureAt=System.currentTimeMillis();
	}

	/**
	 * The status bar shows the message in place of its usual text for 2 seconds.
	 */
	private static void say(String text) {
		message=text;
		messageAt=System.currentTimeMillis();
	}

	/** Draw one frame of the map, after moving it for the drag and the
	    zoom easing. */
	public static void draw(PrisafenHud.Canvas canvas, int screenWidth, int screenHeight,int mouseX,int mouseY) {
		PrisafenMods.Mod mod=PrisafenMods.WORLD_MAP;
		PrisafenHud.Data data=PrisafenHud.data();
		// Nothing is drawn until tick has supplied game.
		if(game==null||!PrisafenHud.ready()) return;
		boolean down=game.keyDown(mod.get("key").value());
		// Pressing the map key again closes the screen; keyDown is set so tick sees the key as
		// already held and doesn't reopen it.
		if(down&&!keyDown) { keyDown=true; game.closeMenu(); return; }
		keyDown=down;
		width=screenWidth;
		height=screenHeight;
		// Dragging and easing run before the follow step, which overrides the centre whenever
		// follow is still on.
		drag(mouseX,mouseY);
		glide();
		double playerX=PrisafenMap.between(PrisafenMap.lastX,data.x);
		double playerY=PrisafenMap.between(PrisafenMap.lastY,data.y);
		double playerZ=PrisafenMap.between(PrisafenMap.lastZ,data.z);
		if(follow&&here()) { VIEW.x=playerX; VIEW.z=playerZ; }

		/* Render at most about 2.2 million pixels. */
		double backing=Math.max(1,game.guiScale());
		int skip=1;
		while((width*backing/skip)*(height*backing/skip)>2_200_000) skip++;
		ratio=backing/skip;

		PrisafenMap.View view=look();

		SCREEN.update(view,1000);

		/* A dark gradient behind the map. */
		canvas.begin(0,0,1);
		// Sixteen bands blend from the top colour to the bottom one as slice/15 goes from 0 to 1.
		for(int slice=0;slice<16;slice++) canvas.rect(0,height*slice/16,width,height*(slice+1)/16,PrisafenMap.mix(0xFF16263A,0xFF070C14,slice/15.0));
		canvas.end();

		/* Only draw the rendered picture when it's of the level and turn
		   being viewed. */
		if(SCREEN.shown!=null&&SCREEN.shown.level==view.level&&SCREEN.shown.turn==view.turn) {
			// The picture's centre is projected at the current ground height, its size is rescaled
			// from the scale it was rendered at to the current one, and dividing by ratio turns
			// rendered pixels into GUI units.
			double[] originOnScreen=view.point(SCREEN.shown.x,view.ground,SCREEN.shown.z);
			double relativeScale=view.scale/SCREEN.shown.scale/ratio;
			float drawnWide=(float)(SCREEN.shown.width*relativeScale);
			float drawnHigh=(float)(SCREEN.shown.height*relativeScale);
			canvas.begin(0,0,1);
			canvas.picture(SCREEN.picture,(float)(originOnScreen[0]/ratio)-drawnWide/2,(float)(originOnScreen[1]/ratio)-drawnHigh/2,drawnWide,drawnHigh,1);
			canvas.end();
		}

		/* Darken the edges. */
		canvas.begin(0,0,1);
		for(int band=0;band<14;band++) {
			// Fourteen 4-unit bands of black, their alpha falling from 70 at the edge to 5 inward.
			int step=band*4,alpha=(14-band)*5<<24;
			canvas.rect(step,step,width-step,step+4,alpha);
			canvas.rect(step,height-step-4,width-step,height-step,alpha);
			canvas.rect(step,step+4,step+4,height-step-4,alpha);
			canvas.rect(width-step-4,step+4,width-step,height-step-4,alpha);
		}
		canvas.end();

		/* Waypoints, above the land and below the arrow. */
		PrisafenWaypoints.Waypoint over=null;
		if(mod.on("waypoints")) {
			over=pointAt(view,mouseX,mouseY);
			// Drawn from the end of the list backwards so the first entries, where new waypoints
			// go, end on top; pointAt scans forwards and so finds the topmost.
			for(int waypointIndex=PrisafenWaypoints.ALL.size()-1;waypointIndex>=0;waypointIndex--) {
				PrisafenWaypoints.Waypoint point=PrisafenWaypoints.ALL.get(waypointIndex);
				if(!belongs(point)) continue;
				double[] place=view.point(point.x+0.5,point.y,point.z+0.5);
				float markerX=(float)(place[0]/ratio),markerY=(float)(place[1]/ratio);
				/* Skip markers well off screen. */
				if(markerX<-40||markerY<-20||markerX>width+40||markerY>height+20) continue;
				/* Larger while the pointer is over it. */
				canvas.begin(markerX,markerY,point==over ? 1.2f : 0.9f);
				PrisafenWaypoints.marker(canvas,point);
				if(mod.on("names")||point==over) label(canvas,point.name,8);
				canvas.end();
			}
		}

		if(here()) {
			for(int blipIndex=0;blipIndex<PrisafenMap.SCENE.blips.size();blipIndex++) {
				PrisafenMap.Blip blip=PrisafenMap.SCENE.blips.get(blipIndex);
				if(!PrisafenMap.shows(mod,blip)) continue;
				double[] place=view.point(blip.x,blip.y,blip.z);
				// Kind 0 gets the player icon; every other kind is a small outlined square
				// coloured by its kind.
				if(blip.kind==PrisafenMap.PLAYER) {
					canvas.begin((float)(place[0]/ratio),(float)(place[1]/ratio),PrisafenMap.playerSize(mod));
					PrisafenMap.player(canvas,mod,blip);
					canvas.end();
				} else {
					canvas.begin((float)(place[0]/ratio),(float)(place[1]/ratio),1);
					panel(canvas,-4,-4,4,4,0xD0060A10); /* outline */
					panel(canvas,-3,-3,3,3,PrisafenMap.color(blip.kind));
					canvas.end();
				}
			}

			/* Your arrow, only when the map shows the dimension you're in. */
			double[] me=view.point(playerX,playerY,playerZ);
			canvas.begin((float)(me[0]/ratio),(float)(me[1]/ratio),0.5f);
			// Subtracting the map turn keeps the arrow pointing the player's way on the rotated
			// map.
			ARROW.draw(canvas,game.yaw()+180-view.turn,mod.get("arrowcolor").color());
			canvas.end();
		}

		bars(canvas,view,mouseX,mouseY,over);
		if(!MENU.isEmpty()) menu(canvas,mouseX,mouseY);
	}

	/** The view the map is drawn with at the moment. */
	private static PrisafenMap.View look() {
		PrisafenMods.Mod mod=PrisafenMods.WORLD_MAP;
		PrisafenMap.View view=new PrisafenMap.View();
		view.level=level();
		// The view size is in rendered pixels and never below 1.
		view.width=Math.max(1,(int)Math.round(width*ratio));
		view.height=Math.max(1,(int)Math.round(height*ratio));
		view.x=VIEW.x; view.z=VIEW.z; view.ground=VIEW.ground;
		view.scale=zoom*ratio;
		view.turn=turn;
		// The angle chosen with the button is written into the setting before PrisafenMap.flat
		// reads the mod.
		mod.get("angle").set(PrisafenMap.ANGLE_NAMES[angle]);
		view.flat=PrisafenMap.flat(mod);
		// The settings' light applies only to the player's dimension; any other is drawn at 1.
		view.light=here() ? PrisafenMap.light(mod) : 1;
		// The grid is left off below zoom 0.5.
		view.grid=mod.on("grid")&&zoom>=0.5;
		return view;
	}

	/** Move the map with the pointer until the button is let go. */
	private static void drag(int mouseX,int mouseY) {
		boolean down=PrisafenHud.mouseDown(1);
		// The first move must exceed 1 unit (x plus y distance), so a click with a jitter doesn't
		// pan; after that any movement counts.
		if(held&&down&&(mouseX!=lastX||mouseY!=lastY)&&(dragged||Math.abs(mouseX-lastX)+Math.abs(mouseY-lastY)>1)) {
			dragged=true;
			follow=false;
			PrisafenMap.View view=look();
			// Moves the centre opposite to the pointer, in rendered pixels, through the view's own
			// move with its current zoom and turn.
			view.move((lastX-mouseX)*ratio,(lastY-mouseY)*ratio);
			VIEW.x=view.x; VIEW.z=view.z;
			lastX=mouseX; lastY=mouseY;
		}
		if(!down) { dragged=false; held=false; }
	}

	/** A rectangle with rounded corners. */
	private static void panel(PrisafenHud.Canvas canvas,int left,int top,int right,int bottom,int color) {
		canvas.rect(left+2,top,right-2,top+1,color);
		canvas.rect(left+1,top+1,right-1,top+2,color);
		canvas.rect(left,top+2,right,bottom-2,color);
		canvas.rect(left+1,bottom-2,right-1,bottom-1,color);
		canvas.rect(left+2,bottom-1,right-2,bottom,color);
	}

	private static void framed(PrisafenHud.Canvas canvas,int left,int top,int right,int bottom) {
		// A light rectangle 1 unit larger shows as a border around the dark one.
		panel(canvas,left-1,top-1,right+1,bottom+1,0x508BE4FF);
		panel(canvas,left,top,right,bottom,0xF00A121C);
	}

	/** The compass turns as you turn the map. */
	private static void compass(PrisafenHud.Canvas canvas,PrisafenMap.View view) {
		framed(canvas,width-46,8,width-8,46);
		String[] letters=new String[]{"N","E","S","W"};
		for(int direction=0;direction<4;direction++) {
			// The letters sit 12 units from the centre (width-27, 27); at turn 90, N lands 12
			// units to the left.
			double radians=Math.toRadians(direction*90-view.turn);
			int labelX=(width-27)+(int)Math.round(Math.sin(radians)*12);
			int labelY=27-(int)Math.round(Math.cos(radians)*12);
			canvas.text(letters[direction],labelX-canvas.textWidth(letters[direction])/2,labelY-4,direction==0 ? 0xFFFF6B78 : 0xFF92A7B9,false);
		}
		canvas.rect(width-28,26,width-26,28,0xFF8BE4FF);
	}

	/** A name behind a panel, so it's readable whatever's under it. */
	private static void label(PrisafenHud.Canvas canvas,String text,int top) {
		if(text.isEmpty()) return;
		int wide=canvas.textWidth(text);
		panel(canvas,-wide/2-4,top,wide-wide/2+4,top+12,0xB0060A10);
		canvas.text(text,-wide/2,top+2,0xFFFFFFFF,true);
	}

	/** The button bar at the top, the compass, and the status bar and help
	    at the bottom. */
	private static void bars(PrisafenHud.Canvas canvas,PrisafenMap.View view,int mouseX,int mouseY,PrisafenWaypoints.Waypoint over) {
		canvas.begin(0,0,1);
		int hovered=buttonAt(canvas,mouseX,mouseY);
		// Sum of each button's width plus its gap, less the last gap, so the frame ends 2 units
		// past the last button.
		int all=-2; for(int buttonIndex=0;buttonIndex<BUTTONS;buttonIndex++) all+=canvas.textWidth(button(buttonIndex))+16;
		framed(canvas,8,8,all+12,30);
		int at=10;
		for(int buttonIndex=0;buttonIndex<BUTTONS;buttonIndex++) {
			String label=button(buttonIndex);
			int wide=canvas.textWidth(label)+14;
			// Find me stays lit while the map follows the player.
			boolean lit=buttonIndex==2&&follow;
			if(buttonIndex==hovered||lit) panel(canvas,at,10,at+wide,28,buttonIndex==hovered ? 0xFF2A6E8F : 0x608BE4FF);
			canvas.text(label,at+7,15,lit ? 0xFFC9F3FF : 0xFFEDF6FF,false);
			at+=wide+2;
		}

		compass(canvas,view);

		/* Bottom: the waypoint under the pointer, else the block under it,
		   or a recent message instead */
		hover=PrisafenMap.pick(view,(int)(mouseX*ratio),(int)(mouseY*ratio));
		PrisafenHud.Data data=PrisafenHud.data();
		String text;
		if(over!=null) {
			text=over.name+"   "+over.x+", "+over.y+", "+over.z+(here() ? "   "+PrisafenWaypoints.distance(over)+" m" : "");
		} else if(hover!=null) {
			// The distance is horizontal only, from the block's centre to the player, rounded.
			text=hover[0]+", "+hover[1]+", "+hover[2]+(here() ? "   "+Math.round(Math.hypot(hover[0]+0.5-data.x,hover[2]+0.5-data.z))+" m" : "");
		} else {
			text="Not explored yet";
		}
		if(System.currentTimeMillis()-messageAt<2000) text=message;
		framed(canvas,8,height-26,24+canvas.textWidth(text),height-8);
		canvas.text(text,16,height-21,0xFFEDF6FF,false);

		String tip="Drag to move   Scroll to zoom   Right click for more   Esc to close";
		int tipWide=canvas.textWidth(tip);
		// The help line is drawn only if it fits beside the status text with 60 units to spare.
		if(tipWide+canvas.textWidth(text)+60<width) {
			panel(canvas,width-tipWide-24,height-26,width-8,height-8,0xA00A121C);
			canvas.text(tip,width-tipWide-16,height-21,0xFF92A7B9,false);
		}
		canvas.end();
	}

	/** Whether a waypoint belongs on this dimension of this world. */
	private static boolean belongs(PrisafenWaypoints.Waypoint point) { return point.shown&&point.world.equals(PrisafenHud.data().world)&&point.dimension.equals(dimension); }

	private static PrisafenWaypoints.Waypoint pointAt(PrisafenMap.View view,int mouseX,int mouseY) {
		for(int waypointIndex=0;waypointIndex<PrisafenWaypoints.ALL.size();waypointIndex++) {
			PrisafenWaypoints.Waypoint point=PrisafenWaypoints.ALL.get(waypointIndex);
			if(!belongs(point)) continue;
			double[] place=view.point(point.x+0.5,point.y,point.z+0.5);
			// A waypoint is hit within 8 units on each axis; the earliest in the list wins.
			if(Math.abs(place[0]/ratio-mouseX)<8&&Math.abs(place[1]/ratio-mouseY)<8) return point;
		}
		return null;
	}

	private static int menuWidth(PrisafenHud.Canvas canvas) {
		int wide=0;
		for(int optionIndex=0;optionIndex<MENU.size();optionIndex++) wide=Math.max(wide,canvas.textWidth(MENU.get(optionIndex)));
		return wide+14;
	}

	private static int menuRow(PrisafenHud.Canvas canvas,int mouseX,int mouseY) {
		if(mouseX<menuX||mouseX>=menuX+menuWidth(canvas)||mouseY<menuY) return -1;
		// Rows are 15 units high; a point below the last row gives -1.
		int row=(mouseY-menuY)/15;
		return row<MENU.size() ? row : -1;
	}

	private static void menu(PrisafenHud.Canvas canvas,int mouseX,int mouseY) {
		// The clamped place is written back, so menuRow and Center here use where the menu is
		// drawn, not where it was opened.
		menuX=Math.max(0,Math.min(menuX,width-menuWidth(canvas)));
		menuY=Math.max(0,Math.min(menuY,height-MENU.size()*15));
		int hovered=menuRow(canvas,mouseX,mouseY);
		canvas.begin(menuX,menuY,1);
		framed(canvas,-2,-2,menuWidth(canvas)+2,MENU.size()*15+2);
		for(int optionIndex=0;optionIndex<MENU.size();optionIndex++) {
			if(optionIndex==hovered) panel(canvas,0,optionIndex*15,menuWidth(canvas),optionIndex*15+15,0xFF2A6E8F);
			canvas.text(MENU.get(optionIndex),7,optionIndex*15+4,0xFFEDF6FF,false);
		}
		canvas.end();
	}

	/** Handle a click: a menu choice, a button, the start of a drag or
	    opening the context menu. */
	public static void click(PrisafenHud.Canvas canvas,int mouseX,int mouseY,int button) {
		// width stays 0 until the first draw.
		if(game==null||width==0) return;
		// Any click while the menu is open closes it, and it runs an option only when the click is
		// on a row.
		if(!MENU.isEmpty()) {
			int row=menuRow(canvas,mouseX,mouseY);
			String picked=row<0 ? "" : MENU.get(row);
			MENU.clear();
			if(row>=0) choose(picked);
			return;
		}
		if(button==0) {
			int buttonIndex=buttonAt(canvas,mouseX,mouseY);
			if(buttonIndex>=0) { press(buttonIndex); return; }
			held=true;
			dragged=false;
			lastX=mouseX; lastY=mouseY;
		} else if(button==1) {
			PrisafenMap.View view=look();
			menuX=mouseX; menuY=mouseY;
			menuPoint=PrisafenMods.WORLD_MAP.on("waypoints") ? pointAt(view,mouseX,mouseY) : null;
			menuBlock=PrisafenMap.pick(view,(int)(mouseX*ratio),(int)(mouseY*ratio));
			if(menuPoint!=null) {
				MENU.add("Hide waypoint"); MENU.add("Delete waypoint"); MENU.add("Copy coordinates");
			} else if(menuBlock!=null) {
				// Adding needs a world name, since belongs matches waypoints by world.
				if(!PrisafenHud.data().world.isEmpty()) MENU.add("Add waypoint here");
				MENU.add("Copy coordinates");
			}
			// Always added, so a right click always opens a menu.
			MENU.add("Center here");
		}
	}

	private static void choose(String option) {
		if(option.equals("Add waypoint here")) {
			PrisafenWaypoints.Waypoint point=PrisafenWaypoints.create(null);
			// Nothing changes when create gives no waypoint.
			if(point==null) return;
			// The waypoint goes one block above the picked block; copying a block adds the same 1.
			point.dimension=dimension; point.x=menuBlock[0]; point.y=menuBlock[1]+1; point.z=menuBlock[2];
			// Inserted first, so it is drawn on top and found first by pointAt.
			PrisafenWaypoints.ALL.add(0,point);
			PrisafenWaypoints.save();
			say(point.name+" added");
		} else if(option.equals("Copy coordinates")) {
			// A waypoint copies its own height; a block copies the height above it, like the
			// waypoint added there.
			game.clipboard(menuPoint!=null ? menuPoint.x+" "+menuPoint.y+" "+menuPoint.z : menuBlock[0]+" "+(menuBlock[1]+1)+" "+menuBlock[2]);
			say("Copied");
		} else if(option.equals("Hide waypoint")) {
			menuPoint.shown=false;
			PrisafenWaypoints.save();
			say(menuPoint.name+" is hidden");
		} else if(option.equals("Delete waypoint")) {
			PrisafenWaypoints.ALL.remove(menuPoint);
			PrisafenWaypoints.save();
			say(menuPoint.name+" deleted");
		} else {
			/* Centre where the menu was opened, moving with the current
			   zoom and turn */
			follow=false;
			PrisafenMap.View view=look();
			view.move((menuX-width/2.0)*ratio,(menuY-height/2.0)*ratio);
			VIEW.x=view.x; VIEW.z=view.z;
		}
	}

	/** Scroll zooms, and zooms toward where the cursor is. */
	public static void scroll(double mouseX,double mouseY,double amount) {
		if(amount==0||width==0) return;
		MENU.clear();
		// Each scroll event zooms by 1.3 whatever its amount.
		zoomTo(wantedZoom*(amount>0 ? 1.3 : 1.0/1.3),mouseX,mouseY);
	}

	private static void zoomTo(double next,double x,double y) {
		wantedZoom=Math.max(SMALLEST,Math.min(LARGEST,next));
		zoomX=x; zoomY=y;
	}

	/** Ease the zoom toward what was wanted. */
	private static void glide() {
		long now=System.nanoTime();
		// Capped at 0.1 seconds so the first frame, with zoomAt still 0, or a long pause doesn't
		// jump straight to the target.
		double seconds=Math.min(0.1,(now-zoomAt)/1e9);
		zoomAt=now;
		// The time is stored even when nothing eases, so the next easing starts from a fresh gap.
		if(zoom==wantedZoom) return;
		// Covers the fraction 1-e^(-13t) of the remaining ratio: at 60 frames per second that is
		// about 0.195, so 2 heading for 4 becomes about 2.29.
		double next=zoom*Math.pow(wantedZoom/zoom,1-Math.exp(-seconds*13));
		// Snaps within 0.4% so the easing finishes.
		zoomAt(Math.abs(next/wantedZoom-1)<0.004 ? wantedZoom : next,zoomX,zoomY);
	}

	/** Set the zoom and, unless following the player, keep whatever was
	    under (x,y) still under it. */
	private static void zoomAt(double next,double x,double y) {
		next=Math.max(SMALLEST,Math.min(LARGEST,next));
		if(!follow) {
			PrisafenMap.View view=look();
			// Moves the centre to the point, changes the scale, then moves back by the same screen
			// offset at the new scale, leaving the world point under the cursor.
			view.move((x-width/2.0)*ratio,(y-height/2.0)*ratio);
			view.scale=next*ratio;
			view.move((width/2.0-x)*ratio,(height/2.0-y)*ratio);
			VIEW.x=view.x; VIEW.z=view.z;
		}
		zoom=next;
	}

	/** Closing drops the menu and any drag, and saves the settings. */
	public static void closed() {
		MENU.clear();
		dragged=false;
		held=false;
		PrisafenMods.save();
	}

	/**
	 * Only static members, so no instance is made.
	 */
	private PrisafenWorldMap() {}
}
