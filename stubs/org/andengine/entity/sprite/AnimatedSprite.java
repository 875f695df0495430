package org.andengine.entity.sprite;
public class AnimatedSprite extends org.andengine.entity.sprite.Sprite {
  public AnimatedSprite(float p0, float p1, org.andengine.opengl.texture.region.ITiledTextureRegion p2, org.andengine.opengl.vbo.VertexBufferObjectManager p3) {super(p0, p1, p2, p3);}
  public AnimatedSprite(float p0, float p1, float p2, float p3, org.andengine.opengl.texture.region.ITiledTextureRegion p4, org.andengine.opengl.vbo.VertexBufferObjectManager p5) {super(p0, p1, p2, p3, p4, p5);}
  public int getCurrentTileIndex() {return 0;}
  public void setCurrentTileIndex(int p0) {}
  public int getTileCount() {return 0;}
  public void stopAnimation() {}
  public void animate(long p0) {}
  public void animate(long p0, org.andengine.entity.sprite.AnimatedSprite.IAnimationListener p1) {}
  public void animate(long p0, boolean p1, org.andengine.entity.sprite.AnimatedSprite.IAnimationListener p2) {}
  public void animate(long[] p0, int p1, int p2, boolean p3) {}
  public static interface IAnimationListener {
     void onAnimationStarted(org.andengine.entity.sprite.AnimatedSprite p0, int p1);
     void onAnimationFrameChanged(org.andengine.entity.sprite.AnimatedSprite p0, int p1, int p2);
     void onAnimationLoopFinished(org.andengine.entity.sprite.AnimatedSprite p0, int p1, int p2);
     void onAnimationFinished(org.andengine.entity.sprite.AnimatedSprite p0);
  }
}
