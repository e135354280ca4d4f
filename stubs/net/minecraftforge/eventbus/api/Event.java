// Plain stand-in for Forge's Event: something posted on the event bus, which a handler may cancel.
package net.minecraftforge.eventbus.api;

public class Event {

	private boolean canceled = false;

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
