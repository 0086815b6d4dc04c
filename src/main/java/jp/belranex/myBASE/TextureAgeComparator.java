package jp.belranex.myBASE;

import java.util.Comparator;

class TextureAgeComparator implements Comparator {

	final TextureManager owner;

	TextureAgeComparator(TextureManager textureManager) {
		owner = textureManager;
	}

	/**
	 * Ascending lastUsedTime. That value comes from the incrementing nextTextureId, so the order
	 * follows creation.
	 */
	public int compareAge(Texture textureA, Texture textureB) {
		return (int) (textureA.lastUsedTime - textureB.lastUsedTime);
	}

	
	
	public int compare(Object object1, Object object2) {
		Texture a = (Texture) object1;
		Texture b = (Texture) object2;
		return compareAge(a, b);
	}
}
