// Stand-in for Minecraft's ItemInHandRenderer.
package net.minecraft;

public class class_759 {
}
