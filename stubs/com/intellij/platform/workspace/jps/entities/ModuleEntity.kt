// Stand-in for the host IDE's API: the module entity of the project model.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity

data class ModuleId(val name: String)

interface ModuleEntity : WorkspaceEntity {
  val name: String
  val symbolicId: ModuleId get() = ModuleId(name)
}

class ModuleEntityBuilder(override var name: String, override var entitySource: EntitySource) : ModuleEntity,
                                                                                              WorkspaceEntity.Builder<ModuleEntity> {
  /** The entities that name this module as their parent; they are stored along with it. */
  val children = ArrayList<WorkspaceEntity>()
}

fun MutableEntityStorage.modifyModuleEntity(entity: ModuleEntity, modification: ModuleEntityBuilder.() -> Unit): ModuleEntity =
  modifyEntity(ModuleEntityBuilder::class.java, entity, modification)
