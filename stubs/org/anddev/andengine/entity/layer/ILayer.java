// Stand-in for AndEngine's ILayer.
package org.anddev.andengine.entity.layer;

import org.anddev.andengine.entity.IEntity;

public interface ILayer extends IEntity {
	public IEntity getEntity(int pIndex);
	public int getEntityCount();
	public void addEntity(IEntity pEntity);
	public boolean removeEntity(IEntity pEntity);
	public IEntity removeEntity(int pIndex);
	public void sortEntities();
	public void clear();
}
