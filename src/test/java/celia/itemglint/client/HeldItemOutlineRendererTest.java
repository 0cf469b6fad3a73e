/*
 * Runs whole frames through ItemGlintExample and checks the exact order of nodes that reach the
 * storage; an outline of ffffffff marks a resubmitted item. Before each test the entrypoint is
 * started, the player holds a sword in the main hand and a torch in the off hand, the shader pack
 * and vanilla hands are off, and the render state is the camera entity. The renderer's static
 * state outlives a frame, so these checks also show each frame leaves nothing pending.
 */
package celia.itemglint.client;

import static example.ItemGlintExample.handle;
import static example.ItemGlintExample.renderFirstPersonModelFrame;
import static example.ItemGlintExample.renderPunchyFrame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import celia.itemglint.mixin.client.FirstPersonModelItemInHandLayerMixin;
import celia.itemglint.mixin.client.FirstPersonModelLivingEntityRendererMixin;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import example.ItemGlintExample;

import java.util.List;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.class_10055;
import net.minecraft.class_11661;
import net.minecraft.class_1306;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HeldItemOutlineRendererTest {
	/**
	 * Written by class_11661 as the quads, then the outline colour in hex; 0 marks a plain submit.
	 */
	private static final String SWORD = "item [diamond_sword] outline=0";
	private static final String TORCH = "item [torch] outline=0";
	private static final String OUTLINED_SWORD = "item [diamond_sword] outline=ffffffff";
	private static final String OUTLINED_TORCH = "item [torch] outline=ffffffff";

	private final class_10055 cameraEntity = new class_10055();

	@BeforeEach
	void holdSwordAndTorch() throws Exception {
		ItemGlintExample.start();
		holdInOffHand(new class_1799(new class_1792("torch"), 1));
		IrisApi.getInstance().shaderPackInUse = false;
		FirstPersonModelCore.instance.getLogicHandler().vanillaHands = false;
		cameraEntity.cameraEntity = true;
	}

	@Test
	void punchyOutlinesTheHeldItemsAfterTheBatchDrawThenRedrawsTheArms() throws Exception {
		// Arms first, items next, then the batch draw replays both items outlined, main hand
		// first, and redraws both arms over them.
		assertEquals(List.of("part right_arm", "part left_arm", SWORD, TORCH, OUTLINED_SWORD, OUTLINED_TORCH, "part right_arm", "part left_arm"), renderPunchyFrame().nodes);

		// An empty off hand is neither submitted nor captured, so only the sword is outlined.
		holdInOffHand(class_1799.field_8037);
		assertEquals(List.of("part right_arm", "part left_arm", SWORD, OUTLINED_SWORD, "part right_arm", "part left_arm"), renderPunchyFrame().nodes);
	}

	@Test
	void firstPersonModelOutlinesTheCameraEntitysItemsUnlessItShowsVanillaHands() throws Exception {
		// Without a shader pack the body is not drawn again after the outline.
		assertEquals(List.of("part body", SWORD, TORCH, OUTLINED_SWORD, OUTLINED_TORCH), renderFirstPersonModelFrame(cameraEntity).nodes);

		FirstPersonModelCore.instance.getLogicHandler().vanillaHands = true;
		// With vanilla hands shown, or for a render state that is not the camera entity, nothing
		// is outlined.
		assertItemsNotOutlined(cameraEntity);
		FirstPersonModelCore.instance.getLogicHandler().vanillaHands = false;
		assertItemsNotOutlined(new class_10055());
	}

	@Test
	void irisShaderPackRedrawsTheBodyOverTheOutlineButNotTheItemsInIt() throws Exception {
		IrisApi.getInstance().shaderPackInUse = true;
		// With a pack in use the body is replayed once after the outlined items, and the items
		// submitted inside it are not replayed a third time.
		assertEquals(List.of("part body", SWORD, TORCH, OUTLINED_SWORD, OUTLINED_TORCH, "part body"), renderFirstPersonModelFrame(cameraEntity).nodes);

		IrisApi.getInstance().shaderPackInUse = false;
		class_11661 storage = new class_11661();
		// With the pack off, the entity renderer's wrapper returns the storage unchanged.
		assertSame(storage, handle(FirstPersonModelLivingEntityRendererMixin.class, "itemglint$wrapFirstPersonModelEntityCollector", cameraEntity, storage));
	}

	@Test
	void immediatelyFastSecondDrawAddsNothing() throws Exception {
		List<String> nodes = renderPunchyFrame().nodes;
		assertFalse(HeldItemOutlineRenderer.hasPendingComposites());

		int drawn = nodes.size();
		// A second batch draw in the same frame finds nothing pending and adds no nodes.
		ItemGlintExample.drawBatch();
		assertEquals(drawn, nodes.size());
	}

	private static void holdInOffHand(class_1799 offHandStack) {
		// Replaces the client's player, which every later frame reads.
		class_310.method_1551().field_1724 = new class_746(class_1306.field_6183, new class_1799(new class_1792("diamond_sword"), 1), offHandStack);
	}

	private static void assertItemsNotOutlined(class_10055 renderState) throws Exception {
		class_11661 storage = new class_11661();
		// The layer's wrapper gives back the storage itself, so no capture is made.
		assertSame(storage, handle(FirstPersonModelItemInHandLayerMixin.class, "itemglint$wrapFirstPersonModelCollector", renderState, storage, class_1306.field_6183));
		assertEquals(List.of("part body", SWORD, TORCH), renderFirstPersonModelFrame(renderState).nodes);
	}
}
