// Stand-in for FirstPersonModel's logic handler: whether vanilla hands are shown.
package dev.tr7zw.firstperson;

public class LogicHandler {
	public boolean vanillaHands;

	public boolean showVanillaHands() {
		return vanillaHands;
	}
}
