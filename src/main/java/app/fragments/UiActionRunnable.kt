package app.fragments

/* Imports used only by the library kinds below, which stay out of the build.
import android.content.Context
import android.graphics.Rect
import android.util.Pair
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.C0_2
import androidx.fragment.app.H0_2
import androidx.fragment.app.p_2
import androidx.fragment.app.v0_2
import androidx.leanback.widget.O_2
import callbacks.DispatchCallback
import collect.FixedList
import collect.ListBuilder
import emoji.LoadCallback
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.AppMetricaLibraryAdapterConfig
import io.appmetrica.analytics.impl.G0_2
import io.appmetrica.analytics.impl.Qo
import io.appmetrica.analytics.impl.Z_2
import io.appmetrica.analytics.impl.p1_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.util.concurrent.ThreadPoolExecutor
import playercore.PeriodInfo
import playerimpl.MediaSourceRelay
import playerimpl.PlaybackEngine
import playerimpl.QueueUpdater
import playerutil.Checks
import playerutil.SurfaceCompat
import render.SurfaceTask
import shared.LicenseBinding
import source.LoadInfo
import source.PeriodId
import sync.SyncGroups
*/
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
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            2 -> { val callback = holder as DispatchCallback; val loader = view as LoadCallback; val ex = extra as ThreadPoolExecutor
                // A null config is thrown so it takes the same path as any other failure: the
                // loader is told and the executor is shut down. The executor is stored under the
                // lock on e before the load starts.
                try { val config = android.support.v4.media.session.a_2.j(callback.target as Context); if (config == null) throw RuntimeException("EmojiCompat font provider not available on this device."); val metadataLoader = config.a as androidx.emoji2.text.o_2; synchronized(metadataLoader.e) { metadataLoader.g_3 = ex }; config.a.f(androidx.emoji2.text.j_2(loader, ex)) } catch (t: Throwable) { loader.onFailed(t); ex.shutdown() } }
            3 -> { val b = holder as ViewGroup; val v = view as View; val c = extra as androidx.fragment.app.f_2; b.endViewTransition(v); c.c.a.c(c) }
            4 -> { val entering = holder as H0_2; val exiting = view as H0_2; val effect = extra as p_2; val inFragment = entering.c; val outFragment = exiting.c; val isPop = effect.o; val sharedElements = effect.n; val impl = v0_2.a; if (isPop) outFragment.getEnterTransitionCallback() else inFragment.getEnterTransitionCallback() }
            5 -> { val impl = holder as C0_2; val target = view as View; val epicenter = extra as Rect; C0_2.j(epicenter, target) }
            6 -> com.monetization.ads.mediation.banner.d_2.b(holder as com.monetization.ads.mediation.banner.d_2, view as View, extra as com.monetization.ads.mediation.banner.d_2.a_2)
            7 -> G0_2.a(holder as G0_2, view as PluginErrorDetails, extra as String)
            8 -> Z_2.a(holder as Z_2, view as Context, extra as AppMetricaLibraryAdapterConfig)
            9 -> (holder as p1_2).b(view as Context, extra as AppMetricaConfig)
            10 -> { val owner = holder as O_2; val surface = view as SurfaceView; val task = extra as SurfaceTask
                val rootSurfaceControl = surface.rootSurfaceControl
                // rootSurfaceControl is null while the view is not attached, and then nothing here
                // runs, not even task. The group is stored on owner before task runs.
                if (rootSurfaceControl != null) { val group = SyncGroups.create(); owner.b = group; Checks.checkState(group.add(rootSurfaceControl, Qo(1))); task.run(); SurfaceCompat.applyOnDraw(rootSurfaceControl, com.yandex.mobile.ads.impl.N_2.f()) } }
            11 -> {
                val updater = holder as QueueUpdater; val builder = view as ListBuilder; val reading = extra as PeriodId?
                val collector = updater.collector
                val queue = builder.build()
                val tracker = collector.queueTracker
                val player = collector.player
                tracker.queue = FixedList.copyOf(queue)
                // An empty queue leaves playing and reading as they were. A non-empty queue
                // requires a non-null reading id.
                if (!queue.isEmpty()) { tracker.playing = queue.get(0) as PeriodId?; tracker.reading = reading!! }
                // current is computed only while it is still null, so a later queue update keeps
                // the earlier value.
                if (tracker.current == null) { tracker.current = LicenseBinding.findCurrent(player, tracker.queue as FixedList?, tracker.playing as PeriodId?, tracker.period as PeriodInfo?) }
                // Timelines are refreshed on every queue update, after current is settled.
                tracker.updateTimelines((player as PlaybackEngine).currentTimeline())
            }
            // The pair's first value must be an Int and its second a PeriodId. They are passed on
            // with info unchanged.
            12 -> { val relay = holder as MediaSourceRelay; val pair = view as Pair<*, *>; val info = extra as LoadInfo?; relay.owner.eventListener.onLoadEvent(pair.first as Int?, pair.second as PeriodId?, info) }
            */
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
