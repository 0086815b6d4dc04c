/*
 * Plain data for one texture with no behaviour of its own: its GL name, source resource or bitmap,
 * the draw region and sizes, vertex and texture-coordinate buffers, a load request and lifecycle
 * flags.
 */
package jp.belranex.myBASE;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

public class Texture {
	public int textureId = -1;
	public int resourceId = -1;
	public Bitmap bitmap = null;
	public long loadOrder = 0;
	
	public boolean released = false;
	public boolean filtered = false;
	public boolean uploaded = false;
	
	public boolean markedForDelete = false;
	
	public int originX;			//	描画原点座標X
	public int originY;			//	描画原点座標Y
	public int regionWidth;		//	描画幅
	public int regionHeight;	//	描画高さ
	public int textureWidth;	//	テクスチャ幅
	public int textureHeight;	//	テクスチャ高さ
	
	public FloatBuffer vertices = null;
	public FloatBuffer texCoords = null;
	
	public LoadRequest loadRequest = null;
}
