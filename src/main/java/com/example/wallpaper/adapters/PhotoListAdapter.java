/*
 * RecyclerView adapter that shows each Photo's portrait URL through Glide and, on a tap, opens
 * FullScreenActivity with that URL and the photo id. Every tap bumps an interaction counter stored
 * through ShearedPreferenceHelper. Once the counter reaches 3, an interstitial ad is requested,
 * and the ad's load listener shows it and resets the counter to "0".
 */
package com.example.wallpaper.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.wallpaper.GlideApp;
import com.example.wallpaper.R;
import com.example.wallpaper.activities.FullScreenActivity;
import com.example.wallpaper.models.Photo;
import com.example.wallpaper.utils.ShearedPreferenceHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.MViewHolder> {
    private List<Photo> photoList;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds only the last bound photo; clicks read from photoList by position instead.
     */
    private Photo currentPhoto;
    private ShearedPreferenceHelper mShearedPreferenceHelper;
    private InterstitialAd mInterstitialAd;


    /**
     * Swaps the list without notifying the RecyclerView, so callers must trigger the refresh
     * themselves.
     */
    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public PhotoListAdapter(Context context, List<Photo> phoList, ShearedPreferenceHelper shearedPreferenceHelper) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.photoList = phoList;
        this.mShearedPreferenceHelper = shearedPreferenceHelper;

        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // The ad appears as soon as a load finishes, so requesting a load is what decides when it
        // shows.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
                mShearedPreferenceHelper.setNbInteractions("0");
            }
        });

    }

    @NonNull
    @Override
    public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_photo, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MViewHolder holder, final int position) {

        Log.d("CURRENT", position + "");

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.ic_launcher_short);
        options.fitCenter();
        currentPhoto = photoList.get(position);
        String imageURL = currentPhoto.getSrc().getPortrait();

        // Clearing first cancels any request still pending on a recycled view, so an earlier photo
        // cannot land in this holder after the new one.
        GlideApp.with(context)
                .clear(holder.imgHolder);
        GlideApp
                .with(context)
                .load(imageURL)
                .apply(options)
                .into(holder.imgHolder);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    @Override
    public long getItemId(int position) {
        return photoList.get(position).getId();
    }

    // every position is its own view type, so a holder can read its position from it
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgHolder;

        public MViewHolder(@NonNull View v) {
            super(v);
            imgHolder = v.findViewById(R.id.item_picture);
            imgHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView's invalid type, meaning the holder is not bound, so the
                    // tap is ignored.
                    final int position = getItemViewType();
                    if (position == -1) return;

                    int nbInteractions;
                    mShearedPreferenceHelper.nextNbInteractions();
                    // After nextNbInteractions the stored text is parsed as a number; a value of
                    // "3" passes the check below.
                    nbInteractions = Integer.parseInt(mShearedPreferenceHelper.getNbInteractions());
                    if (nbInteractions >= 3) {
                        // The isLoading check keeps repeated taps from stacking load requests
                        // while one is in flight; until onAdLoaded resets the counter, each later
                        // tap may request again.
                        if (!mInterstitialAd.isLoading()){
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());}
                    }


                    String imgURL = photoList.get(position).getSrc().getPortrait();
                    int id = photoList.get(position).getId();
                    Intent imageViewIntent = new Intent(context, FullScreenActivity.class);
                    imageViewIntent.putExtra("ImageURL", imgURL);
                    imageViewIntent.putExtra("ImageId", id);
                    // NEW_TASK lets the start work when context is not an Activity, such as an
                    // application context.
                    imageViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(imageViewIntent);
                }
            });
        }
    }
}
