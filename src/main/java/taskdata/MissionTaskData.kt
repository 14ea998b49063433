package taskdata

/**
 * The data of a mission task; each task type has its own, and all carry the task's text.
 */
interface MissionTaskData {
    val content: String
}
