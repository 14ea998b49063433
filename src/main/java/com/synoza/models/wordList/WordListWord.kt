/*
 * Serializable word entry that points to its branch and deck by id; the body fields are left out
 * of serialization, equals and hashCode.
 */
package com.synoza.models.wordList

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class WordListWord(
  val id: Int,
  val branchId: Int,
  val deckId: Int,
  val source: String,
  val translation: String,
  val phrase: Boolean, // маркер если это фраза
  var currentLearned: Boolean,
) {
  @Transient
  val sameWords = mutableListOf<WordListWord>()

  @Transient
  var note = ""

  /**
   * Adds sameWords, as ids only, because the generated string leaves out body fields.
   */
  override fun toString(): String {
    return "${this::class.simpleName}(id=$id, branchId=$branchId, deckId=$deckId, source=$source," +
      " translation=$translation, phrase=$phrase, currentLearned=$currentLearned, sameWords=${sameWords.map { it.id }})"
  }
}
