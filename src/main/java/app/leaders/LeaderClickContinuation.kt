/*
 * Fetches a clicked leader's details and shows them in a popup; the leader's id must be non-null,
 * and API errors are only printed.
 */
package app.leaders

import com.synoza.api.ApiException
import com.synoza.models.Leader
import com.synoza.ui.leaders.LeadersScreen

suspend fun LeadersScreen.handleLeaderClick(leader: Leader) {
    try {
        val leaderInfo = viewModel.loadLeaderInfo(leader.id!!)
        showPopup(UserInfoPopFragment(leaderInfo))
    } catch (e: ApiException) {
        e.printStackTrace()
    }
}
