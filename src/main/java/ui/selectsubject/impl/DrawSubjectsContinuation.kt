package ui.selectsubject.impl

import com.synoza.models.subjects.SubjectTree
import com.synoza.ui.select_subject.SelectSubjectScreen

/**
 * Hands the loaded subjects to the screen's adapter.
 */
suspend fun SelectSubjectScreen.drawSubjects(subjects: List<SubjectTree>) {
	// Passes the list as given; no filtering or sorting happens here.
	adapter.updateItems(subjects)
}
