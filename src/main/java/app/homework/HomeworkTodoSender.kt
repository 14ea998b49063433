package app.homework

import app.api.retrofit
import com.synoza.api.ApiException
import com.synoza.models.UploadApiFile
import com.synoza.models.learn.homeworks.HomeworkPatch
import com.synoza.ui.homework.HomeworkEditFragment
import com.synoza.ui.homework.HomeworkTodoScreenViewModel
import com.synoza.ui.homework.HomeworkTodoScreenViewModel.HomeworkTodoAction

class HomeworkTodoSender(
    private val viewModel: HomeworkTodoScreenViewModel,
    private val exercises: List<HomeworkEditFragment.SavedPhoto>,
    private val mainExercise: HomeworkEditFragment.SavedPhoto?,
    private val title: String,
    private val comment: String,
) {
    /**
     * Invoked as sender() from a coroutine; uploads run one after another, so total time grows
     * with the number of photos.
     */
    suspend operator fun invoke() {
        with (viewModel) {
            val action = HomeworkTodoAction.SEND_HOMEWORK_TODO
            clearError(action)
            val cancelLoading = loadingStart(action)
            try {
                val exercisesList = ArrayList<UploadApiFile>()
                // A local file wins over a url; an entry with neither is skipped, so exercisesList
                // may hold fewer items than exercises.
                exercises.forEach { e ->
                    val file = e.file
                    val url = e.url
                    when {
                        file!=null -> {
                            val r = uploadFile("exercises", file)
                            exercisesList += UploadApiFile(
                                name = r.originalname,
                                path = r.path,
                            )
                        }
                        url!=null -> {
                            exercisesList += UploadApiFile(
                                name = url.name,
                                path = url.path,
                            )
                        }
                    }
                }
                // Shadows the constructor property; stays null when there is no main exercise or
                // it has neither file nor url.
                val mainExercise =
                    this@HomeworkTodoSender.mainExercise?.let { e ->
                        val file = e.file
                        val url = e.url
                        when {
                            file!=null -> {
                                val r = uploadFile("exercises", file)
                                UploadApiFile(
                                    name = r.originalname,
                                    path = r.path,
                                )
                            }
                            url!=null -> {
                                UploadApiFile(
                                    name = url.name,
                                    path = url.path,
                                )
                            }
                            else -> null
                        }
                    }
                // Maps title to text, the main exercise to audio, the photos to photos and comment
                // to codeToApprove.
                val homeworkPatch = HomeworkPatch(
                    text = title,
                    audio = mainExercise,
                    photos = exercisesList,
                    codeToApprove = comment,
                )
                retrofit { api.submitHomeworkTodo(todoId, homeworkPatch, true) }
                // Loading ends before the reload signal fires.
                cancelLoading()
                reloadSignal.emit(Unit)
            } catch (t: ApiException) {
                cancelLoading()
                emitException(action, t)
            }
        }
    }
}
