/*
 * Base for moving characters on the tile map. It holds speed, life, direction and a weapon list,
 * and on each update it checks the current tile for bullets or hurting effects once the
 * tile-tracking update has run. Damage goes through hurt, which lowers life and throws
 * BeKilledException at zero or below; otherwise it starts a flashing protection period in which
 * further damage is ignored. After each position change the character is clamped into the map,
 * checked against blocked tiles, pushes movable obstacles and snaps back to tile edges. Entering a
 * tile that holds an item acquires the item and destroys it.
 */
package com.valberia.fruitpopzzc.map.entity.characters;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.BMTTile;
import com.valberia.fruitpopzzc.map.effect.entity.Shadow;
import com.valberia.fruitpopzzc.map.entity.adt.AnimatedTileEntity;
import com.valberia.fruitpopzzc.map.entity.adt.ITileEntity;
import com.valberia.fruitpopzzc.map.entity.characters.npc.enemy.Enemy;
import com.valberia.fruitpopzzc.map.entity.characters.player.Player;
import com.valberia.fruitpopzzc.map.entity.exception.BeKilledException;
import com.valberia.fruitpopzzc.map.entity.items.Item;
import com.valberia.fruitpopzzc.map.entity.objects.MovableObstacle;
import com.valberia.fruitpopzzc.map.entity.objects.WeaponConstants;
import com.valberia.fruitpopzzc.map.utils.BMTHelper;
import com.valberia.fruitpopzzc.map.weapon.Weapon;
import com.valberia.fruitpopzzc.map.weapon.bullets.Bullet;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.ColorModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public abstract class CharacterEntity
	extends AnimatedTileEntity
	implements CharacterConstants, WeaponConstants
{
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int PROTECTED_FLASH_LOOP_COUNT = 2; // red/normal flash passes
	/**
	 * Initial list capacity only; more weapons can still be added.
	 */
	private static final int WEAPON_CAPACITY_DEFAULT = 2;

	// ===========================================================
	// Fields
	// ===========================================================

	protected float mSpeed = MOVE_SPEED_MIN;
	/**
	 * Starts at 1, so one point of damage kills unless addLife raised it first.
	 */
	protected int mLife = 1;

	/**
	 * Each weapon is held at most once, because both add methods check contains first;
	 * mCurrentWeaponIndex points into this list.
	 */
	protected List<Weapon> mWeapons = new ArrayList<Weapon>(WEAPON_CAPACITY_DEFAULT);
	/**
	 * WEAPON_NONE means no weapon is selected, and getWeapon() then returns null.
	 */
	protected int mCurrentWeaponIndex = WEAPON_NONE;

	/**
	 * Set by hurt after damage is taken and cleared by mOnHurtedListener when the flash loop ends;
	 * while true, hurt does nothing.
	 */
	private boolean mInProtectedStatus = false;

	protected int mDir = MOVE_DIRECTION_NONE;

	/**
	 * One-shot callback: onHurt runs it on the next damage taken and then clears it.
	 */
	private Runnable mOnHurtedHandle = null;

	protected IShapeModifier.IShapeModifierListener mOnHurtedListener =
		new IShapeModifier.IShapeModifierListener()
		{
			@Override
			public void onModifierFinished(
				final IModifier<IShape> pShapeModifier, final IShape pShape)
			{
				// Runs when the whole loop built in hurt finishes: two passes of 1/3 + 1/3 second,
				// so protection lasts about 4/3 seconds.
				mInProtectedStatus = false;
			}
		};

	/**
	 * When an animation started with this listener ends, onKilled removes the character from the
	 * map.
	 */
	protected AnimatedSprite.IAnimationListener mOnKilledListener =
		new AnimatedSprite.IAnimationListener()
		{
			@Override
			public void onAnimationEnd(final AnimatedSprite pAnimatedSprite)
			{
				onKilled();
			}
		};

	// ===========================================================
	// Constructors
	// ===========================================================

	public CharacterEntity(
		final BMTMap map, final int row, final int col, final TiledTextureRegion pTiledTextureRegion)
	{
		// Layer and shadow are set after super, so mBMTMap is already assigned; addEffect touches
		// tile status only once the entity is on the map.
		super(map, row, col, pTiledTextureRegion);

		// all character use action layer by default
		setLayer(mBMTMap.getActionLayerIndex());

		// add shadow effect
		addEffect(new Shadow(this));
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public final float getSpeed()
	{
		return mSpeed;
	}

	public final void setSpeed(final float speed)
	{
		mSpeed = speed;
		// Clamps into [MOVE_SPEED_MIN, MOVE_SPEED_MAX]; e.g. setSpeed(500) stores 180 and
		// setSpeed(0) stores 40, then the value is applied to the current velocity.
		mSpeed = Math.min(mSpeed, MOVE_SPEED_MAX);
		mSpeed = Math.max(mSpeed, MOVE_SPEED_MIN);

		onSpeedChanged();
	}

	public final void speedUp()
	{
		// Raises speed by 20 up to the cap, e.g. 170 becomes 180 rather than 190.
		mSpeed += MOVE_SPEED_STEP;
		mSpeed = Math.min(mSpeed, MOVE_SPEED_MAX);

		onSpeedChanged();
	}

	public final void slowDown()
	{
		// Lowers speed by 20 down to the floor, e.g. 50 becomes 40 rather than 30.
		mSpeed -= MOVE_SPEED_STEP;
		mSpeed = Math.max(mSpeed, MOVE_SPEED_MIN);

		onSpeedChanged();
	}

	public final int getDir()
	{
		return mDir;
	}

	protected final void setDir(final int dir)
	{
		mDir = dir;
	}

	public final int getLife()
	{
		return mLife;
	}

	public boolean isInProtectedStatus()
	{
		return mInProtectedStatus;
	}

	public void setInProtectedStatus(final boolean inProtectedStatus)
	{
		// Setting true by hand blocks damage until it is set false again or a running flash loop
		// ends.
		mInProtectedStatus = inProtectedStatus;
	}

	public final Weapon getWeapon()
	{
		return mCurrentWeaponIndex != WEAPON_NONE ? mWeapons.get(mCurrentWeaponIndex) : null;
	}

	public final void addWeapon(final Weapon weapon)
	{
		// no any weapon
		if (!mWeapons.contains(weapon))
		{
			mWeapons.add(weapon);
			// Only when nothing is selected does the new weapon become current and get selected;
			// later additions leave the choice unchanged.
			if (mCurrentWeaponIndex == WEAPON_NONE)
			{
				mCurrentWeaponIndex = mWeapons.size() - 1;
				weapon.select();
			}
		}
	}

	public final void addAndSelectWeapon(final Weapon weapon)
	{
		// force to add the new one, and select it automatically.
		if (!mWeapons.contains(weapon))
		{
			mWeapons.add(weapon);
			mCurrentWeaponIndex = mWeapons.size() - 1;
		}
		else
		{
			// A weapon already held simply becomes current at its existing index; in both branches
			// select() is called.
			mCurrentWeaponIndex = mWeapons.indexOf(weapon);
		}

		weapon.select();
	}

	public final void selectWeapon(final int weaponIndex)
	{
		// WEAPON_NONE and indices at or past the list size are ignored, leaving the current
		// selection as it was.
		if (weaponIndex != WEAPON_NONE && weaponIndex < mWeapons.size())
		{
			mCurrentWeaponIndex = weaponIndex;
			mWeapons.get(mCurrentWeaponIndex).select();
		}
	}

	public final List<Weapon> getWeaponList()
	{
		return mWeapons;
	}

	@Override
	public boolean isAcceptEffect()
	{
		return true;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed)
	{
		// Super runs first, so effects, movement and the tile row and column are updated before
		// damage is checked against the current tile.
		super.onManagedUpdate(pSecondsElapsed);
		checkIsHurted();
	}

	@Override
	protected void onManagedPositionChanged(final float offsetX, final float offsetY)
	{
		super.onManagedPositionChanged(offsetX, offsetY);
		// The entity is clamped inside the map before the blocked-tile check, which may move it
		// again.
		BMTHelper.ensureInMap(this, mBMTMap);
		checkCharacterWalkingStatus();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	final public Runnable getOnHurtedHandle()
	{
		return mOnHurtedHandle;
	}

	final public void setOnHurtedHandle(final Runnable handle)
	{
		mOnHurtedHandle = handle;
	}


	protected void onHurt(final int damage)
	{
		if (mOnHurtedHandle != null)
		{
			mOnHurtedHandle.run();
			// Cleared after running so it fires for one hurt only; set it again to hear of later
			// damage.
			mOnHurtedHandle = null;
		}
	}

	protected void onKilled()
	{
		mBMTMap.removeTileEntity(this);
	}

	protected void onAcquireItem(final Item item)
	{

	}

	protected void onAction()
	{
		// Fires the selected weapon, or does nothing when none is selected.
		final Weapon weapon = getWeapon();
		if (weapon != null)
		{
			weapon.fire();
		}
	}

	@Override
	protected void onTileChanged(final int lastRow, final int lastCol, final int toRow, final int toCol)
	{
		// Super first moves the entity between tile lists and updates visibility and Z, so the
		// item test below sees the new tile.
		super.onTileChanged(lastRow, lastCol, toRow, toCol);

		// acquire tile item
		if (mIsAddedToMap)
		{
			if (mBMTMap.testTileStatus(toRow, toCol, TILE_STATUS_MASK_ITEM))
			{
				// acquire item
				final BMTTile tile = mBMTMap.getTile(toRow, toCol);
				final Item item = tile.getItem();
				assert (item != null);
				// The item is acquired, passed to onAcquireItem for subclass reactions, then
				// destroyed with this character given as the one that destroyed it.
				item.acquire(this);
				onAcquireItem(item);

				// destroy item after acquire
				item.destroy(this);
			}
		}
	}

	public final boolean isDead()
	{
		// Zero or below counts as dead, so life driven negative by large damage still reads as
		// dead.
		return mLife <= 0;
	}

	public final void addLife(final int life)
	{
		mLife += life;
	}

	public final void hurt(final int damage) throws BeKilledException
	{
		if (!mInProtectedStatus)
		{
			// Protection is set only when the character survives; e.g. life 3 and damage 1 leave 2
			// and start the flash, while life 1 and damage 1 throw before any flash.
			mLife -= damage;
			onHurt(damage);

			if (isDead())
			{
				throw new BeKilledException(this);
			}

			mInProtectedStatus = true;
			// Each pass fades green and blue from 1 to 0 (red) and back to 1 (normal) over 1/3
			// second each; mOnHurtedListener ends protection when both passes finish.
			this.addShapeModifier(new LoopShapeModifier(
				mOnHurtedListener,
				PROTECTED_FLASH_LOOP_COUNT,
				new SequenceShapeModifier(
					new ColorModifier(1f / 3f,
						1f, 1f, 1f, 0f, 1f, 0f/* RED */),
					new ColorModifier(1f / 3f,
						1f, 1f, 0f, 1f, 0f, 1f/* NORMAL */)
					)));
		}
	}

	// change walking direction
	protected void changeWalkingDir(final int dir)
	{
		// CASE: direction stay keeped or already killed
		if (mDir == dir || isDead())
		{
			// Returning early means onWalkingDirectionChanged fires only on a real change and
			// never after death.
			return;
		}

		mDir = dir;
		onWalkingDirectionChanged(mDir);
	}

	public final void action()
	{
		onAction();
	}

	private void checkIsHurted()
	{
		if (!isDead())
		{
			// Damaging bullets take priority; tile hurt effects are tried only when the tile has
			// no damaging bullet status.
			if (mBMTMap.testTileStatus(mTileRow, mTileCol, TILE_STATUS_MASK_BULLET_WITH_DAMAGE))
			{
				final BMTTile tile = mBMTMap.getTile(mTileRow, mTileCol);

				for (int i = 0; i < tile.getEntityCount(); i++)
				{
					// Scans the tile's entities in order; the first Bullet found deals its damage.
					final ITileEntity entity = (ITileEntity) tile.getEntity(i);
					if (entity != null && entity instanceof Bullet)
					{
						final Bullet bullet = (Bullet) entity;
						try
						{
							hurt(bullet.getDamage());
							// Stops at the first bullet that hurts, here or after a kill below.
							break; // only hurted once per update to ensure protection status works
						}
						catch (final BeKilledException e)
						{
							// update statistics of enemy killed by player
							if (this instanceof Enemy)
							{
								// Score is added only when the killing bullet's weapon belongs to
								// the map's player.
								if (bullet.getWeapon().getCharacterEntity() == mBMTMap.getPlayer())
								{
									final Enemy enemy = (Enemy) this;
									mBMTMap.addScore(enemy.getScore(), this);
								}
							}
							break;
						}
					}
				}
			}
			else if ((this instanceof Player &&
				mBMTMap.testTileStatus(mTileRow, mTileCol, TILE_STATUS_MASK_EFFECT_HURT_ALLIANCE)) ||
				(this instanceof Enemy &&
					mBMTMap.testTileStatus(mTileRow, mTileCol, TILE_STATUS_MASK_EFFECT_HURT_ENEMY)))
			{
				// check tile for player/enemy
				try
				{
					// hurt all when collided
					hurt(DEFAULT_HURT_EFFECT_DAMAGE);
				}
				catch (final BeKilledException e)
				{
					// update statistics of enemy killed by player
					if (this instanceof Enemy)
					{
						// For tile hurt effects, score goes to the player only when the player is
						// among the entities of the dying enemy's tile.
						final Player player = mBMTMap.getPlayer();

						final BMTTile tile = mBMTMap.getTile(mTileRow, mTileCol);
						for (int i = 0; i < tile.getEntityCount(); i++)
						{
							final ITileEntity entity = (ITileEntity) tile.getEntity(i);

							if (entity == player)
							{
								final Enemy enemy = (Enemy) this;
								mBMTMap.addScore(enemy.getScore(), this);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps a move out of blocked tiles by comparing the position saved at the start of the update
	 * with the current one. A move of a whole tile or more first walks every tile crossed and
	 * stops in front of the first no-entrance tile; otherwise the tile reached on each axis is
	 * tested, pushing a movable obstacle and snapping back to the tile edge.
	 */
	protected final void checkCharacterWalkingStatus()
	{
		final int tileWidth = mBMTMap.getTileWidth();
		final int tileHeight = mBMTMap.getTileHeight();

		// velocity may be high so check tile grid between previous position and new position
		final float diffX = mX - mPreviousX;
		final float diffY = mY - mPreviousY;

		float x;
		float y;

		// pick the edge of the entity in the moving direction
		if (diffX < 0)
		{
			x = 0;
		}
		else if (diffX > 0)
		{
			x = getWidth() - Float.MIN_VALUE;
		}
		else
		{
			x = getWidth() / 2;
		}

		if (diffY < 0)
		{
			// Moving up probes one tile height above the sprite's bottom; with no vertical move
			// the foot point from getFootOffset is used, the same point TileEntity uses to find
			// the tile.
			y = getHeight() - tileHeight;
		}
		else if (diffY > 0)
		{
			y = getHeight() - Float.MIN_VALUE;
		}
		else
		{
			y = getHeight() + getFootOffset();
		}

		final int newTileCol = BMTHelper.convertImageXtoCol(mX + x, mBMTMap);
		final int newTileRow = BMTHelper.convertImageYtoRow(mY + y, mBMTMap);

		// Only a horizontal jump of at least one tile can skip tiles, so only then are the columns
		// from the next one up to newTileCol checked along mTileRow.
		if (Math.abs(diffX) >= tileWidth)
		{
			int col = newTileCol;
			int dir = 0;
			if (col > mTileCol)
			{
				dir = 1;
			}
			else if (col == mTileCol)
			{
				dir = 0;
			}
			else
			{
				dir = -1;
			}

			if (dir != 0)
			{
				// The condition (indexCol - col) * dir <= 0 works both ways; e.g. from column 2 to
				// 5 it visits 3, 4, 5, and from 5 to 2 it visits 4, 3, 2.
				for (int indexCol = mTileCol + dir; (indexCol - col) * dir <= 0; indexCol += dir)
				{
					final BMTTile tile = mBMTMap.getTile(mTileRow, indexCol);
					if (tile.testStatus(TILE_STATUS_MASK_TILE_NO_ENTRANCE))
					{
						// Centers the character in the last free column before the blocked one,
						// bottom-aligned to its row, and skips every later check for this move.
						mX = (indexCol - dir) * tileWidth +
							(mBMTMap.getTileWidth() - getWidth()) / 2f;
						mY = (mTileRow + 1) * tileHeight - getHeight();
						return;
					}
				}
			}
		}

		if (Math.abs(diffY) >= tileHeight)
		{
			int row = newTileRow;
			int dir = 0;
			if (row > mTileRow)
			{
				dir = 1;
			}
			else if (row == mTileRow)
			{
				dir = 0;
			}
			else
			{
				dir = -1;
			}

			if (dir != 0)
			{
				for (int indexRow = mTileRow + dir; (indexRow - row) * dir <= 0; indexRow += dir)
				{
					final BMTTile tile = mBMTMap.getTile(indexRow, mTileCol);
					if (tile.testStatus(TILE_STATUS_MASK_TILE_NO_ENTRANCE))
					{
						mX = mTileCol * tileWidth +
							(mBMTMap.getTileWidth() - getWidth()) / 2f;
						// E.g. moving down (dir 1) and blocked at row 6 gives (6 + 1 - 1) *
						// tileHeight - height, so the sprite's bottom sits at the bottom of row 5.
						mY = (indexRow + 1 - dir) * tileHeight - getHeight();
						return;
					}
				}
			}
		}

		final BMTTile nextTileX = mBMTMap.getTile(mTileRow, newTileCol);
		// Since && binds tighter than ||, a map-element no-entrance tile blocks even when the
		// column is unchanged, while a bomb tile blocks only when the column changes.
		if ((nextTileX.testStatus(TILE_STATUS_MASK_MAP_ELEMENT_NO_ENTRANCE)) ||
			(nextTileX.testStatus(TILE_STATUS_MASK_BOMB)) &&
			newTileCol != mTileCol)
		{
			// The obstacle is pushed only when the character faces along this axis; the character
			// is still snapped back below.
			if (nextTileX.testStatus(TILE_STATUS_MASK_MOVABLE_OBSTACLE))
			{
				// MOVE OBSTACLE!
				final MovableObstacle obstacle =
					(MovableObstacle) nextTileX.getObstacle();
				if (obstacle != null)
				{
					if (getDir() == MOVE_DIRECTION_LEFT || getDir() == MOVE_DIRECTION_RIGHT)
					{
						obstacle.push(getDir());
					}
				}
			}

			if (diffX > 0)
			{
				// Moving right puts the right edge at the blocked column's left side; e.g. column
				// 4 with 32-pixel tiles and width 24 gives mX = 128 - 24 = 104.
				mX = newTileCol * tileWidth - getWidth();
			}
			else if (diffX < 0)
			{
				mX = (newTileCol + 1) * tileWidth;
			}
		}

		final BMTTile nextTileY = mBMTMap.getTile(newTileRow, mTileCol);
		if ((nextTileY.testStatus(TILE_STATUS_MASK_MAP_ELEMENT_NO_ENTRANCE)) ||
			(nextTileY.testStatus(TILE_STATUS_MASK_BOMB)) &&
			newTileRow != mTileRow)
		{
			if (nextTileY.testStatus(TILE_STATUS_MASK_MOVABLE_OBSTACLE))
			{
				// MOVE OBSTACLE!
				final MovableObstacle obstacle =
					(MovableObstacle) nextTileY.getObstacle();
				if (obstacle != null)
				{
					if (getDir() == MOVE_DIRECTION_UP || getDir() == MOVE_DIRECTION_DOWN)
					{
						obstacle.push(getDir());
					}
				}
			}

			if (diffY > 0)
			{
				// Moving down puts the bottom edge on the blocked row's top; e.g. row 7 with
				// 32-pixel tiles and height 40 gives mY = 224 - 40 = 184.
				mY = newTileRow * tileHeight - getHeight();
			}
			else if (diffY < 0)
			{
				mY = (newTileRow + 2) * tileHeight - getHeight();
			}
		}
	}

	/**
	 * Keeps the current direction and applies the new speed only to the first non-zero axis, X
	 * before Y; a standing character keeps zero velocity.
	 */
	private void onSpeedChanged()
	{
		if (getVelocityX() > 0)
		{
			setVelocityX(mSpeed);
		}
		else if (getVelocityX() < 0)
		{
			setVelocityX(-mSpeed);
		}
		else if (getVelocityY() > 0)
		{
			setVelocityY(mSpeed);
		}
		else if (getVelocityY() < 0)
		{
			setVelocityY(-mSpeed);
		}
	}

	/**
	 * Called by changeWalkingDir with the new direction, after mDir has been updated.
	 */
	protected abstract void onWalkingDirectionChanged(final int dir);
}
