package app.row.otagoelectrical;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Builds the server client and the image loader once for the whole app.
 */
public class EitRowApplication extends Application {

    /**
     * Every call posts {"api":{"apifunction":NAME},"data":{...}} to the one endpoint.
     */
    public interface ApiService {
        /**
         * Same path as getEvents; the body's apifunction picks the server function, and timestamp
         * is sent as a query parameter.
         */
        @POST("api")
        Call<JsonObject> getDatas(@Query("timestamp") long timestamp, @Body JsonObject body);

        /**
         * Typed as JsonElement, so a reply that is a JSON array converts as well as an object.
         */
        @POST("api")
        Call<JsonElement> getEvents(@Body JsonObject body);
    }

    public static DisplayImageOptions options;

    /**
     * Set in onCreate, which runs before any activity is created.
     */
    private static ApiService service;

    @Override
    public void onCreate() {
        super.onCreate();
        // Callbacks are posted to the main thread, as Retrofit does by itself only on a device.
        service = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);

        // ImageLoader will not display anything until init has been called once.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static ApiService getService() {
        return service;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
