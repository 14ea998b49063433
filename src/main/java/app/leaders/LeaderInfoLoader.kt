/*
 * Fetches one leader by id through the imported retrofit helper, suspending until that single
 * async request finishes and returning its result.
 */
package app.leaders

import app.api.retrofit
import com.synoza.models.Leader
import com.synoza.ui.leaders.LeadersScreenViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun LeadersScreenViewModel.loadLeaderInfo(leaderId: Int): Leader {
    return coroutineScope {
        async { retrofit { api.getLeader(leaderId) } }.await()
    }
}
