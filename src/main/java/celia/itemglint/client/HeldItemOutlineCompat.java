/*
 * Tells whether Iris's shader pipeline is active, with no compile-time dependency on Iris. The
 * static block runs once: only when Fabric reports the iris mod loaded does it look up three
 * IrisApi methods by reflection, and every later query invokes those Methods. A failed lookup or
 * call is logged and turns into false, so callers fall back to the non-shader path. The class also
 * picks the player's stack for a class_1268 value.
 */
package celia.itemglint.client;

import celia.itemglint.ItemGlint;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class HeldItemOutlineCompat {
	private static final String IRIS_API_CLASS = "net.irisshaders.iris.api.v0.IrisApi";

	/**
	 * All four are fixed by the static block; a null Method means Iris is absent or its lookup
	 * failed.
	 */
	private static final boolean IRIS_LOADED;
	private static final Method GET_INSTANCE_METHOD;
	private static final Method IS_SHADER_PACK_IN_USE_METHOD;
	private static final Method IS_RENDERING_SHADOW_PASS_METHOD;

	static {
		boolean modLoaded = FabricLoader.getInstance().isModLoaded("iris");
		Method getInstanceMethod = null;
		Method isShaderPackInUseMethod = null;
		Method isRenderingShadowPassMethod = null;

		// Class.forName runs only when iris is loaded, so the IrisApi class is never resolved
		// without the mod.
		if (modLoaded) {
			try {
				Class<?> irisApiClass = Class.forName(IRIS_API_CLASS);
				getInstanceMethod = irisApiClass.getMethod("getInstance");
				isShaderPackInUseMethod = irisApiClass.getMethod("isShaderPackInUse");
				isRenderingShadowPassMethod = irisApiClass.getMethod("isRenderingShadowPass");
			} catch (ReflectiveOperationException exception) {
				ItemGlint.LOGGER.warn("[HeldItemOutline] Failed to resolve Iris compatibility hooks.", exception);
			}
		}

		IRIS_LOADED = modLoaded;
		GET_INSTANCE_METHOD = getInstanceMethod;
		IS_SHADER_PACK_IN_USE_METHOD = isShaderPackInUseMethod;
		IS_RENDERING_SHADOW_PASS_METHOD = isRenderingShadowPassMethod;
	}

	private HeldItemOutlineCompat() {
	}

	/**
	 * True only when a shader pack is in use and Iris is not in its shadow pass: pack on with
	 * shadow pass false gives true, and shadow pass true gives false.
	 */
	public static boolean shouldUseSodiumIrisPipeline(class_310 minecraft) {
		if (!IRIS_LOADED || GET_INSTANCE_METHOD == null || IS_SHADER_PACK_IN_USE_METHOD == null || IS_RENDERING_SHADOW_PASS_METHOD == null) {
			return false;
		}

		try {
			// getInstance is static, so it is invoked with a null receiver.
			Object irisApi = GET_INSTANCE_METHOD.invoke(null);
			// Boolean.TRUE.equals treats a null result as false. A null pack answer gives false,
			// and a null shadow-pass answer counts as not in the shadow pass.
			return irisApi != null
				&& Boolean.TRUE.equals(IS_SHADER_PACK_IN_USE_METHOD.invoke(irisApi))
				&& !Boolean.TRUE.equals(IS_RENDERING_SHADOW_PASS_METHOD.invoke(irisApi));
		} catch (ReflectiveOperationException exception) {
			ItemGlint.LOGGER.debug("[HeldItemOutline] Failed to query Iris shader pack state.", exception);
			return false;
		}
	}

	public static class_1799 resolveRenderedHandStack(class_746 player, class_1268 hand) {
		return hand == class_1268.field_5808 ? player.method_6047() : player.method_6079();
	}
}
