package ru.calbero.movies.tv_ui;

import L0.e_2;

import actions.BackPressedCallback;

import app.feed.ContentPresenter;
import app.feed.SearchCallbacks;

import header.RowHeaderItem;

import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;
import androidx.fragment.app.d0_2;
import androidx.leanback.app.M_2;
import androidx.leanback.app.O_2;
import androidx.leanback.app.Q_2;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.x0_2;
import androidx.leanback.widget.z0_2;
import androidx.media3.exoplayer.ExoPlayer;

import d.c_2;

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
public class SearchActivity extends FragmentActivity {

    public static final int ZERO_INDEX = 0;
    public ArrayObjectAdapter rowsAdapter;
    public ArrayList tags;
    public Q_2 searchFragment;
    public c_2 speechLauncher;
    public c_2 permissionLauncher;
    public final AppController appController = AppController.getInstance();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Создание фрагмента поиска
        searchFragment = new Q_2();
        // Привязка фрагмента к активности
        if (searchFragment.i != this) {
            searchFragment.i = this;
            Handler handler = searchFragment.c;
            O_2 bindTask = searchFragment.e;
            // Removing the task before posting it leaves at most one pending copy on the handler.
            handler.removeCallbacks(bindTask);
            handler.post(bindTask);
        }
        // Адаптер для строк результатов поиска
        rowsAdapter = new ArrayObjectAdapter(new z0_2(ZERO_INDEX));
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
            listRowAdapter.n((TagClass) tag);
        }
        // Создание строки заголовка
        RowHeaderItem header = new RowHeaderItem("Популярные категории", false);
        x0_2 rowPresenter = new x0_2(header, listRowAdapter);
        rowsAdapter.n(rowPresenter);

        // Встраивание SearchFragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        a_2 fragmentTransaction = new a_2(fragmentManager);
        fragmentTransaction.e(R.id.search_container, searchFragment, null);
        fragmentTransaction.h();

        // Регистрация ActivityResultLauncher для распознавания речи
        speechLauncher = registerForActivityResult(
                new d0_2(3),
                new SearchCallbacks(this, 1));
        // Регистрация ActivityResultLauncher для диалога разрешения
        permissionLauncher = registerForActivityResult(
                new d0_2(2),
                new SearchCallbacks(this, 2));
        // Подключение обработчика запроса голосового поиска к фрагменту
        Q_2 fragment = searchFragment;
        // 0 marks the voice-search request handler, 1 the speech result and 2 the permission
        // result. Launchers are registered in onCreate because AndroidX rejects registration once
        // the activity has started.
        SearchCallbacks speechRequestListener = new SearchCallbacks(this, 0);
        if (speechRequestListener != fragment.k) {
            fragment.k = speechRequestListener;
            M_2 listenerTarget = fragment.g;
            if (listenerTarget != null) {
                listenerTarget.t(speechRequestListener);
            }
        }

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
            ((e_2) exoPlayer).j();
        }
        super.onDestroy();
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
