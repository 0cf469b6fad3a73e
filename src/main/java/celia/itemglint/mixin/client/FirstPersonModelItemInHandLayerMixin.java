/*
 * Hooks the arm-with-item submit method_4192 of class_989 so that, when the firstperson mod draws
 * the camera entity's own body without vanilla hands, the held item's submissions are routed
 * through HeldItemOutlineRenderer. At method head the collector argument is swapped for a wrapper
 * and a capture is opened for the matching hand and stack; at return that capture is closed. When
 * shouldUseSodiumIrisPipeline holds, self-occluder capture is paused for the span of the hand
 * capture and resumed afterwards. Every hook gates on shouldCaptureEntityHands, so nothing changes
 * for other entities or while vanilla hands are shown.
 */
package celia.itemglint.mixin.client;

import celia.itemglint.ItemGlint;
import celia.itemglint.client.HeldItemOutlineCompat;
import celia.itemglint.client.HeldItemOutlineFirstPersonCompat;
import celia.itemglint.client.HeldItemOutlineRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10426;
import net.minecraft.class_10444;
import net.minecraft.class_11659;
import net.minecraft.class_11661;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_989.class)
public abstract class FirstPersonModelItemInHandLayerMixin {
	/**
	 * argsOnly with ordinal 0 selects the first class_11659 parameter of the target; the value
	 * returned here replaces it before the method body runs. The trailing parameters mirror the
	 * target's own arguments.
	 */
	@ModifyVariable(
		method = "method_4192",
		at = @At("HEAD"),
		argsOnly = true,
		ordinal = 0
	)
	private class_11659 itemglint$wrapFirstPersonModelCollector(
		class_11659 submitNodeCollector,
		class_10426 renderState,
		class_10444 itemStackRenderState,
		class_1799 itemStack,
		class_1306 arm,
		class_4587 poseStack,
		class_11659 originalSubmitNodeCollector,
		int packedLight
	) {
		class_310 minecraft = class_310.method_1551();
		if (minecraft == null) {
			return submitNodeCollector;
		}

		class_746 player = minecraft.field_1724;
		if (player == null) {
			return submitNodeCollector;
		}

		// Declined cases return the collector unchanged; the extra check only decides whether to
		// log that the camera entity was skipped because vanilla hands are in use.
		if (!HeldItemOutlineFirstPersonCompat.shouldCaptureEntityHands(renderState)) {
			if (HeldItemOutlineFirstPersonCompat.isCameraEntityRenderState(renderState)) {
				ItemGlint.LOGGER.info("[FPVCompat] submitArmWithItem skip capture arm={} because FPV still uses vanilla hands.", arm);
			}
			return submitNodeCollector;
		}
		ItemGlint.LOGGER.info("[FPVCompat] submitArmWithItem wrapping collector arm={}, collector={}", arm, submitNodeCollector.getClass().getName());

		// Storage instances get wrapSubmitStorage; any other collector type goes through
		// wrapSubmitCollectorPreserving.
		if (submitNodeCollector instanceof class_11661 submitNodeStorage) {
			return HeldItemOutlineRenderer.wrapSubmitStorage(minecraft, submitNodeStorage, player);
		}

		return HeldItemOutlineRenderer.wrapSubmitCollectorPreserving(minecraft, submitNodeCollector, player);
	}

	@Inject(
		method = "method_4192",
		at = @At("HEAD")
	)
	private void itemglint$beginFirstPersonModelHandCapture(
		class_10426 renderState,
		class_10444 itemStackRenderState,
		class_1799 itemStack,
		class_1306 arm,
		class_4587 poseStack,
		class_11659 submitNodeCollector,
		int packedLight,
		CallbackInfo ci
	) {
		class_310 minecraft = class_310.method_1551();
		if (minecraft == null) {
			return;
		}

		class_746 player = minecraft.field_1724;
		// Same gate as the wrapper and the return hook, so begin and end stay paired only while
		// the predicate gives the same answer at head and at return.
		if (player == null || !HeldItemOutlineFirstPersonCompat.shouldCaptureEntityHands(renderState)) {
			return;
		}

		if (HeldItemOutlineCompat.shouldUseSodiumIrisPipeline(minecraft)) {
			HeldItemOutlineRenderer.pauseSelfOccluderCapture();
		}

		// Example: arm equal to the player's method_6068 maps to field_5808, any other arm to
		// field_5810. The stack is read from the local player for that hand, not from the
		// itemStack argument.
		class_1268 hand = arm == player.method_6068() ? class_1268.field_5808 : class_1268.field_5810;
		class_1799 stack = hand == class_1268.field_5808
			? player.method_6047()
			: player.method_6079();
		ItemGlint.LOGGER.info(
			"[FPVCompat] begin capture arm={}, hand={}, stack={} x{}, collector={}",
			arm,
			hand,
			stack.method_7909(),
			stack.method_7947(),
			submitNodeCollector.getClass().getName()
		);
		HeldItemOutlineRenderer.beginHandSubmit(hand, stack);
	}

	@Inject(
		method = "method_4192",
		at = @At("RETURN")
	)
	private void itemglint$endFirstPersonModelHandCapture(
		class_10426 renderState,
		class_10444 itemStackRenderState,
		class_1799 itemStack,
		class_1306 arm,
		class_4587 poseStack,
		class_11659 submitNodeCollector,
		int packedLight,
		CallbackInfo ci
	) {
		// Re-evaluates the gate instead of remembering the head decision; the resume below mirrors
		// the pause at head under the same pipeline check.
		if (!HeldItemOutlineFirstPersonCompat.shouldCaptureEntityHands(renderState)) {
			return;
		}

		ItemGlint.LOGGER.info("[FPVCompat] end capture arm={}", arm);
		HeldItemOutlineRenderer.endHandSubmit();
		class_310 minecraft = class_310.method_1551();
		if (minecraft != null && HeldItemOutlineCompat.shouldUseSodiumIrisPipeline(minecraft)) {
			HeldItemOutlineRenderer.resumeSelfOccluderCapture();
		}
	}
}
