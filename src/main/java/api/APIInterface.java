/*
 * Declares the conversion call for Retrofit: a multipart POST to convert, resolved against the
 * base URL the Retrofit instance is built with, with the reply parsed into CDRConvertModel.
 */
package api;

import com.evvelix.cdrviewerandconverter.model.CDRConvertModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The conversion service: uploads a CDR file and answers where its PDF can be downloaded.
 */
public interface APIInterface {
    /**
     * The Call sends nothing until it is executed or enqueued.
     */
    @Multipart
    @POST("convert")
    Call<CDRConvertModel> convertFile(@Header("ak") String ak, @Part MultipartBody.Part file,
                                      @Part("filename") RequestBody filename);
}
