/*
 * Attaches to a class named only by the string punchy/client/render/PunchyArmRenderer under
 * @Pseudo with remap off, so the target may be absent and method names are matched as written.
 * renderFirstPerson brackets a whole hand render pass and has its collector wrapped; within it,
 * renderArm brackets an arm occluder capture for the given arm, and renderItemInHand brackets a
 * hand submit for the hand that arm maps to. Every handler is static, as Mixin requires for static
 * target methods. No firstperson or pipeline gate applies here.
 */
package celia.itemglint.mixin.client;

import celia.itemglint.client.HeldItemOutlineCompat;
import celia.itemglint.client.HeldItemOutlineRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_11661;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "punchy/client/render/PunchyArmRenderer", remap = false)
public abstract class PunchyArmRendererMixin {
	/**
	 * Wraps whenever a client, a local player and a collector exist. Non-storage collectors go to
	 * wrapSubmitCollector, not the preserving variant used by the firstperson hooks.
	 */
	@ModifyVariable(
		method = "renderFirstPerson",
		at = @At("HEAD"),
		argsOnly = true,
		ordinal = 0
	)
	private static class_11659 itemglint$wrapPunchyCollector(class_11659 submitNodeCollector) {
		class_310 minecraft = class_310.method_1551();
		// A null collector is returned as is, so nothing is wrapped.
		if (minecraft == null || minecraft.field_1724 == null || submitNodeCollector == null) {
			return submitNodeCollector;
		}

		if (submitNodeCollector instanceof class_11661 submitNodeStorage) {
			return HeldItemOutlineRenderer.wrapSubmitStorage(minecraft, submitNodeStorage, minecraft.field_1724);
		}

		return HeldItemOutlineRenderer.wrapSubmitCollector(minecraft, submitNodeCollector, minecraft.field_1724);
	}

	/**
	 * The pass is opened and closed unconditionally around every renderFirstPerson call.
	 */
	@Inject(method = "renderFirstPerson", at = @At("HEAD"))
	private static void itemglint$beginPunchyHandRenderPass(class_759 handRenderer, class_746 player, float partialTicks, class_4587 poseStack, class_11659 submitNodeCollector, int combinedLight, CallbackInfo ci) {
		HeldItemOutlineRenderer.beginHandRenderPass();
	}

	@Inject(method = "renderFirstPerson", at = @At("RETURN"))
	private static void itemglint$endPunchyHandRenderPass(class_759 handRenderer, class_746 player, float partialTicks, class_4587 poseStack, class_11659 submitNodeCollector, int combinedLight, CallbackInfo ci) {
		HeldItemOutlineRenderer.endHandRenderPass();
	}

	/**
	 * The occluder capture is keyed by the arm being drawn, with no hand resolution.
	 */
	@Inject(method = "renderArm", at = @At("HEAD"))
	private static void itemglint$beginPunchyArmOccluderCapture(class_591 playerModel, class_742 player, class_1306 arm, class_4587 poseStack, class_11659 submitNodeCollector, int combinedLight, class_2960 texture, boolean slim, float partialTicks, CallbackInfo ci) {
		HeldItemOutlineRenderer.beginArmOccluderCapture(arm);
	}

	@Inject(method = "renderArm", at = @At("RETURN"))
	private static void itemglint$endPunchyArmOccluderCapture(class_591 playerModel, class_742 player, class_1306 arm, class_4587 poseStack, class_11659 submitNodeCollector, int combinedLight, class_2960 texture, boolean slim, float partialTicks, CallbackInfo ci) {
		HeldItemOutlineRenderer.endArmOccluderCapture();
	}

	/**
	 * Returns without opening a capture when the player or arm is null.
	 */
	@Inject(method = "renderItemInHand", at = @At("HEAD"))
	private static void itemglint$beginPunchyHandSubmit(class_759 handRenderer, class_591 playerModel, class_10055 renderState, class_746 player, class_1306 arm, class_4587 poseStack, class_11659 submitNodeCollector, int combinedLight, Matrix4f rootWorld, class_630 geoArm, class_630 geoItem, class_630 geoGrip, float partialTicks, CallbackInfo ci) {
		class_1268 hand = resolveHand(player, arm);
		if (hand == null) {
			return;
		}

		// The stack comes from resolveRenderedHandStack rather than straight from the player's
		// hand getters.
		class_1799 stack = HeldItemOutlineCompat.resolveRenderedHandStack(player, hand);
		HeldItemOutlineRenderer.beginHandSubmit(hand, stack);
	}

	@Inject(method = "renderItemInHand", at = @At("RETURN"))
	private static void itemglint$endPunchyHandSubmit(class_759 handRenderer, class_591 playerModel, class_10055 renderState, class_746 player, class_1306 arm, class_4587 poseStack, class_11659 submitNodeCollector, int combinedLight, Matrix4f rootWorld, class_630 geoArm, class_630 geoItem, class_630 geoGrip, float partialTicks, CallbackInfo ci) {
		HeldItemOutlineRenderer.endHandSubmit();
	}

	/**
	 * Example: with method_6068 returning the same arm, the result is field_5808; with the other
	 * arm, field_5810; a null player or arm gives null.
	 */
	private static class_1268 resolveHand(class_746 player, class_1306 arm) {
		if (player == null || arm == null) {
			return null;
		}

		return player.method_6068() == arm ? class_1268.field_5808 : class_1268.field_5810;
	}
}
