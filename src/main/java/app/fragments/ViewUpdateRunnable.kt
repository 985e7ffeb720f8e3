package app.fragments

import app.callbacks.CallbackHolder
import app.dispatch.BackupDialogHolder
import app.feed.BackupFragment
import app.feed.TextPresenter
import app.feed.ContentPresenter
import app.feed.GridSpacingPresenter
import app.feed.MainFragment
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
/* Imports used only by the library kinds below, which stay out of the build.
import android.media.AudioTrack
import android.os.Handler
import android.widget.ImageView
import androidx.leanback.widget.O_2
import audio.AudioEventTask
import audio.AudioOutput
import audio.TrackConfig
import com.yandex.div.core.images.DivImageDownloadCallback
import com.yandex.mobile.ads.impl.a20
import io.appmetrica.analytics.impl.A0_2
import io.appmetrica.analytics.impl.G0_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import kotlin.jvm.internal.Ref
*/
import android.util.Log
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import callbacks.LoadResult
import org.json.JSONArray
import headers.RowHeader
import ru.calbero.movies.R
import ru.calbero.movies.model.Feed
import ru.calbero.movies.util.AdHelper
import ru.calbero.movies.util.BackupUtils

/** Runnable whose action is chosen by [kind]; the four objects are its inputs. */
class ViewUpdateRunnable(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?, @JvmField val fourth: Any?) : Runnable {
    override fun run() { when (kind) {
            // This runs on the UI thread after UiActionRunnable kind 0 has stored userId. Request
            // type 9 sends only the account payload, with the other two arrays empty. Caching is
            // off, so every request goes to the network.
            0 -> { val f = first as AboutFragment; val t = second as TextView; val s = third as LoadResult; val i = fourth as BackupDialogHolder?; val a = f.app; t.text = a.isEmailActivation().toString() + "\n" + f.getString(R.string.btn_userid) + " " + f.userId; AdHelper.showProgressDialog(f.requireContext(), f.getString(R.string.progress_backup)); val req = BackupUtils.createBackupRequest(f.app, 9, s.payload as JSONArray?, JSONArray(), JSONArray(), i); req.setShouldCache(false); a.addToRequestQueue(req) }
            // Type 8 sends all three arrays. The reply is handled by CallbackHolder with code
            // 16.
            1 -> { val f = first as BackupFragment; val favs = second as JSONArray?; val hist = third as JSONArray?; val cfg = fourth as JSONArray?; val req = BackupUtils.createBackupRequest(f.appController, 8, favs, hist, cfg, CallbackHolder(f, 16)); req.setShouldCache(false); f.appController.addToRequestQueue(req) }
            // The three lists are appended to, not replaced, so a second run adds to what is
            // already there. The labels go in this order: About (non-pro only), Auth (skipped on a
            // TV, kept when there is no UiModeManager), Backup (pro only), IPTV, Favourites,
            // History. The rows adapter is set before loadFirstRow and loadSecondRow run.
            2 -> { val f = first as MainFragment; @Suppress("UNCHECKED_CAST") val m = second as List<Feed>; @Suppress("UNCHECKED_CAST") val fav = third as List<Feed>; @Suppress("UNCHECKED_CAST") val hi = fourth as List<Feed>; f.featuredFeeds.addAll(m); f.topFeeds.addAll(fav); f.recentFeeds.addAll(hi); f.rowsAdapter = ArrayObjectAdapter(GridSpacingPresenter(f.requireContext())); f.buildRows(ContentPresenter(0)); val cp = ArrayObjectAdapter(TextPresenter(f, 0)); if (!f.isPro) cp.add(f.getResources().getString(R.string.item_about)); Log.w("---", "PRO: " + f.isPro); val uim = f.requireContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?; if (uim == null || uim.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION) cp.add(f.getResources().getString(R.string.item_auth)); if (f.isPro) cp.add(f.getResources().getString(R.string.item_backup)); cp.add(f.getResources().getString(R.string.item_iptv)); cp.add(f.getResources().getString(R.string.item_favorites)); cp.add(f.getResources().getString(R.string.item_history)); f.rowsAdapter.add(ListRow(RowHeader(f.getString(R.string.item_history), false), cp)); f.adapter = f.rowsAdapter; f.loadFirstRow(); f.loadSecondRow(); Log.d("MainFragment", "Loaded movies: ${m.size}, favorites: ${fav.size}, history: ${hi.size}") }
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            3 -> a20.f(first as Ref.ObjectRef<*>, second as a20, third as String, fourth as DivImageDownloadCallback)
            4 -> a20.e(first as Ref.ObjectRef<*>, second as a20, third as String, fourth as ImageView)
            5 -> A0_2.a(first as A0_2, second as String, third as String, fourth as String)
            6 -> G0_2.a(first as G0_2, second as String, third as String, fourth as PluginErrorDetails)
            else -> {
                val pcm = first as AudioTrack?; val rd = second as O_2?; val hand = third as Handler?; val listener = fourth as TrackConfig?
                // Release the track; the shared release executor is shut down after the last pending release
                try { pcm!!.flush(); pcm.release() } finally { if (rd != null && hand!!.looper.thread.isAlive) { hand.post(AudioEventTask(0, rd, listener)) }; synchronized(AudioOutput.releaseLock) { AudioOutput.pendingReleaseCount -= 1; if (AudioOutput.pendingReleaseCount == 0) { AudioOutput.releaseExecutor!!.shutdown(); AudioOutput.releaseExecutor = null } } }
            }
            */
    }
    }
}
