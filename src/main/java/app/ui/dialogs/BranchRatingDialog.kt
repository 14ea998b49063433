/*
 * Asks for one of three ratings under a confetti stream and reports the choice through
 * onRatingSelected once the dialog closes. Each rating button stores 1, 2 or 3 and dims the other
 * two choices. Next starts disabled and is enabled by the first pick. Next, a tap outside and the
 * back button all reach onDismissed through dismiss. If nothing was picked, the callback receives
 * -1.
 */
package app.ui.dialogs

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import android.graphics.RectF
import ui.helpers.spToPx
import app.ui.animateAlpha
import com.google.android.material.button.MaterialButton
import com.synoza.fassaha.R
import nl.dionsegijn.konfetti.KonfettiView

class BranchRatingDialog constructor(context: Context, lifecycle: Lifecycle, val onRatingSelected: (Int) -> Unit) : KonfettiDialog(context, lifecycle, R.layout.dialog_branch_rating) {

    /**
     * -1 means that no rating has been chosen yet.
     */
    private var selectedRating = -1

    init {
        // post defers the runnable until after this constructor has returned. The area runs 10sp
        // past each side, starts 20sp from the top and ends at two thirds of the view height.
        findViewById<KonfettiView>(R.id.konfettiView).post {
            val konfettiView = findViewById<KonfettiView>(R.id.konfettiView)
            // For example, on a view 1080 wide and 1800 high where 10sp converts to 20px, the area
            // is left -20, top 40, right 1100 and bottom 1200.
            showConfetti(konfettiView, RectF(-context.spToPx(10f), context.spToPx(20f), konfettiView.width + context.spToPx(10f), konfettiView.height / 1.5f))
        }
        findViewById<ImageButton>(R.id.buttonRatingBad).setOnClickListener {
            selectRating(1)
        }
        findViewById<ImageButton>(R.id.buttonRatingNormal).setOnClickListener {
            selectRating(2)
        }
        findViewById<ImageButton>(R.id.buttonRatingGood).setOnClickListener {
            selectRating(3)
        }
        findViewById<MaterialButton>(R.id.buttonNext).setOnClickListener {
            dismiss(null)
        }
        // Next stays disabled until selectRating runs for the first time.
        findViewById<MaterialButton>(R.id.buttonNext).isEnabled = false
        findViewById<MaterialButton>(R.id.buttonNext).alpha = 0.5f
    }

    private fun selectRating(rating: Int) {
        this.selectedRating = rating
        findViewById<MaterialButton>(R.id.buttonNext).isEnabled = true
        findViewById<MaterialButton>(R.id.buttonNext).alpha = 1.0f
        // Picking 2, for example, keeps Normal at full alpha and fades Bad and Good to 0.3. A
        // later pick shifts the emphasis to the new choice.
        findViewById<ImageButton>(R.id.buttonRatingBad).animateAlpha(if (selectedRating == 1) 1.0f else 0.3f)
        findViewById<ImageButton>(R.id.buttonRatingNormal).animateAlpha(if (selectedRating == 2) 1.0f else 0.3f)
        findViewById<ImageButton>(R.id.buttonRatingGood).animateAlpha(if (selectedRating == 3) 1.0f else 0.3f)

        findViewById<TextView>(R.id.textTitleBad).animateAlpha(if (selectedRating == 1) 1.0f else 0.3f)
        findViewById<TextView>(R.id.textTitleNormal).animateAlpha(if (selectedRating == 2) 1.0f else 0.3f)
        findViewById<TextView>(R.id.textTitleGood).animateAlpha(if (selectedRating == 3) 1.0f else 0.3f)
    }

    override fun getContentView(): View {
        // BaseDialog scales this view in during its own constructor.
        return findViewById<ConstraintLayout>(R.id.layoutContent)
    }

    override fun onDismissed() {
        // This runs only when dismiss finishes while the lifecycle is at least CREATED.
        onRatingSelected(selectedRating)
    }
}
