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
/* Imports used only by the library kinds below, which stay out of the build.
import A.j_2
import A.q_2
import D0.L_2
import E0.k_2
import Z.m_2
import callbacks.CallbackHolder
import results.LoadResult
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.AudioManager
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.view.Surface
import androidx.activity.B_2
import androidx.activity.p_2
import androidx.lifecycle.DispatchQueue
import androidx.media3.ui.PlayerView
import g.E
import g.t_2
import h0.Q_2
import h0.T
import h0.f0_2
import io.appmetrica.analytics.impl.Fg
import io.appmetrica.analytics.impl.G0_2
import io.appmetrica.analytics.impl.U_2
import io.appmetrica.analytics.impl.Yb
import io.appmetrica.analytics.impl.ug
import io.appmetrica.analytics.impl.vg
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.util.Arrays
import k0.c_2
import k0.s_2
import k0.x_2
import m1.w_2
import q0.A_2
import q0.C_2
import q0.F_2
import q0.d0_2
import q0.j0_2
*/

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
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            0 -> (target as q_2).onFontRetrieved(argument as Typeface)
            1 -> ((target as j_2).c as D0.e_2).g.onVideoSizeChanged(argument as f0_2)
            2 -> {
                val device = target as L_2
                val videoSize = argument as f0_2
                val player = device.b.b
                player.j0_3 = videoSize
                player.m.e(25, A_2(videoSize))
            }

            3 -> {
                val device = target as L_2
                val p0 = argument as q0.g_2
                // The empty block takes p0's monitor, so this waits for any thread that holds it
                // and then sees the writes that thread made under the lock.
                synchronized(p0) {}
                val collector = device.b.b.r
                val eventTime = collector.h(collector.e.f as x0.s_2)
                collector.k(eventTime, 1020, A0.e_2(eventTime, p0, 25))
            }

            4 -> {
                val videoOutput = target as k_2
                val texture = argument as SurfaceTexture
                // The old texture and surface are kept until every view target has the new
                // surface. Releasing them earlier would leave targets drawing into a released
                // surface.
                val previousSurfaceTexture = videoOutput.h
                val previousSurface = videoOutput.i
                val surface = Surface(texture)
                videoOutput.h = texture
                videoOutput.i = surface
                videoOutput.b.forEach { viewTarget: C_2 ->
                    viewTarget.b.T(surface)
                }
                // Either may be null on the first attach.
                previousSurfaceTexture?.release()
                previousSurface?.release()
            }
            */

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

            /* These kinds serve library classes that are not part of this app and stay out of the build.
            10 -> {
                val violationMessage = target as String?
                val m = argument as m_2
                // The violation is logged before it is thrown, so the message is recorded even
                // though the throw ends this task and propagates to the thread running it.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $violationMessage", m)
                throw m
            }

            11 -> {
                val activity = target as p_2
                val dispatcher = argument as B_2
                p_2.`_access$addObserverForBackInvoker`(activity, dispatcher)
            }

            12 -> {
                val dispatchQueue = target as DispatchQueue
                val block = argument as Runnable
                DispatchQueue.a(dispatchQueue, block)
            }

            13 -> {
                val executor = target as t_2
                val block = argument as Runnable
                // The finally block makes executor.a() run even when the block throws.
                try {
                    block.run()
                } finally {
                    executor.a()
                }
            }

            14 -> {
                val context = target as Context
                val listener = argument as k0.h
                // The audio manager is stored before listener.c() runs, so the listener sees it.
                i0.b_2.a_5 = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                listener.c()
            }

            15 -> {
                val invoker = target as G0_2
                val details = argument as PluginErrorDetails
                G0_2.a(invoker, details)
            }

            16 -> {
                val reporter = target as Yb
                val event = argument as U_2
                Yb.a(reporter, event)
            }

            17 -> {
                val logger = target as vg
                val format = argument as Fg
                ug.a(logger, format)
            }

            18 -> {
                val format = target as Fg
                val throwable = argument as Throwable
                vg.b(format, throwable)
            }

            19 -> {
                val stateHolder = target as k0.e_2
                val by = argument as F1.d_2
                // The state changes whether or not the update is posted below, so a dead handler
                // thread only loses the notification.
                stateHolder.f = by.apply(stateHolder.f)
                val state = stateHolder.f
                val update = c_2(stateHolder, state, 1)
                val handler = stateHolder.c as x_2
                // Only post while the handler's thread is still running.
                if (handler.a.looper.thread.isAlive) {
                    handler.c(update)
                }
            }

            20 -> {
                val monitor = target as s_2
                val context = argument as Context
                val filter = IntentFilter()
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                context.registerReceiver(E(monitor, 1), filter)
            }

            21 -> {
                val context = argument as Context
                val eventListener = (target as E).b as s_2
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                var networkType = 0
                // Maps the active connection and its subtype to the listener's network type codes.
                run {
                    if (connectivityManager == null) {
                        return@run
                    }

                    val networkInfo: NetworkInfo? = try {
                        connectivityManager.activeNetworkInfo
                    } catch (ignored: SecurityException) {
                        return@run
                    }

                    if (networkInfo == null || !networkInfo.isConnected) {
                        // A missing or disconnected network reports 1.
                        networkType = 1
                        return@run
                    }

                    when (networkInfo.type) {
                        // These types fall through to the subtype mapping below. Every other type
                        // returns here.
                        0, 4, 5 -> {}
                        1 -> {
                            networkType = 2
                            return@run
                        }
                        6 -> {
                            networkType = 5
                            return@run
                        }
                        9 -> {
                            networkType = 7
                            return@run
                        }
                        else -> {
                            networkType = 8
                            return@run
                        }
                    }

                    when (networkInfo.subtype) {
                        1, 2 -> networkType = 3
                        3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> networkType = 4
                        13 -> networkType = 5
                        // Subtype 20 sets nothing below API 29, so networkType stays 0.
                        18 -> networkType = 2
                        20 -> if (Build.VERSION.SDK_INT >= 29) {
                            networkType = 9
                        }
                        else -> networkType = 6
                    }
                }

                // On API 31 and later a type of 5 is not reported from here when registration
                // succeeds. It is reported as 5 only if registering or unregistering throws.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    try {
                        val telephonyManager =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val callback = k0.q_2(eventListener)
                        telephonyManager.registerTelephonyCallback(eventListener.a, callback)
                        telephonyManager.unregisterTelephonyCallback(callback)
                    } catch (e: RuntimeException) {
                        eventListener.c(5)
                    }
                } else {
                    eventListener.c(networkType)
                }
            }

            22 -> {
                val playerView = target as PlayerView
                val bitmap = argument as Bitmap
                PlayerView.a(playerView, bitmap)
            }

            23 -> {
                val player = target as F_2
                val info = argument as w_2
                player.I -= info.b

                if (info.c) {
                    player.J = info.d
                    player.K = true
                }
                if (player.I == 0) {
                    val playbackInfo = info.e as d0_2
                    val newTimeline: T = playbackInfo.a
                    // When the timeline goes from non-empty to empty, m0 and n0 are reset to -1
                    // and 0.
                    if (!player.l0.a.p() && newTimeline.p()) {
                        player.m0 = -1
                        player.n0 = 0L
                    }
                    if (!newTimeline.p()) {
                        val timelines = Arrays.asList(*(newTimeline as j0_2).h)
                        // The nested timelines must match the p entries one to one, because each
                        // entry at index j receives timelines[j].
                        k0.b_2.j(timelines.size == player.p.size)
                        for (j in timelines.indices) {
                            (player.p[j] as q0.E).b = timelines[j] as T
                        }
                    }
                    var positionDiscontinuity = true
                    var positionUs = -9223372036854775807L
                    if (player.K) {
                        // If the period and requested position equal the current ones, the seek is
                        // not reported as a discontinuity.
                        if (playbackInfo.b.equals(player.l0.b) && playbackInfo.d == player.l0.s) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            if (!newTimeline.p() && !playbackInfo.b.b()) {
                                val periodId = playbackInfo.b
                                val requestedPositionUs: Long = playbackInfo.d
                                val periodUid = periodId.a
                                val windowPeriod: Q_2 = player.o
                                newTimeline.g(periodUid, windowPeriod)
                                // The requested position is shifted by the period's e offset. For
                                // example, 2_000_000 plus e of 500_000 gives 2_500_000.
                                positionUs = requestedPositionUs + windowPeriod.e
                            } else {
                                positionUs = playbackInfo.d
                            }
                        }
                    } else {
                        // Without a pending K flag, no discontinuity is reported and positionUs
                        // keeps its initial value.
                        positionDiscontinuity = false
                    }
                    // K is cleared before Y so the next batch starts without a pending flag.
                    player.K = false
                    player.Y(
                        playbackInfo, 1, positionDiscontinuity,
                        player.J, positionUs, -1, false
                    )
                }
            }

            24 -> {
                val holder = target as r0.h
                val trackChangeEvent = argument as TrackChangeEvent
                holder.d.reportTrackChangeEvent(trackChangeEvent)
            }

            25 -> {
                val holder = target as r0.h
                val networkEvent = argument as NetworkEvent
                holder.d.reportNetworkEvent(networkEvent)
            }

            26 -> {
                val holder = target as r0.h
                val errorEvent = argument as PlaybackErrorEvent
                holder.d.reportPlaybackErrorEvent(errorEvent)
            }

            27 -> {
                val holder = target as r0.h
                val playbackMetrics = argument as PlaybackMetrics
                holder.d.reportPlaybackMetrics(playbackMetrics)
            }

            28 -> {
                val holder = target as r0.h
                val stateEvent = argument as PlaybackStateEvent
                holder.d.reportPlaybackStateEvent(stateEvent)
            }

            else -> {
                // Every kind not listed above lands here, including negative values and values
                // above 28.
                val holder = target as L_2
                val audio = argument as q0.g_2
                synchronized(audio) {}
                val collector = holder.b.b.r
                collector.k(collector.h(collector.e.f as x0.s_2), 1013, r0.b_2(18))
            }
            */
        }
    }
}
