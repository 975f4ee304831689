// Stand-in for the host IDE's API: the project model's entity storage, kept in memory. The stand-in stores
// each entity as the object that built it, so modifying an entity changes it in place.
package com.intellij.platform.workspace.storage

import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.jps.entities.ModuleId

interface EntitySource

interface WorkspaceEntity {
  val entitySource: EntitySource

  interface Builder<T : WorkspaceEntity> {
    var entitySource: EntitySource
  }
}

class MutableEntityStorage {
  private val entities = ArrayList<WorkspaceEntity>()

  /** Adds a built entity; a module comes with the entities linked to it. */
  fun addEntity(builder: WorkspaceEntity.Builder<*>) {
    val entity = builder as WorkspaceEntity
    entities.add(entity)
    if (entity is ModuleEntityBuilder) entities.addAll(entity.children)
  }

  fun <E : WorkspaceEntity> entities(entityClass: Class<E>): List<E> = entities.filterIsInstance(entityClass)

  fun resolve(id: ModuleId): ModuleEntity? = entities(ModuleEntity::class.java).firstOrNull { it.symbolicId == id }

  fun <M : WorkspaceEntity.Builder<out T>, T : WorkspaceEntity> modifyEntity(builderClass: Class<M>, entity: T, modification: M.() -> Unit): T {
    require(entities.any { it === entity }) { "Entity is not in this storage: $entity" }
    builderClass.cast(entity).modification()
    return entity
  }
}
