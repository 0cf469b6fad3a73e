// Stand-in for Minecraft's ArmedEntityRenderState.
package net.minecraft;

public class class_10426 extends class_10042 {
}
