/*
 * Stand-in for AndEngine's Entity: a node of the scene tree with a top-left position, a rotation
 * and a scale about their centers, an alpha, children, update handlers and entity
 * modifiers. Nothing is drawn; updates run for real.
 */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	protected float mX, mY;
	private float mRotation, mRotationCenterX, mRotationCenterY;
	private float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
	private float mAlpha = 1;
	private boolean mVisible = true;
	private boolean mIgnoreUpdate;
	private Entity mParent;
	private final List<Entity> mChildren = new ArrayList<Entity>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final List<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	// Position, rotation, scale, colour

	public float getX() { return this.mX; }
	public float getY() { return this.mY; }
	public void setX(final float pX) { this.setPosition(pX, this.mY); }
	public void setY(final float pY) { this.setPosition(this.mX, pY); }

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getRotation() { return this.mRotation; }
	public void setRotation(final float pRotation) { this.mRotation = pRotation; }

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public float getScaleX() { return this.mScaleX; }
	public float getScaleY() { return this.mScaleY; }
	public void setScale(final float pScale) { this.setScale(pScale, pScale); }

	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterY(final float pScaleCenterY) { this.mScaleCenterY = pScaleCenterY; }

	/** The colour only matters to a renderer; the alpha is kept, as fades and tests read it. */
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
	}

	public float getAlpha() { return this.mAlpha; }
	public void setAlpha(final float pAlpha) { this.mAlpha = pAlpha; }
	public boolean isVisible() { return this.mVisible; }
	public void setVisible(final boolean pVisible) { this.mVisible = pVisible; }
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) { this.mIgnoreUpdate = pIgnoreUpdate; }

	// Children

	public Entity getParent() { return this.mParent; }
	public int getChildCount() { return this.mChildren.size(); }
	public Entity getChildByIndex(final int pIndex) { return this.mChildren.get(pIndex); }

	public void attachChild(final IEntity pEntity) {
		final Entity entity = (Entity) pEntity;
		if(entity.mParent != null) {
			throw new IllegalStateException("The entity already has a parent.");
		}
		entity.mParent = this;
		this.mChildren.add(entity);
	}

	public boolean detachChild(final IEntity pEntity) {
		if(this.mChildren.remove(pEntity)) {
			((Entity) pEntity).mParent = null;
			return true;
		}
		return false;
	}

	public void detachChildren() {
		for(final Entity child : this.mChildren) {
			child.mParent = null;
		}
		this.mChildren.clear();
	}

	// Updates

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { this.mUpdateHandlers.add(pUpdateHandler); }
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) { return this.mUpdateHandlers.remove(pUpdateHandler); }
	public void clearUpdateHandlers() { this.mUpdateHandlers.clear(); }
	public void registerEntityModifier(final IEntityModifier pEntityModifier) { this.mEntityModifiers.add(pEntityModifier); }

	/** One tick; skipped, with all children, while updates are ignored. */
	public void onUpdate(final float pSecondsElapsed) {
		if(!this.mIgnoreUpdate) {
			this.onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Runs the update handlers, the entity modifiers (a finished one is dropped) and the children.
	 * Each list is walked on a copy, so a handler may add or remove entries; one removed during
	 * this tick is not run any more.
	 */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		// Update handlers run before entity modifiers here; AndEngine runs an entity's modifiers
		// first, then its update handlers.
		for(final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			if(this.mUpdateHandlers.contains(updateHandler)) {
				updateHandler.onUpdate(pSecondsElapsed);
			}
		}
		for(final IEntityModifier entityModifier : new ArrayList<IEntityModifier>(this.mEntityModifiers)) {
			if(this.mEntityModifiers.contains(entityModifier)) {
				entityModifier.onUpdate(pSecondsElapsed, this);
				if(entityModifier.isFinished()) {
					this.mEntityModifiers.remove(entityModifier);
				}
			}
		}
		for(final Entity child : new ArrayList<Entity>(this.mChildren)) {
			if(child.mParent == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	// Coordinates

	/** This entity's local point in its parent's space: scaled, then rotated, then moved. */
	private float[] toParent(final float[] pPoint) {
		float x = (pPoint[0] - this.mScaleCenterX) * this.mScaleX + this.mScaleCenterX;
		float y = (pPoint[1] - this.mScaleCenterY) * this.mScaleY + this.mScaleCenterY;
		final double angle = Math.toRadians(this.mRotation);
		final float dx = x - this.mRotationCenterX, dy = y - this.mRotationCenterY;
		x = this.mRotationCenterX + (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
		y = this.mRotationCenterY + (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
		pPoint[0] = x + this.mX;
		pPoint[1] = y + this.mY;
		return pPoint;
	}

	private float[] fromParent(final float[] pPoint) {
		final double angle = Math.toRadians(-this.mRotation);
		final float dx = pPoint[0] - this.mX - this.mRotationCenterX, dy = pPoint[1] - this.mY - this.mRotationCenterY;
		final float x = this.mRotationCenterX + (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
		final float y = this.mRotationCenterY + (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
		pPoint[0] = (x - this.mScaleCenterX) / this.mScaleX + this.mScaleCenterX;
		pPoint[1] = (y - this.mScaleCenterY) / this.mScaleY + this.mScaleCenterY;
		return pPoint;
	}

	/** Through this entity and every parent, the root (the scene) included. */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		// Each call returns a new array here; AndEngine's two-argument conversions fill one shared
		// array that the next call overwrites.
		final float[] point = {pX, pY};
		for(Entity entity = this; entity != null; entity = entity.mParent) {
			entity.toParent(point);
		}
		return point;
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final List<Entity> chain = new ArrayList<Entity>();
		for(Entity entity = this; entity != null; entity = entity.mParent) {
			chain.add(0, entity);
		}
		final float[] point = {pX, pY};
		for(final Entity entity : chain) {
			entity.fromParent(point);
		}
		return point;
	}

	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(0, 0);
	}
}
