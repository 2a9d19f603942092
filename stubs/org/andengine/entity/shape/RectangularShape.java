/*
 * Stand-in for AndEngine's RectangularShape: a shape with a width and a height, rotated and scaled
 * about its center unless told otherwise, that contains the points inside it and collides with
 * another shape when their bounds in scene space overlap.
 */
package org.andengine.entity.shape;

public abstract class RectangularShape extends Shape {
	protected float mWidth, mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.setRotationCenter(pWidth / 2, pHeight / 2);
		this.setScaleCenter(pWidth / 2, pHeight / 2);
	}

	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }
	public float getWidthScaled() { return this.mWidth * this.getScaleX(); }
	public float getHeightScaled() { return this.mHeight * this.getScaleY(); }
	public void setWidth(final float pWidth) { this.mWidth = pWidth; }
	public void setHeight(final float pHeight) { this.mHeight = pHeight; }

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(this.mWidth / 2, this.mHeight / 2);
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
	}

	public boolean collidesWith(final RectangularShape pOtherShape) {
		// Scene bounding boxes are compared here, so rotated shapes can collide sooner than in
		// AndEngine, which tests the actual corners.
		final float[] bounds = this.getSceneBounds();
		final float[] other = pOtherShape.getSceneBounds();
		return bounds[0] <= other[2] && other[0] <= bounds[2] && bounds[1] <= other[3] && other[1] <= bounds[3];
	}

	/** Left, top, right and bottom of the four corners in scene space. */
	private float[] getSceneBounds() {
		final float[] bounds = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for(final float[] corner : new float[][] {{0, 0}, {this.mWidth, 0}, {0, this.mHeight}, {this.mWidth, this.mHeight}}) {
			final float[] point = this.convertLocalToSceneCoordinates(corner[0], corner[1]);
			bounds[0] = Math.min(bounds[0], point[0]);
			bounds[1] = Math.min(bounds[1], point[1]);
			bounds[2] = Math.max(bounds[2], point[0]);
			bounds[3] = Math.max(bounds[3], point[1]);
		}
		return bounds;
	}
}
