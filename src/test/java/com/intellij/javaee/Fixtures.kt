package com.intellij.javaee

import com.intellij.facet.FacetManager
import com.intellij.javaee.application.facet.JavaeeApplicationFacet
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.ProjectManager

/** A module of a newly opened project of that name, with a Java EE application facet "app". */
fun applicationFacet(projectName: String): JavaeeApplicationFacet {
  // Each project opens under /work/ plus its name, so distinct names keep projects apart.
  val project = ProjectManager.openProject(projectName, "/work/$projectName")
  val module: Module = ModuleManager.getInstance(project).newModule(projectName)
  // Tests rely on the name "app", for example in the artifact name
  // validated:app:javaeeApplication.
  return FacetManager.getInstance(module).addFacet(JavaeeApplicationFacetType.getInstance(), "app", null)
}
