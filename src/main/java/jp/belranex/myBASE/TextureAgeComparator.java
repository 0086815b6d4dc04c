package jp.belranex.myBASE;

import java.util.Comparator;

class TextureAgeComparator implements Comparator {

	final TextureManager owner;

	TextureAgeComparator(TextureManager textureManager) {
		owner = textureManager;
	}

	/**
	 * Ascending loadOrder. That value comes from the incrementing loadCount, so the order
	 * follows creation.
	 */
	public int compareAge(Texture textureA, Texture textureB) {
		return (int) (textureA.loadOrder - textureB.loadOrder);
	}

	
	
	public int compare(Object object1, Object object2) {
		Texture a = (Texture) object1;
		Texture b = (Texture) object2;
		return compareAge(a, b);
	}
}
