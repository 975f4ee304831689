package com.intellij.javaee.transport.local

import com.intellij.javaee.transport.TransportHost
import com.intellij.javaee.transport.TransportHostTarget
import com.intellij.uiDesigner.core.GridLayoutManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.Dimension

class LocalTransportHostTargetEditorTest {
  class Target(var path: String) : TransportHostTarget

  @Test
  fun emptyPanelLeavesTargetAsItIs() {
    val editor = LocalTransportHostTargetEditor()
    val panel = editor.mainPanel
    assertTrue(panel.layout is GridLayoutManager)
    assertSame(panel, editor.`$$$getRootComponent$$$`())
    val target = Target("/srv")
    editor.setHost(object : TransportHost {})
    editor.resetStateFrom(target)
    editor.applyStateTo(target)
    assertEquals("/srv", target.path)
    assertEquals(0, panel.componentCount)
    assertEquals(Dimension(0, 0), panel.preferredSize)
  }
}
