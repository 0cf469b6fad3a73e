/*
 * Hooks the end of ImmediatelyFast's batched draw so held-item outline composites queued by
 * HeldItemOutlineRenderer are drawn once that batch has been flushed. The injection runs at the
 * tail of draw(), logs the renderer's state, then hands the client instance and this buffer source
 * to the renderer.
 */
package celia.itemglint.mixin.client;

import celia.itemglint.ItemGlint;
import celia.itemglint.client.HeldItemOutlineRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "net/raphimc/immediatelyfast/feature/core/BatchableBufferSource")
public abstract class ImmediatelyFastBatchableBufferSourceMixin {
    /**
     * Drains the pending held-item outline composites right after ImmediatelyFast's
     * batch draw finishes.
     */
    @Inject(method = "draw()V", at = @At("TAIL"), require = 0)
    private void itemglint$compositeHeldOutlinesAfterImmediatelyFastBatch(CallbackInfo ci) {
        // Records the runtime buffer-source class plus the pending and hand-pass flags at every
        // batch end.
        ItemGlint.LOGGER.info(
            "[IFCompat] mixin draw tail source={} pending={} handPassActive={}",
            getClass().getName(),
            HeldItemOutlineRenderer.hasPendingComposites(),
            HeldItemOutlineRenderer.isHandRenderPassActive()
        );
        // The buffer source itself is passed as the second argument.
        HeldItemOutlineRenderer.renderPendingCompositesForMainBuffer(class_310.method_1551(), this);
    }
}
