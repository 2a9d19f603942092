/*
 * Stand-in for AndEngine's PathModifier: moves an entity along a path of points, at an even speed
 * over the path's length.
 */
package org.andengine.entity.modifier;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;

public class PathModifier extends EntityModifier {
	private final Path mPath;

	/**
	 * Fewer than two points leave the entity where it is in this stub, whereas AndEngine's
	 * PathModifier throws.
	 */
	public PathModifier(final float pDuration, final Path pPath) {
		super(pDuration, null, null);
		this.mPath = pPath;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final List<float[]> points = this.mPath.mPoints;
		float distanceLeft = this.mPath.getLength() * pPercentage;
		for(int i = 1; i < points.size(); i++) {
			final float[] from = points.get(i - 1);
			final float[] to = points.get(i);
			final float segment = (float) Math.hypot(to[0] - from[0], to[1] - from[1]);
			if(distanceLeft <= segment || i == points.size() - 1) {
				final float share = (segment == 0) ? 1 : Math.min(1, distanceLeft / segment);
				pItem.setPosition(between(from[0], to[0], share), between(from[1], to[1], share));
				return;
			}
			distanceLeft -= segment;
		}
	}

	public static class Path {
		private final List<float[]> mPoints;

		/**
		 * Points past the given capacity are still kept here, whereas AndEngine's Path stores them
		 * in fixed arrays of that size, which overflow.
		 */
		public Path(final int pCapacity) {
			this.mPoints = new ArrayList<float[]>(pCapacity);
		}

		public Path to(final float pX, final float pY) {
			this.mPoints.add(new float[] {pX, pY});
			return this;
		}

		private float getLength() {
			float length = 0;
			for(int i = 1; i < this.mPoints.size(); i++) {
				length += (float) Math.hypot(this.mPoints.get(i)[0] - this.mPoints.get(i - 1)[0], this.mPoints.get(i)[1] - this.mPoints.get(i - 1)[1]);
			}
			return length;
		}
	}
}
