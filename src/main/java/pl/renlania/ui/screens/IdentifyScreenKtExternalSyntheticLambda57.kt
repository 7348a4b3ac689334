package pl.renlania.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateList
import pl.renlania.data.atlas.Species

/**
 * Holds the nine values one composable body needs and passes them back in the same order.
 */
class IdentifyScreenKtExternalSyntheticLambda57(
    @JvmField val name: String,
    @JvmField val species: Species,
    @JvmField val firstAction: () -> Unit,
    @JvmField val items: List<Species>,
    @JvmField val secondAction: () -> Unit,
    @JvmField val firstFlag: Boolean,
    @JvmField val thirdAction: () -> Unit,
    @JvmField val selected: SnapshotStateList<Species>,
    @JvmField val secondFlag: Boolean,
) : Function2<Any?, Any?, Any?> {
    /**
     * The first argument must be a Composer and the second an Int, or the casts throw.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        return IdentifyScreenKt.`$r8$lambda$b3RM_7PAME09_2LFbXQR_SiKVwk`(
            this.name,
            this.species,
            this.firstAction,
            this.items,
            this.secondAction,
            this.firstFlag,
            this.thirdAction,
            this.selected,
            this.secondFlag,
            p0 as Composer,
            p1 as Int,
        )
    }
}
