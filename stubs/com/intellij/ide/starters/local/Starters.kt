// Stand-in for the host IDE's API: the starter wizard's context and the provider that hands it to the steps.
package com.intellij.ide.starters.local

import com.intellij.openapi.util.UserDataHolderBase

/** What the wizard has gathered so far: the ids of the libraries the new project gets, and user data. */
class StarterContext : UserDataHolderBase() {
  val libraryIds: MutableSet<String> = mutableSetOf()
}

/** Gives the wizard's steps the context they share. */
open class StarterContextProvider(val starterContext: StarterContext)
