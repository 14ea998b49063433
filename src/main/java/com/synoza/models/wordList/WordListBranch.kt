/*
 * Serializable branch with an id, a name and its decks.
 */
package com.synoza.models.wordList

import kotlinx.serialization.Serializable

@Serializable
data class WordListBranch(
  val id: Int,
  val name: String,
  val decks: List<WordListDeck>
)
