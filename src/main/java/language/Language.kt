/*
 * Describes an app language by its locale code, a flag drawable and a display-name string. Five
 * languages are defined as constants, but ALL holds only French and English.
 */
package language

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synoza.fassaha.R
import java.util.Locale

data class Language(
	val code: String,
	@DrawableRes val flagRes: Int,
	@StringRes val nameRes: Int
) {
	/**
	 * Built on first access from the code alone, so it carries no country or variant.
	 */
	val locale: Locale by lazy { Locale(code) }
	
	override fun toString() = code
	
	companion object {
		val ENGLISH: Language = Language(
			code = "en",
			flagRes = R.drawable.ic_flag_usa,
			nameRes = R.string.languages_english
		)
		
		val FRENCH: Language = Language(
			code = "fr",
			flagRes = R.drawable.ic_flag_france,
			nameRes = R.string.languages_french
		)
		
		/**
		 * "iw" is the older ISO 639 code for Hebrew, which java.util.Locale has long used.
		 */
		val HEBREW: Language = Language(
			code = "iw",
			flagRes = R.drawable.ic_flag_israel,
			nameRes = R.string.languages_hebrew
		)
		
		val RUSSIAN: Language = Language(
			code = "ru",
			flagRes = R.drawable.ic_flag_russia,
			nameRes = R.string.languages_russian
		)
		
		val UKRAINIAN: Language = Language(
			code = "uk",
			flagRes = R.drawable.ic_flag_ukraine,
			nameRes = R.string.languages_ukrainian
		)
		
		/**
		 * Order here is French first, then English.
		 */
		val ALL: List<Language> = listOf(FRENCH, ENGLISH)
	}
}
