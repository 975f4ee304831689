// Stand-in for the host IDE's API: extension points, filled from the plug-in descriptors and at run time.
package com.intellij.openapi.extensions

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import org.w3c.dom.Element
import java.lang.reflect.InvocationTargetException
import java.util.function.Consumer
import javax.xml.parsers.DocumentBuilderFactory

open class PluginDescriptor(val pluginId: String)

interface ExtensionPointListener<T> {
  fun extensionAdded(extension: T, pluginDescriptor: PluginDescriptor) {}
  fun extensionRemoved(extension: T, pluginDescriptor: PluginDescriptor) {}
}

/** Thrown by an extension's constructor when it does not apply; the extension is then left out. */
class ExtensionNotApplicableException private constructor() : RuntimeException(null, null, false, false) {
  companion object {
    @JvmStatic fun create() = ExtensionNotApplicableException()
  }
}

class ExtensionPointName<T : Any>(val name: String) {
  fun getExtensionList(): List<T> = point().extensions()

  fun <V : T> findExtension(extensionClass: Class<V>): V? = getExtensionList().filterIsInstance(extensionClass).firstOrNull()

  /** Runs [consumer] on each extension; one that fails is logged and the others still run. */
  fun forEachExtensionSafe(consumer: Consumer<in T>) {
    for (extension in getExtensionList()) {
      try {
        consumer.accept(extension)
      }
      catch (e: RuntimeException) {
        LOG.error(e)
      }
    }
  }

  /**
   * parentDisposable is ignored here, so the listener is never removed; the platform removes it
   * once that disposable is disposed.
   */
  fun addExtensionPointListener(listener: ExtensionPointListener<T>, parentDisposable: Disposable?) {
    point().listeners.add(listener)
  }

  /** Host side: a plug-in loaded at run time adds an extension; the listeners are told. */
  @JvmOverloads
  fun registerExtension(extension: T, pluginDescriptor: PluginDescriptor = PluginDescriptor("runtime")) {
    point().add(extension, pluginDescriptor)
    point().listeners.forEach { it.extensionAdded(extension, pluginDescriptor) }
  }

  /** Host side: the plug-in of an extension is unloaded; the listeners are told. */
  fun unregisterExtension(extension: T) {
    val descriptor = point().remove(extension) ?: return
    point().listeners.forEach { it.extensionRemoved(extension, descriptor) }
  }

  @Suppress("UNCHECKED_CAST")
  private fun point(): ExtensionsArea.Point<T> {
    ApplicationManager.getApplication()
    return ExtensionsArea.point(name) as ExtensionsArea.Point<T>
  }

  companion object {
    private val LOG = Logger.getInstance(ExtensionPointName::class.java)
  }
}

object ExtensionsArea {
  private val LOG = Logger.getInstance(ExtensionsArea::class.java)
  private val points = HashMap<String, Point<*>>()

  class Point<T : Any> {
    internal val pending = ArrayList<Triple<String, ClassLoader, PluginDescriptor>>()
    internal val instances = ArrayList<Pair<T, PluginDescriptor>>()
    internal val listeners = java.util.concurrent.CopyOnWriteArrayList<ExtensionPointListener<T>>()

    @Synchronized
    internal fun add(extension: T, descriptor: PluginDescriptor) {
      extensions()
      instances.add(extension to descriptor)
    }

    @Synchronized
    internal fun remove(extension: T): PluginDescriptor? =
      instances.firstOrNull { it.first === extension }?.also { instances.remove(it) }?.second

    /** Creates the extensions named in descriptors on first use, leaving out those that do not apply. */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    internal fun extensions(): List<T> {
      for ((className, loader, descriptor) in pending) {
        try {
          instances.add(Class.forName(className, true, loader).getDeclaredConstructor().newInstance() as T to descriptor)
        }
        catch (e: InvocationTargetException) {
          if (e.cause !is ExtensionNotApplicableException) LOG.error("Cannot create extension $className", e.cause)
        }
      }
      pending.clear()
      return instances.map { it.first }
    }
  }

  @Synchronized
  internal fun point(name: String): Point<*> = points.getOrPut(name) { Point<Any>() }

  /** Reads every META-INF/plugin.xml: extension points, application services and extensions. */
  internal fun loadPlugins(application: Application, loader: ClassLoader) {
    for (url in loader.getResources("META-INF/plugin.xml")) {
      val root = url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement
      val descriptor = PluginDescriptor(root.getElementsByTagName("id").item(0)?.textContent ?: url.toString())
      // Only qualifiedName is read; the platform also accepts name, prefixed with the plug-in id.
      for (ep in root.children("extensionPoints").flatMap { it.children("extensionPoint") }) point(ep.getAttribute("qualifiedName"))
      for (extensions in root.children("extensions")) {
        for (extension in extensions.children(null)) {
          if (extension.tagName == "applicationService") {
            val implementation = extension.getAttribute("serviceImplementation")
            // Only applicationService is taken as a service here; the platform also registers
            // projectService and moduleService tags as services.
            application.registerService(extension.getAttribute("serviceInterface").ifEmpty { implementation }, implementation, loader)
            continue
          }
          val className = listOf("implementation", "implementationClass").map { extension.getAttribute(it) }.first { it.isNotEmpty() }
          // The order attribute is ignored: extensions keep descriptor reading order, where the
          // platform sorts them by it.
          point(extensions.getAttribute("defaultExtensionNs") + "." + extension.tagName).pending.add(Triple(className, loader, descriptor))
        }
      }
    }
  }

  private fun Element.children(tag: String?): List<Element> =
    (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { tag == null || it.tagName == tag }
}
