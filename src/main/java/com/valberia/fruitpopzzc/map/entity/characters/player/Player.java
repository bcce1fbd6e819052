/*
 * Abstract base for player characters. It maps joystick input to one of four walking directions at
 * a fixed speed, and it plays the walking, death, rejoice and crying animations from fixed frame
 * ranges of a sprite sheet with six frames per row. Item pickup, hurt and death trigger sounds,
 * and death ends the game. After each managed position change, adjustMovements slides the sprite
 * back onto the tile grid when it is offset beside a no-entrance tile. Once a rejoice or crying
 * animation starts, direction input is ignored for the rest of the object's life.
 */
package com.valberia.fruitpopzzc.map.entity.characters.player;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.entity.items.Item;
import com.valberia.fruitpopzzc.map.utils.BMTHelper;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public abstract class Player extends CharacterEntity {
    /**
     * Each animation spans one row, so tile index / 6 gives the row: up 0-5, down 6-11, left
     * 12-17, right 18-23, death 24-29, rejoice 30-35, crying 36-41.
     */
    protected static final int FRAME_COUNT_PER_ROW = 6;
    /**
     * One duration per frame; its length must match the six frames that each animate call spans.
     */
    private static final long[] WALK_DURATIONS = { WALK_ANIMATION_FRAME_DURATION_PLAYER,
            WALK_ANIMATION_FRAME_DURATION_PLAYER, WALK_ANIMATION_FRAME_DURATION_PLAYER,
            WALK_ANIMATION_FRAME_DURATION_PLAYER, WALK_ANIMATION_FRAME_DURATION_PLAYER,
            WALK_ANIMATION_FRAME_DURATION_PLAYER };

    /**
     * Returned by getStatusMask and replaceable through setStatusMask; it starts as the player's
     * own tile mask.
     */
    private int mStatusMask = TILE_STATUS_MASK_PLAYER_SELF;
    protected AnimatedSprite.IAnimationListener mOnFinishedListener = null;
    /**
     * Set by the rejoice and crying animations. Being private and never cleared in this class,
     * once set it blocks onDirectionControl for good.
     */
    private boolean mStopUserControl = false;

    public Player(BMTMap map, int row, int col,
            TiledTextureRegion pTiledTextureRegion) {
        super(map, row, col, pTiledTextureRegion);
    }

    public final boolean isUserControlStopped() {
        return mStopUserControl;
    }

    @Override
    public final int getStatusMask() {
        return mStatusMask;
    }

    public final void setStatusMask(int statusMask) {
        mStatusMask = statusMask;
    }

    @Override
    public final float getFootOffset() {
        return -7;
    }

    @Override
    public final int getEntityZ() {
        return Z_ORDER_PLAYER;
    }

    @Override
    protected void onManagedPositionChanged(float offsetX, float offsetY) {
        super.onManagedPositionChanged(offsetX, offsetY);
        // Runs on every managed position change, so grid alignment is rechecked after each step of
        // movement.
        adjustMovements();
    }

    @Override
    protected void onAcquireItem(Item item) {
        super.onAcquireItem(item);
        // Acquire item sound
        BMTResourceFactory.getInstance().playSound(SOUND_PICK_ITEM);
    }

    @Override
    protected void onKilled() {
        super.onKilled();
        // Losing the player ends the whole game, not just this entity, before the lose music
        // starts.
        mBMTMap.setGameOver();
        BMTResourceFactory.getInstance().playMusic(SOUND_GAME_LOSE);
    }

    @Override
    protected void onHurt(int damage) {
        super.onHurt(damage);
        // Checked after super.onHurt, so the damage is already applied. On death the death frames
        // play, mOnKilledListener is told when they finish, and velocity is zeroed so the body
        // stays put.
        if (isDead()) {
            animate(WALK_DURATIONS, 24, 29, 0, mOnKilledListener);
            setVelocity(0, 0);
        }

        // Hurt sound
        BMTResourceFactory.getInstance().playSound(SOUND_PLAYER_HURTED);
    }

    @Override
    protected void onWalkingDirectionChanged(int dir) {
        switch (dir) {
        case MOVE_DIRECTION_NONE: // stopped: rest on the first frame of the current row
            // Example: tile index 15 gives 15 / 6 = 2 and 2 * 6 = 12, the first left-walking
            // frame, so the player stands facing the way it last walked.
            int tileIndex = getCurrentTileIndex();
            int firstFrame = (tileIndex / FRAME_COUNT_PER_ROW)
                    * FRAME_COUNT_PER_ROW;
            stopAnimation(firstFrame);
            break;
        case MOVE_DIRECTION_UP:
            // Each walking direction loops its own six-frame row until the direction changes
            // again.
            animate(WALK_DURATIONS, 0, 5, true);
            break;
        case MOVE_DIRECTION_DOWN:
            animate(WALK_DURATIONS, 6, 11, true);
            break;
        case MOVE_DIRECTION_LEFT:
            animate(WALK_DURATIONS, 12, 17, true);
            break;
        case MOVE_DIRECTION_RIGHT:
            animate(WALK_DURATIONS, 18, 23, true);
            break;
        }
    }

    public final void playRejoiceAnimation(
            AnimatedSprite.IAnimationListener onFinishedListener) {
        // Input is blocked and motion stopped before animating, so the joystick cannot move the
        // player during the animation; the listener is kept in mOnFinishedListener and called when
        // it ends.
        mStopUserControl = true;
        setVelocity(0, 0);
        mOnFinishedListener = onFinishedListener;
        animate(WALK_DURATIONS, 30, 35, 1, mOnFinishedListener);
    }

    public final void playCryingAnimation(
            AnimatedSprite.IAnimationListener onFinishedListener) {
        // Same sequence as playRejoiceAnimation, but with the crying frames 36-41.
        mStopUserControl = true;
        setVelocity(0, 0);
        mOnFinishedListener = onFinishedListener;
        animate(WALK_DURATIONS, 36, 41, 1, mOnFinishedListener);
    }

    /**
     * The stronger axis wins, and a tie goes vertical. For example, (0.5, 0.5) gives direction
     * MOVE_DIRECTION_DOWN and velocityY = speed. Zero input stops the player.
     */
    public final void onDirectionControl(float pValueX, float pValueY) {
        // Returns without touching velocity, so whatever velocity was last set stays in force.
        if (isDead() || mStopUserControl) {
            return;
        }
        float velocityX = 0;
        float velocityY = 0;
        float speed = getSpeed();

        // Only exact zero stops the player. Any other input moves it at full getSpeed(), because
        // the magnitude is not scaled: (0.1, 0) gives velocityX = speed.
        if (Math.abs(pValueX) == 0 && Math.abs(pValueY) == 0) {
            changeWalkingDir(MOVE_DIRECTION_NONE);
        } else if (Math.abs(pValueX) > Math.abs(pValueY)) {// left - right
            if (pValueX > 0) {
                velocityX = speed;
                changeWalkingDir(MOVE_DIRECTION_RIGHT);
            } else if (pValueX < 0) {
                velocityX = -speed;
                changeWalkingDir(MOVE_DIRECTION_LEFT);
            }
        } else {// up - down
            if (pValueY > 0) {
                velocityY = speed;
                changeWalkingDir(MOVE_DIRECTION_DOWN);
            } else if (pValueY < 0) {
                velocityY = -speed;
                changeWalkingDir(MOVE_DIRECTION_UP);
            }
        }
        // Reached on every call that is not blocked, so zero input also zeroes the velocity.
        setVelocity(velocityX, velocityY);
    }

    /**
     * Fixes corner snagging. When the player moves mainly along one axis but is off the grid on
     * the other, and the neighbouring tile on the offset side is no-entrance, a shape modifier
     * slides it back in line over 10 / mSpeed.
     */
    private void adjustMovements() {
        int tileHeight = mBMTMap.getTileHeight();

        float diffX = mX - mPreviousX;
        float diffY = mY - mPreviousY;
        float x, y;
        // Picks a probe point on the leading edge: the left edge when moving left, the right edge
        // when moving right, and the centre when there is no horizontal motion.
        if (diffX < 0) {
            x = 0;
        } else if (diffX > 0) {
            x = getWidth() - Float.MIN_VALUE;
        } else {
            x = getWidth() / 2;
        }
        // Vertically the probe sits one tile above the bottom when moving up, at the bottom when
        // moving down, and at the foot line (height + getFootOffset()) otherwise.
        if (diffY < 0) {
            y = getHeight() - tileHeight;
        } else if (diffY > 0) {
            y = getHeight() - Float.MIN_VALUE;
        } else {
            y = getHeight() + getFootOffset();
        }
        // The probe point is converted to the tile it lies in; the column feeds the horizontal
        // check and the row feeds the vertical one.
        int newTileCol = BMTHelper.convertImageXtoCol(mX + x, mBMTMap);
        int newTileRow = BMTHelper.convertImageYtoRow(mY + y, mBMTMap);

        // Slide the player back onto the tile grid when the neighbouring tile matches the status mask
        if (diffX != 0 && Math.abs(diffX) >= Math.abs(diffY)) {
            // A mainly horizontal move, where a diagonal tie counts as horizontal. deltaY is how
            // far the sprite bottom sits from the bottom of row mTileRow. Example: tile height 32,
            // mTileRow 2 and bottom at 100 give deltaY 4, so row 3 is checked.
            float deltaY = mY + getHeight()
                    - (mTileRow + 1) * mBMTMap.getTileHeight();
            if (deltaY != 0) {
                int rowChecked = mTileRow + (deltaY > 0 ? 1 : -1);
                if (rowChecked >= 0 && rowChecked < mBMTMap.getRowCount()) {
                    if (mBMTMap.getTile(rowChecked, newTileCol).testStatus(
                            TILE_STATUS_MASK_TILE_NO_ENTRANCE)) {
                        // Shifts mY by -deltaY, so the sprite bottom lines up with its row again.
                        addShapeModifier(new MoveYModifier(10 / mSpeed, mY, mY
                                - deltaY));
                    }
                }
            }
        } else if (diffY != 0) {
            // A vertical move: deltaX is the offset of the left edge from column mTileCol.
            // Example: tile width 32, mTileCol 3 and mX 100 give deltaX 4, so column 4 in the
            // probe row is checked.
            float deltaX = mX - mTileCol * mBMTMap.getTileWidth();
            if (deltaX != 0) {
                int colStep = deltaX > 0 ? 1 : -1;
                int rowChecked = newTileRow;
                int colChecked = mTileCol + colStep;
                // Row and column are both bounds-checked before getTile, so a player on an edge
                // tile never looks outside the map.
                if (rowChecked >= 0 && rowChecked < mBMTMap.getRowCount()
                        && colChecked >= 0
                        && colChecked < mBMTMap.getColCount()) {
                    if (mBMTMap.getTile(rowChecked, colChecked).testStatus(
                            TILE_STATUS_MASK_TILE_NO_ENTRANCE)) {
                        // Slides mX to the left edge of column mTileCol.
                        addShapeModifier(new MoveXModifier(10 / mSpeed, mX,
                                mTileCol * mBMTMap.getTileWidth()));
                    }
                }
            }

        }
    }
}
