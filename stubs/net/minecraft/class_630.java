// Stand-in for Minecraft's ModelPart, known by its name.
package net.minecraft;

public record class_630(String name) {
	@Override
	public String toString() {
		return name;
	}
}
