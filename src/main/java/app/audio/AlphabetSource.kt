package app.audio

/**
 * The letters of the A-Z filter per word language, in alphabetical order and lower case. The
 * filter compares first letters with diacritics removed, so a letter like ё also picks words
 * starting with е.
 */
object AlphabetSource {
    val english: List<Char> = ('a'..'z').toList()

    val french: List<Char> = ('a'..'z').toList()

    val russian: List<Char> = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя".toList()

    val ukrainian: List<Char> = "абвгґдеєжзиіїйклмнопрстуфхцчшщьюя".toList()

    val arabic: List<Char> = "ابتثجحخدذرزسشصضطظعغفقكلمنهوي".toList()
}
