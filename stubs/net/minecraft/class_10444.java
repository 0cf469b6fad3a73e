// Stand-in for Minecraft's ItemStackRenderState and its foil type.
package net.minecraft;

public class class_10444 {
	public enum class_10445 {
	}
}
