// Stand-in for Minecraft's RenderType.
package net.minecraft;

public class class_1921 {
}
