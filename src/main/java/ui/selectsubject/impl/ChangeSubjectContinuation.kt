package ui.selectsubject.impl

import app.api.retrofit
import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.api.requests.ChangeSubjectRequest
import com.synoza.ui.select_subject.SelectSubjectScreenViewModel
import com.synoza.ui.select_subject.SelectSubjectScreenViewModel.SubjectGroupMode.CHANGE_SUBJECT_AND_GROUP

/**
 * Requests the subject change while showing loading, then emits the new token or the API error.
 */
suspend fun SelectSubjectScreenViewModel.changeSubject(subjectId: Int) {
	// Cleared first so an error from an earlier attempt is not shown during this one.
	clearError(CHANGE_SUBJECT_AND_GROUP)
	val unloading = loadingStart(CHANGE_SUBJECT_AND_GROUP)
	try {
		val token = retrofit { App.instance.api.changeSubject(ChangeSubjectRequest(subjectId)) }
		// Loading ends before the token or error is emitted, on both paths.
		unloading()
		tokenLiveData.emit2(token)
	} catch (error: ApiException) {
		unloading()
		emitException(CHANGE_SUBJECT_AND_GROUP, error)
	}
}
