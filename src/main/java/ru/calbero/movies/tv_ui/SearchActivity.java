package ru.calbero.movies.tv_ui;

import actions.BackPressedCallback;

import app.feed.ContentPresenter;
import app.feed.SearchCallbacks;

import headers.RowHeader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.calbero.movies.R;
import ru.calbero.movies.model.TagClass;
import ru.calbero.movies.util.AppController;

/**
 * Search screen with a fixed row of genre tags and voice input.
 */
public class SearchActivity extends FragmentActivity implements SearchSupportFragment.SearchResultProvider {

    public static final int ZERO_INDEX = 0;
    public ArrayObjectAdapter rowsAdapter;
    public ArrayList tags;
    public SearchSupportFragment searchFragment;
    public ActivityResultLauncher<Intent> speechLauncher;
    public ActivityResultLauncher<String> permissionLauncher;
    public final AppController appController = AppController.getInstance();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Создание фрагмента поиска
        // After recreation the FragmentManager has already restored the fragment, which is reused.
        searchFragment = (SearchSupportFragment) getSupportFragmentManager().findFragmentById(R.id.search_container);
        if (searchFragment == null) searchFragment = new SearchSupportFragment();
        // Привязка фрагмента к активности
        searchFragment.setSearchResultProvider(this);
        // Адаптер для строк результатов поиска
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter(ZERO_INDEX));
        // Инициализируем ArrayList для хранения тегов
        tags = new ArrayList();
        try {
            // Each code is a comma-separated list of search terms, such as "детектив, криминал"
            // for Детективы. If the literal is edited into invalid JSON, tags parsed before the
            // error are kept and the rest are lost.
            String tags_tv = "[ \n{\"name\": \"Комедии\", \"code\": \"комедия\"}, "
                    + "\n{\"name\": \"Триллеры\", \"code\": \"триллер\"}, "
                    + "\n{\"name\": \"Детективы\", \"code\": \"детектив, криминал\"}, "
                    + "\n{\"name\": \"Ужасы\", \"code\": \"ужасы\"}, "
                    + "\n{\"name\": \"Боевики\", \"code\": \"боевик, приключения\"}, "
                    + "\n{\"name\": \"Мелодрамы\", \"code\": \"драма, мелодрама\"}, "
                    + "\n{\"name\": \"Фантастика\", \"code\": \"фантастика, катастрофа\"}, "
                    + "\n{\"name\": \"Фэнтези\", \"code\": \"фэнтези\"}, "
                    + "\n{\"name\": \"Документальные\", \"code\": \"документ, documentary\"}, "
                    + "\n{\"name\": \"Видеоклипы\", \"code\": \"клип, music\"}, "
                    + "\n{\"name\": \"Мульфильмы\", \"code\": \"мульт, cartoon\"} \n]";
            // Преобразуем строку JSON в массив
            JSONArray tagsArray = new JSONArray(tags_tv);
            // Проходим по всем элементам массива
            for (int i = 0; i < tagsArray.length(); i++) {
                // Получаем объект по индексу
                JSONObject tagObject = tagsArray.getJSONObject(i);
                if (tagObject != null) {
                    // Извлекаем поля code и name из объекта
                    String code = tagObject.optString("code", "");
                    String name = tagObject.optString("name", "");
                    // Проверяем, что поля не пустые
                    if (!code.isEmpty() && !name.isEmpty()) {
                        // Добавляем тег в ArrayList
                        tags.add(new TagClass(code, name));
                    } else {
                        // An entry with an empty name or code is dropped rather than shown as a
                        // blank tag.
                        Log.w("SearchActivity", "Пропущен тег с индексом " + i + ": пустое имя или код");
                    }
                } else {
                    Log.w("SearchActivity", "Элемент с индексом " + i + " равен null");
                }
            }
        } catch (JSONException e) {
            // Логируем ошибку парсинга
            Log.e("SearchActivity", "Ошибка парсинга тегов: " + e.getMessage(), e);
        }

        // Адаптер для тегов
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new ContentPresenter(1));
        // This also runs when parsing failed, and the row is then added with fewer tags or none.
        for (Object tag : tags) {
            listRowAdapter.add((TagClass) tag);
        }
        // Создание строки заголовка
        RowHeader header = new RowHeader("Популярные категории", false);
        ListRow rowPresenter = new ListRow(header, listRowAdapter);
        rowsAdapter.add(rowPresenter);

        // Встраивание SearchFragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!searchFragment.isAdded()) fragmentManager.beginTransaction().add(R.id.search_container, searchFragment).commit();

        // Регистрация ActivityResultLauncher для распознавания речи
        speechLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new SearchCallbacks(this, 1));
        // Регистрация ActivityResultLauncher для диалога разрешения
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new SearchCallbacks(this, 2));
        // Обработчик нажатия на тег
        // 0 marks the tag-click handler, 1 the speech result and 2 the permission
        // result. Launchers are registered in onCreate because AndroidX rejects registration once
        // the activity has started.
        SearchCallbacks speechRequestListener = new SearchCallbacks(this, 0);
        searchFragment.setOnItemViewClickedListener(speechRequestListener);

        // This activity is the lifecycle owner, so the callback is active only while started and
        // is removed on destroy.
        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 5));
    }

    @Override
    public final void onDestroy() {
        // The player is shared through the AppController singleton and may not exist yet. It is
        // handled before super.onDestroy.
        ExoPlayer exoPlayer = appController.exoPlayer;
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
        super.onDestroy();
    }
    /**
     * The tag row is the fragment's result list.
     */
    @Override
    public ObjectAdapter getResultsAdapter() {
        return rowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        return true;
    }

    /**
     * A typed or spoken query goes back to the caller as SEARCH_QUERY, like a tag's code.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("SEARCH_QUERY", query);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        return true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Проверка доступности распознавания речи
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            // Checked on every start, so on a device without speech recognition the toast
            // reappears each time the screen returns.
            Log.d("SearchActivity", "Speech recognition is available");
        } else {
            Log.w("SearchActivity", "Speech recognition is not available");
            Toast.makeText(this, "Голосовой поиск не поддерживается на этом устройстве", Toast.LENGTH_LONG).show();
        }
    }

}
