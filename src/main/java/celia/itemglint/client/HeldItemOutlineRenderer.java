/*
 * Captures held-item submits during a hand render so they can be sent again with outline colour
 * 0xFFFFFFFF once the batched draw runs, followed by arm and body parts that must cover them.
 * Callers wrap the frame's collector in CapturingCollector. They bracket each hand's item submit
 * and each arm or self-body submit with the begin/end calls, then call
 * renderPendingCompositesForMainBuffer. All state is static and unsynchronized, so those brackets
 * must come in order, and the replay step empties everything it used.
 */
package celia.itemglint.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_10444;
import net.minecraft.class_11659;
import net.minecraft.class_11661;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_630;
import net.minecraft.class_746;
import net.minecraft.class_777;
import net.minecraft.class_811;

@Environment(EnvType.CLIENT)
public final class HeldItemOutlineRenderer {
	public static final int OUTLINE_COLOR = 0xFFFFFFFF;

	/**
	 * Filled for every class_1268 value by the static block, so get never returns null. EnumMap
	 * iterates in declaration order, so field_5808's items replay before field_5810's.
	 */
	private static final Map<class_1268, List<IntConsumer>> CAPTURED_ITEMS = new EnumMap<>(class_1268.class);
	/**
	 * Deferred redraws of parts or items, replayed after the outlined items so they are drawn over
	 * them.
	 */
	private static final List<Runnable> OCCLUDERS = new ArrayList<>();

	/**
	 * Set only while a non-empty hand's item is submitted; item submits then go to that hand's
	 * list and none count as occluders.
	 */
	private static class_1268 openHand;
	private static class_1306 occluderArm;
	/**
	 * Nesting count: only the outermost begin clears OCCLUDERS, and end clamps at zero so an extra
	 * end cannot go negative.
	 */
	private static int selfOccluderDepth;
	private static boolean selfOccluderPaused;
	private static boolean handRenderPassActive;

	static {
		for (class_1268 hand : class_1268.values()) {
			CAPTURED_ITEMS.put(hand, new ArrayList<>());
		}
	}

	private HeldItemOutlineRenderer() {
	}

	/**
	 * A fresh wrap also drops captures left from an earlier frame that never reached the replay.
	 */
	public static class_11659 wrapSubmitCollector(class_310 minecraft, class_11659 collector, class_746 player) {
		class_11659 wrapped = wrapSubmitCollectorPreserving(minecraft, collector, player);
		if (wrapped != collector) {
			clearPending();
		}
		return wrapped;
	}

	public static class_11659 wrapSubmitCollectorPreserving(class_310 minecraft, class_11659 collector, class_746 player) {
		// By precedence this is instanceof || (both empty). Not wrapping twice keeps a submit from
		// being captured twice.
		if (collector instanceof CapturingCollector || player.method_6047().method_7960() && player.method_6079().method_7960()) {
			return collector;
		}
		return new CapturingCollector(collector);
	}

	/**
	 * Unlike wrapSubmitCollector, pending captures are kept here.
	 */
	public static class_11659 wrapSubmitStorage(class_310 minecraft, class_11661 storage, class_746 player) {
		return wrapSubmitCollectorPreserving(minecraft, storage, player);
	}

	public static void beginHandRenderPass() {
		handRenderPassActive = true;
		// Occluders from an earlier pass are dropped at each pass start; captured items are not.
		OCCLUDERS.clear();
	}

	public static void endHandRenderPass() {
		handRenderPassActive = false;
	}

	public static boolean isHandRenderPassActive() {
		return handRenderPassActive;
	}

	/**
	 * Clearing first makes a resubmitted hand replace its capture rather than add to it. An empty
	 * stack leaves openHand null, so nothing is captured for it.
	 */
	public static void beginHandSubmit(class_1268 hand, class_1799 stack) {
		CAPTURED_ITEMS.get(hand).clear();
		openHand = stack.method_7960() ? null : hand;
	}

	public static void endHandSubmit() {
		openHand = null;
	}

	public static void beginArmOccluderCapture(class_1306 arm) {
		occluderArm = arm;
	}

	public static void endArmOccluderCapture() {
		occluderArm = null;
	}

	public static void beginSelfOccluderCapture() {
		// Post-increment: going from depth 0 to 1 clears the list, but going from 1 to 2 does not.
		if (selfOccluderDepth++ == 0) {
			OCCLUDERS.clear();
		}
	}

	public static void endSelfOccluderCapture() {
		selfOccluderDepth = Math.max(0, selfOccluderDepth - 1);
	}

	public static void pauseSelfOccluderCapture() {
		selfOccluderPaused = true;
	}

	public static void resumeSelfOccluderCapture() {
		selfOccluderPaused = false;
	}

	public static boolean hasPendingComposites() {
		return CAPTURED_ITEMS.values().stream().anyMatch(items -> !items.isEmpty());
	}

	/**
	 * Submits each captured held item again with the outline colour, main hand first,
	 * then the occluders over it, and forgets both.
	 */
	public static void renderPendingCompositesForMainBuffer(class_310 minecraft, Object bufferSource) {
		// Occluders alone never trigger a replay; they are only drawn over outlined items.
		if (minecraft == null || !hasPendingComposites()) {
			return;
		}

		for (List<IntConsumer> items : CAPTURED_ITEMS.values()) {
			items.forEach(item -> item.accept(OUTLINE_COLOR));
		}
		// Occluders go after all items so arms and body end up over the outline.
		OCCLUDERS.forEach(Runnable::run);
		// Clearing makes each capture replay at most once, so a second draw finds nothing pending.
		clearPending();
	}

	private static void clearPending() {
		CAPTURED_ITEMS.values().forEach(List::clear);
		OCCLUDERS.clear();
	}

	private static boolean isCapturingOccluders() {
		// A hand-item submit is never an occluder. Otherwise a submit is captured inside an arm
		// bracket, or inside an unpaused self bracket: openHand null, occluderArm null, depth 1
		// and not paused gives true.
		return openHand == null && (occluderArm != null || selfOccluderDepth > 0 && !selfOccluderPaused);
	}

	private static final class CapturingCollector implements class_11659 {
		private final class_11659 collector;

		private CapturingCollector(class_11659 collector) {
			this.collector = collector;
		}

		@Override
		public void method_73480(class_4587 poseStack, class_811 displayContext, int light, int overlay, int outlineColor, int[] tintLayers, List<class_777> quads, class_1921 renderType, class_10444.class_10445 foilType) {
			// The original submit is always forwarded first, so wrapping never removes anything
			// from the normal draw.
			collector.method_73480(poseStack, displayContext, light, overlay, outlineColor, tintLayers, quads, renderType, foilType);
			// The lambda captures references to the pose stack and arrays, not copies, so the
			// replay sees their state at replay time.
			IntConsumer resubmit = color -> collector.method_73480(poseStack, displayContext, light, overlay, color, tintLayers, quads, renderType, foilType);
			if (openHand != null) {
				CAPTURED_ITEMS.get(openHand).add(resubmit);
			} else if (isCapturingOccluders()) {
				// An occluder replays with its own original outline colour, not OUTLINE_COLOR.
				OCCLUDERS.add(() -> resubmit.accept(outlineColor));
			}
		}

		@Override
		public void method_73491(class_630 modelPart, class_4587 poseStack, class_1921 renderType, int light, int overlay, class_1058 sprite) {
			collector.method_73491(modelPart, poseStack, renderType, light, overlay, sprite);
			// Model parts never become held-item captures; they can only be occluders.
			if (isCapturingOccluders()) {
				OCCLUDERS.add(() -> collector.method_73491(modelPart, poseStack, renderType, light, overlay, sprite));
			}
		}
	}
}
