// Stand-in for FirstPersonModel's core: its instance and logic handler.
package dev.tr7zw.firstperson;

public class FirstPersonModelCore {
	public static FirstPersonModelCore instance = new FirstPersonModelCore();

	private final LogicHandler logicHandler = new LogicHandler();

	public LogicHandler getLogicHandler() {
		return logicHandler;
	}
}
