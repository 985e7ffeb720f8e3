package app.dispatch

import adapters.FeedAdapter
import app.callbacks.CallbackHolder
import app.feed.BackupFragment
import app.fragments.FavouritesFragment
import app.fragments.HistoryFragment
import app.fragments.MainFragment
import app.listeners.LicenseStatusCallback
import callbacks.LoadResult
import ru.calbero.movies.util.BackupUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import java.util.ArrayList
import org.json.JSONArray

/**
 * Runnable that performs one of several posted tasks, selected by [kind],
 * on the given [target] with the given [argument].
 */
class DispatchRunnable(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {
    /**
     * The caller must pair each kind with the target and argument types its branch casts to. A
     * mismatched pair throws ClassCastException when the task runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            5 -> {
                val s = argument as String?
                val binding = (target as LicenseStatusCallback).license.binding
                // Without a binding the status string is dropped.
                if (binding != null) {
                    (binding.statusText as MaterialTextView).text = s
                }
            }

            6 -> {
                val fragment = target as FavouritesFragment
                val items = argument as List<Nothing>
                try {
                    fragment.adapter.updateItems(items)
                    fragment.progress.setVisibility(View.GONE)
                    Log.d(
                        "FavouritesFragment",
                        "Updated data count: " + items.size
                    )
                } catch (e: Exception) {
                    Log.e(
                        "FavouritesFragment",
                        "Error updating adapter: ${e.message}",
                    )
                    // The loading view is hidden on failure too, so it never stays visible after
                    // an error.
                    fragment.progress.setVisibility(View.GONE)
                }
            }

            7 -> {
                val fragment = target as HistoryFragment
                val items = argument as List<Nothing>
                try {
                    // The first load creates and attaches the adapter. Later loads update it only
                    // while the binding exists.
                    if (fragment.adapter == null) {
                        val adapter = FeedAdapter(fragment.requireContext(), items, 1)
                        fragment.adapter = adapter
                        (fragment.binding.recyclerView as RecyclerView).adapter = adapter
                    } else if (fragment.binding != null) {
                        fragment.adapter.updateItems(items)
                    }
                    fragment.progress.setVisibility(View.GONE)
                    Log.d(
                        "HistoryFragment",
                        "Updated data count: " + items.size
                    )
                } catch (e: Exception) {
                    Log.e(
                        "HistoryFragment",
                        "Error updating adapter: ${e.message}",
                    )
                    // The loading view is hidden on failure too, so it never stays visible after
                    // an error.
                    fragment.progress.setVisibility(View.GONE)
                }
            }

            8 -> {
                val f = target as MainFragment
                val list = argument as List<Nothing>
                f.items.addAll(list)
                // A copy is submitted so the adapter's list is not the same object as f.items,
                // which later loads append to.
                f.feedAdapter.setItems(ArrayList(f.items))
                f.progressBar.visibility = View.GONE
                Log.d("---", "Loaded " + list.size + " items from DB")
            }

            9 -> {
                val fragment = target as BackupFragment
                val results = argument as LoadResult
                val request = BackupUtils.createBackupRequest(
                    fragment.appController,
                    9,
                    results.payload as JSONArray?,
                    JSONArray(),
                    JSONArray(),
                    CallbackHolder(fragment, 16)
                )
                // Caching is turned off for this request before it is queued.
                request.setShouldCache(false)
                fragment.appController.addToRequestQueue(request)
            }
        }
    }
}
