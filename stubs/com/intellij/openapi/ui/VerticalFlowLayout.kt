// Stand-in for the host IDE's API: a layout stacking components one above the other.
package com.intellij.openapi.ui

import java.awt.GridLayout

/**
 * GridLayout gives every component one height; the IDE's layout keeps each one's preferred height.
 */
class VerticalFlowLayout : GridLayout(0, 1)
