// Stand-in for Minecraft's AbstractClientPlayer: its main arm and the stacks in its hands.
package net.minecraft;

public class class_742 {
	private final class_1306 mainArm;
	private final class_1799 mainHandStack;
	private final class_1799 offHandStack;

	public class_742(class_1306 mainArm, class_1799 mainHandStack, class_1799 offHandStack) {
		this.mainArm = mainArm;
		this.mainHandStack = mainHandStack;
		this.offHandStack = offHandStack;
	}

	public class_1306 method_6068() {
		return mainArm;
	}

	public class_1799 method_6047() {
		return mainHandStack;
	}

	public class_1799 method_6079() {
		return offHandStack;
	}
}
