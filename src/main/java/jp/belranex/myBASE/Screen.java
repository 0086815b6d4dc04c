package jp.belranex.myBASE;

/**
 * The active flag changes only through activate and deactivate. By default a screen is prepared,
 * shows no ad and hides the overlay.
 */
public abstract class Screen {
	
	private boolean active;
	
	public Screen() {
		active = false;
	}
	
	protected abstract void draw();
	
	protected abstract void update();
	
	protected void loadResources() {
	}
	
    protected void activate() {
    	active = true;
    }

    protected void deactivate() {
    	active = false;
    }
    
    protected void pause() {
    }

    protected boolean prepare() {
		return true;
	}
    
    protected boolean showsAd() {
		return false;
	}
    
    protected boolean showsOverlay() {
		return false;
	}
	
	protected final boolean isActive() {
		return active;
	}
}
