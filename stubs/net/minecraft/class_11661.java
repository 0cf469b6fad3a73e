// Stand-in for Minecraft's SubmitNodeStorage: keeps each node submitted, in order, as text.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11661 implements class_11659 {
	public final List<String> nodes = new ArrayList<>();

	@Override
	public void method_73480(class_4587 poseStack, class_811 displayContext, int light, int overlay, int outlineColor, int[] tintLayers, List<class_777> quads, class_1921 renderType, class_10444.class_10445 foilType) {
		// Keeps only the quads and outline colour as text; Minecraft's storage keeps the whole
		// submit.
		nodes.add("item " + quads + " outline=" + Integer.toHexString(outlineColor));
	}

	@Override
	public void method_73491(class_630 modelPart, class_4587 poseStack, class_1921 renderType, int light, int overlay, class_1058 sprite) {
		nodes.add("part " + modelPart);
	}
}
