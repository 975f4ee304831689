/*
 * Defines the project-model entity that holds a Java EE application facet's settings, a builder
 * view of it, and one private class that implements both. Two create functions copy the given
 * descriptor items into a new mutable list, build the entity and run an optional init block on it;
 * the top-level function only forwards to the object. An entity is linked to a module through the
 * module property, which records the parent and adds the entity to that module's children. Changes
 * to a stored entity go through modifyEntity with the builder view.
 */
package com.intellij.javaee.workspaceModel

import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.util.descriptors.ConfigFileItem

/**
 * The settings of a Java EE application facet in the project model: its name, its module and its descriptor files.
 */
interface JavaeeApplicationSettingsEntity : WorkspaceEntity {
  /**
   * This id of the owning module is given at creation. The module entity itself is linked
   * separately, through module.
   */
  val moduleId: ModuleId
  val name: String
  val configFileItems: List<ConfigFileItem>
  val module: ModuleEntity
}

interface JavaeeApplicationSettingsEntityBuilder : WorkspaceEntity.Builder<JavaeeApplicationSettingsEntity> {
  var moduleId: ModuleId
  var name: String
  var configFileItems: MutableList<ConfigFileItem>
  var module: ModuleEntityBuilder
}

/**
 * The storage keeps an entity as the object that built it. Setting the module links the entity to it as a child.
 */
private class JavaeeApplicationSettingsEntityImpl(override var moduleId: ModuleId,
                                                  override var name: String,
                                                  override var configFileItems: MutableList<ConfigFileItem>,
                                                  override var entitySource: EntitySource)
  : JavaeeApplicationSettingsEntity, JavaeeApplicationSettingsEntityBuilder {
  /**
   * The parent is null until module is first set. Reading module before then fails with an error
   * that names the entity.
   */
  private var parent: ModuleEntityBuilder? = null

  override var module: ModuleEntityBuilder
    get() = parent ?: error("Entity is not linked to a module: $name")
    set(value) {
      // The entity is removed from the old parent's children before it is added to the new one, so
      // it sits in only one module's children. Setting the same module again removes the entity
      // and adds it back, leaving a single entry.
      parent?.children?.remove(this)
      value.children.add(this)
      parent = value
    }
}

object JavaeeApplicationSettingsEntityModifications {
  /**
   * The caller's list is copied with toMutableList, so later changes to that list do not reach the
   * entity. init runs on the new builder before it is returned, for example to set module.
   */
  fun createJavaeeApplicationSettingsEntity(moduleId: ModuleId,
                                            name: String,
                                            configFileItems: List<ConfigFileItem>,
                                            entitySource: EntitySource,
                                            init: (JavaeeApplicationSettingsEntityBuilder.() -> Unit)? = null): JavaeeApplicationSettingsEntityBuilder =
    JavaeeApplicationSettingsEntityImpl(moduleId, name, configFileItems.toMutableList(), entitySource).apply { init?.invoke(this) }
}

fun createJavaeeApplicationSettingsEntity(moduleId: ModuleId,
                                          name: String,
                                          configFileItems: List<ConfigFileItem>,
                                          entitySource: EntitySource,
                                          init: (JavaeeApplicationSettingsEntityBuilder.() -> Unit)? = null): JavaeeApplicationSettingsEntityBuilder =
  JavaeeApplicationSettingsEntityModifications.createJavaeeApplicationSettingsEntity(moduleId, name, configFileItems, entitySource, init)

/**
 * Runs the modification block against the builder interface through the storage's modifyEntity and
 * returns the entity that call yields.
 */
fun MutableEntityStorage.modifyJavaeeApplicationSettingsEntity(entity: JavaeeApplicationSettingsEntity,
                                                               modification: JavaeeApplicationSettingsEntityBuilder.() -> Unit): JavaeeApplicationSettingsEntity =
  modifyEntity(JavaeeApplicationSettingsEntityBuilder::class.java, entity, modification)
