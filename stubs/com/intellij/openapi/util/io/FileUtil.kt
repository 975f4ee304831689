// Stand-in for the host IDE's API: file path helpers.
package com.intellij.openapi.util.io

import java.io.File

object FileUtil {
  @JvmStatic fun toSystemDependentName(path: String) = path.replace('/', File.separatorChar)
}
