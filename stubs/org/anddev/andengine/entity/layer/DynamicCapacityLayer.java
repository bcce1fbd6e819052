// Stand-in for AndEngine's DynamicCapacityLayer: an ordered list of entities, drawn in list order.
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

public class DynamicCapacityLayer extends Entity implements ILayer {
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pEntityA, final IEntity pEntityB) {
			return Integer.compare(pEntityA.getZIndex(), pEntityB.getZIndex());
		}
	};

	private final ArrayList<IEntity> mEntities;

	public DynamicCapacityLayer() {
		this(10);
	}

	public DynamicCapacityLayer(final int pExpectedCapacity) {
		this.mEntities = new ArrayList<IEntity>(pExpectedCapacity);
	}

	@Override
	public IEntity getEntity(final int pIndex) {
		return this.mEntities.get(pIndex);
	}

	@Override
	public int getEntityCount() {
		return this.mEntities.size();
	}

	@Override
	public void addEntity(final IEntity pEntity) {
		this.mEntities.add(pEntity);
	}

	@Override
	public boolean removeEntity(final IEntity pEntity) {
		return this.mEntities.remove(pEntity);
	}

	@Override
	public IEntity removeEntity(final int pIndex) {
		return this.mEntities.remove(pIndex);
	}

	@Override
	public void sortEntities() {
		Collections.sort(this.mEntities, Z_INDEX_COMPARATOR);
	}

	@Override
	public void clear() {
		this.mEntities.clear();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (int i = 0; i < this.mEntities.size(); i++) {
			this.mEntities.get(i).onUpdate(pSecondsElapsed);
		}
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		for (int i = 0; i < this.mEntities.size(); i++) {
			this.mEntities.get(i).onDraw(pGL, pCamera);
		}
	}
}
