// Stand-in for the AndEngine GLES2 AnchorCenter engine: a texture region of a given size.
package org.andengine.opengl.texture.region;

public class TextureRegion implements ITextureRegion {
	private final float mWidth;
	private final float mHeight;

	public TextureRegion(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	@Override
	public TextureRegion deepCopy() {
		return new TextureRegion(this.mWidth, this.mHeight);
	}
}
