/*
 * Lets a student write or review a homework answer as text, an audio recording, photos and an
 * optional QR approval code, and hands the result to the parent fragment through
 * HomeworkActionListener. The parent calls setData, and its coroutine builds the screen from the
 * homework status: a null homework, WAIT_REVIEW or NOT_APPROVED_ALLOW_UPDATE leave the answer
 * editable, and any other status makes it read-only. Camera and gallery photos go into a cache
 * folder, are downscaled to about three megapixels and are tracked in the photos list, while one
 * fixed cache file holds the audio recording. Text edits, photo changes, the recording and the QR
 * field all lead to updateSubmitButton, which enables or disables the send button. Pending camera
 * and recording files, restored photos and the text-edited flag are kept in the saved instance
 * state, and onCreate deletes cached files that nothing restored still refers to.
 */
package com.synoza.ui.homework

import android.Manifest
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.exifinterface.media.ExifInterface
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.synoza.App
import com.synoza.databinding.FragmentHomeworkEditBinding
import com.synoza.databinding.LayoutHomeworkEditPhotoBinding
import com.synoza.fassaha.R
import com.synoza.models.ApiFileUrl
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise7Data
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.models.learn.homeworks.HomeworkAnswerType
import com.synoza.models.learn.homeworks.HomeworkOne
import com.synoza.models.learn.homeworks.HomeworkStatus
import app.ui.screen.BaseFragment
import com.synoza.ui.learn.tabs.exercises.DeckProgressExerciseFragment
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise7Fragment
import com.synoza.utils.extensions.awaitLiveDataValue
import com.synoza.utils.extensions.getColorCompat
import com.synoza.utils.extensions.setSoftInputModeWhileResumed as setSoftInputMode
import com.synoza.utils.extensions.showSnackbarDefaultDuration as showSnackbar
import com.synoza.utils.extensions.showToast
import exerciseview.BottomMarginAdjuster
import exerciseview.ExerciseTitles.getExerciseTitle
import app.ui.fadeIn
import app.ui.fadeOut
import extensions.setFastColorFilter
import extensions.showWithTranslatePadding
import extensions.startAndCancelOnDetach
import ui.helpers.dimenFragment as dimenFromFragment
import ui.helpers.dpToPxFragment as dpToPx
import ui.helpers.launchInFragmentScope as launchOnLifecycle
import ui.helpers.launchInFragmentViewScope as launchOnViewLifecycle
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.collectLatest
import kotlinx.parcelize.Parcelize
import okio.buffer
import okio.sink
import okio.source
import recording.RecordState
import app.session.AppPrefs
import utils.MathUtils.formatDuration as formatMillis
import app.audio.AudioExoPlayer
import app.audio.AudioRecorder
import app.audio.FragmentViewBindingLazy
import java.io.File
import java.text.SimpleDateFormat
import kotlin.math.roundToInt
import kotlin.math.sqrt

class HomeworkEditFragment :
    BaseFragment(R.layout.fragment_homework_edit) {

    /**
     * Implemented by the parent fragment. Both calls go through a safe cast, so a parent that does
     * not implement this interface gets no callback and the answer buttons do nothing.
     */
    interface HomeworkActionListener {
        /**
         * answerAudio pairs the local recording file with the server audio url, and either may be
         * null; inviteCode is the raw text of the QR field, which is empty when no code was
         * entered.
         */
        fun onSubmit(answerText: String, answerAudio: SavedPhoto, photos: List<SavedPhoto>, inviteCode: String)
        fun onCancel()
    }

    /**
     * Holds the arguments of setData. The deck and exercise are only force-unwrapped when the
     * parent is an Exercise7Fragment.
     */
    data class Data(
        val answerType: HomeworkAnswerType,
        val question: ExerciseDataQuestion,
        val learnDeck: LearnDeck?,
        val learnExercise: Exercise<Exercise7Data>?,
        val homework: HomeworkOne<HomeworkOne.HomeworkData>?,
        val hasCodeToApprove: Boolean?,
    )

    /**
     * Adds the write-URI grant so the camera app may write the full-size picture into the
     * FileProvider uri it receives. The result only reports whether the capture succeeded.
     */
    class CaptureImageContract : ActivityResultContracts.TakePicture() {
        override fun createIntent(context: Context, input: Uri): Intent {
            return super.createIntent(context, input).apply {
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
    }

    val binding: FragmentHomeworkEditBinding by FragmentViewBindingLazy(this, FragmentHomeworkEditBinding::bind)
    /**
     * Assigned only by setData. The text watchers, addPhotoView, setRecordState,
     * updateSubmitButton and checkAnswersChanged all read it, so setData must run before any of
     * them, because reading an unset lateinit property throws.
     */
    private lateinit var data: Data
    /**
     * Base title size in pixels. onViewCreated multiplies it by the user's text scale.
     */
    private val titleTextSize by lazy { dimenFromFragment(R.dimen.exercises_title_text_size) }
    private val maxImagePixels = 3000000 // 3 megapixels.
    /**
     * Photos currently shown on screen, in display order. addPhotoView appends to it, and the
     * remove button removes by identity because SavedPhoto is not a data class.
     */
    private val photos = mutableListOf<SavedPhoto>()
    /**
     * updatePhotoControls disables the four add buttons once the list holds exactly this many
     * photos.
     */
    private val maxPhotos = 5
    /**
     * True when the shown photos differ from the photos stored on the server homework. Set by
     * checkAnswersChanged.
     */
    private var answersChanged = false
    /**
     * True once the message differs from the submitted text. It is kept across recreation so
     * setData does not overwrite a restored edit with the server text.
     */
    private var textEdited = false

    /**
     * Started by the record button in the TO_RECORD state. Recording begins only after a grant; a
     * denial leaves the control at TO_RECORD.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            startRecording()
        }
    }
    /**
     * Target file of the capture in progress. It is saved in the instance state so the result can
     * still be handled after recreation while the camera app is open, and the cache cleanup in
     * onCreate spares it.
     */
    private var takePhotoFile: File? = null

    /**
     * On success the captured file is downscaled in place, then shown and counted toward the photo
     * limit.
     */
    private val cameraLauncher = registerForActivityResult(
        CaptureImageContract()
    ) { success ->
        val file = takePhotoFile
        if (success && file != null) {
            compressPhoto(file)
            addPhotoView(SavedPhoto(file, null))
            updatePhotoControls()
        }
    }

    /**
     * Launched when launchCamera hits a SecurityException. A grant calls launchCamera again, which
     * creates a fresh target file.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            launchCamera()
        }
    }
    /**
     * GetContent delivers null when the picker is cancelled. A picked image is copied into the
     * photo cache, so it can be compressed and later deleted like a camera shot.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            val file = copyUriToFile(uri)
            compressPhoto(file)
            addPhotoView(SavedPhoto(file, null))
            updatePhotoControls()
        }
    }
    /**
     * contents is null when the scan is cancelled. Setting the text fires the QR watcher, which
     * re-evaluates the submit button.
     */
    private val qrScanLauncher = registerForActivityResult(
        ScanContract()
    ) { result ->
        result.contents?.let { binding.qrCodeInput.setText(it) }
    }

    init {
        setSoftInputMode(16)
    }

    /**
     * Photos restored from the saved state; null means a first run, in which case setData shows
     * the server photos. setData then points it at the live photos list, so onSaveInstanceState
     * writes out the current photos.
     */
    private var savedPhotos: List<SavedPhoto>? = null

    private val maxAudioDurationMs = 15 * 60_000L // 15 min.
    /**
     * Changed only through setRecordState, which also swaps the icon, the color and the visible
     * button image.
     */
    private var recordState = RecordState.TO_RECORD
    private var audioRecorder: AudioRecorder? = null
    /**
     * Length of the latest recording, set by the recorder progress callback. In the RECORDED state
     * it is shown as the time limit text.
     */
    private var recordedMillis = 0L
    /**
     * Zero means no color has been applied yet. The first setRecordState therefore sets the color
     * directly instead of animating from zero.
     */
    private var currentRecordColor = 0
    /**
     * Which of the two stacked record images is showing; setRecordState alternates between them to
     * cross-fade icons. onDestroyView resets it to null, so the next view starts again from the
     * first image.
     */
    private var currentRecordButton: ImageView? = null
    /**
     * Computed by updateCanSubmitText and read by updateSubmitButton for TEXT answers.
     */
    private var canSubmitText = false

    /**
     * Creates a fresh cache file, wraps it in a content uri through FileProvider and hands it to
     * the camera app. A SecurityException starts the camera permission request, whose grant calls
     * this method again. A missing camera app shows a toast and is reported to crashlytics.
     */
    private fun launchCamera() {
        try {
            val tmpFile = createPhotoFile()
            takePhotoFile = tmpFile
            val tmpFileUri =
                FileProvider.getUriForFile(
                    requireContext(),
                    "com.synoza.fassaha.fileprovider", tmpFile
                )
            cameraLauncher.launch(tmpFileUri)
        } catch (e: Exception) {
            if (e is SecurityException) {
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
            if (e is ActivityNotFoundException)  {
                showToast(R.string.common_camera_app_not_found, 0)
                App.crashlytics.recordException(e)
            }
        }
    }

    /**
     * A missing picker app shows a toast and is reported to crashlytics; other exceptions are
     * caught without any action.
     */
    private fun launchGallery() {
        try {
            galleryLauncher.launch("image/*")
        } catch (e: Exception) {
            if (e is ActivityNotFoundException)  {
                showToast(R.string.common_gallery_app_not_found, 0)
                App.crashlytics.recordException(e)
            }
        }
    }

    /**
     * Downscales a photo in place to about maxImagePixels, keeps its aspect ratio, and writes it
     * back as JPEG at quality 90. Images already below the limit return before any scaling,
     * rotation or rewrite.
     */
    private fun compressPhoto(file: File) {
        val image = BitmapFactory.decodeFile(file.absolutePath)
        // The orientation is read before the file is overwritten, because the re-encoded JPEG
        // carries no EXIF, so the rotation is baked into the pixels instead.
        val exif = file.inputStream().use { ExifInterface(it) }
        val orientation =
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        if (image.width * image.height < maxImagePixels) {
            return
        }

        val ratio = image.width.toFloat() / image.height.toFloat()
        // Solving width times height equals the limit with width over height equal to ratio gives
        // height = sqrt(limit / ratio). Example: a 4000x3000 shot has ratio 1.333, height
        // sqrt(2250000) = 1500 and width 2000, which is exactly three million pixels.
        val bounding = sqrt((maxImagePixels / ratio).toDouble()).toFloat()
        val width = bounding * ratio
        val scaledBitmap = Bitmap.createScaledBitmap(image, width.roundToInt(), bounding.roundToInt(), true)
        val rotatedBitmap = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(scaledBitmap, 90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(scaledBitmap, 180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(scaledBitmap, 270f)
            else -> scaledBitmap
        }
        file.outputStream().use { fos ->
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores the flags and the pending files before the cleanup below, so the cleanup can
        // spare them.
        if (savedInstanceState != null) {
            textEdited = savedInstanceState.getBoolean("textEdited", textEdited)
            savedPhotos = savedInstanceState.getParcelableArrayList("savedPhotos")
            takePhotoFile = savedInstanceState.getSerializable("currentTakePhotoFile") as File?
            recordAudioFile = savedInstanceState.getSerializable("currentRecordAudioFile") as File?
        }

        // Drop cached photos that are neither restored nor the pending camera shot.
        if (photoCacheDir.exists()) {
            // A cached photo is kept only if a restored SavedPhoto or the pending camera file has
            // the same name. On a fresh start both are null, so every cached photo is deleted.
            photoCacheDir.listFiles()?.forEach {
                if (savedPhotos?.find { photo -> photo.file?.name == it.name } == null &&
                    takePhotoFile?.name != it.name) {
                    it.delete()
                }
            }
        }

        // The fixed recording file survives only when the saved state records a finished
        // recording.
        if (recordAudioFile == null && audioRecordFile.exists()) {
            audioRecordFile.delete()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The enter transition waits until setData's coroutine calls
        // startPostponedEnterTransition, or for at most 500 ms.
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scales the title, the teacher comment and the message by the user's text scale.
        // collectLatest applies each new value while the view is started.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            AppPrefs.textScale.flow.filterNotNull().collectLatest { textScale ->
                binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * textScale)
                binding.textTeacherComment.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * textScale)
                binding.editMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * textScale)
            }
        }
        binding.editMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing.
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing.
            }

            // For an existing answer this marks the text as edited when it differs from the
            // submitted text. For a new homework textEdited does not change, and
            // updateCanSubmitText looks only at whether the text is blank.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()
                data.homework?.userData?.let { userData ->
                    textEdited = text != userData.text
                }
                updateCanSubmitText()
            }
        })
        binding.qrCodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing.
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing.
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }
        })
        // The scanned code arrives through qrScanLauncher.
        binding.qrCodeButtonImage.setOnClickListener {
            qrScanLauncher.launch(ScanOptions())
        }
    }

    /**
     * Releases the recorder and the player together with the view. Their callbacks write to view
     * bindings.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        audioRecorder?.let { it.recorder.release() }
        audioRecorder = null
        player?.let { it.player.release() }
        player = null
        currentRecordButton = null
    }

    /**
     * A recording in progress is stopped and kept as a finished recording, so leaving the screen
     * does not discard it. Playback is stopped and the control returns to RECORDED.
     */
    override fun onPause() {
        super.onPause()
        when (recordState) {
            RecordState.RECORDING -> {
                audioRecorder?.stop()
                recordAudioFile = audioRecordFile
                setRecordState(RecordState.RECORDED)
                updateSubmitButton()
            }

            RecordState.PLAYING -> {
                player?.stop()
                setRecordState(RecordState.RECORDED)
            }

            else -> {}
        }
    }

    /**
     * Saves everything onCreate needs to restore and to keep out of the cache cleanup.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("textEdited", textEdited)
        // After setData has run, this is the live photos list, copied into an ArrayList for the
        // bundle.
        savedPhotos?.let {
            outState.putParcelableArrayList("savedPhotos", ArrayList(it))
        }
        takePhotoFile?.let {
            outState.putSerializable("currentTakePhotoFile", it)
        }
        recordAudioFile?.let {
            outState.putSerializable("currentRecordAudioFile", it)
        }
    }

    /**
     * Delegates back navigation to the parent, which must be a BaseFragment.
     */
    override fun navigateBackOrFinish() {
        val parent = parentFragment
        (parent as BaseFragment).navigateBackOrFinish()
    }

    /**
     * Called by the parent. It stores the data and, inside a lifecycle coroutine, builds every
     * section of the screen from it: exercise header, question, QR field, status, teacher
     * feedback, photos, the text or audio answer, and the buttons.
     */
    fun setData(
        answerType: HomeworkAnswerType,
        question: ExerciseDataQuestion,
        learnDeck: LearnDeck?,
        learnExercise: Exercise<Exercise7Data>?,
        homework: HomeworkOne<HomeworkOne.HomeworkData>?,
        hasCodeToApprove: Boolean?) {
        data = Data(answerType, question, learnDeck, learnExercise, homework, hasCodeToApprove)
        launchOnLifecycle {
            awaitLiveDataValue()

            // Inside a type-7 exercise the deck progress and the exercise title are shown. A
            // finished exam or an already passed exercise hides the answer buttons and shows an
            // interceptor view over the answer.
            if (isInExercise7()){
                (childFragmentManager.findFragmentById(R.id.deckProgressExerciseFragment) as DeckProgressExerciseFragment).setData(data.learnDeck!!, data.learnExercise!!)
                binding.textTitle.text = getExerciseTitle(requireContext(), data.learnExercise!!)
                val exam = data.learnDeck?.exam
                if (exam != null && (exam.status.isFinished || data.learnExercise?.passed == true)) {
                    binding.layoutAnswerButtons.root.visibility = View.GONE
                    binding.viewExamInterceptor.visibility = View.VISIBLE
                }
            } else {
                binding.deckProgressExerciseFragment.visibility = View.GONE
                binding.textTitle.visibility = View.GONE
            }

            // When the exercise has no appendix, an empty Appendix(null) is passed instead.
            val questionFragment = childFragmentManager.findFragmentById(R.id.exerciseQuestionFragment) as ExerciseQuestionFragment
            val appendix = data.learnExercise?.data?.appendix
            if (appendix != null) {
                questionFragment.setQuestion(data.question, appendix)
            } else {
                questionFragment.setQuestion(data.question, Appendix(null))
            }

            // The QR field appears if any of these three sources asks for approval by code, and it
            // then replaces the photos title.
            val hasQrCodeToApprove = data.learnExercise?.data?.answer?.hasCodeToApprove == true
                            || data.hasCodeToApprove == true
                            || (data.homework?.data as? HomeworkOne.HomeworkTodoData)?.hasCodeToApprove == true

            if (hasQrCodeToApprove) {
                binding.qrCodeInput.isVisible = true
                binding.qrCodeButtonImage.isVisible = true
                binding.textTitlePhotos.isGone = true
            } else {
                binding.qrCodeInput.isGone = true
                binding.qrCodeButtonImage.isGone = true
                binding.textTitlePhotos.isVisible = true
            }

            val homework = data.homework
            if (homework != null) {
                // The date and the status share the status color. A homework approved by the
                // student gets a space and the by-code string appended to its status text.
                binding.textStatusDate.text = SimpleDateFormat("dd/MM/yyyy", AppPrefs.language.locale).format(homework.createdAt)
                binding.textStatusDate.setTextColor(getColorCompat(homework.status.colorResId))
                binding.textStatusDate.visibility = View.VISIBLE
                binding.textStatus.text = getString(homework.status.stringResId) + if(homework.approvedByStudent) " ${getString(R.string.homework_status_by_code)}" else ""
                binding.textStatus.setTextColor(getColorCompat(homework.status.colorResId))
                binding.textStatus.visibility = View.VISIBLE
                // Backslashes in the teacher image path are turned into forward slashes before the
                // image is loaded.
                homework.teacherData?.image?.let { apiFileUrl ->
                    binding.image.load(apiFileUrl.path.replace('\\', '/'), null)
                    binding.image.visibility = View.VISIBLE
                }
                homework.teacherData?.audioComment?.let { audioComment ->
                    binding.audioCommentView.bind(viewLifecycleOwner.lifecycle, audioComment)
                    binding.audioCommentView.visibility = View.VISIBLE
                }
                homework.teacherData?.audio?.let { audio ->
                    binding.audioView.bind(viewLifecycleOwner.lifecycle, audio)
                    binding.audioView.visibility = View.VISIBLE
                }
                // The teacher's comment is shown only for reviewed statuses, and only when teacher
                // data exists.
                if (listOf(
                        HomeworkStatus.APPROVED,
                        HomeworkStatus.NOT_APPROVED,
                        HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
                    ).contains(homework.status) && homework.teacherData != null
                ) {
                    binding.textTeacherComment.text = homework.teacherData!!.comment
                    binding.textTeacherComment.visibility = View.VISIBLE
                }
            }

            // On a first run the server photos are added as url-only entries. After recreation the
            // restored list is added further down instead, so the same photos are not added twice.
            if (savedPhotos == null) {
                // First run.
                homework?.userData?.photos?.forEach { photoPath ->
                    addPhotoView(SavedPhoto(null, photoPath))
                }
                updatePhotoControls()
            }
            // New homework, or homework still open to changes: only then do the four photo buttons
            // get click handlers. checkAnswersChanged then sets the initial change flag.
            if (homework == null || listOf(
                    HomeworkStatus.WAIT_REVIEW,
                    HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
                ).contains(homework.status)
            ) {
                binding.imageTakePhoto.setOnClickListener {
                    launchCamera()
                }
                binding.imageAddTakePhoto.setOnClickListener {
                    launchCamera()
                }
                binding.imageSelectPhoto.setOnClickListener {
                    launchGallery()
                }
                binding.imageAddSelectPhoto.setOnClickListener {
                    launchGallery()
                }
                checkAnswersChanged()
            } else {
                // Read-only answer: an empty photo section is hidden entirely; otherwise only the
                // add buttons are hidden and the thumbnails stay.
                if (photos.isEmpty() && savedPhotos.isNullOrEmpty()) {
                    binding.layoutPhotos.visibility = View.GONE
                } else {
                    binding.imageTakePhoto.visibility = View.GONE
                    binding.imageAddTakePhoto.visibility = View.GONE
                    binding.imageSelectPhoto.visibility = View.GONE
                    binding.imageAddSelectPhoto.visibility = View.GONE
                }
            }

            // Restored photos, whether local files or server urls, are added back in their saved
            // order.
            savedPhotos?.let { photos ->
                photos.forEach { photo ->
                    addPhotoView(photo)
                }
                updatePhotoControls()
            }
            // From here on savedPhotos and photos are the same list object, which is what
            // onSaveInstanceState writes out.
            savedPhotos = photos

            when (data.answerType) {
                HomeworkAnswerType.TEXT -> {
                    binding.layoutAnswerButtons.root.showWithTranslatePadding(
                        BottomMarginAdjuster(this@HomeworkEditFragment)
                    )
                    if (homework == null || listOf(
                            HomeworkStatus.WAIT_REVIEW,
                            HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
                        ).contains(homework.status)
                    ) {
                        binding.layoutEditMessage.visibility = View.VISIBLE
                        // Prefilling happens only while the text is unedited, so a restored edit
                        // is not replaced by the server text.
                        if (homework != null && listOf(HomeworkStatus.WAIT_REVIEW, HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE).contains(homework.status) && !textEdited) {
                            if (homework.status == HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE) {
                                // For NOT_APPROVED_ALLOW_UPDATE the teacher's review HTML is shown
                                // in the web view with an edit button. An empty review falls back
                                // to the student's own text, and a missing review shows an empty
                                // page. Pressing edit swaps in the EditText filled with the
                                // submitted text, which the text watcher then compares against.
                                val teacherComment = homework.teacherData?.review?.let { review ->
                                    if (review.isEmpty()) homework.userData!!.text else review
                                } ?: ""
                                binding.webView.visibility = View.VISIBLE
                                binding.buttonEditMessage.visibility = View.VISIBLE
                                binding.webView.loadData(teacherComment, "text/html; charset=utf-8", "UTF-8")
                                binding.webView.parent
                                binding.editMessage.visibility = View.GONE
                                binding.buttonEditMessage.setOnClickListener {
                                    binding.webView.visibility = View.GONE
                                    binding.buttonEditMessage.visibility = View.GONE
                                    binding.editMessage.visibility = View.VISIBLE
                                    binding.editMessage.setText(homework.userData?.text)
                                }
                            } else if(homework.status == HomeworkStatus.WAIT_REVIEW) {
                                // WAIT_REVIEW puts the submitted text straight into the editor.
                                binding.editMessage.setText(homework.userData!!.text)
                            }
                        }
                        // Recomputes canSubmitText after any prefill above.
                        updateCanSubmitText()
                    } else {
                        // Closed homework: an approved or rejected answer with a review shows that
                        // review as HTML. Otherwise a disabled editor shows the submitted text.
                        val teacherComment = homework.teacherData?.review
                        if ((homework.status == HomeworkStatus.APPROVED || homework.status == HomeworkStatus.NOT_APPROVED) && !teacherComment.isNullOrEmpty()) {
                            binding.webView.visibility = View.VISIBLE
                            binding.webView.loadData(teacherComment, "text/html; charset=utf-8", "UTF-8")
                        } else {
                            binding.layoutEditMessage.visibility = View.VISIBLE
                            binding.editMessage.isEnabled = false
                            binding.editMessage.setText(homework.userData!!.text)
                        }
                    }
                }

                HomeworkAnswerType.AUDIO -> {
                    binding.layoutAudio.visibility = View.VISIBLE
                    if (homework == null || listOf(
                            HomeworkStatus.WAIT_REVIEW,
                            HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
                        ).contains(homework.status)
                    ) {
                        // Delete exists only for editable answers. Returning to TO_RECORD also
                        // clears recordAudioFile.
                        binding.buttonDelete.setOnClickListener {
                            setRecordState(RecordState.TO_RECORD)
                        }
                    }
                    // A tap in TO_RECORD asks for the microphone permission, and startRecording
                    // runs on a grant. A tap while RECORDING stops and keeps the file. Taps in
                    // other states do nothing.
                    binding.buttonRecord.setOnClickListener {
                        when (recordState) {
                            RecordState.TO_RECORD -> permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                            RecordState.RECORDING -> {
                                audioRecorder?.stop()
                                recordAudioFile = audioRecordFile
                                setRecordState(RecordState.RECORDED)
                                updateSubmitButton()
                            }
                            else -> {}
                        }
                    }

                    // A server homework always starts as RECORDED. A new one starts as RECORDED
                    // only when a finished recording was restored.
                    if (homework == null) {
                        if (recordAudioFile != null) {
                            setRecordState(RecordState.RECORDED)
                        } else {
                            setRecordState(RecordState.TO_RECORD)
                        }
                    } else {
                        setRecordState(RecordState.RECORDED)
                    }

                    currentRecordButton = binding.imageRecordButtonFirst
                }

                else -> {}
            }
            // Only inside a type-7 exercise does the start button become Skip, which cancels
            // through the listener; elsewhere the button is hidden.
            val isExercise7: Boolean = isInExercise7()
            if (isExercise7) {
                binding.layoutAnswerButtons.buttonAnswerStart.setText(R.string.common_skip)
                binding.layoutAnswerButtons.buttonAnswerStart.setOnClickListener {
                    (parentFragment as? HomeworkActionListener)?.onCancel()
                }
            } else {
                binding.layoutAnswerButtons.buttonAnswerStart.visibility = View.GONE
            }
            // The end button says send for a new homework and edit for one still open to changes.
            // For a closed homework it is hidden and gets no click handler.
            if (homework == null) {
                binding.layoutAnswerButtons.buttonAnswerEnd.setText(R.string.homework_edit_action_send)
            } else if (listOf(HomeworkStatus.WAIT_REVIEW, HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE).contains(homework.status)) {
                binding.layoutAnswerButtons.buttonAnswerEnd.setText(R.string.homework_edit_action_edit)
            } else {
                binding.layoutAnswerButtons.buttonAnswerEnd.visibility = View.GONE
            }
            if (binding.layoutAnswerButtons.buttonAnswerEnd.visibility != View.GONE) {
                // Sends the message text, the recording paired with any server audio url, the live
                // photos list and the QR text. What happens next is up to the parent.
                binding.layoutAnswerButtons.buttonAnswerEnd.setOnClickListener {
                    (parentFragment as? HomeworkActionListener)?.onSubmit(
                        binding.editMessage.text.toString(),
                        SavedPhoto(recordAudioFile, data.homework?.userData?.audio),
                        photos,
                        binding.qrCodeInput.text.toString()
                    )
                }
            }
            // Sets the initial enabled state. The postponed enter transition is then started,
            // because the views are now filled.
            updateSubmitButton()

            startPostponedEnterTransition()
        }
    }

    /** Whether this answer is an exercise of type 7 inside the learn screen. */
    private fun isInExercise7() = parentFragment is Exercise7Fragment

    /**
     * Creates the recorder on first use and records into the fixed cache file inside a view-scoped
     * coroutine. Progress is a percentage of the cap: 450000 ms of 900000 gives 50. An error
     * returns the control to TO_RECORD with a snackbar.
     */
    fun startRecording() {
        if (audioRecorder == null) {
            audioRecorder = AudioRecorder()
        }
        launchOnViewLifecycle {
            try {
                audioRecorder?.start(
                    audioRecordFile,
                    onProgress = { millis ->
                        recordedMillis = millis
                        binding.progressAudio.progress =
                            (millis.toFloat() / maxAudioDurationMs * 100f).roundToInt()
                        binding.textAudioTime.text = "${formatMillis(millis)} / "
                        if (millis >= maxAudioDurationMs) {
                            // At the cap the recording is stopped and kept, the same way the
                            // record button stops it.
                            audioRecorder?.stop()
                            recordAudioFile = audioRecordFile
                            setRecordState(RecordState.RECORDED)
                            updateSubmitButton()
                        }
                    }, onError = {
                        setRecordState(RecordState.TO_RECORD)
                        showSnackbar(R.string.error_record_audio)
                    }
                )
                recordedMillis = 0L
                setRecordState(RecordState.RECORDING)
            } catch (e: Exception) {
                showSnackbar(R.string.error_record_audio)
            }
        }
    }

    /**
     * Inflates one thumbnail and adds it to both the photo container and the flow helper. A
     * generated id is set because the flow helper tracks its views by id. A local file takes
     * precedence over a server url.
     */
    fun addPhotoView(photo: SavedPhoto) {
        val photoBinding = LayoutHomeworkEditPhotoBinding.inflate(
            layoutInflater,
            binding.layoutPhotos,
            false
        )
        photoBinding.root.id = View.generateViewId()
        if (photo.file != null) {
            photoBinding.image.load(
                photo.file, null
            )
        } else if (photo.url != null) {
            photoBinding.image.load(
                photo.url.path, null
            )
        }
        // Closed homework hides the remove button. Otherwise removal drops the entry from photos,
        // re-evaluates the controls and the change flag, deletes a local file (server photos have
        // none) and fades the thumbnail out.
        if (data.homework != null && !listOf(
                HomeworkStatus.WAIT_REVIEW,
                HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE
            ).contains(data.homework?.status)
        ) {
            photoBinding.imageRemove.visibility = View.GONE
        } else {
            photoBinding.imageRemove.setOnClickListener {
                photos.remove(photo)
                updatePhotoControls()
                photo.file?.delete()
                TransitionManager.beginDelayedTransition(
                    binding.layoutMain,
                    Fade().apply {
                        duration = 200
                    })
                binding.layoutPhotos.removeView(photoBinding.root)
                binding.flowPhotos.removeView(photoBinding.root)
            }
        }
        // The entry is counted in photos before it is displayed, in the same order as the
        // thumbnails.
        photos.add(photo)
        binding.layoutPhotos.addView(photoBinding.root)
        binding.flowPhotos.addView(photoBinding.root)
    }

    /**
     * Moves the record control to a new state. The hidden image gets the new icon and cross-fades
     * in over the visible one, the background tint animates over 500 ms, and the progress bar
     * fades in while recording or playing and fades out otherwise.
     */
    fun setRecordState(newState: RecordState) {
        val oldButton = currentRecordButton
        val newButton = if (oldButton == binding.imageRecordButtonFirst) {
            binding.imageRecordButtonSecond
        } else {
            binding.imageRecordButtonFirst
        }
        val newColor = getColorCompat(newState.colorResId)
        if (newColor != currentRecordColor) {
            // The very first color is applied without animation, because there is no earlier color
            // to start from.
            if (currentRecordColor == 0) {
                binding.backgroundRecordButton.setFastColorFilter(newColor)
            } else {
                ValueAnimator.ofArgb(currentRecordColor, newColor).apply {
                    addUpdateListener {
                        binding.backgroundRecordButton.setFastColorFilter(it.animatedValue as Int)
                    }
                    interpolator = FastOutSlowInInterpolator()
                    duration = 500
                }.startAndCancelOnDetach(binding.backgroundRecordButton)
            }
            currentRecordColor = newColor
        }
        if (newState == RecordState.TO_RECORD || newState == RecordState.RECORDED) {
            // The progress is reset only after the fade-out, so the bar does not jump to empty
            // while still visible.
            binding.progressAudio.fadeOut { binding.progressAudio.progress = 0 }
        } else {
            binding.progressAudio.setIndicatorColor(newColor)
            binding.progressAudio.fadeIn()
        }
        newButton.setImageResource(newState.iconResId)
        // In the RECORDED state the icon gets a 10 dp left padding; every other state resets that
        // padding to zero.
        if (newState == RecordState.RECORDED) {
            newButton.setPadding(
                dpToPx(10),
                newButton.paddingTop,
                newButton.paddingRight,
                newButton.paddingBottom,
            )
        } else {
            newButton.setPadding(
                0,
                newButton.paddingTop,
                newButton.paddingRight,
                newButton.paddingBottom,
            )
        }
        // On the first call there is no old image, so no cross-fade runs and the new image simply
        // receives the icon.
        oldButton?.let { oldButton ->
            oldButton.fadeOut(500L)
            newButton.fadeIn(500L)
        }
        when (newState) {
            RecordState.TO_RECORD -> { // Hide other stuff.
                // Forgetting the file means an AUDIO answer can only be sent again if a server
                // recording exists and the photos changed.
                recordAudioFile = null
                binding.buttonDelete.fadeOut()
                updateSubmitButton()
                binding.textAudioTime.text = "${formatMillis(0L)} / "
                binding.textAudioTimeLimit.text = formatMillis(maxAudioDurationMs)
            }

            RecordState.RECORDED -> { // Show other stuff.
                // Delete fades in only while the answer can still be changed. The time text shows
                // the recorded length as its limit.
                if (data.homework == null || listOf(HomeworkStatus.WAIT_REVIEW, HomeworkStatus.NOT_APPROVED_ALLOW_UPDATE).contains(data.homework?.status)) {
                    binding.buttonDelete.fadeIn()
                }
                binding.textAudioTime.text = "${formatMillis(0L)} / "
                binding.textAudioTimeLimit.text = formatMillis(recordedMillis)
            }

            else -> {}
        }
        currentRecordButton = newButton
        recordState = newState
    }

    /**
     * TEXT enables sending for valid text, changed photos, or a new homework with at least one
     * photo. AUDIO enables it for a finished recording, or for existing server audio with changed
     * photos. Other answer types never enable it by themselves, but a non-empty QR field enables
     * it in every case. Example: an existing TEXT homework with unchanged text and photos stays
     * disabled until a code is typed.
     */
    fun updateSubmitButton() {
        val enableSubmit = when (data.answerType) {
            HomeworkAnswerType.TEXT -> {
                canSubmitText || answersChanged || (data.homework == null && photos.isNotEmpty())
            }

            HomeworkAnswerType.AUDIO -> {
                recordAudioFile != null || (data.homework?.userData?.audio != null &&
                        answersChanged)
            }

            else -> {
                false
            }
        }
        binding.layoutAnswerButtons.buttonAnswerEnd.isEnabled = enableSubmit || binding.qrCodeInput.text.toString().isNotEmpty()
    }

    /**
     * A new homework needs any non-blank text. An existing one also needs the text to be edited,
     * so the unchanged submitted text does not count.
     */
    fun updateCanSubmitText() {
        canSubmitText = if (data.homework == null) {
                !binding.editMessage.text.toString().isBlank()
        } else {
            textEdited && !binding.editMessage.text.toString().isBlank()
        }
        updateSubmitButton()
    }

    fun updatePhotoControls() {
        // The four add buttons are disabled only while the count equals maxPhotos.
        if (photos.size == maxPhotos) {
            binding.imageTakePhoto.isEnabled = false
            binding.imageAddTakePhoto.isEnabled = false
            binding.imageSelectPhoto.isEnabled = false
            binding.imageAddSelectPhoto.isEnabled = false
        } else {
            binding.imageTakePhoto.isEnabled = true
            binding.imageAddTakePhoto.isEnabled = true
            binding.imageSelectPhoto.isEnabled = true
            binding.imageAddSelectPhoto.isEnabled = true
        }
        checkAnswersChanged()
    }

    /**
     * Compares the shown photos with the server photos, first by count, then by path at each
     * index. A locally added photo has no url, so it always counts as a change. Example: server
     * [a, b], screen [a, new] → index 1 compares null with b → changed. Without server user data
     * the flag keeps its current value.
     */
    fun checkAnswersChanged() {
        data.homework?.userData?.let { userData ->
            answersChanged = false
            if (photos.size != userData.photos.size) {
                answersChanged = true
            } else {
                userData.photos.forEachIndexed { index, photoPath ->
                    if (photos[index].url?.path != photoPath.path) {
                        answersChanged = true
                    }
                }
            }
        }
        updateSubmitButton()
    }

    // Cache files

    val audioCacheDir: File
        get() = File(requireContext().cacheDir, "exercises/audio")

    /**
     * Set only once a recording has finished, and cleared by the TO_RECORD state. It is saved in
     * the instance state and submitted as the answer audio.
     */
    var recordAudioFile: File? = null
    /**
     * Creates the audio cache folder on demand. Every recording writes to the same file name and
     * overwrites the previous one.
     */
    val audioRecordFile: File
        get() {
            if (!audioCacheDir.exists()) {
                audioCacheDir.mkdirs()
            }
            return File(audioCacheDir, "exercise7_audio_record.aac")
        }
    /**
     * Stopped in onPause and released in onDestroyView.
     */
    var player: AudioExoPlayer? = null

    /**
     * Copies the picked content into a new cache photo file through okio buffers; use closes both
     * streams.
     */
    private fun copyUriToFile(uri: Uri): File  {
        val inputStream = requireContext().contentResolver.openInputStream(uri)!!
        val tmpFile = createPhotoFile()
        inputStream.source().buffer().use { input ->
            tmpFile.sink().buffer().use { output ->
                output.writeAll(input)
            }
        }
        return tmpFile
    }

    /**
     * The file name is built from the current time in milliseconds. The file itself is created
     * later by whoever writes to it.
     */
    fun createPhotoFile(): File {
        if (!photoCacheDir.exists()) {
            photoCacheDir.mkdir()
        }
        return File(photoCacheDir, "photo_${System.currentTimeMillis()}.jpg")
    }

    /**
     * Cache folder for photo files. onCreate clears out entries that nothing restored still refers
     * to.
     */
    val photoCacheDir: File
        get() = File(requireContext().cacheDir, "exercises/photos")

    /**
     * Holds either a local file or a server url. It is Parcelable so the list fits in the instance
     * state bundle, and it is a plain class, so two entries are equal only when they are the same
     * object.
     */
    @Parcelize
    class SavedPhoto(val file: File?, val url: ApiFileUrl?): Parcelable

    /**
     * Returns a new rotated bitmap with filtering; the source bitmap is left unchanged.
     */
    fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }
}
