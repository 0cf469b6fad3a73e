// Stand-in for FirstPersonModel's access to a render state's camera-entity flag.
package dev.tr7zw.firstperson.access;

public interface LivingEntityRenderStateAccess {
	boolean isCameraEntity();
}
