// Stand-in for the host (Fabric Loader starting the mod, Minecraft rendering first-person frames through the woven mixins): the example.
package example;

import celia.itemglint.mixin.client.FirstPersonModelItemInHandLayerMixin;
import celia.itemglint.mixin.client.FirstPersonModelLivingEntityRendererMixin;
import celia.itemglint.mixin.client.ImmediatelyFastBatchableBufferSourceMixin;
import celia.itemglint.mixin.client.PunchyArmRendererMixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_11661;
import net.minecraft.class_1306;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_630;
import net.minecraft.class_746;
import net.minecraft.class_777;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class ItemGlintExample {
	private static final Class<?> PUNCHY = PunchyArmRendererMixin.class;
	private static final Class<?> LIVING_ENTITY_RENDERER = FirstPersonModelLivingEntityRendererMixin.class;
	private static final Class<?> ITEM_IN_HAND_LAYER = FirstPersonModelItemInHandLayerMixin.class;
	private static final Map<Class<?>, Object> WOVEN_TARGETS = Map.of(
		LIVING_ENTITY_RENDERER, new FirstPersonModelLivingEntityRendererMixin() {},
		ITEM_IN_HAND_LAYER, new FirstPersonModelItemInHandLayerMixin() {},
		ImmediatelyFastBatchableBufferSourceMixin.class, new BatchableBufferSource()
	);
	private static final List<class_1306> ARMS = List.of(class_1306.field_6183, class_1306.field_6182);
	private static final class_4587 POSE_STACK = new class_4587();

	private ItemGlintExample() {
	}

	public static void main(String[] args) throws Exception {
		start();
		class_310.method_1551().field_1724 = new class_746(class_1306.field_6183, new class_1799(new class_1792("diamond_sword"), 1), new class_1799(new class_1792("torch"), 1));
		print("Frame 1, Punchy", renderPunchyFrame());

		IrisApi.getInstance().shaderPackInUse = true;
		class_10055 renderState = new class_10055();
		renderState.cameraEntity = true;
		print("Frame 2, FirstPersonModel under an Iris shader pack", renderFirstPersonModelFrame(renderState));
	}

	/** Starts the client entrypoint that fabric.mod.json names, with the four mods loaded. */
	public static ClientModInitializer start() throws ReflectiveOperationException, IOException {
		// Fabric Loader finds mods on disk. Here the list is this system property, which the
		// FabricLoader in this program reads.
		System.setProperty("fabric.mods", "firstperson,iris,immediatelyfast,punchy");
		// Takes only the first client name and builds it with its public no-argument constructor.
		// Fabric Loader reads entrypoints from each mod's metadata and may start several.
		ClientModInitializer entrypoint = (ClientModInitializer) Class.forName(listed("fabric.mod.json", "client").get(0)).getConstructor().newInstance();
		entrypoint.onInitializeClient();
		return entrypoint;
	}

	/** The names a resource's JSON gives under the key, as one string or a list. */
	public static List<String> listed(String resource, String key) throws IOException {
		String json;
		try (InputStream in = ItemGlintExample.class.getResourceAsStream("/" + resource)) {
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// A regex takes the key's first match anywhere in the text, so nesting and escaped quotes
		// are not handled as a JSON parser would handle them.
		Matcher value = Pattern.compile("\"" + key + "\"\\s*:\\s*(\\[[^\\]]*]|\"[^\"]*\")").matcher(json);
		if (!value.find()) {
			throw new IOException(resource + " has no " + key);
		}
		return Pattern.compile("\"([^\"]*)\"").matcher(value.group(1)).results().map(name -> name.group(1)).toList();
	}

	/** Calls a mixin's handler as its woven target would: each parameter gets the argument of its type. */
	public static Object handle(Class<?> mixin, String handler, Object... arguments) throws ReflectiveOperationException {
		for (Method method : mixin.getDeclaredMethods()) {
			if (method.getName().equals(handler)) {
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = argumentOfType(types[i], arguments);
				}
				method.setAccessible(true);
				// A mixin missing from WOVEN_TARGETS, such as Punchy's, gets a null receiver,
				// which works only for static handlers.
				return method.invoke(WOVEN_TARGETS.get(mixin), values);
			}
		}
		throw new NoSuchMethodException(handler);
	}

	private static Object argumentOfType(Class<?> type, Object[] arguments) {
		Class<?> boxed = MethodType.methodType(type).wrap().returnType();
		for (Object argument : arguments) {
			if (boxed.isInstance(argument)) {
				return argument;
			}
		}
		if (type == CallbackInfo.class) {
			return new CallbackInfo();
		}
		// Where no argument matches, a woven target would pass its own values. Here the parameter
		// gets a fresh CallbackInfo, the primitive's zero or false, or null.
		return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
	}

	/** Punchy's renderFirstPerson: both arms, then both held items, then ImmediatelyFast's batch draw. */
	public static class_11661 renderPunchyFrame() throws ReflectiveOperationException {
		class_746 player = class_310.method_1551().field_1724;
		class_11661 storage = new class_11661();
		class_11659 collector = (class_11659) handle(PUNCHY, "itemglint$wrapPunchyCollector", storage);
		handle(PUNCHY, "itemglint$beginPunchyHandRenderPass", player, collector);
		for (class_1306 arm : ARMS) {
			handle(PUNCHY, "itemglint$beginPunchyArmOccluderCapture", player, arm, collector);
			collector.method_73491(new class_630(arm == class_1306.field_6183 ? "right_arm" : "left_arm"), POSE_STACK, null, 0, 0, null);
			handle(PUNCHY, "itemglint$endPunchyArmOccluderCapture", player, arm, collector);
		}
		for (class_1306 arm : ARMS) {
			handle(PUNCHY, "itemglint$beginPunchyHandSubmit", player, arm, collector);
			submitItem(collector, stackIn(player, arm));
			handle(PUNCHY, "itemglint$endPunchyHandSubmit", player, arm, collector);
		}
		handle(PUNCHY, "itemglint$endPunchyHandRenderPass", player, collector);
		drawBatch();
		return storage;
	}

	/** LivingEntityRenderer's submit of the player: the body, ItemInHandLayer's arms, then ImmediatelyFast's batch draw. */
	public static class_11661 renderFirstPersonModelFrame(class_10055 renderState) throws ReflectiveOperationException {
		class_746 player = class_310.method_1551().field_1724;
		class_11661 storage = new class_11661();
		class_11659 body = (class_11659) handle(LIVING_ENTITY_RENDERER, "itemglint$wrapFirstPersonModelEntityCollector", renderState, storage);
		handle(LIVING_ENTITY_RENDERER, "itemglint$beginFirstPersonSelfOccluder", renderState, body);
		body.method_73491(new class_630("body"), POSE_STACK, null, 0, 0, null);
		for (class_1306 arm : ARMS) {
			class_1799 stack = stackIn(player, arm);
			class_11659 collector = (class_11659) handle(ITEM_IN_HAND_LAYER, "itemglint$wrapFirstPersonModelCollector", renderState, stack, arm, body);
			handle(ITEM_IN_HAND_LAYER, "itemglint$beginFirstPersonModelHandCapture", renderState, stack, arm, collector);
			submitItem(collector, stack);
			handle(ITEM_IN_HAND_LAYER, "itemglint$endFirstPersonModelHandCapture", renderState, stack, arm, collector);
		}
		handle(LIVING_ENTITY_RENDERER, "itemglint$endFirstPersonSelfOccluder", renderState, body);
		drawBatch();
		return storage;
	}

	public static void drawBatch() throws ReflectiveOperationException {
		handle(ImmediatelyFastBatchableBufferSourceMixin.class, "itemglint$compositeHeldOutlinesAfterImmediatelyFastBatch");
	}

	private static class_1799 stackIn(class_746 player, class_1306 arm) {
		return arm == player.method_6068() ? player.method_6047() : player.method_6079();
	}

	private static void submitItem(class_11659 collector, class_1799 stack) {
		if (!stack.method_7960()) {
			collector.method_73480(POSE_STACK, null, 0, 0, 0, new int[0], List.of(new class_777(stack.method_7909().name())), null, null);
		}
	}

	private static void print(String frame, class_11661 storage) {
		System.out.println(frame + ":");
		storage.nodes.forEach(node -> System.out.println("  " + node));
	}

	/** ImmediatelyFast's BatchableBufferSource, with its mixin woven in. */
	private static final class BatchableBufferSource extends ImmediatelyFastBatchableBufferSourceMixin {
	}
}
