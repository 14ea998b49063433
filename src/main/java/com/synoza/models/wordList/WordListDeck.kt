/*
 * Serializable deck with an id, a name and its words.
 */
package com.synoza.models.wordList

import kotlinx.serialization.Serializable

@Serializable
data class WordListDeck(
  val id: Int,
  val name: String,
  val words: List<WordListWord>
)
