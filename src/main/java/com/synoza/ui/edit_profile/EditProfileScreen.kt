/*
 * Fragment that shows a user's profile summary, switches into one edit section at a time, and
 * sends only the edited field when saving. `editMode` is the state the methods share:
 * `showEditSection` sets it, `saveProfile` reads it to choose which field goes into the
 * `UserInfoEditRequest`, and `navigateBackOrFinish` reads it to leave an edit section before
 * leaving the screen. `validator` is created in `onViewCreated`, so `saveProfile` and
 * `clearPasswordFields` must not run before that. View model data reaches `onDataChanged`, which
 * fills the summary texts, and `showEditSection` copies the same user info into the edit fields. A
 * picked photo is copied to app storage, shrunk and rotated off the main thread, then passed to
 * the upload coroutine.
 */
package com.synoza.ui.edit_profile

import android.content.ActivityNotFoundException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.synoza.App
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.fassaha.R
import com.synoza.utils.extensions.hideKeyboard
import com.synoza.utils.extensions.showSnackbar
import app.ui.screen.ScreenFragment
import androidx.core.os.bundleOf as toBundle
import androidx.activity.result.contract.ActivityResultContracts.GetContent as PickContentContract
import androidx.exifinterface.media.ExifInterface as ExifReader
import com.bumptech.glide.Glide.with as imageRequestsFor
import app.editprofile.DeleteAccountAction
import app.editprofile.UploadProfilePhotoCoroutine
import app.editprofile.saveProfile
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.helpers.launchInFragmentViewScope
import okio.sink
import okio.source
import okio.buffer as toBufferedSink
import okio.buffer as toBufferedSource
import androidx.transition.TransitionManager as TransitionRunner
import androidx.transition.AutoTransition as ViewTransition
import app.validation.EmailValidator
import app.validation.FormValidator
import app.validation.NameValidator
import app.validation.PasswordMatchValidator
import app.validation.PasswordValidator
import extensions.setOnEnterListener
import extensions.textOf
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt
import kotlin.math.sqrt

class EditProfileScreen : ScreenFragment<EditProfileScreenViewModel.Data>(R.layout.screen_edit_profile) {

	override val screenName = "EditProfileScreen"
	val hasBottomNav = true

	/**
	 * Starts in `MODE_VIEW`, the summary. It changes only at the end of `showEditSection`, so a
	 * call that returns early leaves the previous mode in place.
	 */
	private var editMode = MODE_VIEW
	private lateinit var validator: FormValidator

	override val viewModel: EditProfileScreenViewModel by viewModels()

	/**
	 * A null uri means the picker was closed without a choice, so nothing changes. The picked
	 * image is copied into app storage first, then shrunk and rotated in place, both off the main
	 * thread, and only then handed to the view model.
	 */
	private val imagePickerLauncher = registerForActivityResult(PickContentContract()) { uri ->
		uri?.let {
			// The copy and the shrink run one after the other on the IO dispatcher, so
			// `downscaleAndRotate` always sees the finished file. The upload gets the view model's
			// scope, not the fragment's.
			lifecycleScope.launch {
				val file = withContext(Dispatchers.IO) { saveImageFromUri(it) }
				withContext(Dispatchers.IO) { downscaleAndRotate(file) }
				UploadProfilePhotoCoroutine(viewModel.viewModelScope, viewModel, file)()
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		view.findViewById<ImageButton>(R.id.buttonBack).setOnClickListener {
			navigateBackOrFinish()
		}

		view.findViewById<LinearLayout>(R.id.buttonName).onClickDelayDeprecated(200L) {
			showEditSection(MODE_NAME)
		}

		view.findViewById<LinearLayout>(R.id.buttonEmail).onClickDelayDeprecated(200L) {
			showEditSection(MODE_EMAIL)
		}

		view.findViewById<LinearLayout>(R.id.buttonPassword).onClickDelayDeprecated(200L) {
			showEditSection(MODE_PASSWORD)
		}

		view.findViewById<LinearLayout>(R.id.buttonPhone).onClickDelayDeprecated(200L) {
			showEditSection(MODE_PHONE)
		}

		view.findViewById<LinearLayout>(R.id.buttonSocial).onClickDelayDeprecated(200L) {
			showEditSection(MODE_SOCIAL)
		}

		view.findViewById<LinearLayout>(R.id.buttonAboutMe).onClickDelayDeprecated(200L) {
			showEditSection(MODE_ABOUT_ME)
		}

		// Passes the texts currently on screen and the three public flags to the privacy screen. A
		// flag is null when the view model has no user info yet.
		view.findViewById<LinearLayout>(R.id.buttonPrivacySettings).onClickDelayDeprecated(200L) {
			val nameText = view.findViewById<TextView>(R.id.textName).text
			val phoneText = view.findViewById<TextView>(R.id.textPhone).text
			val emailText = view.findViewById<TextView>(R.id.textEmail).text
			val socialText = view.findViewById<TextView>(R.id.textSocial).text
			val phoneIsPublic = viewModel.data.value?.userInfo?.fieldsToBePublic?.phone
			val emailIsPublic = viewModel.data.value?.userInfo?.fieldsToBePublic?.email
			val socialIsPublic = viewModel.data.value?.userInfo?.fieldsToBePublic?.personalLink

			val args = toBundle(
				"ARG_NAME_TEXT" to nameText,
				"ARG_PHONE_TEXT" to phoneText,
				"ARG_EMAIL_TEXT" to emailText,
				"ARG_SOCIAL_TEXT" to socialText,
				"ARG_PHONE_PUBLIC" to phoneIsPublic,
				"ARG_EMAIL_PUBLIC" to emailIsPublic,
				"ARG_SOCIAL_PUBLIC" to socialIsPublic,
			)
			navController.navigate(R.id.action_editProfileScreen_to_privacySettingsScreen, args)
		}

		view.findViewById<MaterialButton>(R.id.buttonSave).setOnClickListener {
			saveProfile()
		}

		view.findViewById<TextInputEditText>(R.id.editName).setOnEnterListener {
			saveProfile()
		}

		view.findViewById<TextInputEditText>(R.id.editEmail).setOnEnterListener {
			saveProfile()
		}

		view.findViewById<TextInputEditText>(R.id.editNewPasswordRepeat).setOnEnterListener {
			saveProfile()
		}

		view.findViewById<TextInputEditText>(R.id.editPhone).setOnEnterListener {
			saveProfile()
		}

		view.findViewById<TextInputEditText>(R.id.editSocial).setOnEnterListener {
			saveProfile()
		}

		// Only a missing gallery app shows a snackbar and is recorded. Any other exception from
		// `launch` is caught and ignored.
		view.findViewById<ImageView>(R.id.imageProfile).setOnClickListener {
			try {
				imagePickerLauncher.launch("image/*")
			} catch (e: Exception) {
				if (e is ActivityNotFoundException) {
					showSnackbar(R.string.common_gallery_app_not_found, 0)
					App.crashlytics.recordException(e)
				}
			}
		}

		view.findViewById<MaterialButton>(R.id.buttonDeleteAccount).visibility = View.VISIBLE
		view.findViewById<MaterialButton>(R.id.buttonDeleteAccount).setOnClickListener {
			showDialog(
				message = getString(R.string.edit_profile_delete_account_popup_question),
				startButtonText = getString(R.string.common_back),
				endButtonText = getString(R.string.common_yes),
				onPositive = DeleteAccountAction(this)
			)
		}

		validator = FormValidator(requireContext()).apply {
			addField(
				view.findViewById(R.id.editName),
				NameValidator(true),
			)
			// The extra check compares the typed email with the one shown in `textEmail`. An equal
			// value gets the "enter a new email" message.
			addField(
				view.findViewById(R.id.editEmail),
				EmailValidator(true),
				{ context, email ->
					val newEmailError =
						if (email == view.findViewById<TextView>(R.id.textEmail).text.toString()) {
							context.getString(R.string.validation_email_enter_new)
						} else {
							null
						}
					Pair(true, newEmailError)
				}
			)
			addField(
				view.findViewById(R.id.editCurrentPassword),
				PasswordValidator(true),
			)
			// Each new-password field is checked against the other one, so a mismatch can be
			// reported on either field.
			addField(
				view.findViewById(R.id.editNewPassword),
				PasswordValidator(true),
				PasswordMatchValidator(arrayOf<EditText>(view.findViewById(R.id.editNewPasswordRepeat)), true),
			)
			addField(
				view.findViewById(R.id.editNewPasswordRepeat),
				PasswordValidator(true),
				PasswordMatchValidator(arrayOf<EditText>(view.findViewById(R.id.editNewPassword)), true),
			)
		}

		collectDataViewModel(viewModel)
	}

	/**
	 * Does nothing until user info is loaded or while validation fails. With mode `MODE_VIEW` it
	 * builds an empty `UserInfoEditRequest`.
	 */
	private fun saveProfile() {
		val currentInfo = data?.userInfo ?: return

		if (!validator.validate()) return

		hideKeyboard()

		val request = when (editMode) {

			MODE_NAME -> UserInfoEditRequest(
				name = view?.findViewById<TextInputEditText>(R.id.editName)?.textOf(),
			)

			MODE_EMAIL -> UserInfoEditRequest(
				email = view?.findViewById<TextInputEditText>(R.id.editEmail)?.textOf(),
			)

			MODE_PASSWORD -> UserInfoEditRequest(
				currentPassword = view?.findViewById<TextInputEditText>(R.id.editCurrentPassword)?.textOf(),
				newPassword = view?.findViewById<TextInputEditText>(R.id.editNewPassword)?.textOf(),
			)

			MODE_PHONE -> UserInfoEditRequest(
				phone = view?.findViewById<TextInputEditText>(R.id.editPhone)?.textOf(),
			)

			MODE_SOCIAL -> UserInfoEditRequest(
				personalLink = view?.findViewById<TextInputEditText>(R.id.editSocial)?.textOf(),
			)

			MODE_ABOUT_ME -> UserInfoEditRequest(
				aboutMe = view?.findViewById<TextInputEditText>(R.id.editAboutMe)?.textOf(),
			)

			else -> UserInfoEditRequest()
		}

		launchInFragmentViewScope {
			// Resolves to the imported top-level `saveProfile`, because the member function takes
			// no parameters. It receives the loaded user info as the starting state.
			saveProfile(request = request, initialUserInfo = currentInfo)
		}
	}

	/**
	 * In an edit section, back returns to the summary rather than leaving the screen.
	 */
	override fun navigateBackOrFinish() {
		if (editMode == MODE_VIEW) {
			super.navigateBackOrFinish()
		} else {
			showEditSection(MODE_VIEW)
		}
	}

	override suspend fun onDataChanged(
		oldData: EditProfileScreenViewModel.Data?,
		data: EditProfileScreenViewModel.Data,
	) {
		super.onDataChanged(oldData, data)
		with(data) {
			userInfo.photo?.url?.let { imageUrl ->
				loadProfileImage(imageUrl)
			}
			view?.findViewById<TextView>(R.id.textCompanyName)?.text = company.company.name
			view?.findViewById<TextView>(R.id.textName)?.text = userInfo.userName
			view?.findViewById<TextView>(R.id.textEmail)?.text = userInfo.userEmail
			if (userInfo.userPhone.isNotEmpty()) {
				view?.findViewById<TextView>(R.id.textPhone)?.text = userInfo.userPhone
			}
			// `return` here leaves the whole of `onDataChanged`. An empty personal link therefore
			// keeps whatever `textSocial` showed before, and an empty phone likewise keeps
			// `textPhone`.
			userInfo.personalLink.ifEmpty { return }
			view?.findViewById<TextView>(R.id.textSocial)?.text = userInfo.personalLink
		}
	}

	/**
	 * Animates only the summary and edit containers, then shows just the inputs for `mode`.
	 * Example: `MODE_PASSWORD` shows all three password layouts and hides the name, email, phone,
	 * social and about-me layouts.
	 */
	internal fun showEditSection(mode: Int) {
		val userInfo = data?.userInfo ?: return

		val rootView = (requireView() as ViewGroup)
		val transition = ViewTransition().apply {
			setDuration(300L)
			addTarget(requireView().findViewById<ConstraintLayout>(R.id.layoutUserInfo))
			addTarget(requireView().findViewById<ConstraintLayout>(R.id.layoutEdit))
		}
		// The delayed transition must start before the visibility changes below, so that they are
		// animated.
		TransitionRunner.beginDelayedTransition(rootView, transition)

		view?.findViewById<TextInputLayout>(R.id.textLayoutName)?.visibility =
			if (mode == MODE_NAME) View.VISIBLE else View.GONE
		view?.findViewById<TextInputLayout>(R.id.textLayoutEmail)?.visibility =
			if (mode == MODE_EMAIL) View.VISIBLE else View.GONE
		view?.findViewById<TextInputLayout>(R.id.textLayoutPhone)?.visibility =
			if (mode == MODE_PHONE) View.VISIBLE else View.GONE
		view?.findViewById<TextInputLayout>(R.id.textLayoutSocial)?.visibility =
			if (mode == MODE_SOCIAL) View.VISIBLE else View.GONE
		view?.findViewById<TextInputLayout>(R.id.textLayoutAboutMe)?.visibility =
			if (mode == MODE_ABOUT_ME) View.VISIBLE else View.GONE
		view?.findViewById<TextInputLayout>(R.id.textLayoutCurrentPassword)?.visibility =
			if (mode == MODE_PASSWORD) View.VISIBLE else View.GONE
		view?.findViewById<TextInputLayout>(R.id.textLayoutNewPassword)?.visibility =
			if (mode == MODE_PASSWORD) View.VISIBLE else View.GONE
		view?.findViewById<TextInputLayout>(R.id.textLayoutNewPasswordRepeat)?.visibility =
			if (mode == MODE_PASSWORD) View.VISIBLE else View.GONE

		view?.findViewById<ImageView>(R.id.imageProfile)?.visibility =
			if (mode == MODE_VIEW) View.VISIBLE else View.GONE
		view?.findViewById<ConstraintLayout>(R.id.layoutUserInfo)?.visibility =
			if (mode == MODE_VIEW) View.VISIBLE else View.GONE
		view?.findViewById<ConstraintLayout>(R.id.layoutEdit)?.visibility =
			if (mode != MODE_VIEW) View.VISIBLE else View.GONE
		view?.findViewById<MaterialButton>(R.id.buttonDeleteAccount)?.visibility =
			if (mode == MODE_VIEW) View.VISIBLE else View.GONE

		// Entering any edit section clears the password inputs and their errors, then refills
		// name, email, phone and social from the loaded data. Earlier unsaved edits are discarded.
		// About-me is not refilled here.
		if (mode != MODE_VIEW) {
			clearPasswordFields()
			view?.findViewById<TextInputEditText>(R.id.editName)?.setText(userInfo.userName)
			view?.findViewById<TextInputEditText>(R.id.editEmail)?.setText(userInfo.userEmail)
			view?.findViewById<TextInputEditText>(R.id.editPhone)?.setText(userInfo.userPhone)
			view?.findViewById<TextInputEditText>(R.id.editSocial)?.setText(userInfo.personalLink)
		} else {
			hideKeyboard()
		}

		editMode = mode
	}

	internal fun clearPasswordFields() {
		view?.findViewById<TextInputEditText>(R.id.editCurrentPassword)?.setText("")
		view?.findViewById<TextInputEditText>(R.id.editNewPassword)?.setText("")
		view?.findViewById<TextInputEditText>(R.id.editNewPasswordRepeat)?.setText("")
		// Clears errors on every registered field, not only the password fields.
		validator.fields.forEach { field -> field.setError(null) }
	}

	/**
	 * Copies the picked content into a timestamped JPEG-named file under `photos`. The `!!` throws
	 * when the resolver returns no stream.
	 */
	private fun saveImageFromUri(uri: Uri): File {
		val inputStream = requireContext().contentResolver.openInputStream(uri)!!
		if (!photosDir().exists()) {
			photosDir().mkdir()
		}
		val file = File(photosDir(), "photo_${System.currentTimeMillis()}.jpg")
		val source = inputStream.source().toBufferedSource()

		// Closing the buffered source also closes the input stream it wraps. The inner `use`
		// closes the file sink.
		source.use { source ->
			file.sink().toBufferedSink().use { sink ->
				sink.writeAll(source)
			}
		}

		return file
	}

	/**
	 * Overwrites `file` in place. Files under `MAX_IMAGE_PIXELS` are left untouched.
	 */
	private fun downscaleAndRotate(file: File) {
		val originalBitmap = BitmapFactory.decodeFile(file.absolutePath)
		// ExifInterface reads the tags when it is constructed, so the stream can be closed right
		// away. A missing orientation tag yields 1.
		val exif = file.inputStream().use { ExifReader(it) }
		val orientation = exif.getAttributeInt("Orientation", 1)

		val pixelCount = originalBitmap.width * originalBitmap.height
		if (pixelCount >= MAX_IMAGE_PIXELS) {

			// Keeps the aspect ratio while bringing the area down to the limit. Example: 4000×3000
			// gives ratio 1.333, height sqrt(3,000,000 / 1.333) = 1500 and width 2000, which is
			// 3,000,000 pixels.
			val ratio = originalBitmap.width.toFloat() / originalBitmap.height
			val targetHeight = sqrt(MAX_IMAGE_PIXELS / ratio)
			var correctedBitmap = Bitmap.createScaledBitmap(
				originalBitmap,
				(targetHeight * ratio).roundToInt(),
				targetHeight.roundToInt(),
				true,
			)

			// EXIF orientation codes: 6 = 90°, 3 = 180°, 8 = 270°
			correctedBitmap = when (orientation) {
				6 -> rotateBitmap(correctedBitmap, 90f)
				3 -> rotateBitmap(correctedBitmap, 180f)
				8 -> rotateBitmap(correctedBitmap, 270f)
				else -> correctedBitmap
			}

			FileOutputStream(file).use { out ->
				correctedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
			}
		}
	}

	/**
	 * Returns a new bitmap. At 90° or 270° width and height swap, so 2000×1500 becomes 1500×2000.
	 */
	private fun rotateBitmap(bitmap: Bitmap, angle: Float): Bitmap {
		val matrix = Matrix().apply { postRotate(angle) }
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
	}

	/**
	 * Glide is bound to this fragment, so its requests follow the fragment's lifecycle.
	 * `requireView` throws if the view is gone.
	 */
	private fun loadProfileImage(data: Any) {
		imageRequestsFor(this)
			.asDrawable()
			.load(data)
			.circleCrop()
			.into(requireView().findViewById(R.id.imageProfile))
	}

	/**
	 * Lives in internal app storage, so no storage permission is needed. `saveImageFromUri`
	 * creates it when it is absent.
	 */
	private fun photosDir() = File(requireContext().filesDir, "/photos")

	companion object {

		// Each value picks one edit section, and `MODE_VIEW` is the summary. They are shared by
		// `showEditSection`, `saveProfile` and `navigateBackOrFinish`.
		private const val MODE_VIEW = 0
		private const val MODE_NAME = 1
		private const val MODE_EMAIL = 2
		private const val MODE_PASSWORD = 3
		private const val MODE_PHONE = 4
		private const val MODE_SOCIAL = 5
		private const val MODE_ABOUT_ME = 6

		// Also the target area after scaling: an image at or above this count is scaled to about
		// this many pixels.
		private const val MAX_IMAGE_PIXELS = 3_000_000 // 3Mpx
	}
}
