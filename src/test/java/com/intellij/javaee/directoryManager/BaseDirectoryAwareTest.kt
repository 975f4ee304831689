/*
 * Tests how a run configuration gets its base directory under a temporary root. The Configuration
 * stub is named "Local" in project "shop", stores whatever directory name it is given and gets its
 * directory manager from the root. The test expects the first directory to be Local_shop, that
 * name to be stored back, and a second configuration to get Local_shop_1.
 */
package com.intellij.javaee.directoryManager

import com.intellij.javaee.appServers.run.configuration.CommonModel
import com.intellij.openapi.project.Project
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class BaseDirectoryAwareTest {
  @TempDir
  lateinit var root: File

  private inner class Configuration : BaseDirectoryAware, CommonModel {
    private var baseDirectoryName: String? = null
    override fun getSystemBaseDirectoryManager() = SystemBaseDirectoryManager(root)
    override fun getBaseDirectoryName() = baseDirectoryName
    override fun setBaseDirectoryName(baseDirectoryName: String?) { this.baseDirectoryName = baseDirectoryName }
    override fun getCommonModel() = this
    override fun getName() = "Local"
    override fun getProject() = Project("shop", null)
  }

  @Test
  fun `a name is suggested once, kept, and not taken twice`() {
    val configuration = Configuration()
    assertEquals(File(root, "Local_shop"), configuration.baseDirectory)
    assertEquals("Local_shop", configuration.baseDirectoryName)
    // Asking again returns the stored name and creates no new suffix.
    assertEquals(File(root, "Local_shop"), configuration.baseDirectory)
    // Local_shop is already taken, so the next configuration gets the _1 suffix.
    assertEquals(File(root, "Local_shop_1"), Configuration().baseDirectory)
  }
}
