package core.data.app.net;

import com.lanridor.kboxnew.model.HomeInfoModel;
import com.lanridor.kboxnew.model.LoginBean;
import com.lanridor.kboxnew.model.Netcode;
import com.lanridor.kboxnew.model.OneHistoryBean;
import com.lanridor.kboxnew.model.VideoListBean;
import com.lanridor.kboxnew.model.VinfoBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's server calls. Every call starts with the app type ("4") and the API key.
 */
public interface ApiService {

    /** Banners and the video list. */
    @GET("home")
    Observable<HomeInfoModel> getHomeInfo(@Query("t") String type, @Query("key") String apiKey);

    /** One video: info, play sources, download sources. */
    @GET("video")
    Observable<VinfoBean> getVideoInfo(@Query("t") String type, @Query("key") String apiKey,
                                       @Query("id") String videoId);

    /** Code 200 and the user's token on success. */
    @FormUrlEncoded
    @POST("login")
    Observable<LoginBean> login(@Field("t") String type, @Field("key") String apiKey,
                                @Field("email") String email, @Field("password") String password);

    /** 200 added, 201 already a favourite, other codes an error. */
    @FormUrlEncoded
    @POST("fav/add")
    Observable<Netcode> addFavorite(@Field("t") String type, @Field("key") String apiKey,
                                    @Field("usercode") String usercode, @Field("id") String videoId,
                                    @Field("name") String name, @Field("pic") String pic);

    @GET("fav/list")
    Observable<VideoListBean> getFavoriteList(@Query("t") String type, @Query("key") String apiKey,
                                              @Query("usercode") String usercode);

    /** Records a play (episode by its position in the play list, else by num); answers the entry. */
    @FormUrlEncoded
    @POST("history/add")
    Observable<OneHistoryBean> addPlayHistory(@Field("t") String type, @Field("key") String apiKey,
                                              @Field("usercode") String usercode, @Field("id") String videoId,
                                              @Field("name") String name, @Field("pic") String pic,
                                              @Field("num") String num, @Field("position") String position);

    /** The user's last play of one video: code 200 with it, 404 when none. */
    @GET("history/one")
    Observable<OneHistoryBean> getPlayHistoryById(@Query("t") String type, @Query("key") String apiKey,
                                                  @Query("usercode") String usercode, @Query("id") String videoId);

    /** The user's played videos, latest first. */
    @GET("history/list")
    Observable<VideoListBean> getPlayHistoryList(@Query("t") String type, @Query("key") String apiKey,
                                                 @Query("usercode") String usercode);
}
