/*
 * Hooks method_4054 of class_922 to bracket the camera entity's render as a self-occluder capture,
 * but only when shouldUseSodiumIrisPipeline holds and shouldCaptureEntityHands accepts the render
 * state. At head the collector is replaced by a HeldItemOutlineRenderer wrapper and
 * beginSelfOccluderCapture runs; at return endSelfOccluderCapture closes the span. The
 * item-in-hand layer hooks pause and resume this same capture under the same pipeline check.
 */
package celia.itemglint.mixin.client;

import celia.itemglint.client.HeldItemOutlineCompat;
import celia.itemglint.client.HeldItemOutlineFirstPersonCompat;
import celia.itemglint.client.HeldItemOutlineRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_11661;
import net.minecraft.class_12075;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class FirstPersonModelLivingEntityRendererMixin {
	/**
	 * Unlike the item layer wrapper, this one is applied only under the pipeline check; otherwise
	 * the collector passes through untouched.
	 */
	@ModifyVariable(
		method = "method_4054",
		at = @At("HEAD"),
		argsOnly = true,
		ordinal = 0
	)
	private class_11659 itemglint$wrapFirstPersonModelEntityCollector(
		class_11659 submitNodeCollector,
		class_10042 renderState,
		class_4587 poseStack,
		class_11659 originalSubmitNodeCollector,
		class_12075 cameraRenderState
	) {
		class_310 minecraft = class_310.method_1551();
		if (minecraft == null || !HeldItemOutlineCompat.shouldUseSodiumIrisPipeline(minecraft)) {
			return submitNodeCollector;
		}

		class_746 player = minecraft.field_1724;
		if (player == null || !HeldItemOutlineFirstPersonCompat.shouldCaptureEntityHands(renderState)) {
			return submitNodeCollector;
		}

		// Storage instances get wrapSubmitStorage; other collectors keep their behaviour through
		// wrapSubmitCollectorPreserving.
		if (submitNodeCollector instanceof class_11661 submitNodeStorage) {
			return HeldItemOutlineRenderer.wrapSubmitStorage(minecraft, submitNodeStorage, player);
		}

		return HeldItemOutlineRenderer.wrapSubmitCollectorPreserving(minecraft, submitNodeCollector, player);
	}

	@Inject(
		method = "method_4054",
		at = @At("HEAD")
	)
	private void itemglint$beginFirstPersonSelfOccluder(
		class_10042 renderState,
		class_4587 poseStack,
		class_11659 submitNodeCollector,
		class_12075 cameraRenderState,
		CallbackInfo ci
	) {
		class_310 minecraft = class_310.method_1551();
		if (minecraft == null || !HeldItemOutlineCompat.shouldUseSodiumIrisPipeline(minecraft)) {
			return;
		}

		if (!HeldItemOutlineFirstPersonCompat.shouldCaptureEntityHands(renderState)) {
			return;
		}

		HeldItemOutlineRenderer.beginSelfOccluderCapture();
	}

	@Inject(
		method = "method_4054",
		at = @At("RETURN")
	)
	private void itemglint$endFirstPersonSelfOccluder(
		class_10042 renderState,
		class_4587 poseStack,
		class_11659 submitNodeCollector,
		class_12075 cameraRenderState,
		CallbackInfo ci
	) {
		// Both checks are repeated at return so endSelfOccluderCapture runs exactly when the head
		// hook began a capture, provided neither answer changed during the render.
		class_310 minecraft = class_310.method_1551();
		if (minecraft == null || !HeldItemOutlineCompat.shouldUseSodiumIrisPipeline(minecraft)) {
			return;
		}

		if (!HeldItemOutlineFirstPersonCompat.shouldCaptureEntityHands(renderState)) {
			return;
		}

		HeldItemOutlineRenderer.endSelfOccluderCapture();
	}
}
