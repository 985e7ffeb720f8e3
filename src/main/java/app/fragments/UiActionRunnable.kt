package app.fragments

import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.dispatch.BackupDialogHolder
import com.bumptech.glide.Glide
import ru.calbero.movies.R
import ru.calbero.movies.model.Feed
import ru.calbero.movies.util.AdHelper
import ru.calbero.movies.util.BackupUtils
import ru.calbero.movies.util.BitmapTarget
import ru.calbero.movies.util.CardContextMenuFragment
import ru.calbero.movies.util.DialogDismissTask
import ru.calbero.movies.util.FavoriteButtonSetupTask

/** Runnable whose action is chosen by [kind]; [holder], [view] and [extra] are its inputs. */
class UiActionRunnable private constructor(@JvmField val kind: Int, @JvmField val holder: Any?, @JvmField val view: Any?, @JvmField val extra: Any?) : Runnable {
    /**
     * Same fields, with kind moved to the last parameter.
     */
    constructor(holder: Any?, view: Any?, extra: Any?, kind: Int) : this(kind, holder, view, extra)

    /** Shows the restore result for [dialogHolder] on [label]. */
    constructor(dialogHolder: BackupDialogHolder?, label: TextView?, text: String?) : this(1, text, label, dialogHolder)

    /** Loads the bitmap at [url] into [target]. */
    constructor(label: TextView?, url: String?, target: BitmapTarget?) : this(14, url, label, target)

    /** Checks whether [feed] is a favourite and updates the menu. */
    constructor(menu: CardContextMenuFragment?, feed: Feed?, label: TextView?) : this(13, menu, label, feed)

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = holder as AboutFragment
                val label = view as TextView?
                val dialogHolder = extra as BackupDialogHolder?
                val result = BackupUtils.preparePrefsData(fragment.app)
                // userId must be set before posting, because the posted ViewUpdateRunnable kind 0
                // reads it. The fetch itself runs on the calling thread, and only the view work
                // goes to the UI thread.
                fragment.userId = result.count
                fragment.requireActivity().runOnUiThread(ViewUpdateRunnable(0, fragment, label, result, dialogHolder))
            }
            1 -> {
                val dialogHolder = extra as BackupDialogHolder
                val label       = view as TextView
                val target      = holder as String?
                val fragment    = dialogHolder.fragment as AboutFragment
                val app         = fragment.app
                // The label shows the account line, the restore target and a prompt to log in
                // again.
                label.setText(app.isEmailActivation().toString() + "\n" + fragment.getString(R.string.btn_userid) + " " + fragment.userId + "\n" + fragment.getString(R.string.backup_restore_target) + " " + target + "\n" + fragment.getString(R.string.relogin_confirm))
                Toast.makeText(fragment.requireContext(), R.string.backup_restored, Toast.LENGTH_SHORT).show()
                // The progress dialog is dismissed only if it is still showing.
                if (AdHelper.isProgressShowing()) AdHelper.dismissProgressDialog()
                app.applyTheme()
                // BackupUiTask kind 2 runs only when the fragment's context is a FragmentActivity.
                if (fragment.requireContext() is FragmentActivity) { (fragment.requireContext() as FragmentActivity).runOnUiThread(BackupUiTask(dialogHolder, 2)) }
            }
            13 -> { val c = holder as CardContextMenuFragment; val f = extra as Feed; val v = view as TextView
                // use closes the cursor. A null cursor or an empty result counts as not a
                // favourite. The same flag fills all three boolean slots of the setup task.
                try { val cursor = c.db.getOneData(f.id.toString()); var bol = cursor?.use { it.moveToFirst() } ?: false
                   // On any error, a DialogDismissTask is posted in place of the button setup.
                   c.requireActivity().runOnUiThread(FavoriteButtonSetupTask(c, v, bol, bol, f, bol)) } catch (e: Exception) { Log.e("CardContextMenu", "Error checking favorite status: " + e.message, e); c.requireActivity().runOnUiThread(DialogDismissTask(c, 1)) } }
            else -> { val t = view as TextView; val s = holder as String?; val wh = extra as BitmapTarget
                // Glide is bound to the label's context, but the bitmap goes to the BitmapTarget,
                // not to the label.
                Glide.with(t.context).asBitmap().load(s).into(wh) }
        }
    }
}
