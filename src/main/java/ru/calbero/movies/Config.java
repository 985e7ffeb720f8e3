/*
 * Holds string constants shared across the app: names for logging, broadcasts, and the local
 * database and its tables. It also holds store and web addresses, request URLs for the catalog
 * service, and the keys used for each video entry's fields.
 */
package ru.calbero.movies;

public class Config {
    public static final String TAG = "---";
	public static final String TAG_BROADCAST = "ru.calbero.movies_broadcast";
	public static final String DB_NAME = "M_DB";
	public static final String DB_TABLE = "favorites";
	public static final String DB_TABLE_INIT = "positions";
	public static final String DB_TABLE_START = "start";
	public static final String RAZDEL = "vuploader";

	//API запрос
	public static final String BASE_URL = "https://api.media-catalog.example";
	public static final String DOMAIN = "media-catalog.example";
	
	public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
	public static final String GOOGLE_PLAY_RATE_URL = "https://play.google.com/store/apps/details?id=ru.calbero.movies";
	public static final String HUAWEI_RATE_URL = "https://appgallery.huawei.com/#/app/HUAWEI_APP_ID";
	public static final String NASHSTORE_RATE_URL = "https://store.nashstore.ru/store/NASHSTORE_APP_ID";
	public static final String RUSTORE_RATE_URL = "https://apps.rustore.ru/app/ru.calbero.movies";
	public static final String CALBERO_URL = "https://video-portal.example/android/14/portal/0/0";
	
	//Новые запросы к API
	public static final String API_HTTP_URL = "http://media-catalog.example/index.php?op=";
	/**
	 * Ends with op= so a caller appends the operation code; the HTTP form above differs only in
	 * its scheme.
	 */
	public static final String API_URL = "https://media-catalog.example/index.php?op=";
	public static final String BASE_DV_URL = "https://video-portal.example";
	/**
	 * Each gallery URL is BASE_URL plus a fixed op and v=1. Those ending in min= or q= are left
	 * open for the caller to append a value, for example a search text after q=. The TXT and COUNT
	 * forms are complete as they are.
	 */
	public static final String GALLERY_URL = BASE_URL+"/?op=1&v=1&min=";
	public static final String GALLERY_URL_OLD = BASE_URL+"/?op=6&v=1&min=";
	public static final String GALLERY_URL_SEARCH= BASE_URL+"/?op=4&v=1&q=";
	public static final String GALLERY_URL_SERIALS= BASE_URL+"/?op=2&v=1&min=";
	public static final String GALLERY_URL_SERIALS_OLD= BASE_URL+"/?op=7&v=1&min=";
	public static final String GALLERY_URL_TXT = BASE_URL+"/?op=5&v=1";
	public static final String GALLERY_URL_COUNT = BASE_URL+"/?op=3&v=1";

	//теги для массивов видео
	public static final String TAG_NAME = "name";
	public static final String TAG_TITLE = "title";
	public static final String TAG_DATE = "date";
	/**
	 * The id uses the key lid and the link uses file, so these keys differ from their constant
	 * names.
	 */
	public static final String TAG_ID = "lid";
	public static final String TAG_LINK = "file";
	public static final String TAG_IMAGE_URL = "image";
	public static final String TAG_VIEWS = "views";
	public static final String TAG_CATEGORY = "category";
	public static final String TAG_COUNT = "count";
 
}
