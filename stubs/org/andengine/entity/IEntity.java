/*
 * Stand-in for AndEngine's IEntity: the members of an entity that the game and the modifiers call
 * through this type.
 */
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	public float getX();

	public float getY();

	public void setPosition(float pX, float pY);

	public void setAlpha(float pAlpha);

	public void setRotation(float pRotation);

	public void setScale(float pScaleX, float pScaleY);

	public void attachChild(IEntity pEntity);

	public void detachChildren();

	public void registerEntityModifier(IEntityModifier pEntityModifier);
}
