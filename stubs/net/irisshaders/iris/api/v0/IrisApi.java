// Stand-in for Iris's public API: whether a shader pack is in use, and the shadow pass.
package net.irisshaders.iris.api.v0;

public class IrisApi {
	private static final IrisApi INSTANCE = new IrisApi();

	public boolean shaderPackInUse;

	public static IrisApi getInstance() {
		return INSTANCE;
	}

	public boolean isShaderPackInUse() {
		return shaderPackInUse;
	}

	public boolean isRenderingShadowPass() {
		// Always false here; Iris returns true while it renders its shadow pass.
		return false;
	}
}
