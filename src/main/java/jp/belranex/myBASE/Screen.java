package jp.belranex.myBASE;

/**
 * The active flag changes only through activate and deactivate. By default a screen is pausable,
 * opaque and not modal.
 */
public abstract class Screen {
	
	private boolean active;
	
	public Screen() {
		active = false;
	}
	
	protected abstract void onStart();
	
	protected abstract void onStop();
	
	protected void onEnter() {
	}
	
    protected void activate() {
    	active = true;
    }

    protected void deactivate() {
    	active = false;
    }
    
    protected void onExit() {
    }

    protected boolean isPausable() {
		return true;
	}
    
    protected boolean isTransparent() {
		return false;
	}
    
    protected boolean isModal() {
		return false;
	}
	
	protected final boolean isActive() {
		return active;
	}
}
