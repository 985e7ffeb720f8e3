/*
 * Shows the history rows returned by MyDB.getDataHistory in a grid and refreshes them when a
 * refresh broadcast comes in. The view is set up once in onViewCreated through setAdapter. The
 * receiver created in onStart calls updateAdapter, which reads the history again and hands the new
 * list to the same adapter. onStop removes the receiver, so refreshes happen only while the
 * fragment is started.
 */
package ru.calbero.movies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.calbero.movies.adapters.HistoryAdapter;
import app.common.FragmentLayoutBinding;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.CustomGridLayoutManager;

public class HistoryFragment extends Fragment {

    private FragmentLayoutBinding binding;
    private BroadcastReceiver mHandleMessageReceiver;
    private HistoryAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentLayoutBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = binding.recyclerView;
        progressBar = binding.progressBar;
        setAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same action string as the favourites screen; a broadcast must also carry refresh set to
        // true to trigger a reload.
        IntentFilter intentFilter = new IntentFilter("ru.calbero.movies_broadcast");
        mHandleMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean toRefresh = intent.getBooleanExtra("refresh", false);
                Log.d("HistoryFragment", "Receiver: refresh=" + toRefresh);
                // Skipped once the fragment is detached, since updateAdapter calls requireContext.
                if (toRefresh && isAdded()) {
                    updateAdapter();
                }
            }
        };
        // Android 13 and later take the flag through Context.registerReceiver; earlier releases
        // use the ContextCompat overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(mHandleMessageReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            ContextCompat.registerReceiver(requireContext(), mHandleMessageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHandleMessageReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws; catching it lets onStop
                // finish normally.
                requireContext().unregisterReceiver(mHandleMessageReceiver);
            } catch (Exception e) {
                Log.e("HistoryFragment", "Unregister receiver error: " + e.getMessage());
            }
        }
    }

    private void setAdapter() {
        // Parsed before the try block, so a non-numeric span setting throws NumberFormatException
        // out of onViewCreated instead of being logged.
        int isSpan = Integer.parseInt(AppController.getInstance().isSpan());
        progressBar.setVisibility(View.VISIBLE);

        // The database is closed automatically when the block exits, on success or on an
        // exception.
        try (MyDB db = new MyDB(requireContext())) {
            List<Feed> hisList = db.getDataHistory();
            adapter = new HistoryAdapter(requireContext(), hisList);
            // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own
            // size, and the cache keeps up to 10 off-screen item views ready for reuse.
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(10);
            recyclerView.setLayoutManager(new CustomGridLayoutManager(requireContext(), isSpan));
            recyclerView.setAdapter(adapter);
            recyclerView.setFocusable(true);
            recyclerView.setClickable(true);
            progressBar.setVisibility(View.GONE);
            Log.d("HistoryFragment", "Loaded " + hisList.size() + " history items");
        } catch (Exception e) {
            Log.e("HistoryFragment", "Error loading history: " + e.getMessage());
            // The bar is hidden on failure too; the list stays empty or unset and only the log
            // records why.
            progressBar.setVisibility(View.GONE);
        }
    }

    private void updateAdapter() {
        progressBar.setVisibility(View.VISIBLE);
        try (MyDB db = new MyDB(requireContext())) {
            List<Feed> list = db.getDataHistory();
            // Relies on setAdapter having created the adapter; a null adapter throws here and is
            // logged the same way as a database error.
            adapter.updateData(list);
            progressBar.setVisibility(View.GONE);
            Log.d("HistoryFragment", "Updated with " + list.size() + " history items");
        } catch (Exception e) {
            Log.e("HistoryFragment", "Error updating history: " + e.getMessage());
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
