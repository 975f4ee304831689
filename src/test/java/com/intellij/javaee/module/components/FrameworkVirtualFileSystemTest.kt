/*
 * Tests the virtual file system that addresses a facet's framework elements by path. getPath
 * builds a path from a facet pointer, an element kind and a name, and findFileByPath resolves that
 * path to a file. The first test checks resolution, caching and the rejection of malformed paths.
 * The second test checks that renaming the facet or a file sends property events to global
 * listeners, while renaming the module sends none.
 */
package com.intellij.javaee.module.components

import com.intellij.facet.pointers.FacetPointersManager
import com.intellij.javaee.applicationFacet
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileListener
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFilePropertyEvent
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class FrameworkVirtualFileSystemTest {
  private val facet = applicationFacet("framework")
  private val fs = FrameworkVirtualFileSystem.getJ2EEInstance()
  private val pointer = FacetPointersManager.getInstance(facet.module.project).create(facet)

  @Test
  fun `paths find the files of the registered providers`() {
    val path = FrameworkVirtualFileSystem.getPath(pointer, "Facet", "a/b")
    val file = fs.findFileByPath(path)!!
    assertEquals("a/b", file.getName())
    assertEquals(path, file.getPath())
    // The same path resolves to the identical object, so the files are cached.
    assertSame(file, fs.findFileByPath(path))
    val hash = facet.module.project.getLocationHash()
    // The broken paths are too short, use an unknown project hash, use a kind no provider serves
    // ("Bean"), or use another scheme.
    for (broken in listOf("JavaeeElement:/$hash", "JavaeeElement:/$hash/x", "JavaeeElement:/unknown/x/${pointer.id}/Facet",
                          FrameworkVirtualFileSystem.getPath(pointer, "Bean", "x"), "other:/$hash/x/${pointer.id}/Facet")) {
      assertNull(fs.findFileByPath(broken), broken)
    }
  }

  @Test
  fun `renames reach the virtual file listeners`() {
    val events = ArrayList<String>()
    val files = ArrayList<VirtualFile>()
    val listener = object : VirtualFileListener {
      override fun beforePropertyChange(event: VirtualFilePropertyEvent) { events.add("before ${event.oldValue} -> ${event.newValue}") }
      override fun propertyChanged(event: VirtualFilePropertyEvent) { events.add("after ${event.oldValue} -> ${event.newValue}"); files.add(event.file) }
    }
    // The listener is global, so it is removed in finally even when an assertion fails.
    VirtualFileManager.getInstance().addVirtualFileListener(listener)
    try {
      val path = FrameworkVirtualFileSystem.getPath(pointer, "Facet", "")
      val file = fs.findFileByPath(path)!!
      // Renaming the module sends no event, but the same path then resolves to a new file object.
      facet.module.name = "store"
      assertEquals(listOf<String>(), events)
      assertNotSame(file, fs.findFileByPath(FrameworkVirtualFileSystem.getPath(pointer, "Facet", "")))

      facet.name = "ear"
      // Renaming the facet sends a before event and an after event, each carrying the old and new
      // names.
      assertEquals(listOf("before app -> ear", "after app -> ear"), events)
      val renamed = fs.findFileByPath(FrameworkVirtualFileSystem.getPath(pointer, "Facet", ""))!!
      assertSame(renamed, files.single())
      renamed.rename(this, "element")
      assertEquals("element", renamed.getName())
      // Renaming the file itself reports an empty old value in both events; the before and after
      // words are dropped for the comparison.
      assertEquals(listOf(" -> element", " -> element"), events.drop(2).map { it.substringAfter(' ') })
    }
    finally {
      VirtualFileManager.getInstance().removeVirtualFileListener(listener)
    }
  }
}
