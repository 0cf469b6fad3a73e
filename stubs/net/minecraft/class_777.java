// Stand-in for Minecraft's BakedQuad, known by its name.
package net.minecraft;

public record class_777(String name) {
	@Override
	public String toString() {
		return name;
	}
}
