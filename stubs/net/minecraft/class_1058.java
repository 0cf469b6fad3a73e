// Stand-in for Minecraft's TextureAtlasSprite.
package net.minecraft;

public class class_1058 {
}
