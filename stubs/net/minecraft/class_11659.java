// Stand-in for Minecraft's SubmitNodeCollector: the item and model-part submits of the hand renderers.
package net.minecraft;

import java.util.List;

public interface class_11659 {
	void method_73480(class_4587 poseStack, class_811 displayContext, int light, int overlay, int outlineColor, int[] tintLayers, List<class_777> quads, class_1921 renderType, class_10444.class_10445 foilType);

	void method_73491(class_630 modelPart, class_4587 poseStack, class_1921 renderType, int light, int overlay, class_1058 sprite);
}
