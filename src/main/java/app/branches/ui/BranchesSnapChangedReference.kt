/*
 * On a snap, stores the id of the branch at that index in branchesByLevel as selectedBranchId,
 * writing only when it differs; missing data or an out-of-range index returns without change.
 */
package app.branches.ui

class BranchesSnapChangedReference(val fragment: BranchesTreeFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val branch = fragment.viewModel.data.value?.branchesByLevel?.getOrNull(position) ?: return
        val model = fragment.viewModel
        val id = branch.id
        if (model.selectedBranchId.get() != id) {
            model.selectedBranchId.set(id)
        }
    }
}
