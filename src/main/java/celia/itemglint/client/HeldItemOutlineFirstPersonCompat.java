/*
 * Detects the mod with id firstperson through the Fabric loader and, once at class load, resolves
 * by reflection the members needed to ask it two things: whether a render state belongs to the
 * camera entity, and whether it is currently showing vanilla hands. Each resolved handle sits in a
 * static final field that stays null when the mod is absent or a lookup fails, so every query
 * checks its handles first and answers false instead of throwing. shouldCaptureEntityHands joins
 * both answers into the single test the mixins gate on.
 */
package celia.itemglint.client;

import celia.itemglint.ItemGlint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class HeldItemOutlineFirstPersonCompat {
	private static final String FIRST_PERSON_CORE_CLASS = "dev.tr7zw.firstperson.FirstPersonModelCore";
	private static final String FIRST_PERSON_RENDER_STATE_ACCESS_CLASS = "dev.tr7zw.firstperson.access.LivingEntityRenderStateAccess";

	/**
	 * Set once during class initialisation. A failed lookup leaves that handle and every later one
	 * null while earlier ones keep their values, which is why hooksAvailable tests all five.
	 */
	private static final boolean FIRST_PERSON_MODEL_LOADED;
	private static final Class<?> RENDER_STATE_ACCESS_CLASS;
	private static final Method IS_CAMERA_ENTITY_METHOD;
	private static final Field CORE_INSTANCE_FIELD;
	private static final Method GET_LOGIC_HANDLER_METHOD;
	private static final Method SHOW_VANILLA_HANDS_METHOD;

	static {
		// Checked by mod id before any Class.forName, so none of the reflective lookups runs when
		// the mod is absent.
		boolean modLoaded = FabricLoader.getInstance().isModLoaded("firstperson");
		Class<?> renderStateAccessClass = null;
		Method isCameraEntityMethod = null;
		Field coreInstanceField = null;
		Method getLogicHandlerMethod = null;
		Method showVanillaHandsMethod = null;

		if (modLoaded) {
			try {
				renderStateAccessClass = Class.forName(FIRST_PERSON_RENDER_STATE_ACCESS_CLASS);
				isCameraEntityMethod = renderStateAccessClass.getMethod("isCameraEntity");

				Class<?> coreClass = Class.forName(FIRST_PERSON_CORE_CLASS);
				coreInstanceField = coreClass.getField("instance");
				getLogicHandlerMethod = coreClass.getMethod("getLogicHandler");

				// The logic handler's type is taken from the declared return type of
				// getLogicHandler rather than named, so showVanillaHands is looked up on whatever
				// type that method declares.
				Class<?> logicHandlerClass = getLogicHandlerMethod.getReturnType();
				showVanillaHandsMethod = logicHandlerClass.getMethod("showVanillaHands");
				ItemGlint.LOGGER.info("[FPVCompat] firstperson detected, compatibility hooks resolved.");
			} catch (ReflectiveOperationException exception) {
				ItemGlint.LOGGER.warn("[HeldItemOutline] Failed to resolve FirstPersonModel compatibility hooks.", exception);
			}
		} else {
			ItemGlint.LOGGER.info("[FPVCompat] firstperson not detected.");
		}

		// Locals are copied into the finals after the try so each static final field gets exactly
		// one assignment on every path, including the failure path.
		FIRST_PERSON_MODEL_LOADED = modLoaded;
		RENDER_STATE_ACCESS_CLASS = renderStateAccessClass;
		IS_CAMERA_ENTITY_METHOD = isCameraEntityMethod;
		CORE_INSTANCE_FIELD = coreInstanceField;
		GET_LOGIC_HANDLER_METHOD = getLogicHandlerMethod;
		SHOW_VANILLA_HANDS_METHOD = showVanillaHandsMethod;
	}

	private HeldItemOutlineFirstPersonCompat() {
	}

	public static void initializeForDiagnostics() {
		ItemGlint.LOGGER.info("[FPVCompat] init: modLoaded={}, hooksReady={}", FIRST_PERSON_MODEL_LOADED, hooksAvailable());
	}

	public static boolean isLoaded() {
		return FIRST_PERSON_MODEL_LOADED;
	}

	/**
	 * True only when all five handles resolved; here it feeds only the diagnostic log line.
	 */
	public static boolean hooksAvailable() {
		return RENDER_STATE_ACCESS_CLASS != null
			&& IS_CAMERA_ENTITY_METHOD != null
			&& CORE_INSTANCE_FIELD != null
			&& GET_LOGIC_HANDLER_METHOD != null
			&& SHOW_VANILLA_HANDS_METHOD != null;
	}

	/**
	 * Answers false when the mod is absent, the state is null, the handles are missing, the state
	 * is not an instance of the access type, or the call fails. Boolean.TRUE.equals also turns a
	 * null return into false.
	 */
	public static boolean isCameraEntityRenderState(Object renderState) {
		if (!FIRST_PERSON_MODEL_LOADED || renderState == null || RENDER_STATE_ACCESS_CLASS == null || IS_CAMERA_ENTITY_METHOD == null) {
			return false;
		}
		// Without this check, invoke on an unrelated object would throw IllegalArgumentException,
		// which is not a ReflectiveOperationException and would escape the catch below.
		if (!RENDER_STATE_ACCESS_CLASS.isInstance(renderState)) {
			return false;
		}

		try {
			return Boolean.TRUE.equals(IS_CAMERA_ENTITY_METHOD.invoke(renderState));
		} catch (ReflectiveOperationException exception) {
			ItemGlint.LOGGER.debug("[HeldItemOutline] Failed to query FirstPersonModel camera-entity render state.", exception);
			return false;
		}
	}

	/**
	 * Both queries run on every call. Example: camera entity true and vanillaHands true gives
	 * false, so the vanilla hand path is left alone; camera entity true and vanillaHands false
	 * gives true.
	 */
	public static boolean shouldCaptureEntityHands(Object renderState) {
		boolean cameraEntity = isCameraEntityRenderState(renderState);
		boolean vanillaHands = showVanillaHands();
		if (cameraEntity) {
			ItemGlint.LOGGER.info("[FPVCompat] camera entity renderState detected, vanillaHands={}", vanillaHands);
		}
		return cameraEntity && !vanillaHands;
	}

	/**
	 * Walks static instance, then getLogicHandler, then showVanillaHands; a null at either step or
	 * any reflective failure gives false.
	 */
	public static boolean showVanillaHands() {
		if (!FIRST_PERSON_MODEL_LOADED || CORE_INSTANCE_FIELD == null || GET_LOGIC_HANDLER_METHOD == null || SHOW_VANILLA_HANDS_METHOD == null) {
			return false;
		}

		try {
			// Read with a null receiver, as a static field.
			Object coreInstance = CORE_INSTANCE_FIELD.get(null);
			if (coreInstance == null) {
				return false;
			}

			Object logicHandler = GET_LOGIC_HANDLER_METHOD.invoke(coreInstance);
			if (logicHandler == null) {
				return false;
			}

			return Boolean.TRUE.equals(SHOW_VANILLA_HANDS_METHOD.invoke(logicHandler));
		} catch (ReflectiveOperationException exception) {
			ItemGlint.LOGGER.debug("[HeldItemOutline] Failed to query FirstPersonModel vanilla-hand state.", exception);
			return false;
		}
	}
}
