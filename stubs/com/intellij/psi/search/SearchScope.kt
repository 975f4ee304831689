// Stand-in for the host IDE's API: the scope a search runs in.
package com.intellij.psi.search

/**
 * Unlike the IDE's abstract scope, this one bounds no search.
 */
open class SearchScope
