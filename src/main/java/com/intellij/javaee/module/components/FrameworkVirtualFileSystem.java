/*
 * A virtual file system under the protocol "javaeeDummy" that turns path strings into framework
 * element files and back. getPath builds paths shaped as prefix, project location hash, escaped
 * element name, facet pointer id and element type, joined by slashes. findFileByPathInner splits
 * that layout apart, finds the project, creates a facet pointer, and asks each registered
 * FrameworkElementVirtualFileProvider for a file. onProjectOpened listens for facet pointer id
 * changes, so cached files keyed by the old id are dropped and facet renames are reported.
 * Renaming a file changes only its element name.
 */
package com.intellij.javaee.module.components;

import com.intellij.facet.Facet;
import com.intellij.facet.pointers.FacetPointer;
import com.intellij.facet.pointers.FacetPointerListener;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.ex.dummy.DummyCachingFileSystem;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FrameworkVirtualFileSystem extends DummyCachingFileSystem<FrameworkElementAsVirtualFileImpl> {
  @NonNls private static final String PROTOCOL = "javaeeDummy";
  @NonNls private static final String PATH_PREFIX = "JavaeeElement:/";

  /**
   * Returns whatever VirtualFileManager has registered for PROTOCOL, cast to this class.
   */
  public static FrameworkVirtualFileSystem getJ2EEInstance() {
    return (FrameworkVirtualFileSystem)VirtualFileManager.getInstance().getFileSystem(PROTOCOL);
  }

  public FrameworkVirtualFileSystem() {
    super(PROTOCOL);
  }

  public void onProjectOpened(@NotNull Project project) {
    super.onProjectOpened(project);
    final FacetPointersManager pointersManager = FacetPointersManager.getInstance(project);
    pointersManager.addListener(JavaeeFacet.class, new FacetPointerListener<JavaeeFacet>() {
      public void pointerIdChanged(@NotNull final FacetPointer<JavaeeFacet> facetPointer, @NotNull String oldId) {
        // Rebuilds the path the facet's own file had under the old id, using element type "Facet"
        // and an empty element name.
        final String oldPath = getPath(facetPointer.getProject(), oldId, "Facet", "");
        final String oldFacetName = FacetPointersManager.getFacetName(oldId);
        final String newFacetName = facetPointer.getFacetName();
        FrameworkElementAsVirtualFileImpl file = findFileByPath(oldPath);
        // Rename events fire only when the facet name really changed and a file existed under the
        // old path. In every other case the cache is just cleared, so later lookups use the new
        // id.
        if (file != null && !oldFacetName.equals(newFacetName)) {
          beforeFileRename(file, this, oldFacetName, newFacetName);
          // Clearing the cache first makes the lookup below build a file for the new path instead
          // of returning a stale cached entry.
          clearCache();
          // After clearing the cache, the file is looked up under the new id and passed to fileRenamed.
          file = findFileByPath(getPath(facetPointer, "Facet", ""));
          fileRenamed(file, this, oldFacetName, newFacetName);
        } else {
          clearCache();
        }
      }

    }, project);
  }

  @Nullable
  public FrameworkElementAsVirtualFileImpl findFileByPathInner(@NotNull final String path) {
    if (!path.startsWith(PATH_PREFIX)) {
      return null;
    }

    // Example: "JavaeeElement:/h1/web/f1/Servlet" gives project id "h1", element name "web", facet
    // id "f1" and type "Servlet". The facet id takes everything between the name and the last
    // slash.
    int idEnd = path.indexOf('/', PATH_PREFIX.length());
    if (idEnd == -1) return null;

    final String projectId = path.substring(PATH_PREFIX.length(), idEnd);

    final int nameEnd = path.indexOf('/', idEnd + 1);
    if (nameEnd == -1) return null;

    final String elementName = unescapeSlash(path.substring(idEnd + 1, nameEnd));

    int typeStart = path.lastIndexOf('/');
    // At least one segment must lie between the name and the type. If the last slash is the one
    // that ends the name, the facet id segment is missing and null is returned.
    if (typeStart == -1 || typeStart <= nameEnd) return null;
    final String elementType = path.substring(typeStart + 1);

    final String facetId = path.substring(nameEnd + 1, typeStart);

    final Project project = getProject(projectId);
    if (project == null) return null;

    final FacetPointersManager pointersManager = FacetPointersManager.getInstance(project);
    final FacetPointer<Facet> facetPointer = pointersManager.create(facetId);

    // Providers are asked in extension-list order, and the first one that returns a file wins.
    for (final FrameworkElementVirtualFileProvider provider : FrameworkElementVirtualFileProvider.EXTENSION_POINT_NAME.getExtensionList()) {
      final FrameworkElementAsVirtualFileImpl file = provider.createFileByPath(facetPointer, elementType, elementName);
      if (file != null) {
        return file;
      }
    }
    return null;
  }

  public static String getPath(@NotNull final FacetPointer<? extends Facet> facetPointer, String elementType, String elementName) {
    return getPath(facetPointer.getProject(), facetPointer.getId(), elementType, elementName);
  }

  /**
   * A null element name becomes empty. Slashes in the name are escaped so they cannot split
   * segments. The facet id and element type are inserted as they are.
   */
  public static String getPath(@NotNull final Project project, String facetPointerId, String elementType, String elementName) {
    return PATH_PREFIX +
           project.getLocationHash() + "/" + escapeSlash(StringUtil.notNullize(elementName)) + "/" + facetPointerId +
           "/" + elementType;
  }

  protected void doRenameFile(@NotNull VirtualFile vFile, @NotNull String newName)  {
    final FrameworkElementAsVirtualFileImpl virtualFile = (FrameworkElementAsVirtualFileImpl)vFile;
    virtualFile.setElementName(newName);
  }

}
