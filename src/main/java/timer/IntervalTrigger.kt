/*
 * Adds up elapsed seconds and fires the callback once per whole interval. A maxCount below 1 means
 * no cap, and firing stops once maxDuration milliseconds have passed.
 */
package timer

/**
 * A trigger that repeats its callback at a given time interval.
 *
 */
class IntervalTrigger : Trigger() {
    var maxCount = -1
    var maxDuration = 0L //milli seconds

    private var count = 0
    private var elapsedMillis = 0f
    var interval = 0f
    private var accumulated = 0f

    override fun update(deltaTime: Float) {
        accumulated += deltaTime
        if(accumulated >= interval && !(maxDuration != 0L && elapsedMillis >= maxDuration)) {
            // A long deltaTime fires several callbacks in one update: with interval 0.5 and 1.2
            // accumulated, it fires twice and the modulo leaves 0.2.
            for(i in 1..(accumulated / interval).toInt()) {
                if(1 <= maxCount && count >= maxCount) {
                    continue
                }
                count++
                callback?.invoke()
            }
            accumulated %= interval
        }
        elapsedMillis += deltaTime * 1000f
    }

    override fun isDone() = if(maxDuration > 0) elapsedMillis >= maxDuration else 1 <= maxCount && count >= maxCount
}
