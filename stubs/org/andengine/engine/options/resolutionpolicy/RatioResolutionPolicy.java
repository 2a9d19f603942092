/*
 * Stand-in for AndEngine's RatioResolutionPolicy: the width to height ratio a renderer keeps. There
 * is no renderer here; the render view fills its place.
 */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
