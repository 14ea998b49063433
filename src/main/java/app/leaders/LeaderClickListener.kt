/*
 * Forwards a row click to the adapter's callback with the leader that row was bound to.
 */
package app.leaders

import android.view.View
import com.synoza.models.Leader

class LeaderClickListener(val adapter: LeadersAdapter, val leader: Leader) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.onLeaderClick(leader)
    }
}
