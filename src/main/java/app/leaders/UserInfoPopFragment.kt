/*
 * Shows a popup with a leader's name and photo, plus only those contact fields the leader marked
 * public. The secondary constructor stores the leader as JSON in the fragment arguments, and
 * `leaderInfo` decodes it lazily on first use in `onViewCreated`. Phone, email and link rows copy
 * their shown text to the clipboard when tapped, while the about text is display-only.
 */
package app.leaders

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.synoza.App
import app.binding.PopupUserInfoBinding
import com.synoza.fassaha.R
import com.synoza.models.Leader
import extensions.viewBinding
import app.ui.popups.BasePopupFragment

class UserInfoPopFragment() :
	BasePopupFragment<Leader>(R.layout.popup_user_info, true, true) {

	constructor(leaderInfo: Leader) : this() {
		// The "ARG_LEADER" key must match the one `leaderInfo` reads; a popup made with the no-arg
		// constructor and no arguments fails when `leaderInfo` is first read.
		arguments = bundleOf("ARG_LEADER" to App.json.encodeToString(Leader.serializer(), leaderInfo))
	}

	// Read from the arguments, so a popup rebuilt from saved state shows the same leader.
	val leaderInfo: Leader by lazy { App.json.decodeFromString(Leader.serializer(), requireArguments().getString("ARG_LEADER")!!) }
	
	private val binding by viewBinding(PopupUserInfoBinding::bind)

	private fun copyToClipboard(text: String) {
		val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		// The label is the class name; only the text is meant for pasting.
		val clip = ClipData.newPlainText(UserInfoPopFragment::class.java.name, text)
		clipboard.setPrimaryClip(clip)
		Toast.makeText(context, R.string.common_copied, Toast.LENGTH_LONG).show()
	} //copyToClipboard

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.userName.text = leaderInfo.name
		leaderInfo.photo?.also {
			Glide.with(this).load(it.url).centerCrop().into(binding.userPhoto)
		}//user photo

		with(binding) {
			// When `fieldsToBePublic` is null, none of the four rows is touched and all stay as
			// the layout defines them.
			leaderInfo.fieldsToBePublic?.also {
				// A row appears only if its flag is exactly true (null counts as hidden) and the
				// value is non-empty; for example, flag true with phone "" keeps the row hidden.
				if (it.phone == true && !leaderInfo.phone.isNullOrEmpty()) {
					imagePhone.visibility = View.VISIBLE
					userPhone.apply {
						visibility = View.VISIBLE
						text = leaderInfo.phone
					}.setOnClickListener {
						// Copies the displayed text, which is `leaderInfo.phone` set just above.
						copyToClipboard(text = userPhone.text.toString())
					}
				}//if
				if (it.email == true && !leaderInfo.email.isNullOrEmpty()) {
					imageMail.visibility = View.VISIBLE
					userEmail.apply {
						visibility = View.VISIBLE
						text = leaderInfo.email
					}.setOnClickListener {
						copyToClipboard(text = userEmail.text.toString())
					}
				}//if
				if (it.personalLink == true && !leaderInfo.personalLink.isNullOrEmpty()) {
					imageSocial.visibility = View.VISIBLE
					userSocial.apply {
						visibility = View.VISIBLE
						text = leaderInfo.personalLink
					}.setOnClickListener {
						copyToClipboard(text = userSocial.text.toString())
					}
				}//if
				// Unlike the rows above, the about text gets no click listener, so it cannot be
				// copied by tapping.
				if (it.aboutMe == true && !leaderInfo.aboutMe.isNullOrEmpty()) {
					textDescription.visibility = View.VISIBLE
					userAbout.apply {
						visibility = View.VISIBLE
						text = leaderInfo.aboutMe
					}
				}//if
			}//if

			buttonClose.setOnClickListener {
				navigateBackOrFinish()
			}

		}//binding with
	}//onViewCreated
} //UserInfoPopFragment
