package recording

import solver.TabEnums

/**
 * The states of the homework audio answer, with the record button's icon and colour; the codes
 * 1 to 4 are those of TabEnums.recordIcon / homeworkColor.
 */
enum class RecordState(code: Int) {
    TO_RECORD(1),
    RECORDING(2),
    RECORDED(3),
    PLAYING(4);

    val iconResId: Int = TabEnums.recordIcon(code)
    val colorResId: Int = TabEnums.homeworkColor(code)
}
