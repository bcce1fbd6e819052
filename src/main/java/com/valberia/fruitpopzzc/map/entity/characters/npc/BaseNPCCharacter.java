/*
 * Base for map characters whose movement and actions come from replaceable IAIMove and IAIAction
 * objects. onManagedUpdate and onManagedPositionChanged both call onNPCBehavior. Once the
 * character has reached its target tile, onNPCBehavior lets the action decide, asks the move for
 * the next tile, stores that tile's pixel target through setNextTileValues, and sets velocity and
 * walking direction. Walking, stopping and death frames come from the tiled texture according to
 * direction.
 */
package com.valberia.fruitpopzzc.map.entity.characters.npc;

import com.valberia.fruitpopzzc.map.BMTMap;
import com.valberia.fruitpopzzc.map.entity.characters.CharacterEntity;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIAction;
import com.valberia.fruitpopzzc.map.entity.characters.ai.IAIMove;
import com.valberia.fruitpopzzc.map.utils.BMTResourceFactory;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public abstract class BaseNPCCharacter extends CharacterEntity {

    /**
     * Marks mNextX/mNextY as not yet set; the constructor replaces it straight away through
     * setNextTileValues.
     */
    private static final float INVALID_NEXT_VALUE = -1;
    /**
     * Six equal durations, one for each frame of the six-frame ranges used below, such as 12–17
     * and 24–29.
     */
    private static final long[] WALK_DURATIONS = { WALK_ANIMATION_FRAME_DURATION_MONSTER,
            WALK_ANIMATION_FRAME_DURATION_MONSTER, WALK_ANIMATION_FRAME_DURATION_MONSTER,
            WALK_ANIMATION_FRAME_DURATION_MONSTER, WALK_ANIMATION_FRAME_DURATION_MONSTER,
            WALK_ANIMATION_FRAME_DURATION_MONSTER };

    protected IAIMove mAIMove = null;
    protected IAIAction mAIAction = null;

    /**
     * The target tile and its pixel position. The character keeps moving until isArrivedTargetTile
     * finds it has reached or passed mNextX/mNextY.
     */
    private int mNextRow;
    private int mNextCol;
    private float mNextX = INVALID_NEXT_VALUE;
    private float mNextY = INVALID_NEXT_VALUE;
    /**
     * Cleared at the start of each update and set once onNPCBehavior has acted, so onManagedUpdate
     * skips a second run in the same frame.
     */
    private boolean mProcessedNPCBehavior = false;

    public BaseNPCCharacter(IAIMove ai, IAIAction action, BMTMap bomberMap, int tileRow, int tileCol,
            TiledTextureRegion pTiledTextureRegion) {
        super(bomberMap, tileRow, tileCol, pTiledTextureRegion);
        mAIMove = ai;
        mAIAction = action;

        // Targets the spawn tile first, then lets the move AI choose the first real step. With no
        // move AI, nothing is chosen here.
        setNextTileValues(getTileRow(), getTileCol());
        moveNextTile();
    }

    public final IAIMove getAIMove() {
        return mAIMove;
    }

    public final void setAIMove(IAIMove ai) {
        mAIMove = ai;
    }

    public final IAIAction getIAIAction() {
        return mAIAction;
    }

    public final void setIAIAction(IAIAction action) {
        mAIAction = action;
    }

    @Override
    public final int getEntityZ() {
        return Z_ORDER_NPC;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        // Cleared before calling super, so a run of onNPCBehavior triggered inside
        // super.onManagedUpdate is seen and not repeated.
        mProcessedNPCBehavior = false;
        super.onManagedUpdate(pSecondsElapsed);
        if (!mProcessedNPCBehavior) {
            onNPCBehavior();
        }
    }

    @Override
    protected void onManagedPositionChanged(float offsetX, float offsetY) {
        // Reset position to next target position.
        if (!isDead() && isArrivedTargetTile()) {
            // On arrival, snaps the moving axis onto the exact target coordinate. It then
            // subtracts (mSpeedFactor - 1) times the offset on each axis; with mSpeedFactor 1 that
            // subtraction is zero.
            if (Math.abs(getVelocityX()) > 0) {
                mX = mNextX;
            }

            if (Math.abs(getVelocityY()) > 0) {
                mY = mNextY;
            }
            // Calculate delta from X/Y on position changes.
            mX -= (mSpeedFactor - 1) * offsetX;
            mY -= (mSpeedFactor - 1) * offsetY;
        }
        super.onManagedPositionChanged(offsetX, offsetY);

        // Each position change lets the AI pick the next tile as soon as the target is reached.
        onNPCBehavior();
    }

    @Override
    protected void onHurt(int damage) {
        super.onHurt(damage);
        if (isDead()) {
            // A dead character stops and plays frames 24–29, with mOnKilledListener passed to the
            // animation.
            setVelocity(0, 0);
            animate(WALK_DURATIONS, 24, 29, 0, mOnKilledListener);
            BMTResourceFactory.getInstance().playSound(SOUND_ENEMY_KILLED);
        }
    }

    @Override
    protected void onWalkingDirectionChanged(int dir) {
        switch (dir) {
            case MOVE_DIRECTION_LEFT:
                animate(WALK_DURATIONS, 12, 17, true);
                break;
            case MOVE_DIRECTION_RIGHT:
                animate(WALK_DURATIONS, 18, 23, true);
                break;
            case MOVE_DIRECTION_UP:
                animate(WALK_DURATIONS, 0, 5, true);
                break;
            case MOVE_DIRECTION_DOWN:
                animate(WALK_DURATIONS, 6, 11, true);
                break;
            case MOVE_DIRECTION_NONE:
                // Stop animation.
                int tileIndex = getCurrentTileIndex();
                // Example: frame 14 gives 14 - (2 - 1) = 13, and frame 16 gives 16 - (1 - 1) = 16.
                stopAnimation(tileIndex - (tileIndex % 3 - 1));
                break;
            default:
                break;
        }
    }

    // /////////////////////////////////////////////
    // Private
    // /////////////////////////////////////////////
    private void onNPCBehavior() {
        // Only a living character that has reached its target acts; calls made partway through a
        // step do nothing.
        if (!isDead() && isArrivedTargetTile()) {
            if (mAIAction != null) {
                mAIAction.decideAction(this);
            }
            moveNextTile();
            mProcessedNPCBehavior = true;
        }
    }

    private void moveNextTile() {
        // Check AI for moving
        if (mAIMove != null) {
            int[] nextIndex = mAIMove.decideNextTile(this);
            // No next or Next == Cur.
            if (nextIndex == null || (nextIndex[TILE_INDEX_ROW] == mTileRow && nextIndex[TILE_INDEX_COL] == mTileCol)) {
                setVelocity(0, 0);
                changeWalkingDir(MOVE_DIRECTION_NONE);
            } else {
                setNextTileValues(nextIndex[TILE_INDEX_ROW], nextIndex[TILE_INDEX_COL]);
                updateWalkDirAndVelocity();
            }
        }
    }

    /**
     * The column is compared before the row, so a diagonal target moves the character sideways
     * first. Example: from (2,2) to (3,3) gives RIGHT with velocity (mSpeed, 0).
     */
    private void updateWalkDirAndVelocity() {
        int nextDir = 0;
        float velocityX = 0;
        float velocityY = 0;
        if (mNextCol < mTileCol) {
            nextDir = MOVE_DIRECTION_LEFT;
            velocityX = -mSpeed;
        } else if (mNextCol > mTileCol) {
            nextDir = MOVE_DIRECTION_RIGHT;
            velocityX = mSpeed;
        } else if (mNextRow < mTileRow) {
            nextDir = MOVE_DIRECTION_UP;
            velocityY = -mSpeed;
        } else if (mNextRow > mTileRow) {
            nextDir = MOVE_DIRECTION_DOWN;
            velocityY = mSpeed;
        } else {
            nextDir = MOVE_DIRECTION_NONE;
        }

        setVelocity(velocityX, velocityY);
        changeWalkingDir(nextDir);
    }

    /**
     * The character counts as arrived when its velocity is zero, its direction is NONE, or its
     * position has reached or passed the target along its heading. It also counts as arrived when
     * the target tile has TILE_STATUS_MASK_TILE_NO_ENTRANCE status, so the AI chooses again
     * instead of carrying on toward that tile.
     */
    private boolean isArrivedTargetTile() {
        boolean areaArrived = false;
        if (Math.abs(mVelocityX) == 0 && Math.abs(mVelocityY) == 0) {
            areaArrived = true;
        } else {
            switch (mDir) {
                case MOVE_DIRECTION_NONE:
                    areaArrived = true;
                    break;
                case MOVE_DIRECTION_LEFT:
                    if (mX <= mNextX) {
                        areaArrived = true;
                    }
                    break;
                case MOVE_DIRECTION_RIGHT:
                    if (mX >= mNextX) {
                        areaArrived = true;
                    }
                    break;
                case MOVE_DIRECTION_UP:
                    if (mY <= mNextY) {
                        areaArrived = true;
                    }
                    break;
                case MOVE_DIRECTION_DOWN:
                    if (mY >= mNextY) {
                        areaArrived = true;
                    }
                    break;
                default:
                    assert(false) : "Shouldn't be here!";
                    break;
            }
            if (!areaArrived) {
                if (mBMTMap.testTileStatus(mNextRow, mNextCol, TILE_STATUS_MASK_TILE_NO_ENTRANCE)) {
                    areaArrived = true;
                }
            }
        }
        return areaArrived;
    }

    /**
     * X centres the sprite across the tile, and Y lines up the sprite's bottom with the tile's
     * bottom. Example with 32×32 tiles and a 24×40 sprite: column 5 gives 160 + 4 = 164, and row 2
     * gives 64 - 8 = 56.
     */
    private final void setNextTileValues(int nextRow, int nextCol) {
        mNextRow = nextRow;
        mNextCol = nextCol;
        mNextX = nextCol * mBMTMap.getTileWidth() + (mBMTMap.getTileWidth() - getWidth()) / 2;
        mNextY = nextRow * mBMTMap.getTileHeight() + (mBMTMap.getTileHeight() - getHeight());
    }
}
