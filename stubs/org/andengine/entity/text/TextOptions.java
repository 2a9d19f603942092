/*
 * Stand-in for AndEngine's TextOptions: the alignment of a text's lines.
 */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	/** Only a renderer lines text up; measuring does not need it. */
	public TextOptions(final HorizontalAlign pHorizontalAlign) {
	}
}
