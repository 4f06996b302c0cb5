/*
 * Slides chat down by a decaying offset whenever a message is added. added() records the start
 * time and starting distance, and offset() turns the elapsed time into a remaining offset through
 * the chosen easing curve until the animation ends.
 */
package dev.prisafen.client.mods;

public final class PrisafenChat {
	private static long at;
	private static float from;

	public static void added() {
		if(!PrisafenMods.CHAT.active()) return;
		float distance = PrisafenMods.CHAT.get("distance").decimal();
		// A message arriving mid-slide adds to what is left but is capped at three times the
		// distance: with distance 10, two quick messages give from = min(10 + 10, 30) = 20.
		from = Math.min(offset() + distance, distance * 3F);
		at = System.nanoTime();
	}

	public static float offset() {
		if(at == 0L || !PrisafenMods.CHAT.active()) return 0F;
		// The progress fraction is elapsed milliseconds divided by the "speed" setting, which is
		// at least 1, so "speed" is the slide's length in milliseconds.
		float time = (System.nanoTime() - at) / 1_000_000F / Math.max(1F, PrisafenMods.CHAT.get("speed").decimal());
		if(time >= 1F) {
			at = 0L;
			return 0F;
		}
		return from * (1F - ease(time, PrisafenMods.CHAT.get("curve").index()));
	}

	// 0: ease-out cubic, 1: ease-in-out cubic, 2: linear, otherwise ease-out with overshoot
	private static float ease(float time, int curve) {
		float left = 1F - time;
		switch(curve) {
			case 0 -> {
				return 1F - left * left * left;
			}
			case 1 -> {
				return time < 0.5F ? 4F * time * time * time : 1F - 4F * left * left * left;
			}
			case 2 -> {
				return time;
			}
			default -> {
				return 1F - left * left * left * 2.7F + left * left * 1.7F;
			}
		}
	}

	private PrisafenChat() {
	}
}
