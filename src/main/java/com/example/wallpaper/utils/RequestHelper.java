/*
 * Sends a Pexels search for the first page of PER_PAGE_RESULTS photos, creating the Retrofit
 * client lazily through ServiceGenerator. The call runs asynchronously. Its callback either stores
 * the parsed PhotoList in the photoList field or sets hasError and errorMessage, and callers read
 * those through the getters.
 */
package com.example.wallpaper.utils;

import android.content.Context;

import com.example.wallpaper.Services.ServiceGenerator;
import com.example.wallpaper.interfaces.Constants;
import com.example.wallpaper.models.PhotoList;
import com.example.wallpaper.sync.PexelsClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestHelper {
    private String errorMessage;
    private boolean hasError;
    private PhotoList photoList;
    private PexelsClient client = null;
    private Context context;

    public RequestHelper(Context context) {
        this.context=context;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setPhotoList(PhotoList photoList) {
        this.photoList = photoList;
    }

    public PhotoList sendRequest(String search) {
        // The client is built on first use and reused for later searches from the same helper.
        if (client == null) {
            client = ServiceGenerator.createService(PexelsClient.class,context);
        }
        Call<PhotoList> call = client.getResult(search, 1, Constants.PER_PAGE_RESULTS);
        call.enqueue(new Callback<PhotoList>() {
            @Override
            public void onResponse(Call<PhotoList> call, Response<PhotoList> response) {
                // A non-2xx status counts as an error. hasError is only ever set to true, so once
                // set it stays true for every later search on the same helper.
                if (response.isSuccessful()) {
                    PhotoList photoList = response.body();
                    setPhotoList(photoList);
                } else {
                    hasError = true;
                    errorMessage = "Error while retreiving data from server";
                }
            }

            // Network failures and response-parsing failures arrive here and produce the same
            // message as an HTTP error.
            @Override
            public void onFailure(Call<PhotoList> call, Throwable t) {
                hasError = true;

                errorMessage = "Error while retreiving data from server";
            }
        });
        // This returns the field as it is at this moment: null on the first call, otherwise
        // whatever an earlier callback stored, because this call's callback runs only after the
        // response arrives.
        return photoList;
    }
}
