// Stand-in for Minecraft's LocalPlayer.
package net.minecraft;

public class class_746 extends class_742 {
	/**
	 * Minecraft's LocalPlayer is not built from stacks.
	 */
	public class_746(class_1306 mainArm, class_1799 mainHandStack, class_1799 offHandStack) {
		super(mainArm, mainHandStack, offHandStack);
	}
}
