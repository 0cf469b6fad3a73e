// Stand-in for Minecraft's LivingEntityRenderState, with the access FirstPersonModel's mixin gives it.
package net.minecraft;

import dev.tr7zw.firstperson.access.LivingEntityRenderStateAccess;

public class class_10042 implements LivingEntityRenderStateAccess {
	public boolean cameraEntity;

	@Override
	public boolean isCameraEntity() {
		return cameraEntity;
	}
}
