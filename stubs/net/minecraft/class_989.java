// Stand-in for Minecraft's ItemInHandLayer.
package net.minecraft;

public class class_989 {
}
