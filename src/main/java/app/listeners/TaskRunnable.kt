package app.listeners

import adapters.FeedAdapter
/* Imports used only by the library kinds below, which stay out of the build.
import android.content.Intent
import android.content.IntentSender
import events.EventDispatcher
import java.util.concurrent.CopyOnWriteArraySet
import playerutil.ListenerEntry
import playerutil.ListenerEvent
import resultapi.CallbackEntry
import resultapi.ResultRegistry
import values.ResultValue
*/
import android.util.Log
import android.view.View
import app.fragments.FavouritesFragment
import app.fragments.HistoryFragment
import com.google.android.material.textview.MaterialTextView
import callbacks.LoadResult
import java.io.Serializable
import ru.calbero.movies.activity.License
import ru.calbero.movies.model.Feed
import ru.calbero.movies.util.CustomGridLayoutManager
import app.logging.ErrorLogger

/** Runnable whose action is chosen by [kind]; [target], [intArg] and [payload] are its inputs. */
class TaskRunnable(@JvmField val target: Any?, @JvmField val intArg: Int, @JvmField val kind: Int, @JvmField val payload: Any?) : Runnable {
    /**
     * Same fields in a different parameter order. This form only accepts a Serializable payload.
     */
    constructor(target: Any?, payload: Serializable?, intArg: Int, kind: Int) : this(target, intArg, kind, payload)
    override fun run() { when (kind) {
            // The text is set only when the license has a binding, but intArg 5 opens the site
            // page either way.
            0 -> { val c = target as LoadResult; val s = payload as String?; val license = c.payload as License; val binding = license.binding; if (binding != null) (binding.statusText as MaterialTextView).setText(s); if (intArg == 5) license.gotoSite() }
            // Favourites use adapter mode 0. Progress is hidden whether setup finishes or throws.
            // A null list throws only at the final log line, after the adapter is attached, and
            // the catch logs it.
            1 -> { val f = target as FavouritesFragment; @Suppress("UNCHECKED_CAST") val l = payload as List<Feed>?; try { val context = f.requireContext(); f.adapter = FeedAdapter(context, l, 0); f.list.setHasFixedSize(true); f.list.setItemViewCacheSize(10); val list = f.list; f.requireContext(); list.layoutManager = CustomGridLayoutManager(intArg); f.list.adapter = f.adapter; f.list.isFocusable = true; f.list.isClickable = true; f.progress.visibility = View.GONE; Log.d("FavouritesFragment", "Data count: ${l!!.size}") } catch (e: Exception) { ErrorLogger.logError(e, StringBuilder("Error setting adapter: "), "FavouritesFragment"); f.progress.visibility = View.GONE } }
            // Same setup as kind 1, but with the history fragment and adapter mode 1.
            2 -> { val f = target as HistoryFragment; @Suppress("UNCHECKED_CAST") val l = payload as List<Feed>?; try { val context = f.requireContext(); f.adapter = FeedAdapter(context, l, 1); f.list.setHasFixedSize(true); f.list.setItemViewCacheSize(10); val list = f.list; f.requireContext(); list.layoutManager = CustomGridLayoutManager(intArg); f.list.adapter = f.adapter; f.list.isFocusable = true; f.list.isClickable = true; f.progress.visibility = View.GONE; Log.d("HistoryFragment", "Data count: ${l!!.size}") } catch (e: Exception) { ErrorLogger.logError(e, StringBuilder("Error setting adapter: "), "HistoryFragment"); f.progress.visibility = View.GONE } }
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            3 -> {
                val registry: ResultRegistry = target as androidx.activity.n_2
                val value = (payload as ResultValue).value
                // intArg is the request code. A code with no stored key drops the result.
                val key = registry.requestKeys.get(intArg) as String?
                if (key != null) {
                    val entry = registry.callbacks.get(key) as CallbackEntry?
                    // No registered callback: keep the result until one is registered
                    if (entry?.callback == null) {
                        registry.pendingResults.remove(key)
                        registry.parsedResults.put(key, value)
                    } else {
                        val callback = entry.callback
                        // Removing the key before the callback means it fires at most once per
                        // launch. A key that is not in launchedKeys gets no callback.
                        if (registry.launchedKeys.remove(key)) callback.onResult(value)
                    }
                }
            }
            // A failed IntentSender launch is reported for request intArg as a cancelled result
            // (code 0), with the exception carried in the extra.
            4 -> (target as androidx.activity.n_2).setPendingActivityResult(intArg, 0, Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", payload as IntentSender.SendIntentException?))
            // The copy-on-write set iterates over a snapshot, so listeners added or removed inside
            // invoke don't affect this pass. Released listeners are skipped, and intArg -1 adds no
            // flag.
            5 -> { @Suppress("UNCHECKED_CAST") val listeners = target as CopyOnWriteArraySet<ListenerEntry<Any?>>; @Suppress("UNCHECKED_CAST") val event = payload as ListenerEvent<Any?>; for (l in listeners) { if (!l.released) { if (intArg != -1) l.flags.add(intArg); l.notified = true; event.invoke(l.listener) } } }
            else -> (target as EventDispatcher).receiver.onEvent(intArg, payload)
            */
    }
    }
}
